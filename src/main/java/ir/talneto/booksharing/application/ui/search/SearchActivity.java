/*
 * Shows search results for book offers and reports back to its presenter through the
 * SearchContract.View callbacks. The first search runs with the query from the launching intent.
 * The search reruns when the user submits text in the toolbar SearchView, and again with the
 * location and type filters chosen in FilterOptionsDialog. Each fresh result set replaces the
 * RecyclerView adapter and rebinds Paginate, whose callbacks ask the presenter whether it is
 * loading or finished and tell it to fetch the next page, which arrives through showMore. The
 * query and filter ids are kept as fields so later searches and the dialog reuse them.
 */
package ir.talneto.booksharing.application.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.paginate.Paginate;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseActivity;
import ir.talneto.booksharing.application.ui.overview.OverviewAdapter;
import ir.talneto.booksharing.application.view.filterOptions.FilterOptionsDialog;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.util.TextUtil;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements SearchContract.View {
    private OverviewAdapter adapter;
    /**
     * Updated on every keystroke by onQueryTextChange, so a filter rerun uses the text currently
     * typed even if it was never submitted.
     */
    private String query;
    /**
     * A null filter id means that filter is off; all three start null and are passed to the dialog
     * to preselect its choices.
     */
    private Long stateId;
    private Long cityId;
    private Long typeId;

    private Paginate paginate;
    /**
     * Paginate asks for the next page once the list scrolls to within this many items of its end.
     */
    private static final int THRESHOLD = 2;

    private TextView searchResultCountTextView;
    private RecyclerView searchRecyclerView;
    private SearchContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initToolbar(getResources().getString(R.string.actionSearch));
        // The presenter is created here, so this must run before the initial search and before any
        // Paginate callback reads presenter state.
        initObjects();
        initViews();
        // The query is null when the intent carried no QUERY_KEY extra.
        presenter.searchRequest(query, null, null, null);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Expanding the action view opens the search field as soon as the screen appears.
        menu.findItem(R.id.actionSearch).expandActionView();
        final SearchView searchView = (SearchView) menu.findItem(R.id.actionSearch).getActionView();
        searchView.setQueryHint(getString(R.string.actionSearch));
        // Passing false fills in the current query without submitting it again.
        searchView.setQuery(query, false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // This query is the listener's parameter, not the field; no filters are sent,
                // although the filter fields keep their values for the next dialog.
                presenter.searchRequest(query, null, null, null);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                query = newText;
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            case R.id.actionSearch:
                // Consumed here so a tap on the collapsed search item is not passed on to the base
                // class.
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void updateView(ArrayList<Offer> offers, int result) {
        if (offers != null && !offers.isEmpty()) {
            // The count is built first and then converted to Persian digits, for example 28
            // followed by the found label.
            searchResultCountTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(result) + " " + getString(R.string.searchResultFound)));
            adapter = new OverviewAdapter(this, offers);
            // Passing false lets the RecyclerView reuse the rows already created for the new
            // adapter.
            searchRecyclerView.swapAdapter(adapter, false);
            setPagination(new Paginate.Callbacks() {
                @Override
                public void onLoadMore() {
                    presenter.loadMore();
                }

                @Override
                public boolean isLoading() {
                    return presenter.isLoading();
                }

                @Override
                public boolean hasLoadedAllItems() {
                    return presenter.hasLoadedAllItems();
                }
            });
            // Hides the loading row at once when the presenter already knows that no further pages
            // exist.
            paginate.setHasMoreDataToLoad(!presenter.hasLoadedAllItems());
        } else {
            // A null or empty first page is shown as no data.
            showError(getString(R.string.noData));
        }
    }

    @Override
    public void showMore(ArrayList<Offer> offers) {
        // Appends to the adapter created by the latest updateView, so pages only extend the
        // current result set.
        adapter.addMore(offers);
    }

    @Override
    public void showError(String message) {
        adapter = new OverviewAdapter(this, null);
        // Passing true removes and recycles the old rows, leaving an empty list under the no-data
        // text.
        searchRecyclerView.swapAdapter(adapter, true);
        searchResultCountTextView.setText(getString(R.string.noData));
    }

    private void initObjects() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("QUERY_KEY")) {
                // Without this extra the query stays null.
                query = bundle.getString("QUERY_KEY");
            }
        }
        presenter = new SearchPresenter(this, this);
    }

    private void initViews() {
        searchResultCountTextView = (TextView) findViewById(R.id.searchResultCountTextView);

        searchRecyclerView = (RecyclerView) findViewById(R.id.searchRecyclerView);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // An empty adapter fills the list until the first results replace it.
        adapter = new OverviewAdapter(this, null);
        searchRecyclerView.setAdapter(adapter);
        setPagination(new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public boolean isLoading() {
                return presenter.isLoading();
            }

            @Override
            public boolean hasLoadedAllItems() {
                return presenter.hasLoadedAllItems();
            }
        });

        findViewById(R.id.filterLayout).setOnClickListener(onFilterClicked);
    }

    private View.OnClickListener onFilterClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog opens with the filters currently applied.
            final FilterOptionsDialog dialog = new FilterOptionsDialog(SearchActivity.this, stateId, cityId, typeId);
            dialog.setOnDialogButtonsClickListener(new FilterOptionsDialog.OnDialogButtonClickListener() {
                @Override
                public void onSubmitClicked(Long stateId, Long stateCityId, Long typeId) {
                    SearchActivity.this.stateId = stateId;
                    cityId = stateCityId;
                    SearchActivity.this.typeId = typeId;
                    // The list and the Paginate binding are reset before the new search, so rows
                    // and paging from the previous result set are dropped.
                    adapter = new OverviewAdapter(SearchActivity.this, null);
                    searchRecyclerView.setAdapter(adapter);
                    Paginate.Callbacks filterCallbacks = new Paginate.Callbacks() {
                        @Override
                        public void onLoadMore() {
                            presenter.loadMore();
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
                    setPagination(filterCallbacks);
                    // The filtered search reuses the current query field.
                    presenter.searchRequest(query, stateId, stateCityId, typeId);
                    dialog.dismiss();
                }

                @Override
                public void onNoFilterClicked() {
                    // Reruns the current query without filters, and the next dialog shows none.
                    stateId = null;
                    cityId = null;
                    typeId = null;
                    adapter = new OverviewAdapter(SearchActivity.this, null);
                    searchRecyclerView.setAdapter(adapter);
                    setPagination(new Paginate.Callbacks() {
                        @Override
                        public void onLoadMore() {
                            presenter.loadMore();
                        }

                        @Override
                        public boolean isLoading() {
                            return presenter.isLoading();
                        }

                        @Override
                        public boolean hasLoadedAllItems() {
                            return presenter.hasLoadedAllItems();
                        }
                    });
                    presenter.searchRequest(query, null, null, null);
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        }
    };

    /**
     * Unbinding the previous instance keeps a single Paginate attached to the RecyclerView.
     * addLoadingListItem adds a loading row at the end while a page is fetched.
     */
    private void setPagination(Paginate.Callbacks callbacks) {
        if (paginate != null) {
            paginate.unbind();
        }
        paginate = Paginate.with(searchRecyclerView, callbacks)
                .addLoadingListItem(true)
                .setLoadingTriggerThreshold(THRESHOLD)
                .build();
    }


}
