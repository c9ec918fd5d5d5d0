/*
 * Keeps one user account on the device through Android's AccountManager, and wraps the
 * authentication server calls that create, refresh and remove it. Registration, login, logout,
 * captcha, token refresh and user-info requests go through a Retrofit SecurityService as Rx
 * observables that run on the IO scheduler and deliver on the main thread. Profile, password,
 * token-sending and exam requests go through the ServerAuthenticator singleton's JSON callbacks.
 * Login stores the access token, its absolute expiry and the refresh token as account user data,
 * and getAuthTokenAsynchronously reads them back, refreshing when expiry is under a minute away. A
 * static lock and waiting queue, shared by every instance, make concurrent token requests wait for
 * a single refresh.
 */
package ir.talneto.commonslibrary.authenticating;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import ir.talneto.commonslibrary.model.Captcha;
import ir.talneto.commonslibrary.model.ItemResponse;
import ir.talneto.commonslibrary.model.Token;
import ir.talneto.commonslibrary.model.User;
import ir.talneto.commonslibrary.net.RetrofitHelper;
import ir.talneto.commonslibrary.net.api.SecurityService;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**************************************
 *****Do not change any string key*****
 **************************************/
public class AccountHelper {

    /**
     * User-data key under which setUserPurchaseCompleted and isUserPurchaseCompleted keep the
     * purchase flag as the text "true" or "false".
     */
    private static final String KEY_PURCHASE_COMPLETED = "false";

    /**
     * Matched against the HTTP status code, not the server error code: examSignIn maps 400 to
     * onAzmoonInfoAlreadyLinkedError.
     */
    private static final int CODE_ERROR = 400;
    /**
     * Server error codes compared with the errorCode argument of
     * ServerAuthenticator.ResponseListener.onErrorReturn; codes 1 to 4 are mapped only by
     * editProfile.
     */
    private static final int CODE_DUPLICATE_EMAIL = 1;
    private static final int CODE_DUPLICATE_PHONE_NUMBER = 2;
    private static final int CODE_EMPTY_EMAIL_AND_PHONE = 3;
    private static final int CODE_USER_NOT_FOUND = 4;
    /**
     * Codes 14, 13 and 11 are mapped only by changePassword's error switch.
     */
    private static final int CODE_PASSWORD_IS_NOT_CORRECT = 14;
    private static final int CODE_SPECIAL_CHARACTER_ERROR = 13;
    private static final int CODE_PASSWORD_LENGTH_NOT_VALID = 11;
    /**
     * Matched against the HTTP status code; sendToken, examSignIn and getAzmoonUserInfo map 404 to
     * their not-found callbacks.
     */
    private static final int CODE_NOT_FOUND = 404;

    /**
     * Used for system services. When a token cannot be obtained, it is also cast to Activity to
     * launch the login screen, so it must be an Activity whenever that path can run.
     */
    private Context context;
    /**
     * Holds the stored account, its password and all user-data keys; reads and writes go to the
     * first account of the type, as returned by getCurrentUserAccount.
     */
    private AccountManager accountManager;
    /**
     * Callback-based client for the profile, password, token-sending and exam requests, taken from
     * the shared getInstance for this context.
     */
    private ServerAuthenticator serverAuthenticator;
    /**
     * Retrofit service behind the Rx-based calls, built in the constructor against the security
     * server address.
     */
    private SecurityService securityService;

    /**
     * Listeners that asked for a token while a refresh was already running. Because it is static,
     * the queue is shared by all AccountHelper instances, and it is drained when that refresh
     * ends.
     */
    private static volatile Queue<GetTokenListener> waitingQueue = new LinkedList<>();
    /**
     * Set to true when getAuthTokenAsynchronously starts a refresh, and set back to false in the
     * refresh's success or error callback. While it is true, further expired-token requests are
     * queued instead of starting another refresh.
     */
    private static volatile boolean lock = false;

    private static final String ARG_NAME = "name";
    private static final String ARG_FAMILY = "family";

    /**
     * Login activity must have this request code. ({@link AccountHelper#LOGIN})
     */
    public static final int LOGIN = -1;

    /**
     * Activity class started with request code LOGIN when no account is stored or its token cannot
     * be refreshed.
     */
    private Class<? extends Activity> loginActivityClass;

    /**
     * Wires both back ends. The Retrofit base URL is the BuildConfig base address with the
     * security port appended as text, and the ServerAuthenticator comes from its getInstance for
     * this context.
     */
    public AccountHelper(Context context, Class<? extends Activity> loginActivityClass) {
        this.context = context;
        this.loginActivityClass = loginActivityClass;
        accountManager = AccountManager.get(context);
        RetrofitHelper retrofitHelper = new RetrofitHelper(ir.talneto.commonslibrary.BuildConfig.BASE_URL + ir.talneto.commonslibrary.BuildConfig.SECURITY_PORT, new Gson());
        securityService = retrofitHelper.getService(SecurityService.class);
        serverAuthenticator = ServerAuthenticator.getInstance(context);
    }

