/*
 * Lists the offers of one category, loading them page by page as the user scrolls. The category id
 * and title come from the launching intent's extras. initObjects runs first so the toolbar title
 * and the first request have them. Paginate drives later loads through the callbacks, asking the
 * presenter whether a load is running and whether every page has arrived. Each non-empty page is
 * appended to the adapter, while an error or an empty page shows the error text only while no
 * offers are listed.
 */
package ir.talneto.booksharing.application.ui.categoryOffers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.paginate.Paginate;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseActivity;
import ir.talneto.booksharing.application.ui.overview.OverviewAdapter;
import ir.talneto.booksharing.business.model.Category;
import ir.talneto.booksharing.business.model.Offer;

import java.util.ArrayList;

public class CategoryOffersActivity extends BaseActivity implements CategoryOffersContract.View {

    private RecyclerView offersRecyclerView;
    private TextView errorTextView;
    private Category category;
    private OverviewAdapter adapter;

    private Paginate.Callbacks callbacks;
    private Paginate paginate;

    CategoryOffersContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_offers);
        initObjects();
        initToolbar(category.getTitle());
        initViews();
        // The first page is asked for directly. The presenter reports loading from its
        // construction, so Paginate asks for no more until this page answers.
        presenter.getCategoryOffers((int) category.getId());
    }

    private void initObjects() {
        // Extras that are missing leave the id and title as a new Category has them.
        category = new Category();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("CATEGORY_ID")) {
                category.setId(bundle.getLong("CATEGORY_ID"));
            }
            if (bundle.containsKey("CATEGORY_TITLE")) {
                category.setTitle(bundle.getString("CATEGORY_TITLE"));
            }
        }
        presenter = new CategoryOffersPresenter(this, this);
        callbacks = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                // Each call asks for the page after the presenter's current index. The long id is
                // cast to int, which drops its upper bits.
                presenter.getCategoryOffers((int) category.getId());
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
    }

    private void initViews() {
        errorTextView = (TextView) findViewById(R.id.errorTextView);
        offersRecyclerView = (RecyclerView) findViewById(R.id.offersRecyclerView);
        offersRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Offers reach the adapter only through addMore in updateView.
        adapter = new OverviewAdapter(this, null);
        offersRecyclerView.setAdapter(adapter);
        // The loading row is added at the end of the list while Paginate can load more.
        paginate = Paginate.with(offersRecyclerView, callbacks)
                .addLoadingListItem(true)
                .build();
    }

    @Override
    public void updateView(ArrayList<Offer> offers) {
        // An empty or null page shows the error text only while no earlier page was added.
        if (offers == null || offers.isEmpty()) {
            showTextView();
            return;
        }
        adapter.addMore(offers);
        showRecyclerView();
    }

    @Override
    public void showError(String message) {
        showTextView();
    }

    private void showRecyclerView() {
        offersRecyclerView.setVisibility(View.VISIBLE);
        errorTextView.setVisibility(View.GONE);
    }

    private void showTextView() {
        // Offers of earlier pages stay in view.
        if (adapter.getItemCount() > 0)
            return;
        offersRecyclerView.setVisibility(View.GONE);
        errorTextView.setVisibility(View.VISIBLE);
    }
}
