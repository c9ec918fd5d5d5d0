/*
 * Pairs the two roles of the registration screen: the view asks the presenter to register or to
 * fetch a captcha. The presenter answers through the View callbacks, one for each outcome of
 * registration, captcha retrieval or the follow-up login.
 */
package ir.talneto.booksharing.application.ui.register;

import ir.talneto.commonslibrary.model.Captcha;

interface RegisterContract {
     interface Presenter {
         void register(String captchaKey, String captchaValue, String firstName, String lastName, long gradeId, String email, String phoneNumber, String password, String confirmationPassword);
         void getCaptcha();
     }

    interface View {
        void showSuccess(String message);

        void showCaptcha(Captcha captcha);

        void showInvalidUsernameError();

        void showInvalidPasswordError();

        void showDuplicatePhoneNumber(String message);

        void showInvalidCaptchaError(String message);

        void showConnectivityError();

        void showError(String message);

        void showError(Throwable throwable);
    }
}