    /**
     * Checks in a fixed order before any network work: connectivity, then both contact fields
     * empty, then email, phone number, password and confirmation. The first failing check throws
     * synchronously. Only when all checks pass is the request sent, and its result arrives later
     * on the main thread. Nothing is written to the AccountManager here, so the caller must still
     * log in to create the local account.
     */
    public void register(@Nullable String captchaKey, @Nullable String captchaValue,
                         String name, String family, long gradeId, String email, String phoneNumber,
                         String password, String confirmPassword, final RegistrationListener listener)
            throws EmailIsNotValid, PhoneNumberIsNotValid, PasswordIsNotValid, EmailAndPhoneAreEmpty, WrongPasswordConfirmation, InternetNotConnected {
        checkConnectivity();
        if (Validator.isEmailAndPhoneBothEmpty(email, phoneNumber))
            throw new EmailAndPhoneAreEmpty();
        if (!Validator.isEmailEmptyOrInvalid(email))
            throw new EmailIsNotValid();
        if (!Validator.isPhoneNumberEmptyOrInvalid(phoneNumber))
            throw new PhoneNumberIsNotValid();
        if (!Validator.isPasswordValid(password))
            throw new PasswordIsNotValid();
        if (!Validator.isPasswordConfirmationCorrect(password, confirmPassword))
            throw new WrongPasswordConfirmation();
        // Captcha key and value may be null and are passed to the server as given.
        securityService.register(captchaKey, captchaValue, name, family, gradeId, email, phoneNumber, password, confirmPassword)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ItemResponse>() {
                    @Override
                    public void call(ItemResponse itemResponse) {
                        // A successful response passes only the server message on; no account is
                        // created.
                        if (itemResponse.getResponse().isSuccessful())
                            listener.onSuccess(itemResponse.getResponse().getMessage());
                        else {
                            String errorMessage = itemResponse.getResponse().getMessage();
                            // Each known error type goes to its own listener method with the
                            // server message; any other type falls to onUndefinedError.
                            switch (itemResponse.getResponse().getErrorType()) {
                                case EMPTY_EMAIL_AND_PHONE:
                                    listener.onEmptyEmailAndPhoneError(errorMessage);
                                    break;
                                case INVALID_CAPTCHA:
                                    listener.onInvalidCaptchaError(errorMessage);
                                    break;
                                case DUPLICATE_EMAIL:
                                    listener.onDuplicateEmailError(errorMessage);
                                    break;
                                case INVALID_EMAIL:
                                    listener.onInvalidEmailError(errorMessage);
                                    break;
                                case DUPLICATE_PHONE_NUMBER:
                                    listener.onDuplicatePhoneNumberError(errorMessage);
                                    break;
                                case INVALID_PHONE_NUMBER:
                                    listener.onInvalidPhoneNumberError(errorMessage);
                                    break;
                                default:
                                    listener.onUndefinedError(errorMessage);
                                    break;
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures of the request itself, such as transport or parsing errors,
                        // arrive here rather than as an unsuccessful response.
                        listener.onError(throwable);
                    }
                });
    }

    /**
     * Checks connectivity, username and password synchronously, then requests tokens. On success
     * it either overwrites the tokens of the stored account or, when no account exists yet,
     * creates one. The new account holds the username, whichever contact field the username
     * matches, the tokens with their expiry, and the password that reLogin later reuses. A
     * different username is refused while any account is present.
     */
    public void login(@Nullable String captchaKey, @Nullable String captchaValue,
                      final String username, final String password, final LoginListener listener)
            throws InternetNotConnected, UsernameIsNotValid, PasswordIsNotValid {
        checkConnectivity();
        if (!Validator.isUsernameValid(username))
            throw new UsernameIsNotValid();
        if (!Validator.isPasswordValid(password))
            throw new PasswordIsNotValid();
        securityService.login(captchaKey, captchaValue, username, password)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ItemResponse<Token>>() {
                    @Override
                    public void call(ItemResponse<Token> tokenItemResponse) {
                        if (tokenItemResponse.getResponse().isSuccessful()) {
                            //add account or change user data if the account exist
                            if (isThisAccountRegisteredBefore(username)) {
                                Account account = getCurrentUserAccount();
                                accountManager.setUserData(account, "KEY_AUTH_TOKEN", tokenItemResponse.getItem().getAccessToken());
                                // Stores the absolute expiry in epoch milliseconds, with expiresIn
                                // taken as seconds. For example, expiresIn 3600 at a current time
                                // of 1,000,000 ms gives 1,000,000 + 3,600,000 = 4,600,000.
                                accountManager.setUserData(account, "KEY_EXPIRATION_TIME", String.valueOf(System.currentTimeMillis() + tokenItemResponse.getItem().getExpiresIn() * 1000L));
                                accountManager.setUserData(account, "KEY_REFRESH_TOKEN", tokenItemResponse.getItem().getRefreshToken());
                            } else {
                                // Refuses to add a second account: the listener gets a fixed
                                // message through onUndefinedError, and the early return skips
                                // onSuccess.
                                if (isThereAnyGajAccounts()){
                                    listener.onUndefinedError("تنها یک اکانت می تواند بر روی دستگاه تعریف شود");
                                    return;
                                }
                                Bundle data = new Bundle();
                                // Depending on which validators accept the username, it is stored
                                // as a phone number, an email, both or neither. The phone number
                                // is stored normalized, so isThisAccountRegisteredBefore can
                                // compare it with the normalized login input.
                                if (Validator.isPhoneNumberValid(username))
                                    data.putString("KEY_PHONE_NUMBER", Validator.normalizePhoneNumber(username));
                                if (Validator.isEmailValid(username))
                                    data.putString("KEY_EMAIL", username);
                                data.putString("KEY_USERNAME", username);
                                data.putString("KEY_AUTH_TOKEN", tokenItemResponse.getItem().getAccessToken());
                                data.putString("KEY_EXPIRATION_TIME", String.valueOf(System.currentTimeMillis() + tokenItemResponse.getItem().getExpiresIn() * 1000L));
                                data.putString("KEY_REFRESH_TOKEN", tokenItemResponse.getItem().getRefreshToken());
                                // Creates the account named by the username, with the plain
                                // password that reLogin and changePassword later read back.
                                addAccount(username, password, data, null, tokenItemResponse.getItem().getAccessToken());
                            }
                            // Reached after both the update path and the creation path.
                            listener.onSuccess(tokenItemResponse.getResponse().getMessage());
                        } else {
                            String errorMessage = tokenItemResponse.getResponse().getMessage();
                            // Uses the same mapping pattern as register; the default branch
                            // forwards the server message.
                            switch (tokenItemResponse.getResponse().getErrorType()) {
                                case INVALID_CAPTCHA:
                                    listener.onInvalidCaptchaError(errorMessage);
                                    break;
                                case ACCOUNT_DISABLED:
                                    listener.onAccountDisabledError(errorMessage);
                                    break;
                                case INVALID_USERNAME_OR_PASSWORD:
                                    listener.onInvalidUsernameOrPasswordError(errorMessage);
                                    break;
                                case INVALID_USERNAME_TYPE:
                                    listener.onInvalidUsernameTypeError(errorMessage);
                                    break;
                                default:
                                    listener.onUndefinedError(tokenItemResponse.getResponse().getMessage());
                                    break;
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.onError(throwable);
                    }
                });
    }

    /**
     * Sends the stored refresh token and removes the local account only after a successful
     * response. If no account exists when the response arrives, neither callback runs. Server
     * errors and transport failures both reach onError as message strings.
     */
    public void logout(final ServerResponseListener listener) throws InternetNotConnected {
        checkConnectivity();
        securityService.logOut(accountManager.getUserData(getCurrentUserAccount(), "KEY_REFRESH_TOKEN"))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ItemResponse>() {
                    @Override
                    public void call(ItemResponse itemResponse) {
                        if (itemResponse.getResponse().isSuccessful()) {
                            Account gajAccount = getCurrentUserAccount();
                            if (gajAccount != null) {
                                // removeAccount is given no callback, so onSuccess can run before
                                // the removal has completed.
                                accountManager.removeAccount(gajAccount, null, null);
                                listener.onSuccess();
                            }
                        } else {
                            listener.onError(itemResponse.getResponse().getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.onError(throwable.getMessage());
                    }
                });
    }

    /**
     * Fetches a new captcha. An unsuccessful response reports its message through
     * onUndefinedError, and a failed request reports through onError.
     */
    public void getCaptcha(final GetCaptchaListener listener) throws InternetNotConnected {
        checkConnectivity();
        securityService.getCaptcha().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ItemResponse<Captcha>>() {
                    @Override
                    public void call(ItemResponse<Captcha> captchaItemResponse) {
                        if (captchaItemResponse.getResponse().isSuccessful())
                            listener.onCaptchaGot(captchaItemResponse.getItem());
                        else
                            listener.onUndefinedError(captchaItemResponse.getResponse().getMessage());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.onError(throwable);
                    }
                });
    }

    /**
     * Delivers the server's boolean verdict. An unsuccessful response and a failed request both
     * end in the argument-less onError, so the caller cannot tell them apart.
     */
    public void isCaptchaValid(String captchaKey, String captchaValue, final GetCaptchaValidationListener listener)
            throws InternetNotConnected {
        checkConnectivity();
        securityService.isCaptchaValid(captchaKey, captchaValue)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ItemResponse<Boolean>>() {
                    @Override
                    public void call(ItemResponse<Boolean> booleanItemResponse) {
                        if (booleanItemResponse.getResponse().isSuccessful())
                            listener.onCaptchaValidated(booleanItemResponse.getItem());
                        else
                            listener.onError();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.onError();
                    }
                });
    }

    /**
     * Use this method just when you get {@link TokenExpiredException} exception from {@link #getAuthToken}
     */
    public void refreshToken(final ServerResponseListener listener) throws InternetNotConnected {
        // Exchanges the stored refresh token for a new token set and overwrites all three token
        // values on the first account, computing the expiry the same way as login.
        checkConnectivity();
        securityService.generateToken(accountManager.getUserData(getCurrentUserAccount(), "KEY_REFRESH_TOKEN"))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ItemResponse<Token>>() {
                    @Override
                    public void call(ItemResponse<Token> tokenItemResponse) {
                        if (tokenItemResponse.getResponse().isSuccessful()) {
                            // Any exception while reading the new token or writing user data is
                            // printed and swallowed, and onSuccess is still called afterwards.
                            try {
                                String authToken = tokenItemResponse.getItem().getAccessToken();
                                long expiresIn = tokenItemResponse.getItem().getExpiresIn();
                                String refreshToken = tokenItemResponse.getItem().getRefreshToken();
                                Account account = getCurrentUserAccount();
                                accountManager.setUserData(account, "KEY_AUTH_TOKEN", authToken);
                                // expiresIn is a long, so the product is computed in long
                                // arithmetic.
                                accountManager.setUserData(account, "KEY_EXPIRATION_TIME", String.valueOf(System.currentTimeMillis() + expiresIn * 1000));
                                accountManager.setUserData(account, "KEY_REFRESH_TOKEN", refreshToken);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            listener.onSuccess();
                        }
                        else
                            listener.onError(tokenItemResponse.getResponse().getMessage());

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Transport failures are reduced to their message text, which may be null.
                        listener.onError(throwable.getMessage());
                    }
                });
    }

    /**
     * Use this method to get auth token. It is the best way to get the auth token.
     * This method will call refreshToken() in another thread (asynchronously) if the auth token is expired
     * and make the correct auth token. If the token is not expired, it will return the auth token immediately.
     */
    public void getAuthTokenAsynchronously(GetTokenListener listener) throws InternetNotConnected {
        // A valid stored token is delivered synchronously on the calling thread. Only an expired
        // token leads to a network refresh and a later callback on the main thread.
        try {
            listener.onTokenReceived(getAuthToken());
        } catch (TokenExpiredException e) {
            e.printStackTrace();
            // If another refresh is in flight, this listener waits in the shared queue and is
            // served when that refresh ends.
            if (lock)
                addToWaitingQueue(listener);
            else {
                // Connectivity is checked before the lock is taken, so a thrown
                // InternetNotConnected leaves the lock free for the next request.
                checkConnectivity();
                lock = true;
                refreshToken(new ServerResponseListener() {
                    @Override
                    public void onError(String message) {
                        // On refresh failure the lock is released, and this listener and every
                        // queued listener get onError, leaving the queue empty. The login activity
                        // is then started, which requires context to be an Activity.
                        lock = false;
                        listener.onError();
                        while (waitingQueue.peek() != null)
                            waitingQueue.remove().onError();
                        ((Activity) context).startActivityForResult(new Intent(context, loginActivityClass), LOGIN);
                    }

                    @Override
                    public void onSuccess() {
                        // The lock is released before the waiters are served, so
                        // readFromWaitingQueue can start a new refresh if a token still reads as
                        // expired.
                        lock = false;
                        try {
                            // Re-reads the freshly stored token; if it still counts as expired, or
                            // the account is gone, this listener gets onError instead.
                            listener.onTokenReceived(getAuthToken());
                        } catch (TokenExpiredException | UserNotRegisteredException e1) {
                            e1.printStackTrace();
                            listener.onError();
                        }
                        // Queued listeners are served only after the listener that triggered the
                        // refresh.
                        readFromWaitingQueue();
                    }
                });
            }
        } catch (UserNotRegisteredException e) {
            // With no stored account there is nothing to refresh, so the listener fails and the
            // login activity is launched with request code LOGIN.
            e.printStackTrace();
            listener.onError();
            ((Activity) context).startActivityForResult(new Intent(context, loginActivityClass), LOGIN);
        }
    }

    /**
     * Called only while a refresh holds the lock.
     */
    private void addToWaitingQueue(GetTokenListener listener) {
        waitingQueue.add(listener);
    }

    /**
     * Replays each queued listener through getAuthTokenAsynchronously. The loop count is the queue
     * size taken once at the start. A listener queued again during the pass, because a new refresh
     * took the lock, is therefore left for that refresh to serve. With three waiting listeners,
     * the loop makes exactly three removals.
     */
    private void readFromWaitingQueue() {
        for (int i = waitingQueue.size(); i > 0; i--) {
            GetTokenListener listener = waitingQueue.remove();
            try {
                getAuthTokenAsynchronously(listener);
            } catch (InternetNotConnected internetNotConnected) {
                internetNotConnected.printStackTrace();
                listener.onError();
            }
        }
    }

    /**
     * Shared check run before every SecurityService request and before a token refresh; it throws
     * before any request is built.
     */
    private void checkConnectivity() throws InternetNotConnected {
        if (!isNetworkConnected())
            throw new InternetNotConnected();
    }

    /**
     * Counts as connected only when an active network exists and reports itself connected; no
     * active network counts as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Stores the password and the initial user-data bundle together with the new account.
     */
    private void addAccount(String username, String password, Bundle data, String tokenType, String authToken) {
        accountManager.addAccountExplicitly(new GajAccount(username), password, data);
    }

    /**
     * Compares the username with each stored account's contact data: an email-shaped username
     * against KEY_EMAIL, and a phone-shaped one, normalized, against KEY_PHONE_NUMBER. The email
     * shape is checked first, and a username matching neither shape is never found. The loop stops
     * at the first match.
     */
    private boolean isThisAccountRegisteredBefore(String username) {
        boolean exist = false;
        Account[] accounts = accountManager.getAccountsByType("ir.booksharing.account");
        for (Account account : accounts) {
            if (Validator.isEmailValid(username)) {
                if (username.equals(accountManager.getUserData(account, "KEY_EMAIL"))) {
                    exist = true;
                    break;
                }
            }
            else if (Validator.isPhoneNumberValid(username)) {
                if (Validator.normalizePhoneNumber(username).equals(accountManager.getUserData(account, "KEY_PHONE_NUMBER"))) {
                    exist = true;
                    break;
                }
            }
        }
        return exist;
    }

    /**
     * Returns the first account of the type, or null when none exists; the user-data reads and
     * writes in this class go through it.
     */
    private Account getCurrentUserAccount() {
        Account account = null;
        Account[] accounts = accountManager.getAccountsByType("ir.booksharing.account");
        if (accounts.length > 0)
            account = accounts[0];
        return account;
    }

    /**
     * Use this method to get auth token. If the auth token is expired, it will throw a {@link TokenExpiredException}.
     * You should call {@link #refreshToken} in this case.
     *
     * @throws TokenExpiredException call {@link #refreshToken}
     */
    private String getAuthToken() throws TokenExpiredException, UserNotRegisteredException {
        String authToken;
        // A missing account is reported before the expiry is parsed.
        if (getCurrentUserAccount() == null)
            throw new UserNotRegisteredException();
        // Treats the token as expired one minute early. With a stored expiry of 4,600,000 ms, any
        // time after 4,540,000 ms throws TokenExpiredException, leaving a margin for the request
        // that will use the token.
        if (Long.parseLong(accountManager.getUserData(getCurrentUserAccount(), "KEY_EXPIRATION_TIME")) < System.currentTimeMillis() + 60 * 1000)
            throw new TokenExpiredException();
        try {
            // If reading the token throws, the fallback joins the stored token type and the token
            // with a space.
            authToken = accountManager.getUserData(getCurrentUserAccount(), "KEY_AUTH_TOKEN");
        } catch (Exception e) {
            authToken = accountManager.getUserData(getCurrentUserAccount(), "KEY_TOKEN_TYPE")
                    + " " + accountManager.getUserData(getCurrentUserAccount(), "KEY_AUTH_TOKEN");
        }
        return authToken;
    }

    /**
     * Read-once flag: the stored value is read, then reset to "false" before returning. A second
     * call therefore returns false unless setUserPurchaseCompleted(true) ran in between. Only the
     * exact text "true" counts as completed; null or any other text counts as not completed.
     */
    public boolean isUserPurchaseCompleted() {
        String temp = accountManager.getUserData(getCurrentUserAccount(), KEY_PURCHASE_COMPLETED);
        setUserPurchaseCompleted(false);
        return temp != null && temp.equals("true");
    }

    /**
     * Stores the flag on the first account as the text "true" or "false".
     */
    public void setUserPurchaseCompleted(boolean isPurchaseCompleted) {
        if (isPurchaseCompleted)
            accountManager.setUserData(getCurrentUserAccount(), KEY_PURCHASE_COMPLETED, "true");
        else accountManager.setUserData(getCurrentUserAccount(), KEY_PURCHASE_COMPLETED, "false");
    }

    /**
     * True when at least one account of the type exists, the same test as isThereAnyGajAccounts.
     */
    public boolean isUserRegistered(){
        boolean exist = false;
        Account[] accounts = accountManager.getAccountsByType("ir.booksharing.account");
        for (Account account : accounts) {
            exist = true;
        }
        return exist;
    }

    /**
     * Used by login to allow only one account on the device, and by getUserData as its no-account
     * check.
     */
    public boolean isThereAnyGajAccounts(){
        boolean exist = false;
        Account[] accounts = accountManager.getAccountsByType("ir.booksharing.account");
        for (Account account : accounts) {
            exist = true;
        }
        return exist;
    }

    /**
     * Copies fourteen profile keys from the first account into a fresh bundle, and keys that were
     * never written hold null. When no account exists it returns null rather than an empty bundle,
     * so callers that read from the result directly need an account to exist.
     */
    public Bundle getUserData() {
        Bundle bundle = null;
        if (!isThereAnyGajAccounts())
            return null;
        else {
            bundle = new Bundle();
            bundle.putString("KEY_USERNAME", accountManager.getUserData(getCurrentUserAccount(), "KEY_USERNAME"));
            bundle.putString("KEY_EMAIL", accountManager.getUserData(getCurrentUserAccount(), "KEY_EMAIL"));
            bundle.putString("KEY_PHONE_NUMBER", accountManager.getUserData(getCurrentUserAccount(), "KEY_PHONE_NUMBER"));
            bundle.putString("KEY_NAME", accountManager.getUserData(getCurrentUserAccount(), "KEY_NAME"));
            bundle.putString("KEY_FAMILY", accountManager.getUserData(getCurrentUserAccount(), "KEY_FAMILY"));
            bundle.putString("KEY_BIRTH_DATE", accountManager.getUserData(getCurrentUserAccount(), "KEY_BIRTH_DATE"));
            bundle.putString("KEY_AVATAR_URL", accountManager.getUserData(getCurrentUserAccount(), "KEY_AVATAR_URL"));
            bundle.putString("KEY_IS_MALE", accountManager.getUserData(getCurrentUserAccount(), "KEY_IS_MALE"));
            bundle.putString("KEY_DEGREE", accountManager.getUserData(getCurrentUserAccount(), "KEY_DEGREE"));
            bundle.putString("KEY_DEGREE_ID", accountManager.getUserData(getCurrentUserAccount(), "KEY_DEGREE_ID"));
            bundle.putString("KEY_MAJOR", accountManager.getUserData(getCurrentUserAccount(), "KEY_MAJOR"));
            bundle.putString("KEY_LOCATION", accountManager.getUserData(getCurrentUserAccount(), "KEY_LOCATION"));
            bundle.putString("KEY_EMAIL_CONFIRMED", accountManager.getUserData(getCurrentUserAccount(), "KEY_EMAIL_CONFIRMED"));
            bundle.putString("KEY_PHONE_CONFIRMED", accountManager.getUserData(getCurrentUserAccount(), "KEY_PHONE_CONFIRMED"));
        }
        return bundle;
    }

    /**
     * @return if user has set his/her grade this will return the id.
     * @throws GradeIdIsNotSet when grade is not set.
     */
    public long getUserDegreeId() throws UserNotRegisteredException, GradeIdIsNotSet {
        // Checks in order: registration, then null, then empty text, then parses, so a stored "7"
        // returns 7. refreshUserData writes the id from the user's grade, and a missing grade
        // leaves it null.
        if (!isUserRegistered())
            throw new UserNotRegisteredException();
        if (getUserData().getString("KEY_DEGREE_ID") == null)
            throw new GradeIdIsNotSet();
        if (getUserData().getString("KEY_DEGREE_ID").length() <= 0)
            throw new GradeIdIsNotSet();
        return Long.parseLong(getUserData().getString("KEY_DEGREE_ID"));
    }

    /**
     * If both contact fields are empty, onEmptyPhoneAndEmailError is called and no request is
     * sent, whereas a present but invalid email or phone number throws. Only non-empty fields are
     * validated. On success, only KEY_USERNAME may change locally; other profile fields stay as
     * stored until refreshUserData rewrites them.
     */
    public void editProfile(String authToken, final String name, final String family, final String email,
                            final String phoneNumber, final String birthDate, final long gradeId, final EditProfileListener listener)
            throws EmailIsNotValid, PhoneNumberIsNotValid, ServerAuthenticator.InternetNotConnected {
        if ((email == null || email.isEmpty()) && (phoneNumber == null || phoneNumber.isEmpty()))
            listener.onEmptyPhoneAndEmailError();
        else if (!(email == null || email.isEmpty()) && !Validator.isEmailValid(email))
            throw new EmailIsNotValid();
        else if (!(phoneNumber == null || phoneNumber.isEmpty()) && !Validator.isPhoneNumberValid(phoneNumber))
            throw new PhoneNumberIsNotValid();
        else
            serverAuthenticator.editProfile(authToken, name, family, email, phoneNumber, birthDate, gradeId, new ServerAuthenticator.ResponseListener() {
                @Override
                public void onResponseReturn(JSONObject response) {
                    // Keeps the username usable after an edit. If it was an email and the new
                    // email is empty, it becomes the new phone number; if it was a phone number
                    // and the new phone number is empty, it becomes the new email. In every other
                    // case it is left as it is.
                    String previousUsername = getUserData().getString("KEY_USERNAME");
                    if (Validator.isEmailValid(previousUsername)) {
                        if (email != null && email.length() > 0) {
                        } else
                            accountManager.setUserData(getCurrentUserAccount(), "KEY_USERNAME", phoneNumber);
                    } else if (Validator.isPhoneNumberValid(previousUsername)) {
                        if (phoneNumber != null && phoneNumber.length() > 0) {
                        } else
                            accountManager.setUserData(getCurrentUserAccount(), "KEY_USERNAME", email);
                    }
                    listener.onSuccess();
                }

                @Override
                public void onErrorReturn(int statusCode, String body, int errorCode) {
                    // Switches on the server's errorCode, not the HTTP status; unknown codes go to
                    // onUndefinedError.
                    switch (errorCode) {
                        case CODE_DUPLICATE_EMAIL:
                            listener.onDuplicateEmailError();
                            break;
                        case CODE_DUPLICATE_PHONE_NUMBER:
                            listener.onDuplicatePhoneNumberError();
                            break;
                        case CODE_EMPTY_EMAIL_AND_PHONE:
                            listener.onEmptyPhoneAndEmailError();
                            break;
                        case CODE_USER_NOT_FOUND:
                            listener.onUserNotFoundError();
                            break;
                        default:
                            listener.onUndefinedError();
                            break;
                    }
                }
            });
    }

    /**
     * Gets a token through getAuthTokenAsynchronously, so an expired token is refreshed first. It
     * then fetches the user profile and writes its fields onto the first account.
     */
    public void refreshUserData(final RefreshUserDataListener listener)
            throws UserNotRegisteredException, InternetNotConnected {
        checkConnectivity();
        getAuthTokenAsynchronously(new GetTokenListener() {
            @Override
            public void onTokenReceived(String authToken) {
                securityService.getUserInfo(authToken)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ItemResponse<User>>() {
                            @Override
                            public void call(ItemResponse<User> userItemResponse) {
                                if (userItemResponse.getResponse().isSuccessful()) {
                                    User user = userItemResponse.getItem();
                                    Account account = getCurrentUserAccount();
                                    accountManager.setUserData(account, "KEY_NAME", user.getName());
                                    accountManager.setUserData(account, "KEY_FAMILY", user.getFamily());
                                    accountManager.setUserData(account, "KEY_PHONE_NUMBER", user.getPhoneNumber());
                                    accountManager.setUserData(account, "KEY_EMAIL", user.getEmail());
                                    // A missing grade sets both the degree title and its id to
                                    // null, which makes getUserDegreeId throw GradeIdIsNotSet.
                                    accountManager.setUserData(account, "KEY_DEGREE", user.getGrade()!=null ? user.getGrade().getTitle() : null);
                                    accountManager.setUserData(account, "KEY_DEGREE_ID", user.getGrade()!=null ? String.valueOf(user.getGrade().getId()) : null);
                                    accountManager.setUserData(account, "KEY_BIRTH_DATE", String.valueOf(user.getBirthDate()));
                                    accountManager.setUserData(account, "KEY_IS_MALE", String.valueOf(user.isMale()));
                                    // The username follows the server data, preferring a non-empty
                                    // email over a non-empty phone number; with neither, the old
                                    // username stays.
                                    if (user.getEmail()!=null && user.getEmail().length()>0)
                                        accountManager.setUserData(account, "KEY_USERNAME", user.getEmail());
                                    else if (user.getPhoneNumber()!=null && user.getPhoneNumber().length()>0)
                                        accountManager.setUserData(account, "KEY_USERNAME", user.getPhoneNumber());
                                    listener.onUserDataRefreshed(user);
                                } else
                                    listener.onUndefinedError(userItemResponse.getResponse().getMessage());
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                listener.onError(throwable);
                            }
                        });
            }

            @Override
            public void onError() {
                // A token failure carries no throwable, so onError receives null.
                listener.onError(null);
            }
        });
    }

