/*
 * Retrofit interface that fetches the status list and changes the status of one offer. The update
 * is a form-encoded post carrying agahiId and statusId, together with the AccessToken and fixed
 * ClientIp headers, and it answers with a Boolean wrapped in ItemResponse.
 */
package ir.talneto.booksharing.business.net.API;

import ir.talneto.booksharing.business.model.Status;
import ir.talneto.commonslibrary.model.ItemResponse;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface StatusAPI {

    /**
     * Needs no token or ClientIp header; the path starts with Api rather than api, as written.
     */
    @GET("Api/Advertisement/GetStatus")
    Observable<ItemResponse<ArrayList<Status>>> getStatuses();

    @FormUrlEncoded
    @Headers("ClientIp: 127.0.0.1")
    @POST("Api/Advertisement/UpdateAgahiStatus")
    Observable<ItemResponse<Boolean>> updateOfferStatus(@Header("AccessToken") String accessToken,
                                                        @Field("agahiId") long agahi,
                                                        @Field("statusId") long status);
}
