/*
 * Requests a category's offers one page at a time from OfferRepository and keeps the paging state
 * that the scroll callbacks read. Each request advances currentPageIndex before the call. A
 * success replaces the index and totalPageNumber with the values in the response, and a failure
 * steps the index back. The loading flag is true from construction until the first answer and
 * during every request.
 */
package ir.talneto.booksharing.application.ui.categoryOffers;

import android.content.Context;

import ir.talneto.booksharing.business.OfferRepository;
import ir.talneto.booksharing.business.model.ListInformation;
import ir.talneto.booksharing.business.model.Offer;

class CategoryOffersPresenter implements CategoryOffersContract.Presenter {

    private CategoryOffersContract.View categoryOffersView;
    private OfferRepository offerRepository;
    private int totalPageNumber;
    /**
     * Index of the last page asked for or received. It is 0 before any request, so the first
     * request asks for page 1.
     */
    private int currentPageIndex;
    private boolean loading;

    CategoryOffersPresenter(CategoryOffersContract.View categoryOffersView, Context context) {
        this.categoryOffersView = categoryOffersView;
        this.offerRepository = new OfferRepository(context);
        currentPageIndex = 0;
        totalPageNumber = 0;
        // Starting as true keeps Paginate from asking for a page before the first answer arrives.
        loading = true;
    }

    @Override
    public void getCategoryOffers(int categoryId) {
        loading = true;
        currentPageIndex++;
        offerRepository.getOffersByCategory(categoryId, currentPageIndex, new OfferRepository.OffersListener() {
            @Override
            public void onSystemError(String message) {
                // A failed request takes the index back, so the same page is asked for again.
                // With totalPageNumber still 0, a failed first page gives 0 >= 0, so paging stops.
                currentPageIndex--;
                loading = false;
                categoryOffersView.showError(message);
            }

            @Override
            public void onError(Throwable throwable) {
                currentPageIndex--;
                loading = false;
                categoryOffersView.showError(throwable.getMessage());
            }

            @Override
            public void onSuccess(ListInformation<Offer> offerListInformation) {
                totalPageNumber = offerListInformation.getPageCount();
                // The index is taken from the response. For example, pageIndex 2 with pageCount 3
                // gives 2 >= 3, false, so one more page is loaded; pageIndex 3 ends paging.
                currentPageIndex = offerListInformation.getPageIndex();
                loading = false;
                categoryOffersView.updateView(offerListInformation.getItems());
            }
        });
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return currentPageIndex >= totalPageNumber;
    }
}
