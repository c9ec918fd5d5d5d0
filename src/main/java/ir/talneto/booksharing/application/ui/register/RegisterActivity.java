/*
 * Registration screen that collects first name, last name, phone number, password and a captcha
 * answer. It checks these fields locally, then hands them to a RegisterPresenter through
 * RegisterContract. A submit disables the register button and shows the progress bar, and every
 * error callback re-enables the button and hides the bar again. On success the activity returns
 * RESULT_OK with the message and closes itself shortly after. The captcha view is made visible in
 * showCaptcha, which in this file follows a rejected captcha answer.
 */
package ir.talneto.booksharing.application.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseActivity;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.application.ui.termsOfService.TermsOfServiceActivity;
import ir.talneto.booksharing.application.view.CaptchaView;
import ir.talneto.commonslibrary.authenticating.Validator;
import ir.talneto.commonslibrary.model.Captcha;

public class RegisterActivity extends BaseActivity implements RegisterContract.View {

    /**
     * Created in onCreate with this activity serving as both the view and the Context.
     */
    private RegisterContract.Presenter registerPresenter;

    private TextInputLayout firstNameTextInputLayout, lastNameTextInputLayout, phoneTextInputLayout, passwordTextInputLayout;
    private EditText passwordEditText;
    private Button registerButton;
    private CaptchaView captchaView;

    /**
     * Its key is sent with every registration request, and each captcha the presenter delivers
     * replaces it.
     */
    private Captcha captcha;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initToolbar(getResources().getString(R.string.register));
        initViews();

        registerPresenter = new RegisterPresenter(this, this);
        // A blank Captcha until the first real one arrives, so captcha.getKey() in
        // onRegisterButtonClicked never dereferences null.
        captcha = new Captcha();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow (android.R.id.home) acts like the back button, and any other item
        // goes to the base class.
        boolean handled = true;
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        else
            handled = super.onOptionsItemSelected(item);