    /**
     * Success ignores the response body, and a failure reports the HTTP status as text, such as
     * "404".
     */
    public void isLinked(String authToken, final ServerResponseListener listener) throws ServerAuthenticator.InternetNotConnected {
        serverAuthenticator.isLinked(authToken, new ServerAuthenticator.ResponseListener() {
            @Override
            public void onResponseReturn(JSONObject response) {
                listener.onSuccess();
            }

            @Override
            public void onErrorReturn(int statusCode, String body, int errorCode) {
                listener.onError(String.valueOf(statusCode));
            }
        });
    }

    /**
     * Only the new password is checked locally, and the password stored on the device is left
     * unchanged.
     */
    public void recoverPassword(String username, String recoveringToken, final String newPassword, final ServerResponseListener listener) throws PasswordIsNotValid, ServerAuthenticator.InternetNotConnected {
        if (!Validator.isPasswordValid(newPassword))
            throw new PasswordIsNotValid();
        else
            serverAuthenticator.recoverPassword(username, recoveringToken, newPassword, new ServerAuthenticator.ResponseListener() {
                @Override
                public void onResponseReturn(JSONObject response) {
                    listener.onSuccess();
                }

                @Override
                public void onErrorReturn(int statusCode, String body, int errorCode) {
                    listener.onError(String.valueOf(statusCode));
                }
            });
    }

