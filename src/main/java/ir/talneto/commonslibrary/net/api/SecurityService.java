/*
 * Declares the security endpoints as Retrofit calls, each returning an RxJava Observable of an
 * ItemResponse. The captcha key and the entered captcha value travel as CaptchaKey and
 * CaptchaValue headers to isCaptchaValid, login and register. login and generateToken produce a
 * Token. getUserInfo sends the access token as a header, while logOut and generateToken send the
 * refresh token as a form field.
 */
package ir.talneto.commonslibrary.net.api;

import ir.talneto.commonslibrary.model.Captcha;
import ir.talneto.commonslibrary.model.ItemResponse;
import ir.talneto.commonslibrary.model.Token;
import ir.talneto.commonslibrary.model.User;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface SecurityService {

    @GET("api/security/GetUserInfo")
    @Headers("ClientIP: 127.0.0.1")
    Observable<ItemResponse<User>> getUserInfo(@Header("AccessToken") String accessToken);

    /**
     * The method is form-encoded because refreshToken goes in the request body as a field.
     */
    @POST("api/security/Logout")
    @FormUrlEncoded
    Observable<ItemResponse> logOut(@Field("refreshToken") String refreshToken);

    @GET("api/security/GetCaptcha")
    Observable<ItemResponse<Captcha>> getCaptcha();

    @GET("api/security/GetCaptchaIsValid")
    Observable<ItemResponse<Boolean>> isCaptchaValid(
            @Header("CaptchaKey") String captchaKey,
            @Header("CaptchaValue") String captchaValue);

    /**
     * Fixed ClientIP and ClientId headers are added to this request alongside the refresh token
     * field.
     */
    @POST("api/security/generateToken")
    @FormUrlEncoded
    @Headers({"ClientIP: 127.0.0.1", "ClientId: 1"})
    Observable<ItemResponse<Token>> generateToken(@Field("refreshToken") String refreshToken);

    @POST("api/security/Login")
    @FormUrlEncoded
    @Headers({"ClientIP: 127.0.0.1", "ClientId: 1"})
    Observable<ItemResponse<Token>> login(
            @Header("CaptchaKey") String captchaKey,
            @Header("CaptchaValue") String captchaValue,
            @Field("Username") String username,
            @Field("Password") String password);

    /**
     * GradeId is sent as the decimal text of the long, and both password fields are sent unchanged
     * as separate values.
     */
    @POST("api/security/register")
    @FormUrlEncoded
    @Headers({"ClientIP: 127.0.0.1", "ClientId: 1"})
    Observable<ItemResponse> register(
            @Header("CaptchaKey") String captchaKey,
            @Header("CaptchaValue") String captchaValue,
            @Field("Name") String name,
            @Field("Family") String family,
            @Field("GradeId") long gradeId,
            @Field("Email") String email,
            @Field("PhoneNumber") String phoneNumber,
            @Field("Password") String password,
            @Field("ConfirmNewPassword") String confirmNewPassword);

}
