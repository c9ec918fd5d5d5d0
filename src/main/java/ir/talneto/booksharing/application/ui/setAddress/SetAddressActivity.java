/*
 * Screen that lists the user's saved addresses and lets one be picked from them. Loading is handed
 * to SetAddressPresenter, which answers through the View methods here: showUserAddresses builds a
 * fresh SetAddressAdapter for each result, and each error method hides the progress bar and shows
 * a snackbar. The list is requested in onCreate and again in every onResume, so coming back from
 * AddAddressActivity, which the floating button opens, reloads it. The floating button hides while
 * the list scrolls and comes back when scrolling stops.
 */
package ir.talneto.booksharing.application.ui.setAddress;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseActivity;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.application.ui.addAddress.AddAddressActivity;
import ir.talneto.booksharing.business.model.AddUserAddress;

import java.util.List;

public class SetAddressActivity extends BaseActivity implements SetAddressContract.View {

    private RecyclerView listAddressRecyclerView;
    private FloatingActionButton addAddressFloatingActionButton;
    /**
     * Holds the most recent list passed to showUserAddresses; the adapter is given this same list
     * object.
     */
    private List<AddUserAddress> userAddresses;
    private SetAddressAdapter adapter;
    /**
     * Package-private; created in initObjects and then used by both onCreate and onResume to
     * request the list.
     */
    SetAddressContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_address);

        getData();
        initToolbar(getString(R.string.listAddresses));
        initObjects();
        presenter.getUserAddress();
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // reload so that addresses added in the meantime are shown
        presenter.getUserAddress();
    }

    /**
     * Opens the add-address screen with startActivity, not for a result; a new address reaches
     * this list through the reload in onResume.
     */
    private View.OnClickListener addAddressFloatingActionButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SetAddressActivity.this, AddAddressActivity.class);
            startActivity(intent);
        }
    };

    private void initViews() {
        listAddressRecyclerView = (RecyclerView) findViewById(R.id.listAddressRecyclerView);
        listAddressRecyclerView.addOnScrollListener(listAddressRecyclerViewListener);
        listAddressRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        addAddressFloatingActionButton = (FloatingActionButton) findViewById(R.id.addAddressFloatingActionButton);
        addAddressFloatingActionButton.setOnClickListener(addAddressFloatingActionButtonListener);

    }

    private void initObjects() {
        presenter = new SetAddressPresenter(this, SetAddressActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key, and the event is still passed to super
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    private void getData() {
    }

    @Override
    public void showError(Throwable throwable) {
        // Every View callback hides the progress bar first, so it disappears however the request
        // ends.
        findViewById(R.id.progressBarActivitySetAddress).setVisibility(View.GONE);
        BaseApplication.showSnack(findViewById(R.id.listAddressLayout), throwable.getMessage(), null, null);
    }

    @Override
    public void showError(String message) {
        findViewById(R.id.progressBarActivitySetAddress).setVisibility(View.GONE);
        BaseApplication.showSnack(findViewById(R.id.listAddressLayout), message, null, null);
    }

    @Override
    public void showUserAddresses(List<AddUserAddress> addUserAddress) {

        findViewById(R.id.progressBarActivitySetAddress).setVisibility(View.GONE);
        this.userAddresses = addUserAddress;
        // A new adapter is made for each result instead of updating the old one, so every reload
        // redraws the whole list; a null or empty list gives zero rows.
        adapter = new SetAddressAdapter(this, userAddresses);
        listAddressRecyclerView.setAdapter(adapter);
        listAddressRecyclerView.getAdapter();
    }


    @Override
    public void showNetworkError() {
        findViewById(R.id.progressBarActivitySetAddress).setVisibility(View.GONE);
        String networkErrorString = getString(R.string.networkError);
        BaseApplication.showSnack(findViewById(R.id.listAddressLayout), networkErrorString, null, null);
    }


    /**
     * Keeps the add button out of the way while the list is moving.
     */
    private RecyclerView.OnScrollListener listAddressRecyclerViewListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // SCROLL_STATE_IDLE means scrolling has stopped, so the button is shown again.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                addAddressFloatingActionButton.show();
            }
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Because && binds tighter than ||, a downward move (dy > 0) hides the button at once,
            // an upward move hides it only while it is shown, and dy of 0 leaves it as it is.
            if (dy > 0 ||dy < 0 && addAddressFloatingActionButton.isShown())
                addAddressFloatingActionButton.hide();
        }
    };

}
