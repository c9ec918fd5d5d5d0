/*
 * Loads one offer and then pages through its owner's offers, reporting each outcome to the view.
 * getOfferDetail forwards success to updateView and requests page 1 of the owner's list, which
 * sets currentPageIndex and totalPageNumber. loadMoreLibraries then fetches the next page after a
 * two-second delay. The loading flag and page counters are read by the view's Paginate callbacks
 * through isLoading and hasLoadedAllItems.
 */
package ir.talneto.booksharing.application.ui.offerDetails;

import android.content.Context;
import android.os.Handler;

import ir.talneto.booksharing.business.OfferRepository;
import ir.talneto.booksharing.business.model.ListInformation;
import ir.talneto.booksharing.business.model.Offer;

class OfferDetailPresenter implements OfferDetailContract.Presenter {

    private OfferDetailContract.View offerView;
    private OfferRepository offerRepository;
    private boolean loading;
    /**
     * Both counters are 0 before page 1 arrives, so hasLoadedAllItems returns true (0 >= 0) and
     * Paginate requests nothing early.
     */
    private int currentPageIndex = 0;
    private int totalPageNumber = 0;
    private Handler handler;

    OfferDetailPresenter(OfferDetailContract.View offerView, Context context) {
        this.offerView = offerView;
        offerRepository = new OfferRepository(context);
        loading = false;
        // The no-argument Handler binds to the constructing thread's Looper, which is the
        // activity's main thread here, so delayed loads start on it.
        handler = new Handler();
    }

    @Override
    public void getOfferDetail(int id) {
        // The repository's return value is also passed to updateView below, and the view ignores
        // it when it is null.
        Offer offer = offerRepository.getOfferDetail(id, new OfferRepository.OfferDetailListener() {
            @Override
            public void onSystemError(String error) {
                offerView.showError(error);
            }

            @Override
            public void onItemNotApproved(String message) {
                offerView.showError(message);
            }

            @Override
            public void onError(Throwable t) {
                offerView.showError(t.getMessage());
            }

            @Override
            public void onSuccess(Offer result) {
                offerView.updateView(result);
                // The owner's list and the basket decision are requested only when the offer
                // carries user info.
                if (result.getUserInfo() != null) {
                    getOfferLibraries((int) result.getUserInfo().getId(), 1);
                    offerView.showUserId((int) result.getUserInfo().getId());
                }
            }
        });
        offerView.updateView(offer);
    }

    @Override
    public void getOfferLibraries(int id, int pageIndex) {
        loading = true;
        offerRepository.getOfferLibraries(id, pageIndex, new OfferRepository.OffersListener() {
            @Override
            public void onSystemError(String error) {
                loading = false;
                offerView.showError(error);
            }

            @Override
            public void onError(Throwable t) {
                loading = false;
                offerView.showError(t.getMessage());
            }

            @Override
            public void onSuccess(ListInformation<Offer> result) {
                currentPageIndex = result.getPageIndex();
                totalPageNumber = result.getPageCount();
                loading = false;
                // A page count of 0 means the owner has nothing to list; otherwise the first
                // page's items are shown.
                if (totalPageNumber == 0)
                    offerView.showEmpty();
                else
                    offerView.showLibraries(result.getItems());
            }
        });
    }

    @Override
    public void loadMoreLibraries(final int userId) {
        // loading is set before the delay so that Paginate does not fire again during the wait.
        loading = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The pre-increment moves the index before the request, and both failure paths
                // roll it back so the same page is retried. For example, after page 1 of 3 this
                // requests page 2, and a failure resets the index to 1.
                offerRepository.getOfferLibraries(userId, ++currentPageIndex, new OfferRepository.OffersListener() {
                    @Override
                    public void onSystemError(String error) {
                        currentPageIndex--;
                        loading = false;
                        offerView.showError(error);
                    }

                    @Override
                    public void onError(Throwable t) {
                        currentPageIndex--;
                        loading = false;
                        offerView.showError(t.getMessage());
                    }

                    @Override
                    public void onSuccess(ListInformation<Offer> result) {
                        // totalPageNumber is not refreshed here; the count from the first page
                        // stays in force.
                        loading = false;
                        offerView.showLibraries(result.getItems());
                    }
                });
            }
        }, 2000);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // For example, index 3 with 3 pages returns true and paging stops.
        return currentPageIndex >= totalPageNumber;
    }
}