        return handled;
    }

    @Override
    public void showSuccess(String message) {
        BaseApplication.showSnack(findViewById(R.id.registerLayout), message, null, null);
        // The message goes back to the calling activity under the "MESSAGE" extra, together with
        // RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", message);
        setResult(RESULT_OK, intent);
        // Finishing is delayed by 1500 ms, so the snackbar above stays visible briefly before the
        // activity closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    @Override
    public void showCaptcha(Captcha captcha) {
        // Stored so the next registration sends this captcha's key together with the text typed
        // into captchaView.
        this.captcha = captcha;
        captchaView.setVisibility(View.VISIBLE);
        captchaView.showCaptchaImage(captcha.getImage());
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void showInvalidUsernameError() {
        showError(getString(R.string.invalidPhoneNumber));
        registerButton.setEnabled(true);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void showInvalidPasswordError() {
        showError(getString(R.string.invalidPassword));
        registerButton.setEnabled(true);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void showDuplicatePhoneNumber(String message) {
        showError(message);
        // Focus moves to the phone field so the user can correct the number straight away.
        phoneTextInputLayout.getEditText().requestFocus();
        registerButton.setEnabled(true);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void showInvalidCaptchaError(String message) {
        showError(message);
        // A new captcha is requested after a rejected answer, and captchaView shows its loading
        // state until showCaptcha replaces the image.
        registerPresenter.getCaptcha();
        captchaView.showLoading();
        captchaView.requestFocus();
        registerButton.setEnabled(true);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void showConnectivityError() {
        showError(getString(R.string.failure));
        registerButton.setEnabled(true);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        BaseApplication.showSnack(findViewById(R.id.registerLayout), message, null, null);
        registerButton.setEnabled(true);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void showError(Throwable throwable) {
        BaseApplication.showSnack(findViewById(R.id.registerLayout), throwable.getMessage(), null, null);
        registerButton.setEnabled(true);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    /**
     * Must run after setContentView, since every lookup goes through findViewById. It ends by
     * focusing the first-name field and opening the soft keyboard.
     */
    private void initViews() {
        firstNameTextInputLayout = (TextInputLayout) findViewById(R.id.firstNameTextInputLayout);
        lastNameTextInputLayout = (TextInputLayout) findViewById(R.id.lastNameTextInputLayout);
        phoneTextInputLayout = (TextInputLayout) findViewById(R.id.phoneTextInputLayout);
        passwordTextInputLayout = (TextInputLayout) findViewById(R.id.passwordTextInputLayout);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        captchaView = (CaptchaView) findViewById(R.id.captchaView);
        registerButton = (Button) findViewById(R.id.registerButton);

        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The action whose id matches R.integer.registerAction submits the form, but only
                // while the button is enabled, so a request already in flight is not sent twice.
                // Returning false keeps the editor's default handling of the action.
                if (actionId == getResources().getInteger(R.integer.registerAction) && registerButton.isEnabled())
                    onRegisterButtonClicked(registerButton);
                return false;
            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typed text is left-aligned and an empty field is right-aligned, so deleting the
                // last character switches the field back to RIGHT.
                if (editable.length() > 0)
                    passwordEditText.setGravity(Gravity.LEFT);
                else
                    passwordEditText.setGravity(Gravity.RIGHT);
            }
        });

        firstNameTextInputLayout.getEditText().requestFocus();
        BaseApplication.showSoftKeyboard(this, firstNameTextInputLayout.getEditText());
    }

    /**
     * Also called from the password field's keyboard action. The button is disabled first so
     * repeated taps cannot start a second request. It is re-enabled here when local validation
     * fails, or later by whichever error callback the presenter makes.
     */
    public void onRegisterButtonClicked(View view) {
        registerButton.setEnabled(false);
        String firstName = firstNameTextInputLayout.getEditText().getText().toString();
        String lastName = lastNameTextInputLayout.getEditText().getText().toString();
        String phoneNumber = phoneTextInputLayout.getEditText().getText().toString();
        String password = passwordEditText.getText().toString();

        if (!validateInput(firstName, lastName, phoneNumber, password))
            registerButton.setEnabled(true);
        else {
            BaseApplication.hideSoftKeyboard(this, passwordEditText);
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

            // Grade id 0 and a null email are sent, and the password is passed again as its own
            // confirmation, so a mismatch between the two cannot come from this screen.
            registerPresenter.register(captcha.getKey(), captchaView.getText(), firstName, lastName, 0, null, phoneNumber, password, password);
        }
    }

    /**
     * Every field is checked in turn, even after an earlier one fails, so all errors show at once.
     * For each failing field, isValid is ANDed with the boolean that BaseApplication.showError
     * returns, and each passing field just clears its error.
     */
    private boolean validateInput(String firstName, String lastName, String phoneNumber, String password) {
        boolean isValid = true;

        if (firstName == null || firstName.isEmpty())
            isValid &= BaseApplication.showError(this, firstNameTextInputLayout, getString(R.string.invalidFirstName));
        else
            BaseApplication.hideError(firstNameTextInputLayout);

        if (lastName == null || lastName.isEmpty())
            isValid &= BaseApplication.showError(this, lastNameTextInputLayout, getString(R.string.invalidLastName));
        else
            BaseApplication.hideError(lastNameTextInputLayout);

        // An empty number gets the "empty" message and any other rejected value gets the "invalid"
        // one; the null check guards the isEmpty call.
        if (!Validator.isPhoneNumberValid(phoneNumber)) {
            if (phoneNumber == null || phoneNumber.isEmpty())
                isValid &= BaseApplication.showError(this, phoneTextInputLayout, getString(R.string.emptyPhoneNumber));
            else
                isValid &= BaseApplication.showError(this, phoneTextInputLayout, getString(R.string.invalidPhoneNumber));
        } else
            BaseApplication.hideError(phoneTextInputLayout);

        // Uses the same split between an empty and a badly formed value as the phone check.
        if (!Validator.isPasswordValid(password)) {
            if (password == null || password.isEmpty())
                isValid &= BaseApplication.showError(this, passwordTextInputLayout, getString(R.string.emptyPassword));
            else
                isValid &= BaseApplication.showError(this, passwordTextInputLayout, getString(R.string.invalidPassword));
        } else
            BaseApplication.hideError(passwordTextInputLayout);

        return isValid;
    }

    /**
     * Opens the terms of service screen on top of this one, without waiting for a result.
     */
    public void onTermsOfServiceButtonClicked(View view) {
        startActivity(new Intent(this, TermsOfServiceActivity.class));
    }
}
