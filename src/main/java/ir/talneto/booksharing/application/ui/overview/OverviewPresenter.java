/*
 * Drives the overview screen. It requests first pages of all or filtered offers, further pages of
 * either, and offer types from repositories, then forwards each result or error to the view. One
 * set of paging state serves both the unfiltered and the filtered flow. First-page calls reset the
 * index to 1, load-more calls pre-increment it and roll it back on error, and every success
 * overwrites the index and page count with what ListInformation reports. Unfiltered offers and
 * offer types are shown twice: once from the cached list the repository returns, and once from the
 * listener.
 */
package ir.talneto.booksharing.application.ui.overview;

import android.content.Context;

import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.business.OfferRepository;
import ir.talneto.booksharing.business.OfferTypeRepository;
import ir.talneto.booksharing.business.model.ListInformation;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.business.model.OfferType;
import ir.talneto.commonslibrary.authenticating.AccountHelper;

import java.util.ArrayList;

class OverviewPresenter implements OverviewContract.Presenter {

    /**
     * Page numbering starts at 1.
     */
    private static final int FIRST_PAGE_INDEX = 1;

    private OverviewContract.View overviewView;
    private OfferRepository offerRepository;
    private OfferTypeRepository offerTypeRepository;
    private AccountHelper accountHelper;
    private int currentPageIndex;
    private int totalPageNumber;
    private boolean loading;
    private Context context;

    OverviewPresenter(OverviewContract.View overviewView, Context context) {
        this.overviewView = overviewView;
        offerRepository = new OfferRepository(context);
        offerTypeRepository = new OfferTypeRepository(context);
        this.context = context;
        currentPageIndex = FIRST_PAGE_INDEX;
        // totalPageNumber starts at 1, so hasLoadedAllItems is true until a success reports a
        // larger count. loading starts true, so isLoading reports busy before any response.
        totalPageNumber = 1;
        loading = true;
    }

    @Override
    public void getOffers(){
        currentPageIndex = FIRST_PAGE_INDEX;
        loading = true;
        // The repository returns its cached offers directly and delivers the fetched first page
        // through the listener.
        ArrayList<Offer> cachedOffers = offerRepository.getOverviewOffers(currentPageIndex, new OfferRepository.OffersListener() {
            @Override
            public void onSuccess(ListInformation<Offer> listInformation) {
                totalPageNumber = listInformation.getPageCount();
                currentPageIndex = listInformation.getPageIndex();
                loading = false;
                overviewView.updateView(listInformation.getItems());
            }

            @Override
            public void onSystemError(String error) {
                loading = false;
                overviewView.showError(error);
            }

            @Override
            public void onError(Throwable throwable) {
                loading = false;
                overviewView.showError(throwable);
            }
        });
        // The cache is passed to the view right after the request is issued.
        overviewView.showCache(cachedOffers);
    }

    @Override
    public void getOffersByFilter(Long stateId, Long cityId, Long typeId) {
        currentPageIndex = FIRST_PAGE_INDEX;
        loading = true;
        offerRepository.getOffersByFilter(currentPageIndex, stateId, cityId,
                typeId, new OfferRepository.OffersListener() {
                    @Override
                    public void onSuccess(ListInformation<Offer> offerListInformation) {
                        totalPageNumber = offerListInformation.getPageCount();
                        currentPageIndex = offerListInformation.getPageIndex();
                        loading = false;
                        overviewView.filterView(offerListInformation.getItems());
                    }

                    @Override
                    public void onSystemError(String error) {
                        loading = false;
                        overviewView.showError(error);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loading = false;
                        overviewView.showError(throwable);
                    }
                });
    }

    @Override
    public void loadMoreFilteredData(Long stateId, Long cityId, Long typeId){
        loading = true;
        // The page index is incremented before the request. For example, index 2 requests page 3;
        // success sets the index to the reported page, and failure decrements it back to 2 so a
        // retry asks for page 3 again.
        offerRepository.getOffersByFilter(++currentPageIndex, stateId, cityId, typeId,
                new OfferRepository.OffersListener() {
                    @Override
                    public void onSuccess(ListInformation<Offer> offerListInformation) {
                        totalPageNumber = offerListInformation.getPageCount();
                        currentPageIndex = offerListInformation.getPageIndex();
                        loading = false;
                        overviewView.showMoreFilteredData(offerListInformation.getItems());
                    }

                    @Override
                    public void onSystemError(String error) {
                        currentPageIndex--;
                        loading = false;
                        overviewView.showError(error);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        currentPageIndex--;
                        loading = false;
                        overviewView.showError(throwable);
                    }
                });
    }

    @Override
    public void loadData(){
        loading = true;
        // Uses the same increment-and-roll-back scheme as the filtered path and shares
        // currentPageIndex with it. Switching between filtered and unfiltered paging therefore
        // needs getOffers or getOffersByFilter first to reset the index to 1.
        offerRepository.getOverviewOffers(++currentPageIndex, new OfferRepository.OffersListener() {
            @Override
            public void onSuccess(ListInformation<Offer> listInformation) {
                totalPageNumber = listInformation.getPageCount();
                currentPageIndex = listInformation.getPageIndex();
                loading = false;
                overviewView.showMoreData(listInformation.getItems());
            }

            @Override
            public void onSystemError(String error) {
                currentPageIndex--;
                loading = false;
                overviewView.showError(error);
            }

            @Override
            public void onError(Throwable throwable) {
                currentPageIndex--;
                loading = false;
                overviewView.showError(throwable);
            }
        });
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // For example, with index 3 and 3 reported pages this is true; with index 2 it is false.
        return currentPageIndex >= totalPageNumber;
    }

    @Override
    public boolean isUserLoggedIn() {
        // A new AccountHelper is built on every call, and the accountHelper field is not used.
        return new AccountHelper(context, LoginActivity.class).isUserRegistered();
    }

    @Override
    public void getOfferTypes() {
        // No loading flag or paging applies to offer types. The returned cache is shown right
        // after the call, and the listener shows the fetched list or an error.
        ArrayList<OfferType> cachedOfferTypes = offerTypeRepository.getOfferTypes(new OfferTypeRepository.OfferTypeListener() {
            @Override
            public void onSuccess(ArrayList<OfferType> offerTypes) {
                overviewView.showOfferTypes(offerTypes);
            }

            @Override
            public void onSystemError(String error) {
                overviewView.showError(error);
            }

            @Override
            public void onError(Throwable throwable) {
                overviewView.showError(throwable);
            }
        });
        overviewView.showOfferTypes(cachedOfferTypes);
    }
}