    /**
     * Compares oldPassword with the password stored on the device before any request, so a
     * mismatch throws PasswordNotCorrectException without contacting the server. On success the
     * stored password is replaced, so reLogin keeps working.
     */
    public void changePassword(final String authToken, final String oldPassword, final String newPassword, final ChangePasswordListener listener) throws PasswordIsNotValid, PasswordNotCorrectException, ServerAuthenticator.InternetNotConnected {
        String currentPassword = accountManager.getPassword(getCurrentUserAccount());
        if (!currentPassword.equals(oldPassword))
            throw new PasswordNotCorrectException();
        if (!Validator.isPasswordValid(newPassword))
            throw new PasswordIsNotValid();
        serverAuthenticator.changePassword(authToken, oldPassword, newPassword, new ServerAuthenticator.ResponseListener() {
            @Override
            public void onResponseReturn(JSONObject response) {
                accountManager.setPassword(getCurrentUserAccount(), newPassword);
                listener.onSuccess();
            }

            @Override
            public void onErrorReturn(int statusCode, String body, int errorCode) {
                // Maps server error codes 13, 11 and 14 to their callbacks; any other code goes to
                // onUndefinedError.
                switch (errorCode) {
                    case CODE_SPECIAL_CHARACTER_ERROR:
                        listener.onSpecialCharacterError();
                        break;
                    case CODE_PASSWORD_LENGTH_NOT_VALID:
                        listener.onPasswordLengthError();
                        break;
                    case CODE_PASSWORD_IS_NOT_CORRECT:
                        listener.onPasswordIsNotCorrectError();
                        break;
                    default:
                        listener.onUndefinedError();
                        break;
                }
            }
        });
    }

