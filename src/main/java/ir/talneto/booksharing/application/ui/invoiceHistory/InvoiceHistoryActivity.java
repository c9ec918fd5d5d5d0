/*
 * Shows the user's invoice history as a paged list. onCreate builds the views, creates the
 * presenter and asks it for the first page. The presenter answers through showInvoiceHistory,
 * which builds the adapter and binds Paginate. Paginate's callbacks then ask the presenter whether
 * to load more and trigger loadData, and each later page comes back through showMoreData, which
 * appends it to the same adapter. Any error from either load is shown as a snackbar on the root
 * layout.
 */
package ir.talneto.booksharing.application.ui.invoiceHistory;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.paginate.Paginate;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseActivity;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.business.model.ListInformation;
import ir.talneto.booksharing.business.model.UserInvoiceViewModel;

import java.util.ArrayList;

public class InvoiceHistoryActivity extends BaseActivity implements InvoiceHistoryContract.View {
    /**
     * Paginate asks for more once the user scrolls within this many items of the end of the list.
     */
    private static final int THRESHOLD = 2;
    private static String TAG = "InvoiceHistoryActivity";
    private RecyclerView invoiceHistoryRecyclerView;
    private ImageView emptyImageView;
    private TextView emptyMessageTextView;
    private ContentLoadingProgressBar progressBar;
    private InvoiceHistoryAdapter adapter;
    /**
     * All three answers are delegated to the presenter field, which is read when Paginate calls
     * back rather than now. The field is still null at construction, but Paginate is only bound in
     * showInvoiceHistory, after onCreate has assigned it.
     */
    private Paginate.Callbacks callbacks = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            presenter.loadData();
        }

        @Override
        public boolean isLoading() {
            return presenter.isLoading();

        }

        @Override
        public boolean hasLoadedAllItems() {
            return presenter.hasLoadedAllItems();

        }
    };
    private Paginate paginate;

    /**
     * Package-private and assigned in onCreate.
     */
    InvoiceHistoryContract.presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history);
        initToolbar(getString(R.string.invoiceHistory));
        initViews();
        // The presenter is created only after initViews, so the views exist before any result can
        // reach them; the first page loads asynchronously from here.
        presenter = new InvoiceHistoryPresenter(this, this);
        presenter.getUserInvoiceHistory();
    }


    private void initViews() {
        invoiceHistoryRecyclerView = (RecyclerView) findViewById(R.id.invoiceHistoryRecyclerView);
        emptyImageView = (ImageView) findViewById(R.id.emptyImageView);
        emptyMessageTextView = (TextView) findViewById(R.id.emptyMessageTextView);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressBar);
        // Stays visible until the first page arrives and showInvoiceHistory hides it.
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The toolbar home arrow acts as back; the item is still passed on to the superclass
     * afterwards.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home)
            onBackPressed();


        return super.onOptionsItemSelected(item);
    }

    /**
     * Any earlier Paginate is unbound first, so only one instance is ever attached to the
     * RecyclerView when this runs again. The loading list item adds a progress row at the end of
     * the list.
     */
    private void setPagination(Paginate.Callbacks callbacks) {
        if (paginate != null)
            paginate.unbind();

        paginate = Paginate.with(invoiceHistoryRecyclerView, callbacks)
                .addLoadingListItem(true)
                .setLoadingTriggerThreshold(THRESHOLD)
                .build();
    }

    @Override
    public void showInvoiceHistory(ListInformation<UserInvoiceViewModel> userInvoiceViewModel) {
        // Each first-page result replaces the layout manager and adapter. The adapter keeps the
        // item list it is given, so later pages are added to that same list.
        invoiceHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InvoiceHistoryAdapter(this, userInvoiceViewModel.getItems());
        invoiceHistoryRecyclerView.setAdapter(adapter);
        // Paginate is bound only after the adapter is set, because its loads end in showMoreData,
        // which uses the adapter.
        setPagination(callbacks);
        progressBar.setVisibility(View.GONE);

        // The empty message and image are only ever shown here and are never hidden again.
        if (userInvoiceViewModel.getItems().size() == 0) {
            emptyMessageTextView.setVisibility(View.VISIBLE);
            emptyImageView.setVisibility(View.VISIBLE);
        }
        // A first page with fewer than 10 items is treated as the last page; for example, 7 items
        // turns off further loading even if the presenter reports more pages.
        if (userInvoiceViewModel.getItems().size() < 10) {
            paginate.setHasMoreDataToLoad(false);
        }
    }

    @Override
    public void showError(Throwable throwable) {
        BaseApplication.showSnack(findViewById(R.id.invoiceHistoryRelativeLayout), throwable.getMessage(), null, null);
    }

    @Override
    public void showError(String message) {
        BaseApplication.showSnack(findViewById(R.id.invoiceHistoryRelativeLayout), message, null, null);

        // Only string errors are logged; the Throwable variant shows its message without logging.
        Log.d(TAG, message);
    }

    @Override
    public void showNetworkError() {
        String networkErrorString = getString(R.string.networkError);
        BaseApplication.showSnack(findViewById(R.id.invoiceHistoryRelativeLayout), networkErrorString, null, null);

    }

    @Override
    public void showMoreData(ArrayList<UserInvoiceViewModel> userInvoiceViewModels) {
        // The adapter is non-null here because Paginate, which triggers these loads, is bound
        // after the adapter is created.
        adapter.addMore(userInvoiceViewModels);
    }
}
