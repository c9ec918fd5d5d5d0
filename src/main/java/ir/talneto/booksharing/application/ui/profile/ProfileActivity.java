/*
 * Shows the signed-in user's profile with a paged list of their offers, and sends a user who is
 * not signed in to the login screen instead. onCreate builds the presenter and the paging
 * callbacks, checks sign-in and then asks the presenter for user details. Each user object that
 * comes back through updateView gets a new adapter and a new Paginate binding. Later results and
 * errors come back through the show methods, and each of them first hides the progress overlay.
 */
package ir.talneto.booksharing.application.ui.profile;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.paginate.Paginate;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseActivity;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.commonslibrary.model.User;

import java.util.ArrayList;

public class ProfileActivity extends BaseActivity implements ProfileContract.View {

    /**
     * How many rows from the end of the list Paginate waits for before it calls onLoadMore.
     */
    private static final int THRESHOLD = 2;

    /**
     * Replaced on every updateView call, so offers added to an earlier adapter are dropped.
     */
    ProfileAdapter adapter;
    private ProfileContract.Presenter profilePresenter;
    private RecyclerView profileRecyclerView;
    private Paginate.Callbacks callback;
    private Paginate paginate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        initToolbar(getResources().getString(R.string.actionProfile));
        // Must run before the sign-in check, because that check goes through the presenter.
        initObjects();

        if (!profilePresenter.isUserLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing means Back does not lead back to this screen, and the return skips the
            // view setup and the data request.
            finish();
            return;
        }
        // Must come before getUserDetail, because the presenter can call updateView straight away
        // with cached data, and updateView uses profileRecyclerView.
        initViews();

        profilePresenter.getUserDetail();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void updateView(User user) {

        Window window = getWindow();
        // Alpha 80 out of 255 gives a faint black tint behind the content.
        window.setBackgroundDrawable(new ColorDrawable(Color.argb(80, 0, 0, 0)));

        ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressBar);

        findViewById(R.id.progressBackground).setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The overlay stays up until hideProgress runs from one of the show callbacks.
        progressBar.show();

        profileRecyclerView.setVisibility(View.VISIBLE);
        profileRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ProfileAdapter(this, user, profileRecyclerView);
        profileRecyclerView.setAdapter(adapter);

        // updateView can run twice, first with cached data and then with refreshed data, so the
        // old binding is dropped before the new adapter is bound.
        if (paginate != null) paginate.unbind();
        paginate = Paginate.with(profileRecyclerView, callback)
                .setLoadingTriggerThreshold(THRESHOLD)
                .addLoadingListItem(true)
                .build();
        // A new adapter holds no offers, so its count is 2 (header plus empty row), or 1 with no
        // user. This branch therefore runs every time and turns off Paginate's loading row.
        if (adapter.getItemCount() < 10)
            paginate.setHasMoreDataToLoad(false);
    }

    @Override
    public void showLibraries(ArrayList<Offer> offers) {
        hideProgress();
        adapter.addMore(offers);
    }

    @Override
    public void showEmpty() {
        hideProgress();
        // No offers exist, so Paginate stops showing its loading row.
        paginate.setHasMoreDataToLoad(false);
    }

    @Override
    public void showError(String message) {
        hideProgress();
        BaseApplication.showSnack(profileRecyclerView, message, null, null);
    }

    @Override
    public void showUserNotLoggedInError() {
        hideProgress();
        BaseApplication.showSnack(profileRecyclerView, getString(R.string.userNotLoggedIn), null, null);
    }

    @Override
    public void showConnectivityError() {
        hideProgress();
        BaseApplication.showSnack(profileRecyclerView, getString(R.string.connectivityError), null, null);
    }

    @Override
    public void showError(Throwable throwable) {
        hideProgress();
        BaseApplication.showSnack(profileRecyclerView, getString(R.string.error), null, null);
    }

    @Override
    public void showError() {
        hideProgress();
        BaseApplication.showSnack(profileRecyclerView, getString(R.string.error), null, null);
    }

    private void initObjects() {

        // The activity serves as both the view and the Context.
        profilePresenter = new ProfilePresenter(this, this);

        // Paginate checks isLoading and hasLoadedAllItems before it calls onLoadMore, so all three
        // answers come from the presenter's paging state.
        callback = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                profilePresenter.loadUserLibrary();
            }

            @Override
            public boolean isLoading() {
                return profilePresenter.isLoading();
            }

            @Override
            public boolean hasLoadedAllItems() {
                return profilePresenter.hasLoadedAllItems();
            }
        };
    }

    /** An answer to the offers' request, or an error, has come: loading is over. */
    private void hideProgress() {
        // Both overlay views are found again by id, because updateView keeps no reference to them.
        findViewById(R.id.progressBackground).setVisibility(View.GONE);
        ((ContentLoadingProgressBar) findViewById(R.id.progressBar)).hide();
    }

    private void initViews() {
        profileRecyclerView = (RecyclerView) findViewById(R.id.profileRecyclerView);
    }

}
