/*
 * Defines both sides of the login screen: the Presenter runs login and captcha requests, and it
 * reports each outcome back by calling a method on the View.
 */
package ir.talneto.booksharing.application.ui.login;

import android.support.annotation.Nullable;

import ir.talneto.commonslibrary.model.Captcha;

interface LoginContract {

    interface View {

        void showCaptcha(Captcha captcha);

        void showConnectivityError();

        void showInvalidUsernameError();

        void showInvalidPasswordError();

        void showInvalidCaptchaError(String message);

        void showInvalidDataError(String message);

        void showError(String message);

        void showError(Throwable throwable);

        void showSuccess(String message);
    }

    interface Presenter {

        /**
         * The captcha key and answer are marked nullable for the case where no captcha has been
         * requested; the username and password are passed as typed.
         */
        void login(@Nullable String captchaKey, @Nullable String captchaValue, String username, String password);

        void getCaptcha();
    }
}
