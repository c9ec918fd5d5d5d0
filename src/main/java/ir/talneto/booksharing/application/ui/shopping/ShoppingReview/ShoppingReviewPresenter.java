/*
 * Fetches the user's current invoice for the shopping review screen. It first asks AccountHelper
 * for an auth token asynchronously and then passes that token to ShoppingHelper, which reports
 * back through one of four callbacks. Each outcome maps to a single view call: a successful result
 * goes to showCurrentInvoice, error messages and throwables go to the matching showError overload,
 * and a failed token request calls showError with no arguments. A missing connection is raised
 * synchronously and shown as a network error.
 */
package ir.talneto.booksharing.application.ui.shopping.ShoppingReview;

import android.content.Context;

import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.business.ShoppingHelper;
import ir.talneto.booksharing.business.model.InvoiceReview;
import ir.talneto.commonslibrary.authenticating.AccountHelper;
import ir.talneto.commonslibrary.model.ServiceResponse;

public class ShoppingReviewPresenter implements ShoppingReviewContract.Presenter {

    private final ShoppingReviewContract.View view;
    private AccountHelper accountHelper;
    private ShoppingHelper shoppingHelper;

    ShoppingReviewPresenter(ShoppingReviewContract.View view, Context context) {
        this.view = view;
        accountHelper = new AccountHelper(context, LoginActivity.class);
        shoppingHelper = new ShoppingHelper();
    }

    @Override
    public void getCurrentInvoice() {
        try {
            accountHelper.getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                @Override
                public void onTokenReceived(String authToken) {
                    // The invoice request is nested inside the token callback, so it runs only
                    // once a token has arrived and never with a missing token.
                    shoppingHelper.getCurrentInvoice(authToken, new ShoppingHelper.GetCurrentInvoiceListener() {
                        @Override
                        public void onSystemError(String message) {
                            view.showError(message);
                        }

                        @Override
                        public void onSuccess(InvoiceReview invoiceReviewItemResponse) {
                            view.showCurrentInvoice(invoiceReviewItemResponse);
                        }

                        @Override
                        public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                            view.showError(message);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            view.showError(throwable);
                        }
                    });
                }

                @Override
                public void onError() {
                    view.showError();
                }
            });
        } catch (AccountHelper.InternetNotConnected internetNotConnected) {
            internetNotConnected.printStackTrace();
            view.showNetworkError();
        }
    }
}
