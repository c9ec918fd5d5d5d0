/*
 * The two sides of the overview screen's model-view-presenter pair. The View side is what the
 * presenter calls to show cached, fresh, filtered and paged offers, offer types and errors. The
 * Presenter side is what the view calls to fetch, filter, page and query paging state.
 */
package ir.talneto.booksharing.application.ui.overview;

import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.business.model.OfferType;

import java.util.ArrayList;

interface OverviewContract {
    interface View {
        void showCache(ArrayList<Offer> offers);

        void updateView(ArrayList<Offer> offers);

        void filterView(ArrayList<Offer> offers);

        void showFilterError(String error);

        void showError(String message);

        void showError(Throwable throwable);

        void showOfferTypes(ArrayList<OfferType> offerTypes);

        /**
         * OverviewPresenter calls showMoreData after loadData and showMoreFilteredData after
         * loadMoreFilteredData, keeping the two paged lists apart.
         */
        void showMoreData(ArrayList<Offer> offers);

        void showMoreFilteredData(ArrayList<Offer> offers);
    }

    interface Presenter {
        void getOffers();

        void getOffersByFilter(Long stateId, Long cityId, Long typeId);

        void loadMoreFilteredData(Long stateId, Long cityId, Long typeId);

        void loadData();

        boolean isLoading();

        boolean hasLoadedAllItems();

        boolean isUserLoggedIn();

        void getOfferTypes();
    }
}
