/*
 * Screen where the user types the code sent to their phone by SMS. onCreate builds the views,
 * creates the presenter, asks it to send the SMS at once and starts the retry countdown; the retry
 * button repeats those last two steps. Submitting checks that the code is not empty and then hands
 * it to the presenter. The presenter answers through showSuccess, which shows a snack and closes
 * the screen, or through showError, which only shows a snack. The running timer is kept so
 * onDestroy can cancel it.
 */
package ir.talneto.booksharing.application.ui.verifynumber;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseActivity;
import ir.talneto.booksharing.application.BaseApplication;

public class VerifyPhoneNumberActivity extends BaseActivity implements VerifyPhoneNumberContract.View {

    private EditText codeTextView;
    private TextView retryTextView;
    private TextView counterTextView;
    private VerifyPhoneNumberContract.Presenter presenter;
    private CountDownTimer counter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone_number);
        initToolbar(getString(R.string.verifyPhoneNumber));
        initViews();
        presenter = new VerifyPhoneNumberPresenter(this, this);
        presenter.sendVerifySms();
        // setCounter uses retryTextView and counterTextView, so it has to run after initViews.
        setCounter();
    }

    @Override
    protected void onDestroy() {
        if (counter != null)
            counter.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's home button, goes back; returning true marks
        // the event as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void showSuccess(String message) {
        BaseApplication.showSnack(findViewById(R.id.mainLayout),
                message, null, null);
        // Closing happens only on success; on an error the screen stays open so the user can
        // retry.
        finish();
    }

    @Override
    public void showError(String message) {
        BaseApplication.showSnack(findViewById(R.id.mainLayout),
                message, null, null);
    }

    private void initViews() {
        codeTextView = (EditText) findViewById(R.id.codeTextView);
        retryTextView = (TextView) findViewById(R.id.retryButton);
        counterTextView = (TextView) findViewById(R.id.counterTextView);
        Drawable rightDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_replay);
        retryTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
    }

    public void submitButtonClicked(View view) {
        view.setEnabled(true);
        String code = codeTextView.getText().toString();
        // Only a zero-length code is rejected here. A code of a single space has length 1, so it
        // is still sent to the presenter.
        if (code.length() <= 0) {
            showError(getString(R.string.emptyCode));
        } else {
            BaseApplication.hideSoftKeyboard(this, codeTextView);
            presenter.submitCode(code);
        }
    }


    public void onRetryButtonClicked(View view) {
        presenter.sendVerifySms();
        // Retry stays disabled until the previous countdown's onFinish runs, so replacing the
        // counter field here never leaves an older timer running.
        setCounter();
    }

    /**
     * Disables retry and starts a 120 s countdown that ticks once a second. Retry is re-enabled
     * only in onFinish. The timer is kept so that it is cancelled when the screen is destroyed.
     */
    private void setCounter() {
        retryTextView.setEnabled(false);
        retryTextView.setTextColor(ContextCompat.getColor(this, R.color.shadow));
        counter = new CountDownTimer(120000, 1000) {

            public void onTick(long millisUntilFinished) {
                // For example, when millisUntilFinished is 95000, seconds is 95 and the label
                // reads "01:35". Any leftover milliseconds are dropped by the integer division.
                long seconds = millisUntilFinished / 1000;
                counterTextView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            }

            public void onFinish() {
                // Puts back the resting label and re-enables retry in the primary colour,
                // reversing the disabled look set at the start of setCounter.
                VerifyPhoneNumberActivity.this.counterTextView.setText(getString(R.string.counter));
                VerifyPhoneNumberActivity.this.retryTextView.setEnabled(true);
                VerifyPhoneNumberActivity.this.retryTextView.setTextColor(ContextCompat.getColor(VerifyPhoneNumberActivity.this, R.color.primary));
            }
        }.start();
    }
}
