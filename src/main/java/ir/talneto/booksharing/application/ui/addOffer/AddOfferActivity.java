/*
 * Runs a two-step flow for adding an offer inside the addOfferFrame container: a book info page
 * first, then a user info page pushed on top of it. When the book info page hands over an offer
 * and an optional image, the activity stores them. If the user is not logged in, it waits for a
 * successful login result before showing the user info page. The finished offer goes to the
 * presenter. After the server returns the new offer's id, the image, if any, is compressed and
 * uploaded, and the activity finishes when that upload succeeds, or at once when there is no
 * image. The toolbar title and colors come from intent extras.
 */
package ir.talneto.booksharing.application.ui.addOffer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;

import id.zelory.compressor.Compressor;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseActivity;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.application.ui.addOffer.BookInfo.BookInfoFragment;
import ir.talneto.booksharing.application.ui.addOffer.UserInfo.UserInfoFragment;
import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.application.ui.verifynumber.VerifyPhoneNumberActivity;
import ir.talneto.booksharing.business.model.Offer;

import java.io.File;

public class AddOfferActivity extends BaseActivity implements AddOfferContract.View {
    /**
     * Request code for the login screen, matched again in onActivityResult.
     */
    private static final int LOGGED_IN = 1;

    /**
     * Title and colors come from intent extras and stay null when the intent carries no extras.
     */
    private String offerTitle;
    private String offerPrimaryColor;
    private String offerPrimaryDarkColor;
    private AddOfferContract.Presenter addOfferPresenter;
    /**
     * Held from the book info step until the user info page is shown; saved as JSON across
     * recreation.
     */
    private Offer offer;
    /**
     * Null means the offer has no image, so showOfferAddSuccess finishes without any upload.
     */
    private Uri imageUri;

    /**
     * The offer and image are stored before the login check so they are still there when login
     * returns in onActivityResult and when showOfferAddSuccess runs, also after a recreation.
     */
    private BookInfoFragment.OnOfferCreateListener onOfferCreateListener = new BookInfoFragment.OnOfferCreateListener() {
        @Override
        public void onOfferCreated(Offer offer, Uri imageUri) {
            AddOfferActivity.this.imageUri = imageUri;
            AddOfferActivity.this.offer = offer;
            if (!addOfferPresenter.isUserLoggedIn())
                startActivityForResult(new Intent(AddOfferActivity.this, LoginActivity.class), LOGGED_IN);
            else
                goToUserInfoPage(offer);
        }
    };

