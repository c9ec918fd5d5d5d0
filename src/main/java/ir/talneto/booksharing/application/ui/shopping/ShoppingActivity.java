/*
 * Hosts the checkout steps as fragments swapped in one frame: basket, then address, then review.
 * When started with extras, it first asks ShoppingPresenter to add the OFFER_ID item and shows the
 * basket once the add succeeds. Without extras, it shows the basket at once. The address and
 * review steps go on the back stack, so back walks from review to address to basket and then
 * leaves the screen. The public goTo methods, showInProgress and basketInfoFragment are the entry
 * points for code outside the activity.
 */
package ir.talneto.booksharing.application.ui.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseActivity;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.application.ui.shopping.AddressInfo.AddressInfoFragment;
import ir.talneto.booksharing.application.ui.shopping.BasketInfo.BasketInfoFragment;
import ir.talneto.booksharing.application.ui.shopping.ShoppingReview.ShoppingReviewFragment;
import ir.talneto.booksharing.application.ui.verifynumber.VerifyPhoneNumberActivity;

public class ShoppingActivity extends BaseActivity implements ShoppingContract.View {

    /**
     * Set by showBasketItemsSuccessfully when a basket fragment is in the frame; it keeps its
     * previous value while another step is shown there.
     */
    public BasketInfoFragment basketInfoFragment;
    private View progressBar;

    /**
     * Boxed so that null can mean no offer was passed.
     */
    private Long offerId;

    private ShoppingContract.Presenter shoppingPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);

        // getData must run before initObjects, which uses offerId to decide between adding an item
        // and just showing the basket.
        getData();
        initToolbar(getString(R.string.listBasket));
        initViews();
        initObjects();

    }

    private void initViews() {
        progressBar = findViewById(R.id.progressBar);

    }

    private void getData() {
        if (getIntent().getExtras() != null) {
            // Bundle.getLong returns 0 for a missing key, so any non-null extras make offerId
            // non-null, with the value 0 if OFFER_ID was absent.
            offerId = getIntent().getExtras().getLong("OFFER_ID");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initObjects() {
        shoppingPresenter = new ShoppingPresenter(this, ShoppingActivity.this);
        // With an offer, the basket is shown only after the add succeeds; on failure only an error
        // snackbar appears.
        if (offerId != null) {
            shoppingPresenter.addItemToBasket(offerId);
        } else {
            showBasketItemsSuccessfully();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showBasketItemsSuccessfully() {
        // Reuses a fragment already in the frame, for example one restored after recreation,
        // instead of stacking another. After a rotation on a later step that step stays shown.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.shoppingFrame);
        if (shown instanceof BasketInfoFragment)
            basketInfoFragment = (BasketInfoFragment) shown;
        // Only an empty frame gets a new fragment, and this step is not put on the back stack, so
        // back from the basket leaves the activity.
        if (shown == null) {
            basketInfoFragment = BasketInfoFragment.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
            fragmentTransaction.replace(R.id.shoppingFrame, basketInfoFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Replaces whatever step is shown and records the change under "addressInfo", so back returns
     * to the step before.
     */
    public void goToAddressInfoPage() {
        AddressInfoFragment addressInfoFragment = AddressInfoFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
        fragmentTransaction.replace(R.id.shoppingFrame, addressInfoFragment);
        fragmentTransaction.addToBackStack("addressInfo");
        fragmentTransaction.commit();
    }

    public void goToShoppingReviewPage() {

        ShoppingReviewFragment shoppingReviewFragment = ShoppingReviewFragment.newInstance();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
        fragmentTransaction.replace(R.id.shoppingFrame, shoppingReviewFragment);
        fragmentTransaction.addToBackStack("shoppingReview");
        fragmentTransaction.commit();
    }

    public void showInProgress(boolean enable) {
        progressBar.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Entry point for callers that hold only a Context. The context must be a ShoppingActivity or
     * the cast throws, and a null context is ignored.
     */
    public static void showInProgress(Context context, boolean enable) {
        if (context != null)
            ((ShoppingActivity) context).showInProgress(enable);
    }

    @Override
    public void showError(Throwable throwable) {
        BaseApplication.showSnack(findViewById(R.id.shoppingFrame), throwable.getMessage(), null, null);
    }

    @Override
    public void showError(String message) {
        BaseApplication.showSnack(findViewById(R.id.shoppingFrame), message, null, null);
    }


    @Override
    public void showNetworkError() {
        String networkErrorString = getString(R.string.networkError);
        BaseApplication.showSnack(findViewById(R.id.shoppingFrame), networkErrorString, null, null);
    }

    /**
     * Shows the message, then opens the phone-verification screen on top, with this activity left
     * beneath it.
     */
    @Override
    public void showPhoneNotVerified(String message) {
        BaseApplication.showSnack(findViewById(R.id.shoppingFrame), message, null, null);
        startActivity(new Intent(this, VerifyPhoneNumberActivity.class));
    }

}
