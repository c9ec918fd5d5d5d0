/*
 * Signs a user in to the app's account type. The screen reads the phone number and password and
 * checks them locally, then hands them, with any captcha answer, to the presenter, which reports
 * back through one of the View methods. Every failure callback re-enables the login button and
 * hides the progress bar so the user can retry; an invalid captcha also fetches a new one, which
 * showCaptcha stores so that the next attempt sends its key. On success the result for the caller
 * and for the AccountManager is set and the screen closes after a delay. The register screen is
 * started for a result, and a successful registration cuts that delay to zero.
 */
package ir.talneto.booksharing.application.ui.login;

import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.application.ui.register.RegisterActivity;
import ir.talneto.booksharing.application.view.CaptchaView;
import ir.talneto.commonslibrary.authenticating.GajAccount;
import ir.talneto.commonslibrary.authenticating.Validator;
import ir.talneto.commonslibrary.model.Captcha;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends AccountAuthenticatorActivity implements LoginContract.View {

    /**
     * Request code that onActivityResult matches to recognise the register screen's result.
     */
    private static final int REGISTER = 1;
    private TextInputLayout phoneTextInputLayout;
    private TextInputLayout passwordTextInputLayout;
    private LoginContract.Presenter loginPresenter;
    private CaptchaView captchaView;
    private Button loginButton;
    private View registerButton;
    /**
     * Captcha whose key goes with each login request; it starts as a fresh Captcha built in
     * onCreate and is replaced by showCaptcha whenever the server issues one.
     */
    private Captcha captcha;
    /**
     * Set once registration returns RESULT_OK and never cleared, so any later success closes the
     * screen without waiting.
     */
    private boolean registered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        initToolbar(getResources().getString(R.string.login));

        initViews();

        // The presenter receives this activity both as its view and as its Context, and it must
        // exist before any tap reaches onLoginButtonClicked.
        loginPresenter = new LoginPresenter(this, this);

        captcha = new Captcha();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the register request counts; its MESSAGE extra is shown, and
        // because registered is now true the screen closes at once.
        if (requestCode == REGISTER && resultCode == Activity.RESULT_OK) {
            registered = true;
            showSuccess(data.getStringExtra("MESSAGE"));
        }
    }
    
    @Override
    protected void attachBaseContext(Context newBase) {
        
        // Wrapping the base context lets the Calligraphy library apply its fonts to the views
        // inflated later.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void showSuccess(String message) {

        // Milliseconds before finish(), during which the success snack stays visible: 1500 after a
        // plain login, 0 when arriving from a successful registration.
        int delay = 1500;

        if (registered) {
            delay = 0;
        }
        
        BaseApplication.showSnack(findViewById(R.id.loginLayout), message, null, null);

        // The result is set before the delayed finish() so the caller receives RESULT_OK, and the
        // AccountManager, when it opened this screen, the account.
        setResult(Activity.RESULT_OK);
        Bundle result = new Bundle();
        // The account name is read from the first account of the app's type on the device, which
        // the login is expected to have added by this point.
        result.putString(AccountManager.KEY_ACCOUNT_NAME, AccountManager.get(this).getAccountsByType(GajAccount.GAJ_ACCOUNT_TYPE)[0].name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, GajAccount.GAJ_ACCOUNT_TYPE);
        setAccountAuthenticatorResult(result);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                finish();
            }
        }, delay);
    }

    @Override
    public void showCaptcha(Captcha captcha) {

        // Stored so that the next onLoginButtonClicked sends this captcha's key together with the
        // typed answer.
        this.captcha = captcha;

        captchaView.setVisibility(View.VISIBLE);

        captchaView.showCaptchaImage(captcha.getImage());

        // Hides the progress bar that a login attempt or showInvalidCaptchaError's refresh left
        // visible.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void showInvalidDataError(String message) {

        showError(message);

        loginButton.setEnabled(true);

        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void showInvalidUsernameError() {

        showError(getString(R.string.invalidPhoneNumber));

        loginButton.setEnabled(true);

        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void showInvalidPasswordError() {

        showError(getString(R.string.invalidPassword));

        loginButton.setEnabled(true);

        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void showInvalidCaptchaError(String message) {

        showError(message);

        // The rejected captcha is replaced. The new image arrives later through showCaptcha, and
        // captchaView shows its loading state until then.
        loginPresenter.getCaptcha();

        captchaView.showLoading();

        // Focus moves to the captcha field so the user can type the answer for the new image.
        captchaView.requestFocus();

        loginButton.setEnabled(true);

        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void showConnectivityError() {

        showError(getString(R.string.failure));

        loginButton.setEnabled(true);

        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {

        BaseApplication.showSnack(findViewById(R.id.loginLayout), message, null, null);

        loginButton.setEnabled(true);

        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void showError(Throwable throwable) {

        BaseApplication.showSnack(findViewById(R.id.loginLayout), throwable.getMessage(), null, null);

        loginButton.setEnabled(true);

        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    private void initToolbar(String title) {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(title);

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
    }

    private void initViews() {

        phoneTextInputLayout = (TextInputLayout) findViewById(R.id.phoneTextInputLayout);
        passwordTextInputLayout = (TextInputLayout) findViewById(R.id.passwordTextInputLayout);
        captchaView = (CaptchaView) findViewById(R.id.captchaView);
        loginButton = (Button) findViewById(R.id.loginButton);
        registerButton = findViewById(R.id.registerButton);

        passwordTextInputLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Pressing the keyboard's send action in the password field acts like tapping
                // login; returning false keeps the keyboard's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {

                    onLoginButtonClicked(loginButton);
                }
                return false;
            }
        });

        passwordTextInputLayout.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Typed text is aligned left and an empty field is aligned right, and this is
                // re-evaluated after every edit.
                if (editable.length() > 0) {

                    passwordTextInputLayout.getEditText()
                                           .setGravity(Gravity.LEFT);
                } else {

                    passwordTextInputLayout.getEditText()
                                           .setGravity(Gravity.RIGHT);
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onRegisterButtonClicked(v);
            }
        });
    }

    public void onLoginButtonClicked(View view) {

        // Disabled at once so that a second tap cannot start another request; it is re-enabled on
        // a local validation failure or by any error callback.
        loginButton.setEnabled(false);

        String phoneNumber = phoneTextInputLayout.getEditText().getText().toString();

        String password = passwordTextInputLayout.getEditText().getText().toString();

        if (!validateInput(phoneNumber, password)) {

            loginButton.setEnabled(true);

        } else {

            BaseApplication.hideSoftKeyboard(this, passwordTextInputLayout.getEditText());

            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

            // The stored captcha's key and captchaView's text are sent even if no captcha has been
            // shown yet.
            loginPresenter.login(captcha.getKey(),
                    captchaView.getText(),
                    phoneNumber,
                    password);
        }
    }

    private boolean validateInput(String phoneNumber, String password) {

        // Both fields are checked on every call, so the errors for both can appear together. The
        // non-short-circuit & still calls showError once state is false, and whether state turns
        // false depends on what showError returns.
        boolean state = true;

        if (!Validator.isPhoneNumberValid(phoneNumber)) {

            // An invalid number gets one of two messages: empty or null input gets the
            // empty-number text, and anything else gets the invalid-number text.
            if (
                    phoneNumber == null ||
                            phoneNumber.isEmpty()) {

                state = state & BaseApplication.showError(this, phoneTextInputLayout, getString(R.string.emptyPhoneNumber));

            } else {

                state = state & BaseApplication.showError(this, phoneTextInputLayout, getString(R.string.invalidPhoneNumber));
            }

        } else {

            // Clears an error left on the field by an earlier attempt.
            BaseApplication.hideError(phoneTextInputLayout);
        }

        if (password == null || password.isEmpty()) {

            state = state & BaseApplication.showError(this, passwordTextInputLayout, getString(R.string.emptyPassword));

        } else {

            BaseApplication.hideError(passwordTextInputLayout);
        }

        return state;
    }

    public void onRegisterButtonClicked(View view) {

        // The outcome returns through onActivityResult under the REGISTER code.
        startActivityForResult(new Intent(this, RegisterActivity.class), REGISTER);
    }
}