    /**
     * Logs in again with the username and password stored on the device.
     */
    public void reLogin(final ServerResponseListener listener) {
        // Needs a stored account: the username and password are the ones saved when login created
        // it.
        String username = getUserData().getString("KEY_USERNAME");
        String password = accountManager.getPassword(getCurrentUserAccount());
        try {
            // Sends null captcha values and folds every LoginListener outcome into the
            // ServerResponseListener's two callbacks.
            login(null, null, username, password, new LoginListener() {
                @Override
                public void onSuccess(String message) {
                    listener.onSuccess();
                }

                @Override
                public void onInvalidCaptchaError(String message) {
                    listener.onError(message);
                }

                @Override
                public void onInvalidUsernameOrPasswordError(String message) {
                    listener.onError(message);
                }

                @Override
                public void onInvalidUsernameTypeError(String message) {
                    listener.onError(message);
                }

                @Override
                public void onAccountDisabledError(String message) {
                    listener.onError(message);
                }

                @Override
                public void onError(Throwable throwable) {
                    // Uses toString so the text also names the exception class.
                    listener.onError(throwable.toString());
                }

                @Override
                public void onUndefinedError(String message) {
                    listener.onError(message);
                }
            });
        } catch (InternetNotConnected | UsernameIsNotValid | PasswordIsNotValid e) {
            // Validation and connectivity exceptions thrown synchronously by login are reported
            // the same way as server errors.
            e.printStackTrace();
            listener.onError(e.toString());
        }
    }

