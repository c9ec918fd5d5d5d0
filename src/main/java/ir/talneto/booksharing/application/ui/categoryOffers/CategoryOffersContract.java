/*
 * Pairs a paged loader of a category's offers, which reports whether a load is running and whether
 * all pages have arrived, with the view that shows them.
 */
package ir.talneto.booksharing.application.ui.categoryOffers;

import ir.talneto.booksharing.business.model.Offer;

import java.util.ArrayList;

interface CategoryOffersContract {

    interface Presenter {
        void getCategoryOffers(int categoryId);
        boolean isLoading();
        boolean hasLoadedAllItems();
    }

    interface View {
        void updateView(ArrayList<Offer> offers);

        void showError(String message);
    }
}
