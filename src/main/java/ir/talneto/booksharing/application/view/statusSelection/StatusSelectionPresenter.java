/*
 * Connects the status dialog to the status repository by loading the list of statuses and pushing
 * an offer's new status to the server. Every repository outcome becomes a view call. A status
 * update first obtains an auth token asynchronously through AccountHelper and only then calls the
 * repository with it. System errors from the repository pass the server's message through to the
 * view, while thrown errors are replaced by a local string resource.
 */
package ir.talneto.booksharing.application.view.statusSelection;

import android.content.Context;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.business.StatusRepository;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.business.model.Status;
import ir.talneto.commonslibrary.authenticating.AccountHelper;

import java.util.ArrayList;

public class StatusSelectionPresenter implements StatusSelectionContract.Presenter {

    private Context context;
    private StatusRepository statusRepository;
    private StatusSelectionContract.View view;

    public StatusSelectionPresenter(StatusSelectionContract.View statusSelectionView, Context context) {
        this.context = context;
        this.statusRepository = new StatusRepository(context, Status.class);
        this.view = statusSelectionView;
    }

    @Override
    public void getStatuses() {
        statusRepository.getStatuses(new StatusRepository.StatusListener() {
            @Override
            public void onSystemError(String message) {
                view.showError(message);
            }

            @Override
            public void onError(Throwable e) {
                view.showError(context.getString(R.string.error));
            }

            @Override
            public void onSuccess(ArrayList<Status> statuses) {
                view.showStatuses(statuses);
            }
        });
    }

    @Override
    public void updateOfferStatus(final Offer offer, final Status status) {
        try {
            // Token retrieval can fail two ways: at once with InternetNotConnected, caught below,
            // or later through onError; both reach the view as the generic error string.
            new AccountHelper(context, LoginActivity.class)
                    .getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                        @Override
                        public void onTokenReceived(String authToken) {
                            // The offer and status are final so the nested callbacks can capture
                            // them; the update is sent only once a token has arrived.
                            statusRepository.updateOfferStatus(authToken, offer, status, new StatusRepository.UploadListener() {
                                @Override
                                public void onSuccess() {
                                    // Success is reported without data, because the view already
                                    // holds the status that was chosen.
                                    view.offerStatusUpdated();
                                }

                                @Override
                                public void onSystemError(String message) {
                                    view.showError(message);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    view.showError(context.getString(R.string.failure));
                                }
                            });
                        }

                        @Override
                        public void onError() {
                            view.showError(context.getString(R.string.error));
                        }
                    });
        } catch (AccountHelper.InternetNotConnected internetNotConnected) {
            internetNotConnected.printStackTrace();
            view.showError(context.getString(R.string.error));
        }
    }
}
