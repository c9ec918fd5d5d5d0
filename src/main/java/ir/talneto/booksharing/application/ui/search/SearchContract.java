/*
 * Pairs the search screen with its presenter: the presenter runs searches and pages, and reports
 * back through the view's three callbacks.
 */
package ir.talneto.booksharing.application.ui.search;

import ir.talneto.booksharing.business.model.Offer;

import java.util.ArrayList;

interface SearchContract {
    interface View {
        void updateView(ArrayList<Offer> offers, int result);

        void showMore(ArrayList<Offer> offers);

        void showError(String message);
    }

    interface Presenter {
        void searchRequest(String searchQuery, Long stateId, Long cityId, Long typeId);

        void loadMore();

        boolean isLoading();

        boolean hasLoadedAllItems();
    }

}
