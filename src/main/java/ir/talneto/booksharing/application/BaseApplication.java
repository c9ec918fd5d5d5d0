package ir.talneto.booksharing.application;

import android.app.Application;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import ir.talneto.booksharing.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application. Sets the default font for every screen, and holds the small UI helpers the
 * screens share: snack messages, field errors and the soft keyboard.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Activities wrap their base context with CalligraphyContextWrapper, which applies this
        // font to every TextView they inflate.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/IRAN_Sans.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    /**
     * Shows a message on a Snackbar anchored at the given view. The action is added only when
     * both its label and its listener are given.
     */
    public static void showSnack(View view, String message, String actionText, View.OnClickListener action) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        if (actionText != null && action != null)
            snackbar.setAction(actionText, action);
        snackbar.show();
    }

    /**
     * Shows the message as the error of the layout and moves the focus to its EditText.
     *
     * @return always false, so callers can fold it into their validity flag
     */
    public static boolean showError(Context context, TextInputLayout textInputLayout, String message) {
        textInputLayout.setError(message);
        textInputLayout.getEditText().requestFocus();
        return false;
    }

    public static void hideError(TextInputLayout textInputLayout) {
        textInputLayout.setError(null);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
