/*
 * Pairs the filter dialog with its offer-type presenter: getOfferTypes answers through
 * showOfferTypes or showError.
 */
package ir.talneto.booksharing.application.view.filterOptions;

import ir.talneto.booksharing.business.model.OfferType;

import java.util.ArrayList;

interface OfferTypesContract {
    interface View {
        void showOfferTypes(ArrayList<OfferType> offerTypes);
        void showError(String message);
    }

    interface Presenter {
        void getOfferTypes();
    }
}
