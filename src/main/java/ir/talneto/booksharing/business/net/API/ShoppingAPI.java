/*
 * Retrofit interface for cart and checkout endpoints. It adds, changes and removes basket items,
 * reads and saves user addresses, lists and sets delivery methods, reads the current invoice and
 * paged invoice history, clears the basket, and checks phone verification. Every method takes the
 * AccessToken header and sends the fixed ClientIp header. Each returns an RxJava 1 Observable, so
 * nothing is sent until subscription. Some calls return a raw ItemResponse or a ServiceResponse,
 * where no typed payload is read.
 */
package ir.talneto.booksharing.business.net.API;

import ir.talneto.booksharing.business.model.AddUserAddress;
import ir.talneto.booksharing.business.model.DeleteBasket;
import ir.talneto.booksharing.business.model.EditBasket;
import ir.talneto.booksharing.business.model.InvoiceReview;
import ir.talneto.booksharing.business.model.ListBasket;
import ir.talneto.booksharing.business.model.ListInformation;
import ir.talneto.booksharing.business.model.ResponseCode;
import ir.talneto.booksharing.business.model.ResponseGetDeliveryMethod;
import ir.talneto.booksharing.business.model.SetDeliveryMethod;
import ir.talneto.booksharing.business.model.UserInvoiceViewModel;
import ir.talneto.commonslibrary.model.ItemResponse;
import ir.talneto.commonslibrary.model.ServiceResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ShoppingAPI {

    /**
     * Form-encoded post of one product id as the productId field; the reply's item is parsed into
     * a ResponseCode.
     */
    @Headers("ClientIp: 127.0.0.1")
    @POST("api/Cart/AddItemToBasket")
    @FormUrlEncoded()
    Observable<ItemResponse<ResponseCode>> addItemToBasket
            (@Header("AccessToken") String accessToken, @Field("productId") long id);

    @GET("api/Cart/GetBasketsByUserId")
    @Headers("ClientIp: 127.0.0.1")
    Observable<ItemResponse<ListBasket>> getBasketsByUserId(@Header("AccessToken") String accessToken);

    /**
     * Returns a raw ItemResponse, so any payload is not mapped to a specific type and callers can
     * rely only on ItemResponse's own fields.
     */
    @Headers("ClientIp: 127.0.0.1")
    @POST("api/Cart/DeleteItemFromBasket")
    Observable<ItemResponse> deleteItemFromBasket(@Header("AccessToken") String accessToken, @Body DeleteBasket deleteBasket);

    @Headers("ClientIp: 127.0.0.1")
    @POST("api/Cart/ChangeItemQuantity")
    Observable<ItemResponse> changeItemQuantity(@Header("AccessToken") String accessToken, @Body EditBasket editBasket);

    @GET("api/Cart/GetUserAddress")
    @Headers("ClientIp: 127.0.0.1")
    Observable<ItemResponse<List<AddUserAddress>>> getUserAddress(@Header("AccessToken") String accessToken);

    /**
     * Lists methods for one address, given as the userAddressId query parameter. SetDeliveryMethod
     * carries the same kind of id back when a method is chosen.
     */
    @GET("api/Cart/GetDeliveryMethods")
    @Headers("ClientIp: 127.0.0.1")
    Observable<ItemResponse<List<ResponseGetDeliveryMethod>>> getDeliveryMethods
            (@Header("AccessToken") String accessToken, @Query("userAddressId") long UserAddressId);


    /**
     * Posts the chosen method and address as a SetDeliveryMethod body; the reply is parsed as the
     * same list type that getDeliveryMethods returns.
     */
    @Headers("ClientIp: 127.0.0.1")
    @POST("api/Cart/SetDeliveryMethod")
    Observable<ItemResponse<List<ResponseGetDeliveryMethod>>> setDeliveryMethod
            (@Header("AccessToken") String accessToken, @Body SetDeliveryMethod setDeliveryMethod);


    @GET("api/Cart/GetCurrentInvoice")
    @Headers("ClientIp: 127.0.0.1")
    Observable<ItemResponse<InvoiceReview>> getCurrentInvoice(@Header("AccessToken") String accessToken);

    @Headers("ClientIp: 127.0.0.1")
    @POST("api/Cart/AddOrUpdateUserAddress")
    Observable<ItemResponse> addOrUpdateUserAddress(@Header("AccessToken") String accessToken, @Body AddUserAddress address);

    /**
     * Paging uses separate pageIndex and pageSize query parameters, unlike the single page
     * parameter in OfferAPI.
     */
    @GET("api/Cart/GetUserInvoiceHistory")
    @Headers("ClientIp: 127.0.0.1")
    Observable<ItemResponse<ListInformation<UserInvoiceViewModel>>> getUserInvoiceHistory(@Header("AccessToken") String accessToken,
                                                                                          @Query("pageIndex") int page, @Query("pageSize") int pageSize);


    /**
     * Post with no body or fields beyond the headers; the reply is a plain ServiceResponse.
     */
    @Headers("ClientIp: 127.0.0.1")
    @POST("api/Cart/UserBasketClear")
    Observable<ServiceResponse> userBasketClear(@Header("AccessToken") String accessToken);


    /**
     * Lives under api/advertisement rather than api/Cart and answers with a Boolean wrapped in
     * ItemResponse.
     */
    @GET("api/advertisement/IsPhoneNumberVerified")
    @Headers("ClientIp: 127.0.0.1")
    Observable<ItemResponse<Boolean>> isPhoneNumberVerified(@Header("AccessToken") String accessToken);
}
