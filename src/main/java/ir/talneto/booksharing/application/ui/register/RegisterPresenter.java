/*
 * Runs registration through AccountHelper and turns each outcome into a RegisterContract.View
 * call. A successful registration is followed by a login with the same phone number and password,
 * and only that login's success reaches showSuccess. Input problems that AccountHelper reports by
 * throwing are mapped to the username, password or connectivity errors. Problems reported to a
 * listener mostly go to showError with the listener's message.
 */
package ir.talneto.booksharing.application.ui.register;

import android.content.Context;

import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.commonslibrary.authenticating.AccountHelper;
import ir.talneto.commonslibrary.model.Captcha;

class RegisterPresenter implements RegisterContract.Presenter {

    /**
     * Built with LoginActivity.class as its second argument, and shared by register, getCaptcha
     * and login.
     */
    private AccountHelper accountHelper;
    private RegisterContract.View registerView;

    RegisterPresenter(RegisterContract.View registerView, Context context) {
        this.registerView = registerView;
        this.accountHelper = new AccountHelper(context, LoginActivity.class);
    }

    /**
     * Duplicate-phone, invalid-captcha and invalid-phone outcomes get their own view methods, and
     * every other listener failure falls back to showError. Only onSuccess moves on, to login.
     */
    @Override
    public void register(String captchaKey, String captchaValue, String firstName, String lastName, long gradeId, String email, final String phoneNumber, final String password, String confirmationPassword) {
        try {
            accountHelper.register(captchaKey, captchaValue, firstName, lastName, gradeId, email, phoneNumber, password, confirmationPassword, new AccountHelper.RegistrationListener() {

                @Override
                public void onDuplicateEmailError(String message) {
                    registerView.showError(message);
                }

                @Override
                public void onDuplicatePhoneNumberError(String message) {
                    registerView.showDuplicatePhoneNumber(message);
                }

                @Override
                public void onEmptyEmailAndPhoneError(String message) {
                    registerView.showError(message);
                }

                @Override
                public void onError(Throwable throwable) {
                    registerView.showError(throwable);
                }

                @Override
                public void onUndefinedError(String message) {
                    registerView.showError(message);
                }

                @Override
                public void onInvalidCaptchaError(String message) {
                    registerView.showInvalidCaptchaError(message);
                }

                @Override
                public void onInvalidEmailError(String message) {
                    registerView.showError(message);
                }

                @Override
                public void onInvalidPhoneNumberError(String message) {
                    // The listener's message is dropped here, and the view shows its own
                    // invalid-phone text instead.
                    registerView.showInvalidUsernameError();
                }

                @Override
                public void onSuccess(String message) {
                    // phoneNumber and password are final so this callback can use them to sign in
                    // with the account just created.
                    login(phoneNumber, password);
                }
            });
        } catch (AccountHelper.EmailIsNotValid | AccountHelper.PhoneNumberIsNotValid | AccountHelper.EmailAndPhoneAreEmpty e) {
            // Email, phone and empty-contact rejections all end in the same invalid-phone message.
            e.printStackTrace();
            registerView.showInvalidUsernameError();
        } catch (AccountHelper.PasswordIsNotValid | AccountHelper.WrongPasswordConfirmation e) {
            // A password mismatch is reported the same way as an invalid password.
            e.printStackTrace();
            registerView.showInvalidPasswordError();
        } catch (AccountHelper.InternetNotConnected internetNotConnected) {
            // Lack of connectivity comes back as a thrown exception and is mapped to the generic
            // failure message.
            internetNotConnected.printStackTrace();
            registerView.showConnectivityError();
        }
    }

    /**
     * On success the view stores the new captcha and shows its image, while failures go to
     * showError or showConnectivityError.
     */
    @Override
    public void getCaptcha() {
        try {
            accountHelper.getCaptcha(new AccountHelper.GetCaptchaListener() {
                @Override
                public void onCaptchaGot(Captcha captcha) {
                    registerView.showCaptcha(captcha);
                }

                @Override
                public void onError(Throwable throwable) {
                    registerView.showError(throwable);
                }

                @Override
                public void onUndefinedError(String message) {
                    registerView.showError(message);
                }
            });
        } catch (AccountHelper.InternetNotConnected internetNotConnected) {
            internetNotConnected.printStackTrace();
            registerView.showConnectivityError();
        }
    }

    /**
     * Passes null for both captcha arguments. Every listener failure goes to showError with the
     * listener's message, which keeps the user on this screen, and only onSuccess calls
     * showSuccess.
     */
    private void login(String phoneNumber, String password) {
        try {
            accountHelper.login(null, null, phoneNumber, password, new AccountHelper.LoginListener() {
                @Override
                public void onAccountDisabledError(String message) {
                    registerView.showError(message);
                }

                @Override
                public void onError(Throwable throwable) {
                    registerView.showError(throwable);
                }

                @Override
                public void onUndefinedError(String message) {
                    registerView.showError(message);
                }

                @Override
                public void onInvalidCaptchaError(String message) {
                    registerView.showError(message);
                }

                @Override
                public void onInvalidUsernameOrPasswordError(String message) {
                    registerView.showError(message);
                }

                @Override
                public void onInvalidUsernameTypeError(String message) {
                    registerView.showError(message);
                }

                @Override
                public void onSuccess(String message) {
                    registerView.showSuccess(message);
                }
            });
        } catch (AccountHelper.InternetNotConnected internetNotConnected) {
            // Thrown failures map as they do in register: connectivity, username and password each
            // have their own view method.
            internetNotConnected.printStackTrace();
            registerView.showConnectivityError();
        } catch (AccountHelper.UsernameIsNotValid usernameIsNotValid) {
            usernameIsNotValid.printStackTrace();
            registerView.showInvalidUsernameError();
        } catch (AccountHelper.PasswordIsNotValid passwordIsNotValid) {
            passwordIsNotValid.printStackTrace();
            registerView.showInvalidPasswordError();
        }
    }
}
