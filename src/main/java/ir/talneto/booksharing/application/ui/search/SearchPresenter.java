/*
 * Runs offer searches through SearchHelper and pages through the results. A search returns a first
 * batch of offers plus further ids, which are queued. Each loadMore waits two seconds, then
 * requests the offers behind the next ten queued ids. The loading and allItemsLoaded flags are
 * what Paginate reads to decide when to ask for another page.
 */
package ir.talneto.booksharing.application.ui.search;

import android.content.Context;
import android.os.Handler;

import ir.talneto.booksharing.business.SearchHelper;
import ir.talneto.booksharing.business.model.ItemSearch;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.commonslibrary.model.ServiceResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

class SearchPresenter implements SearchContract.Presenter {
    private SearchContract.View view;
    private SearchHelper searchHelper;
    private boolean loading;
    /**
     * Ids still to fetch, in the order returned; emptied at the start of each search so ids from
     * an earlier query are never requested.
     */
    private Queue<Long> offerIds;
    private boolean allItemsLoaded;
    private Handler handler;

    SearchPresenter(SearchContract.View view, Context context) {
        this.view = view;
        searchHelper = new SearchHelper();
        offerIds = new LinkedList<>();
        // Created without a looper argument, so it uses the looper of the constructing thread and
        // the delayed page request runs there.
        handler = new Handler();
    }

    @Override
    public void searchRequest(String searchQuery, Long stateId, Long cityId, Long typeId) {
        loading = true;
        // Flags and queue are reset before the request so Paginate sees a new, unfinished result
        // set while it loads.
        allItemsLoaded = false;
        offerIds.clear();
        searchHelper.getSearchedOffers(searchQuery, stateId, cityId, typeId, new SearchHelper.OfferSearchListener() {
            @Override
            public void onSuccess(ItemSearch offerSearch) {
                loading = false;
                if (!offerSearch.getIds().isEmpty()) {
                    offerIds.addAll(offerSearch.getIds());
                } else {
                    // No further ids means the first batch is the whole result.
                    allItemsLoaded = true;
                }
                // The total adds shown items to queued ids. For example, 5 items and 23 ids report
                // 28, and later pages take 10, 10 and 3.
                view.updateView(offerSearch.getItems(), offerSearch.getIds().size() + offerSearch.getItems().size());
            }

            @Override
            public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                loading = false;
                view.showError(message);
            }

            @Override
            public void onError(Throwable throwable) {
                loading = false;
                view.showError(throwable.getMessage());
            }
        });
    }

    @Override
    public void loadMore() {
        // Set before the delay so Paginate's isLoading check stops it from starting another page
        // during the two seconds.
        loading = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchHelper.getMoreSearchedOffers(getCurrentIds(), new SearchHelper.OffersListener() {
                    @Override
                    public void onSuccess(ArrayList<Offer> offers) {
                        loading = false;
                        view.showMore(offers);
                    }

                    @Override
                    public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                        loading = false;
                        view.showError(message);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loading = false;
                        view.showError(throwable.getMessage());
                    }
                });
            }
        }, 2000L);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return allItemsLoaded;
    }

    // Takes up to 10 queued ids for the next page; marks the end once the queue runs dry
    private ArrayList<Long> getCurrentIds() {
        ArrayList<Long> ids = new ArrayList<>();
        // With exactly 10 ids left, this call takes all ten without setting the flag; the next
        // call finds the queue empty, returns an empty list and then sets it.
        for (int i = 0; i < 10; i++) {
            if (!offerIds.isEmpty()) {
                ids.add(offerIds.remove());
            } else {
                allItemsLoaded = true;
                break;
            }
        }
        return ids;
    }

}