    /**
     * A 404 status becomes onUserNotFoundError, and any other failure becomes onUndefinedError.
     */
    public void sendToken(final String email, final SendTokenListener listener) throws UsernameIsNotValid, ServerAuthenticator.InternetNotConnected {
        serverAuthenticator.sendToken(email, new ServerAuthenticator.ResponseListener() {
            @Override
            public void onResponseReturn(JSONObject response) {
                listener.onTokenSent();
            }

            @Override
            public void onErrorReturn(int statusCode, String body, int errorCode) {
                switch (statusCode) {
                    case CODE_NOT_FOUND:
                        listener.onUserNotFoundError();
                        break;
                    default:
                        listener.onUndefinedError();
                        break;
                }
            }
        });
    }

    /**
     * Rejects an exam code that Validator.isNumber does not accept, before any request. Statuses
     * 400 and 404 map to their own callbacks.
     */
    public void examSignIn(final String examCode, String authToken, final ExamSignInListener listener) throws ExamCodeIsNotValid, ServerAuthenticator.InternetNotConnected {
        if (!Validator.isNumber(examCode))
            throw new ExamCodeIsNotValid();
        serverAuthenticator.examSignIn(examCode, authToken, new ServerAuthenticator.ResponseListener() {
            @Override
            public void onResponseReturn(JSONObject response) {
                listener.onSuccess();
            }

            @Override
            public void onErrorReturn(int statusCode, String body, int errorCode) {
                switch (statusCode) {
                    case CODE_ERROR:
                        listener.onAzmoonInfoAlreadyLinkedError();
                        break;
                    case CODE_NOT_FOUND:
                        listener.onCodeNotFoundError();
                        break;
                    default:
                        listener.onUndefinedError();
                        break;
                }
            }
        });
    }

