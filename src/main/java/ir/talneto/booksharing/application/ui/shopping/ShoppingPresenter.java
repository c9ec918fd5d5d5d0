/*
 * Adds one offer to the signed-in user's basket and tells the View how it went. An auth token is
 * first obtained through AccountHelper, and ShoppingHelper then sends the add request with it.
 * Success only triggers showBasketItemsSuccessfully. Each failure path ends in one of the View's
 * error methods, or in showPhoneNotVerified when the helper calls onPhoneNotVerified.
 */
package ir.talneto.booksharing.application.ui.shopping;

import android.content.Context;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.business.ShoppingHelper;
import ir.talneto.booksharing.business.model.ListBasket;
import ir.talneto.booksharing.business.model.ResponseCode;
import ir.talneto.commonslibrary.authenticating.AccountHelper;
import ir.talneto.commonslibrary.model.ServiceResponse;

class ShoppingPresenter implements ShoppingContract.Presenter {

    private ShoppingContract.View shoppingView;
    private ShoppingHelper shoppingHelper;
    private AccountHelper accountHelper;
    private ListBasket userListBasket;
    /**
     * Used only to look up the generic failure string.
     */
    private Context context;

    ShoppingPresenter(ShoppingContract.View shoppingView, Context context) {
        this.shoppingView = shoppingView;
        this.context = context;
        shoppingHelper = new ShoppingHelper();
        accountHelper = new AccountHelper(context, LoginActivity.class);
    }


    /**
     * productId is final so that the anonymous token listener can capture it for the later
     * request.
     */
    @Override
    public void addItemToBasket(final long productId) {
        try {
            accountHelper.getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                @Override
                public void onTokenReceived(String authToken) {
                    shoppingHelper.addItemToBasket(authToken, productId, new ShoppingHelper.AddItemToBasketListener() {
                        @Override
                        public void onSystemError(String message) {
                            shoppingView.showError(message);
                        }

                        @Override
                        public void onSuccess(ResponseCode success) {
                            // The ResponseCode is not inspected; any success just shows the
                            // basket.
                            shoppingView.showBasketItemsSuccessfully();
                        }

                        @Override
                        public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                            shoppingView.showError(message);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            shoppingView.showError(throwable);
                        }

                        @Override
                        public void onPhoneNotVerified(String msg) {
                            // Passes the message on; the view shows it and then opens the
                            // verification screen.
                            shoppingView.showPhoneNotVerified(msg);
                        }
                    });
                }

                @Override
                public void onError() {
                    // No token could be obtained, so the generic failure string is shown.
                    shoppingView.showError(context.getString(R.string.failure));
                }
            });
        } catch (AccountHelper.InternetNotConnected internetNotConnected) {
            // A missing connection is reported by the token request call itself, before any
            // callback runs, and it ends in the network-error snackbar.
            internetNotConnected.printStackTrace();
            shoppingView.showNetworkError();
        }
    }


}
