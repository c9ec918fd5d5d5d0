/*
 * Retrofit interface for phone verification. sendVerifySms posts with only the AccessToken header,
 * and verifyPhoneNumber posts the entered code as a form field. Each answers with a Boolean
 * wrapped in ItemResponse, and neither sends the ClientIp header.
 */
package ir.talneto.booksharing.business.net.API;

import ir.talneto.commonslibrary.model.ItemResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface VerifyAPI {

    @POST("Api/Advertisement/SendSmsVerify")
    Observable<ItemResponse<Boolean>> sendVerifySms(@Header("AccessToken") String accessToken);


    @FormUrlEncoded
    @POST("Api/Advertisement/VerifyPhone")
    Observable<ItemResponse<Boolean>> verifyPhoneNumber(@Header("AccessToken") String accessToken,
                                                        @Field("code") String code);
}
