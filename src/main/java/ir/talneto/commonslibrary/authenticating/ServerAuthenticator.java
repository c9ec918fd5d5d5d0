/*
 * Wraps the server's membership, profile and exam endpoints as asynchronous calls. Each public
 * method fills optional header and form-parameter maps and passes them to send. send checks
 * connectivity, wraps the maps in a Volley StringRequest and queues it through VolleyHelper.
 * Results come back later through ResponseListener: onResponseReturn gets the parsed JSON body,
 * and onErrorReturn gets the HTTP status, the raw body and a numeric server error code. Callers
 * must handle InternetNotConnected, which is thrown before anything is queued. Every request
 * shares one timeout and is sent without retries.
 */
package ir.talneto.commonslibrary.authenticating;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import ir.talneto.commonslibrary.net.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerAuthenticator {

    /**
     * send uses this as the timeout for every request, not only sign-up: 20 * 1000 = 20000 ms.
     */
    public static final int SIGN_UP_TIME_OUT = 20 * 1000;

    /**
     * Endpoint paths are appended directly with no separator, so BASE_URL + BASE_PORT must already
     * end where a path can follow.
     */
    private static final String baseUrl = ir.talneto.commonslibrary.BuildConfig.BASE_URL + ir.talneto.commonslibrary.BuildConfig.BASE_PORT;

    private static final String SIGN_IN_URL = baseUrl + "membership/account/login";
    private static final String SIGN_UP_URL = baseUrl + "membership/account/register";
    private static final String VERIFY_USER_URL = baseUrl + "membership/account/verifyUserId";
    private static final String RESEND_CONFIRMATION_URL = baseUrl + "membership/account/ResendConfirmationToken";

    /**
     * This is the same address as SIGN_IN_URL. Only the grant_type field tells a password login
     * apart from a token refresh.
     */
    private static final String REFRESH_URL = baseUrl + "membership/account/login";
    private static final String REFRESH_USER_DATA_URL = baseUrl + "profile/user/get";
    private static final String CHANGE_PASSWORD_URL = baseUrl + "Membership/Account/ChangePassword";
    private static final String SEND_TOKEN_URL = baseUrl + "membership/account/sendPasswordRecoveryToken";
    private static final String RECOVER_PASSWORD_URL = baseUrl + "membership/Account/ResetPassword";

    private static final String EXAM_SIGN_IN_URL = baseUrl + "user/login";
    private static final String EXAM_HAS_REPORT_CARD_URL = baseUrl + "user/isLinked";
    private static final String EXAM_GET_AZMOON_USER_INFO_URL = baseUrl + "user/GetAzmoonUserInfo";

    private static final String EDIT_PROFILE_URL = baseUrl + "Profile/user/edit";

    /**
     * Sent as client_id by both signIn and refreshToken.
     */
    private static final String KEY_CLIENT_ID = "AndroidApp";

    private static final String KEY_GRANT_TYPE_PASSWORD = "password";
    private static final String KEY_GRANT_TYPE_REFRESH_TOKEN = "refresh_token";

    private static final String ARG_CLIENT_ID = "client_id";
    private static final String ARG_GRANT_TYPE = "grant_type";
    /**
     * The error listener in send reads this key from an error body as an int error code.
     */
    private static final String ARG_MESSAGE = "message";

    private static final String ARG_STUDENT_CODE = "StudentCode";
    /**
     * The header name carrying the access token. The token string is put in exactly as the caller
     * passes it.
     */
    private static final String ARG_AUTHORIZATION = "authorization";
    private static final String ARG_NAME = "Name";
    private static final String ARG_FAMILY = "Family";
    private static final String ARG_USERNAME = "Username";
    private static final String ARG_PASSWORD = "Password";
    private static final String ARG_CONFIRMATION_TOKEN = "Token";
    private static final String ARG_GRADE_ID = "Grade";
    private static final String ARG_REFRESH_TOKEN = "refresh_token";
    private static final String ARG_OLD_PASSWORD = "oldPassword";
    private static final String ARG_NEW_PASSWORD = "newPassword";
    private static final String ARG_RECOVERY_TOKEN = "RecoveryToken";
    private static final String ARG_EMAIL = "email";
    private static final String ARG_PHONE_NUMBER = "phoneNumber";
    private static final String ARG_BIRTH_DATE = "birthDate";
    private static final String ARG_DEGREE = "degree";

    /**
     * Obtained from VolleyHelper.getInstance(context). send queues every request through it.
     */
    private VolleyHelper volleyHelper;

    private static ServerAuthenticator instance;
    /**
     * Kept only so isNetworkConnected can reach the connectivity service.
     */
    private Context context;

    private ServerAuthenticator(Context context) {
        this.context = context;
        volleyHelper = VolleyHelper.getInstance(context);
    }

    /**
     * Returns the stored instance when one is set, otherwise a new authenticator built around the
     * given context.
     */
    public static ServerAuthenticator getInstance(Context context) {
        if (instance != null) {
            return instance;
        } else {
            return new ServerAuthenticator(context);
        }
    }

    /**
     * Sends no authorization header. All five values go as form fields, and grade is sent under
     * the key "Grade".
     */
    public void signUp(String name,
                       String family,
                       String grade,
                       String username,
                       String password,
                       ResponseListener responseListener) throws InternetNotConnected {
        HashMap<String, String> args = new HashMap<>();
        args.put(ARG_NAME, name);
        args.put(ARG_USERNAME, username);
        args.put(ARG_PASSWORD, password);
        args.put(ARG_FAMILY, family);
        args.put(ARG_GRADE_ID, grade);

        send(Request.Method.POST, SIGN_UP_URL, null, args, responseListener);
    }

    public void verifyUser(String username,
                           String code,
                           ResponseListener responseListener) throws InternetNotConnected {

        HashMap<String, String> args = new HashMap<>();
        args.put(ARG_USERNAME, username);
        args.put(ARG_CONFIRMATION_TOKEN, code);

        send(Request.Method.POST, VERIFY_USER_URL, null, args, responseListener);
    }

    /**
     * A password-grant login: client_id and grant_type=password are sent alongside the username
     * and password form fields.
     */
    public void signIn(String username,
                       String password,
                       ResponseListener responseListener) throws InternetNotConnected {
        HashMap<String, String> args = new HashMap<>();
        args.put(ARG_CLIENT_ID, KEY_CLIENT_ID);
        args.put(ARG_GRANT_TYPE, KEY_GRANT_TYPE_PASSWORD);
        args.put(ARG_USERNAME, username);
        args.put(ARG_PASSWORD, password);

        send(Request.Method.POST, SIGN_IN_URL, null, args, responseListener);
    }

    /**
     * Same request shape as examSignIn (token header plus StudentCode field). Only the target URL
     * differs.
     */
    public void getAzmoonUserInfo(String studentCode,
                       String accessToken,
                       ResponseListener responseListener) throws InternetNotConnected {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(ARG_AUTHORIZATION, accessToken);

        HashMap<String, String> args = new HashMap<>();
        args.put(ARG_STUDENT_CODE, studentCode);

        send(Request.Method.POST, EXAM_GET_AZMOON_USER_INFO_URL, headers, args, responseListener);
    }

    public void examSignIn(String studentCode,
                    String accessToken,
                    ResponseListener responseListener) throws InternetNotConnected{
        HashMap<String, String> headers = new HashMap<>();
        headers.put(ARG_AUTHORIZATION, accessToken);

        HashMap<String, String> args = new HashMap<>();
        args.put(ARG_STUDENT_CODE, studentCode);

        send(Request.Method.POST, EXAM_SIGN_IN_URL, headers, args, responseListener);
    }

    /**
     * Authenticated through the authorization header. The old and new passwords travel as form
     * fields.
     */
    public void changePassword(String accessToken,
                               String currentPassword,
                               String newPassword,
                               ResponseListener responseListener) throws InternetNotConnected {

        HashMap<String, String> headers = new HashMap<>();
        headers.put(ARG_AUTHORIZATION, accessToken);

        HashMap<String, String> args = new HashMap<>();
        args.put(ARG_OLD_PASSWORD, currentPassword);
        args.put(ARG_NEW_PASSWORD, newPassword);

        send(Request.Method.POST, CHANGE_PASSWORD_URL, headers, args, responseListener);
    }

    /**
     * Starts password recovery for the username. recoverPassword then sends the username with a
     * RecoveryToken and the new password.
     */
    public void sendToken(String username,
                          ResponseListener responseListener) throws InternetNotConnected {
        HashMap<String, String> args = new HashMap<>();
        args.put(ARG_USERNAME, username);

        send(Request.Method.POST, SEND_TOKEN_URL, null, args, responseListener);
    }

    public void recoverPassword(String username,
                                String recoveryToken,
                                String newPassword,
                                ResponseListener responseListener) throws InternetNotConnected {

        HashMap<String, String> args = new HashMap<>();
        args.put(ARG_USERNAME, username);
        args.put(ARG_NEW_PASSWORD, newPassword);
        args.put(ARG_RECOVERY_TOKEN, recoveryToken);

        send(Request.Method.POST, RECOVER_PASSWORD_URL, null, args, responseListener);
    }

    /**
     * args is null, so getParams in send falls back to Volley's default parameters and the POST
     * carries only the authorization header.
     */
    public void isLinked(String token,
                         ResponseListener responseListener) throws InternetNotConnected {

        HashMap<String, String> headers = new HashMap<>();
        headers.put(ARG_AUTHORIZATION, token);

        send(Request.Method.POST, EXAM_HAS_REPORT_CARD_URL, headers, null, responseListener);
    }

    /**
     * Posts to the login endpoint with grant_type=refresh_token, so the response arrives through
     * the same listener path as signIn.
     */
    public void refreshToken(String refreshToken,
                             ResponseListener responseListener) throws InternetNotConnected {
        HashMap<String, String> args = new HashMap<>();
        args.put(ARG_CLIENT_ID, KEY_CLIENT_ID);
        args.put(ARG_GRANT_TYPE, KEY_GRANT_TYPE_REFRESH_TOKEN);
        args.put(ARG_REFRESH_TOKEN, refreshToken);

        send(Request.Method.POST, REFRESH_URL, null, args, responseListener);
    }

    /**
     * The only GET request here. args is null, so no form body is built and only the header is
     * sent.
     */
    public void refreshUserData(String accessToken,
                                ResponseListener responseListener) throws InternetNotConnected {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(ARG_AUTHORIZATION, accessToken);

        send(Request.Method.GET, REFRESH_USER_DATA_URL, headers, null, responseListener);
    }

    public void reSendConfirmationToken(String username,
                                        ResponseListener responseListener) throws InternetNotConnected {
        HashMap<String, String> args = new HashMap<>();
        args.put(ARG_USERNAME, username);

        send(Request.Method.POST, RESEND_CONFIRMATION_URL, null, args, responseListener);
    }
    /**
     * All six profile fields are always sent. degree is turned into text, for example 3 becomes
     * "3".
     */
    public void editProfile(String accessToken,
                            String name,
                            String family,
                            String email,
                            String phone,
                            String birthDate,
                            long degree,
                            ResponseListener responseListener) throws InternetNotConnected {

        HashMap<String, String> headers = new HashMap<>();
        headers.put(ARG_AUTHORIZATION, accessToken);
        HashMap<String, String> args = new HashMap<>();
        args.put(ARG_NAME, name);
        args.put(ARG_FAMILY, family);
        args.put(ARG_EMAIL, email);
        args.put(ARG_PHONE_NUMBER, phone);
        args.put(ARG_BIRTH_DATE, birthDate);
        args.put(ARG_DEGREE, String.valueOf(degree));

        send(Request.Method.POST, EDIT_PROFILE_URL, headers, args, responseListener);

    }

    /**
     * headers and args may be null, in which case Volley's defaults are used. responseListener is
     * captured by both Volley listeners and is called later on delivery, not during this call.
     */
    private void send(int method,
                      String url,
                      final HashMap<String, String> headers,
                      final HashMap<String, String> args,
                      final ResponseListener responseListener) throws InternetNotConnected{

        // Checked first, so when offline nothing is queued and no listener callback ever fires.
        // The failure reaches the caller only as this exception.
        if (!isNetworkConnected())
            throw new InternetNotConnected();

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // If the body is not a JSON object, for example an empty string, the parse error
                // is only printed and null is still passed to onResponseReturn, so listeners must
                // accept null.
                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                responseListener.onResponseReturn(jsonResponse);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The -1 defaults survive any failed step. A timeout has no networkResponse, so
                // reading its data throws and the listener gets (-1, null, -1). A 400 response
                // with body {"message":12} yields (400, body, 12). A non-JSON body keeps the
                // status and text but leaves errorCode at -1.
                String responseString = null;
                int statusCode = -1;
                int errorCode = -1;
                try {
                    responseString = new String(volleyError.networkResponse.data, "UTF-8");
                    statusCode = volleyError.networkResponse.statusCode ;
                    JSONObject responseJson = new JSONObject(responseString);
                    errorCode = responseJson.getInt(ARG_MESSAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                responseListener.onErrorReturn(statusCode, responseString, errorCode);
            }
        };

        // For POST, Volley form-encodes the map returned by getParams as the body. getHeaders
        // returns the caller's map when one was given, otherwise the request's default headers.
        StringRequest request = new StringRequest(method, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers != null ? headers : super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                return args != null ? args : super.getParams();
            }
        };
        // No retries, so non-idempotent requests are sent only once
        request.setRetryPolicy(new DefaultRetryPolicy(SIGN_UP_TIME_OUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queuing is the last step, so the request is fully configured before VolleyHelper can
        // dispatch it. Its listeners run later on Volley's delivery thread.
        volleyHelper.addToRequestQueue(request);
    }
    
    /**
     * getActiveNetworkInfo returns null when no network is active, so both a missing network and
     * one that is not yet connected count as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * A checked exception, so every public request method declares it. As an inner non-static
     * class, each instance is tied to an enclosing authenticator.
     */
    public class InternetNotConnected extends Exception {
        public InternetNotConnected() {
            super("You are not connected to the internet");
        }
    }

    /**
     * Every request that send queues ends in exactly one of these two callbacks. responseJson can
     * be null, and any of the three error values can be -1 or null when it was not available.
     */
    public interface ResponseListener {
        void onResponseReturn(JSONObject responseJson);

        void onErrorReturn(int statusCode, String responseString, int errorCode);
    }
}
