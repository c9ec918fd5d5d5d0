/*
 * Sends an offer and its image to the server through OfferRepository, and asks AccountHelper for
 * an auth token before each request. Each repository callback maps to one view method. addOffer
 * passes back the new offer's id through showOfferAddSuccess, and the view then calls uploadImage
 * with that id, with progress and completion forwarded as they come. An InternetNotConnected
 * thrown when a token is requested becomes showNetworkError, and a failed token fetch becomes the
 * generic error string.
 */
package ir.talneto.booksharing.application.ui.addOffer;

import android.content.Context;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.business.OfferRepository;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.commonslibrary.authenticating.AccountHelper;

import java.io.File;

class AddOfferPresenter implements AddOfferContract.Presenter {
    private AddOfferContract.View addOfferView;
    private OfferRepository offerRepository;
    private AccountHelper accountHelper;
    private Context context;

    /**
     * The context builds the repository and account helper and supplies error strings;
     * AccountHelper is given LoginActivity as its login screen.
     */
    AddOfferPresenter(AddOfferContract.View addOfferView, Context context) {
        this.addOfferView = addOfferView;
        this.context = context;
        this.offerRepository = new OfferRepository(context);
        this.accountHelper = new AccountHelper(context, LoginActivity.class);
    }


    @Override
    public void addOffer(final Offer offer) {
        try {
            // A token is requested for every call, with no caching here; the repository request
            // starts only inside the token callback.
            accountHelper.getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                @Override
                public void onTokenReceived(String authToken) {
                    offerRepository.addOffer(authToken, offer, new OfferRepository.AddOfferListener() {
                        @Override
                        public void onSystemError(String message) {
                            addOfferView.showError(message);
                        }

                        @Override
                        public void onPhoneNotVerified(String message) {
                            addOfferView.showNotVerifiedError(message);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            addOfferView.showError(throwable);
                        }

                        // Undefined and system errors reach the user the same way, as their plain
                        // message.
                        @Override
                        public void onUndefinedError(String message) {
                            addOfferView.showError(message);
                        }

                        @Override
                        public void onSuccess(Offer offer) {
                            // Only the id is passed on, since the view needs it to attach the
                            // image.
                            addOfferView.showOfferAddSuccess(offer.getId());
                        }
                    });
                }

                @Override
                public void onError() {
                    addOfferView.showError(context.getString(R.string.error));
                }
            });
        } catch (AccountHelper.InternetNotConnected internetNotConnected) {
            // The trace is printed, then the user sees the shared network error text.
            internetNotConnected.printStackTrace();
            addOfferView.showNetworkError();
        }
    }

    @Override
    public void uploadImage(final long offerId, final File image) {
        try {
            accountHelper.getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                @Override
                public void onTokenReceived(String authToken) {
                    offerRepository.uploadImage(authToken, offerId, image, new OfferRepository.UploadListener() {
                        @Override
                        public void onSuccess() {
                            addOfferView.showImageUploadedSuccess();
                        }

                        @Override
                        public void onProgress(int percentage) {
                            // The percentage goes through unchanged; the view draws it on its
                            // progress bar.
                            addOfferView.showUploadProgress(percentage);
                        }

                        @Override
                        public void onSystemError(String message) {
                            addOfferView.showError(message);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            addOfferView.showError(throwable);
                        }
                    });
                }

                @Override
                public void onError() {
                    addOfferView.showError(context.getString(R.string.error));
                }
            });
        } catch (AccountHelper.InternetNotConnected internetNotConnected) {
            internetNotConnected.printStackTrace();
            addOfferView.showNetworkError();
        }
    }

    @Override
    public boolean isUserLoggedIn() {
        // Logged in here means AccountHelper reports a registered account; the activity checks
        // this before it shows the user info page.
        return accountHelper.isUserRegistered();
    }
}
