/*
 * Sets what the add-offer screen and its presenter call on each other: the presenter posts offers,
 * uploads images and reports login state, and the view shows the results, progress and errors.
 */
package ir.talneto.booksharing.application.ui.addOffer;

import ir.talneto.booksharing.business.model.Offer;

import java.io.File;

interface AddOfferContract {
    interface View {

        void showOfferAddSuccess(long offerId);

        void showImageUploadedSuccess();

        void showUploadProgress(int percentage);

        void showError(String message);

        void showError(Throwable throwable);

        void showNotVerifiedError(String message);

        void showNetworkError();
    }

    interface Presenter {

        void addOffer(Offer offer);

        void uploadImage(long offerId, File image);

        boolean isUserLoggedIn();
    }
}
