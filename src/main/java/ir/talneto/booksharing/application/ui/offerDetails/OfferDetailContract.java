/*
 * Defines the contract between the offer detail screen and its presenter: the view receives an
 * offer, pages of the owner's offers, an empty or error state and the owner id, while the
 * presenter loads and pages that data.
 */
package ir.talneto.booksharing.application.ui.offerDetails;

import ir.talneto.booksharing.business.model.Offer;

import java.util.ArrayList;

interface OfferDetailContract {
    interface View {

        void updateView(Offer offer);

        void showLibraries(ArrayList<Offer> offers);

        void showEmpty();

        void showUserId(int userId);

        void showError(String message);

    }

    interface Presenter {
        void getOfferDetail(int id);

        void getOfferLibraries(int id, int pageIndex);

        void loadMoreLibraries(int id);

        boolean isLoading();

        boolean hasLoadedAllItems();
    }
}
