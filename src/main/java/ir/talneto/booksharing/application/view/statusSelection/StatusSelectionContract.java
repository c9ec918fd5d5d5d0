/*
 * Defines the contract between the status dialog and its presenter: the presenter loads statuses
 * and updates an offer, then calls back into the view.
 */
package ir.talneto.booksharing.application.view.statusSelection;

import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.business.model.Status;

import java.util.ArrayList;

public interface StatusSelectionContract {
    interface View {
        void showStatuses(ArrayList<Status> statuses);

        void showError(String errorMessage);

        void offerStatusUpdated();
    }

    interface Presenter {
        void getStatuses();

        void updateOfferStatus(Offer offer, Status status);
    }
}
