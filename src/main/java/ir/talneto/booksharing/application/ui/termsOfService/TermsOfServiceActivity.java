package ir.talneto.booksharing.application.ui.termsOfService;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseActivity;

/**
 * Shows the terms of service. The text is fixed in the layout, so this screen has no presenter.
 */
public class TermsOfServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_service);
        initToolbar(getString(R.string.termsOfService));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
