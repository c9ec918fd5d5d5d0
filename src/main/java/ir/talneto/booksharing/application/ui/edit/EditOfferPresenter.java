/*
 * Loads an offer for editing and submits edits, each behind an auth token requested asynchronously
 * from AccountHelper. Both methods follow the same path: request a token, call OfferRepository
 * with it, then route each repository outcome to a View callback. A missing connection shows up as
 * an exception from the token request and becomes showNetworkError, while a token failure becomes
 * the generic error string. Nothing is returned to the caller, so results reach the screen only
 * through callbacks.
 */
package ir.talneto.booksharing.application.ui.edit;

import android.content.Context;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.business.OfferRepository;
import ir.talneto.booksharing.business.model.EditOffer;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.commonslibrary.authenticating.AccountHelper;
import ir.talneto.commonslibrary.model.ServiceResponse;

/**
 * Keeps no per-request state; each call builds its own listeners, so calls that overlap share no
 * data.
 */
class EditOfferPresenter implements EditOfferContract.Presenter {

    private EditOfferContract.View editOfferView;
    private OfferRepository offerRepository;
    private AccountHelper accountHelper;
    private Context context;

    /**
     * The repository and the account helper are built once from the given context and reused by
     * both calls.
     */
    EditOfferPresenter(EditOfferContract.View editOfferView, Context context) {
        this.editOfferView = editOfferView;
        this.context = context;
        offerRepository = new OfferRepository(context);
        accountHelper = new AccountHelper(context, LoginActivity.class);
    }

    @Override
    public void getOfferToEdit(final long offerId) {
        try {
            // InternetNotConnected is thrown by this call itself, before any callback runs.
            accountHelper.getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                @Override
                public void onTokenReceived(String authToken) {
                    // The repository reports five outcomes, and every one except success ends in
                    // showError. An item-not-approved result is shown like any other error
                    // message.
                    offerRepository.getOfferToEdit(authToken, offerId, new OfferRepository.EditItemListener() {
                        @Override
                        public void onSuccess(Offer offer) {
                            editOfferView.showOfferToEdit(offer);
                        }

                        @Override
                        public void onSystemError(String message) {
                            editOfferView.showError(message);
                        }

                        @Override
                        public void onItemNotApproved(String message) {
                            editOfferView.showError(message);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            editOfferView.showError(throwable);
                        }

                        // The error type is not used; only the message is shown.
                        @Override
                        public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                            editOfferView.showError(message);
                        }
                    });
                }

                @Override
                public void onError() {
                    // A token failure carries no detail, so the generic error string resource is
                    // shown.
                    editOfferView.showError(context.getString(R.string.error));
                }
            });
        } catch (AccountHelper.InternetNotConnected internetNotConnected) {
            internetNotConnected.printStackTrace();
            editOfferView.showNetworkError();
        }
    }

    @Override
    public void editOffer(final EditOffer editOffer) {
        try {
            accountHelper.getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                @Override
                public void onTokenReceived(String authToken) {
                    // The boolean passed to onSuccess is not read. Any call to onSuccess leads to
                    // showOfferEditedSuccessfully, which closes the edit screen.
                    offerRepository.editAgahi(authToken, editOffer, new OfferRepository.EditOfferListener() {
                        @Override
                        public void onSuccess(boolean success) {
                            editOfferView.showOfferEditedSuccessfully();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            editOfferView.showError(throwable);
                        }

                        @Override
                        public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                            editOfferView.showError(message);
                        }
                    });
                }

                @Override
                public void onError() {
                    editOfferView.showError(context.getString(R.string.error));
                }
            });
        } catch (AccountHelper.InternetNotConnected internetNotConnected) {
            // The missing connection is detected while the token is requested, so no edit request
            // is sent.
            internetNotConnected.printStackTrace();
            editOfferView.showNetworkError();
        }
    }
}