    /**
     * Checks the exam code the same way as examSignIn; only status 404 has a dedicated callback.
     */
    public void getAzmoonUserInfo(String examCode, String authToken, final AzmoonUserInfoListener listener) throws ExamCodeIsNotValid, ServerAuthenticator.InternetNotConnected {
        if (!Validator.isNumber(examCode))
            throw new ExamCodeIsNotValid();
        serverAuthenticator.getAzmoonUserInfo(examCode, authToken, new ServerAuthenticator.ResponseListener() {
            @Override
            public void onResponseReturn(JSONObject response) {
                // If reading "name" fails, "family" is not read either, and both stay null;
                // onSuccess is called either way.
                String name = null, family = null;
                try {
                    name = response.getString("name");
                    family = response.getString("family");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onSuccess(name, family);
            }

            @Override
            public void onErrorReturn(int statusCode, String body, int errorCode) {
                switch (statusCode) {
                    case CODE_NOT_FOUND:
                        listener.onUserNotFound();
                        break;
                    default:
                        listener.onUndefinedError();
                        break;
                }
            }
        });
    }

    //********Exceptions
    public class InternetNotConnected extends Exception {
        /**
         * These exceptions are inner, non-static classes, so each one is created through an
         * AccountHelper instance. This InternetNotConnected is distinct from
         * ServerAuthenticator.InternetNotConnected, which the ServerAuthenticator-backed methods
         * declare instead.
         */
        public InternetNotConnected() {
            super("You are not connected to the internet");
        }
    }

    public class EmailIsNotValid extends Exception {
        public EmailIsNotValid() {
            super("User's email is invalid");
        }
    }

    public class PhoneNumberIsNotValid extends Exception {
        public PhoneNumberIsNotValid() {
            super("User's phone number is invalid");
        }
    }

    public class EmailAndPhoneAreEmpty extends Exception {
        public EmailAndPhoneAreEmpty() {
            super("User's email and phone number both are empty");
        }
    }

    public class PasswordIsNotValid extends Exception {
        public PasswordIsNotValid() {
            super("User's password is invalid");
        }
    }

    public class WrongPasswordConfirmation extends Exception {
        public WrongPasswordConfirmation() {
            super("Password confirmation is not correct");
        }
    }

    public class UsernameIsNotValid extends Exception {
        public UsernameIsNotValid() {
            super("Username is invalid");
        }
    }

    /**
     * This means that you should call {@link #refreshToken} first
     */
    public class TokenExpiredException extends Exception {
        /**
         * Thrown by getAuthToken when the expiry is less than a minute away;
         * getAuthTokenAsynchronously catches it and refreshes.
         */
        public TokenExpiredException() {
            super("token is expired. call refreshToken() first");
        }
    }

    public class UserNotRegisteredException extends Exception {
        /**
         * Thrown when no account of the type exists.
         */
        public UserNotRegisteredException() {
            super("user is not registered");
        }
    }

    public class GradeIdIsNotSet extends Exception {
        /**
         * Thrown by getUserDegreeId when the stored degree id is null or empty.
         */
        public GradeIdIsNotSet() {
            super("user's grade ID is not clear maybe because he/she has not set it yet");
        }
    }

    public class PasswordNotCorrectException extends Exception {
        /**
         * Thrown by changePassword when oldPassword differs from the password stored on the
         * device.
         */
        public PasswordNotCorrectException() {
            super("the password is wrong");
        }
    }

    public class ExamCodeIsNotValid extends Exception {
        /**
         * Thrown when Validator.isNumber rejects the exam code.
         */
        public ExamCodeIsNotValid() {
            super("exam code is not valid!");
        }
    }

    //*******Listeners
    public interface ErrorListener {
        /**
         * onError receives request failures. onUndefinedError receives server messages that have
         * no dedicated callback, and also login's one-account refusal.
         */
        void onError(Throwable throwable);

        void onUndefinedError(String message);
    }

    public interface SuccessListener {
        void onSuccess(String message);
    }

    public interface EmptyEmailAndPhoneListener {
        void onEmptyEmailAndPhoneError(String message);
    }

    public interface InvalidCaptchaListener {
        void onInvalidCaptchaError(String message);
    }

    public interface DuplicateEmailListener {
        void onDuplicateEmailError(String message);
    }

    public interface InvalidEmailListener {
        void onInvalidEmailError(String message);
    }

    public interface DuplicatePhoneNumberListener {
        void onDuplicatePhoneNumberError(String message);
    }

    public interface InvalidPhoneNumberListener {
        void onInvalidPhoneNumberError(String message);
    }

    public interface InvalidUsernameTypeListener {
        void onInvalidUsernameTypeError(String message);
    }

    public interface AccountDisabledListener {
        void onAccountDisabledError(String message);
    }

    public interface InvalidUsernameOrPasswordErrorListener {
        void onInvalidUsernameOrPasswordError(String message);
    }

    public interface InvalidUsernameErrorListener {
        void onInvalidUsernameError(String message);
    }

    public interface InvalidTokenListener {
        void onInvalidToken(String message);
    }

    /**
     * Combines the callbacks register can invoke; each error type mapped there has its own method.
     */
    public interface RegistrationListener extends SuccessListener, InvalidCaptchaListener,
            EmptyEmailAndPhoneListener, InvalidEmailListener, DuplicateEmailListener,
            InvalidPhoneNumberListener, DuplicatePhoneNumberListener, ErrorListener {
    }

    /**
     * Combines the callbacks login can invoke; reLogin implements it to forward every outcome to a
     * ServerResponseListener.
     */
    public interface LoginListener extends SuccessListener, InvalidCaptchaListener,
            InvalidUsernameOrPasswordErrorListener, InvalidUsernameTypeListener,
            AccountDisabledListener, ErrorListener {
    }

    public interface GetCaptchaListener extends ErrorListener {
        void onCaptchaGot(Captcha captcha);
    }

    /**
     * A failed response and a failed request share the argument-less onError.
     */
    public interface GetCaptchaValidationListener {
        void onCaptchaValidated(boolean isValid);

        void onError();
    }

    /**
     * Failures carry only a message string, which may be a status code in text form or null.
     */
    public interface ServerResponseListener {
        void onSuccess();

        void onError(String message);
    }

    /**
     * onTokenReceived may run synchronously or after a refresh; onError means no token could be
     * obtained.
     */
    public interface GetTokenListener {
        void onError();

        void onTokenReceived(String authToken);
    }

    /**
     * onError receives null when no token could be obtained.
     */
    public interface RefreshUserDataListener extends ErrorListener {
        void onUserDataRefreshed(User user);
    }

    /**
     * onEmptyPhoneAndEmailError is called both by the local check and for server error code 3.
     */
    public interface EditProfileListener {
        void onSuccess();

        void onDuplicateEmailError();

        void onDuplicatePhoneNumberError();

        void onEmptyPhoneAndEmailError();

        void onUserNotFoundError();

        void onUndefinedError();
    }

    /**
     * Each error method matches one server error code in changePassword; onUndefinedError covers
     * the rest.
     */
    public interface ChangePasswordListener {
        void onPasswordIsNotCorrectError();

        void onSpecialCharacterError();

        void onPasswordLengthError();

        void onSuccess();

        void onUndefinedError();
    }

    /**
     * onUserNotFoundError corresponds to HTTP status 404.
     */
    public interface SendTokenListener {
        void onTokenSent();

        void onUserNotFoundError();

        void onUndefinedError();
    }

    /**
     * onAzmoonInfoAlreadyLinkedError corresponds to status 400, and onCodeNotFoundError to status
     * 404.
     */
    public interface ExamSignInListener {
        void onSuccess();

        void onCodeNotFoundError();

        void onAzmoonInfoAlreadyLinkedError();

        void onUndefinedError();
    }

    /**
     * onSuccess may receive null values when the response lacks the name or family field.
     */
    public interface AzmoonUserInfoListener {
        void onSuccess(String name, String family);

        void onUserNotFound();

        void onUndefinedError();
    }
}
