/*
 * Connects the verification screen to its presenter: the view shows success or error messages, and
 * the presenter submits a code or requests an SMS.
 */
package ir.talneto.booksharing.application.ui.verifynumber;

interface VerifyPhoneNumberContract {
    interface View {
        void showSuccess(String message);

        void showError(String message);
    }

    interface Presenter {
        void submitCode(String code);

        void sendVerifySms();
    }
}
