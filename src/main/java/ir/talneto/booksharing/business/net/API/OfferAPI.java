/*
 * Retrofit interface for offer endpoints under api/Advertisement. It covers paged listing by
 * category, user, latest, filter and search word, single-offer fetches, and create, edit and
 * cover-upload calls. Every call that carries an AccessToken header also sends the fixed ClientIp
 * header. Each method returns an RxJava 1 Observable, so the HTTP request runs only on
 * subscription, and results arrive wrapped in ItemResponse.
 */
package ir.talneto.booksharing.business.net.API;

import ir.talneto.booksharing.business.model.EditOffer;
import ir.talneto.booksharing.business.model.ListInformation;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.commonslibrary.model.ItemResponse;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface OfferAPI {

    /**
     * Multipart upload: the offer id travels as the part named id. The image is passed as a
     * prebuilt MultipartBody.Part, which carries its own part headers.
     */
    @Headers("ClientIp: 127.0.0.1")
    @Multipart
    @POST("api/Advertisement/AddCover")
    Observable<ItemResponse<Offer>> uploadImage(@Header("AccessToken") String accessToken, @Part("id")
            long Id, @Part MultipartBody.Part image);

    @GET("api/Advertisement/GetByCategory")
    Observable<ItemResponse<ListInformation<Offer>>> getOffersByCategory(
            @Query("categoryId") int categoryId, @Query("page") int page);

    /**
     * Uses the same path as getUserLibrary, but the user is chosen by the userId query parameter
     * and no token is sent.
     */
    @GET("api/Advertisement/GetUserLibrary")
    Observable<ItemResponse<ListInformation<Offer>>> getOfferLibraries
            ( @Query("userId") int userId, @Query("page") int page);

    @GET("api/Advertisement/Get")
    Observable<ItemResponse<Offer>> getOfferDetail(@Query("id") int id);

    @Headers("ClientIp: 127.0.0.1")
    @POST("api/advertisement/Add")
    Observable<ItemResponse<Offer>> addOffer (@Header("AccessToken") String token, @Body Offer offer);

    @Headers("ClientIp: 127.0.0.1")
    @POST("api/Advertisement/EditAgahi")
    Observable<ItemResponse<Boolean>> editAgahi(@Header("AccessToken") String accessToken, @Body EditOffer offer);

    @GET("api/Advertisement/GetUserLibrary")
    @Headers("ClientIp: 127.0.0.1")
    Observable<ItemResponse<ListInformation<Offer>>> getUserLibrary (@Header("AccessToken") String token, @Query("page") int page);

    @Headers("ClientIp: 127.0.0.1")
    @GET("api/Advertisement/GetEditAgahiItem")
    Observable<ItemResponse<Offer>> getOfferToEdit(@Header("AccessToken") String accessToken, @Query("id") long id);

    /**
     * Uses the same path as getOfferDetail, but only page is sent and the response is read as a
     * paged list rather than one offer.
     */
    @GET("api/Advertisement/Get")
    Observable<ItemResponse<ListInformation<Offer>>> getLatestOffers(@Query("page") int page);


    /**
     * Form-encoded post. Retrofit leaves a null StateId, CityId or TypeId out of the body, so
     * passing null omits that field entirely.
     */
    @FormUrlEncoded
    @POST("api/Advertisement/GetByFilter")
    Observable<ItemResponse<ListInformation<Offer>>> getOffersByFilter(@Field("Page") int page,
                                                                       @Field("StateId") Long stateId,
                                                                       @Field("CityId") Long cityId,
                                                                       @Field("TypeId") Long typeId);


    @GET("api/Advertisement/GetSearch")
    Observable<ItemResponse<ListInformation<Offer>>> search(@Query("word") String word, @Query("page") int page);

}
