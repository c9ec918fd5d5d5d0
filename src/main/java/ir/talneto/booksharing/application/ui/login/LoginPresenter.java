/*
 * Turns AccountHelper's outcomes into calls on the login view. Login and captcha requests go to
 * AccountHelper together with listeners, and each listener callback is forwarded to the matching
 * View method. Failures that AccountHelper throws directly, such as no connection or an invalid
 * username or password, are caught here and mapped to their own view errors. Several server errors
 * share one view method, so the view can only tell them apart by the message text.
 */
package ir.talneto.booksharing.application.ui.login;

import android.content.Context;
import android.support.annotation.Nullable;

import ir.talneto.commonslibrary.authenticating.AccountHelper;
import ir.talneto.commonslibrary.model.Captcha;

class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View loginView;
    private AccountHelper accountHelper;

    LoginPresenter(LoginContract.View LogInView, Context context) {

        this.loginView = LogInView;

        // AccountHelper is built from the activity's Context and the LoginActivity class.
        this.accountHelper = new AccountHelper(context, LoginActivity.class);
    }

    @Override
    public void login(@Nullable String captchaKey, @Nullable String captchaValue, String username, String password) {

        try {

            accountHelper.login(captchaKey, captchaValue, username, password, new AccountHelper.LoginListener() {

                @Override
                public void onSuccess(String message) {

                    loginView.showSuccess(message);
                }

                // A bad username format and wrong credentials both reach showInvalidDataError,
                // each with the message supplied.
                @Override
                public void onInvalidUsernameTypeError(String message) {

                    loginView.showInvalidDataError(message);
                }

                @Override
                public void onInvalidUsernameOrPasswordError(String message) {

                    loginView.showInvalidDataError(message);
                }

                @Override
                public void onInvalidCaptchaError(String message) {

                    loginView.showInvalidCaptchaError(message);
                }

                @Override
                public void onError(Throwable throwable) {

                    loginView.showError(throwable);
                }

                @Override
                public void onUndefinedError(String message) {

                    loginView.showError(message);
                }

                // A disabled account is shown like an undefined error, as a plain message.
                @Override
                public void onAccountDisabledError(String message) {

                    loginView.showError(message);
                }
            });

        } catch (AccountHelper.InternetNotConnected e) {

            // Exceptions thrown by the login call each map to one view error: no connection to
            // showConnectivityError, a bad username to showInvalidUsernameError and a bad password
            // to showInvalidPasswordError.
            e.printStackTrace();

            loginView.showConnectivityError();

        } catch (AccountHelper.UsernameIsNotValid e) {

            e.printStackTrace();

            loginView.showInvalidUsernameError();

        } catch (AccountHelper.PasswordIsNotValid e) {

            e.printStackTrace();

            loginView.showInvalidPasswordError();
        }
    }

    @Override
    public void getCaptcha() {

        try {

            accountHelper.getCaptcha(new AccountHelper.GetCaptchaListener() {

                @Override
                public void onCaptchaGot(Captcha captcha) {

                    loginView.showCaptcha(captcha);
                }

                @Override
                public void onError(Throwable throwable) {

                    loginView.showError(throwable);
                }

                @Override
                public void onUndefinedError(String message) {

                    loginView.showError(message);
                }
            });

        } catch (AccountHelper.InternetNotConnected e) {

            // Only a missing connection is caught here; other captcha failures arrive through the
            // listener's error methods.
            e.printStackTrace();

            loginView.showConnectivityError();
        }
    }
}
