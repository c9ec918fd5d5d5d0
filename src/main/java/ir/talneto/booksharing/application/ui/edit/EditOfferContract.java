/*
 * Pairs the edit screen with its presenter. The presenter loads and submits offers and reports
 * back only through the View callbacks.
 */
package ir.talneto.booksharing.application.ui.edit;

import ir.talneto.booksharing.business.model.EditOffer;
import ir.talneto.booksharing.business.model.Offer;

interface EditOfferContract {

    interface View {

        void showOfferToEdit(Offer offer);

        void showOfferEditedSuccessfully();

        void showError(String message);

        void showError(Throwable throwable);

        void showNetworkError();

    }

    interface Presenter {

        void getOfferToEdit(long offerId);

        void editOffer(EditOffer editedOffer);

    }
}