    /**
     * Receives the completed offer from the user info page and hands it to the presenter, which
     * fetches a token and posts it.
     */
    private UserInfoFragment.OnUserInfoAddListener onUserInfoAddListener = new UserInfoFragment.OnUserInfoAddListener() {
        @Override
        public void onUserInfoAdded(Offer offer) {
            addOfferPresenter.addOffer(offer);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_offer);
        // Gson writes a null offer as "null" and reads it back as null, so an empty flow restores
        // without error.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("IMAGE_URI");
            offer = new Gson().fromJson(savedInstanceState.getString("OFFER"), Offer.class);
        }
        // getData must run before initToolbar, because the toolbar reads the title and colors it
        // fills in.
        getData();
        initToolbar();
        initViews();
        initObjects();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("IMAGE_URI", imageUri);
        outState.putString("OFFER", new Gson().toJson(offer));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled login, leaves the user on the book info page with
        // the stored offer kept.
        if (requestCode == LOGGED_IN && resultCode == RESULT_OK)
            goToUserInfoPage(offer);
    }

    @Override
    public void showOfferAddSuccess(long offerId) {
        // Called with the server id of the offer just created; that id ties the image upload to
        // the offer.
        if (imageUri == null)
            finish();
        else {
            File imageFile = new File(imageUri.getPath());
            // Shrinks the picture to at most 720x1280 as JPEG at quality 90, and uploads the
            // compressed file instead of the picked one; the URI's path is read as a plain file
            // path.
            File compressedImage = new Compressor.Builder(this)
                    .setMaxWidth(720)
                    .setQuality(90)
                    .setMaxHeight(1280)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .build().compressToFile(imageFile);

            addOfferPresenter.uploadImage(offerId, compressedImage);
        }
    }

    @Override
    public void showImageUploadedSuccess() {
        // Ends the flow for an offer with an image: a long toast, then the activity closes.
        Toast.makeText(getBaseContext(), "کتاب شما ثبت شد، لطفا منتظر تایید آن بمانید.", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void showUploadProgress(int percentage) {
        // Runs on every progress update; it dims the window behind a translucent black and shows
        // the overlay, and repeated calls only move the bar.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.argb(80, 0, 0, 0)));

        ContentLoadingProgressBar progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.progressBackground).setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(percentage);
        progressBar.show();
    }

    @Override
    public void showError(String message) {
        // Every error message is shown as a snackbar anchored on the fragment container.
        BaseApplication.showSnack(findViewById(R.id.addOfferFrame), message, null, null);
    }

    @Override
    public void showError(Throwable throwable) {
        BaseApplication.showSnack(findViewById(R.id.addOfferFrame), throwable.getMessage(), null, null);
    }

    @Override
    public void showNotVerifiedError(String message) {
        // Shows the message, then opens phone verification on top of this screen, which stays in
        // the stack.
        BaseApplication.showSnack(findViewById(R.id.addOfferFrame), message, null, null);
        startActivity(new Intent(this, VerifyPhoneNumberActivity.class));
    }

    @Override
    public void showNetworkError() {
        String networkErrorString = getString(R.string.networkError);
        BaseApplication.showSnack(findViewById(R.id.addOfferFrame), networkErrorString, null, null);
    }

    protected void initToolbar() {
        Toolbar toolbar = super.initToolbar(offerTitle);
        // parseColor expects a color string such as "#RRGGBB" from the extras; the status bar
        // color can only be set on Lollipop and later.
        toolbar.setBackgroundColor(Color.parseColor(offerPrimaryColor));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(offerPrimaryDarkColor));
        }
    }

    private void getData() {
        if (getIntent().getExtras() != null) {
            offerTitle = getIntent().getExtras().getString("OFFER_TYPE_TITLE");
            offerPrimaryColor = getIntent().getExtras().getString("OFFER_TYPE_PRIMARY_COLOR");
            offerPrimaryDarkColor = getIntent().getExtras().getString("OFFER_TYPE_PRIMARY_DARK_COLOR");
        }
    }

    private void initViews() {
        // After recreation the fragment manager restores the existing fragments, so a new one is
        // added only on first creation. The book info page is found by its tag, also while the
        // user info page is in front of it. The listeners are set again each time because they
        // are not restored with the fragments.
        BookInfoFragment bookInfoFragment = (BookInfoFragment) getSupportFragmentManager().findFragmentByTag("bookInfo");
        if (bookInfoFragment == null) {
            bookInfoFragment = BookInfoFragment.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.addOfferFrame, bookInfoFragment, "bookInfo");
            fragmentTransaction.commit();
        }
        bookInfoFragment.setOnOfferCreateListener(onOfferCreateListener);
        // After recreation the container holds the user info page only if it was on top, and only
        // then does it need its listener back.
        Fragment userInfoFragment = getSupportFragmentManager().findFragmentById(R.id.addOfferFrame);
        if (userInfoFragment instanceof UserInfoFragment)
            ((UserInfoFragment) userInfoFragment).setOnUserInfoAddListener(onUserInfoAddListener);
    }

    private void initObjects() {
        addOfferPresenter = new AddOfferPresenter(this, this);
    }

    private void goToUserInfoPage(Offer offer) {
        // Each visit builds a fresh user info page from the offer. The back stack entry makes Back
        // return to the book info page, which keeps its tag.
        UserInfoFragment userInfoFragment = UserInfoFragment.newInstance(offer);
        userInfoFragment.setOnUserInfoAddListener(onUserInfoAddListener);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.addOfferFrame, userInfoFragment);
        fragmentTransaction.addToBackStack("userInfo");
        fragmentTransaction.commit();
    }
}
