/*
 * Loads the signed-in user's addresses in two asynchronous steps and reports the outcome to the
 * View. AccountHelper, built with LoginActivity, first supplies an auth token, and ShoppingHelper
 * then fetches the addresses with that token. Success goes to showUserAddresses, and every failure
 * path ends in one of the View's error methods. The fields are set only in the constructor, so
 * getUserAddress can be called again at any time.
 */
package ir.talneto.booksharing.application.ui.setAddress;

import android.content.Context;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.business.ShoppingHelper;
import ir.talneto.booksharing.business.model.AddUserAddress;
import ir.talneto.commonslibrary.authenticating.AccountHelper;
import ir.talneto.commonslibrary.model.ServiceResponse;

import java.util.List;

public class SetAddressPresenter implements SetAddressContract.Presenter {
    private SetAddressContract.View addressView;
    private ShoppingHelper shoppingHelper;
    private AccountHelper accountHelper;
    /**
     * Used only to look up the failure string when no token can be obtained.
     */
    private Context context;

    SetAddressPresenter(SetAddressContract.View addressView, Context context) {
        this.addressView = addressView;
        this.context = context;
        shoppingHelper = new ShoppingHelper();
        accountHelper = new AccountHelper(context, LoginActivity.class);
    }

    @Override
    public void getUserAddress() {

        try {
            accountHelper.getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                @Override
                public void onTokenReceived(String authToken) {
                    shoppingHelper.getUserAddress(authToken, new ShoppingHelper.GetUserAddressListener() {
                        @Override
                        public void onSystemError(String message) {
                            // System errors and server errors both reach the view as a plain
                            // message; the server's errorType is not passed on.
                            addressView.showError(message);
                        }

                        @Override
                        public void onSuccess(List<AddUserAddress> addUserAddresses) {
                            addressView.showUserAddresses(addUserAddresses);
                        }

                        @Override
                        public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                            addressView.showError(message);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            addressView.showError(throwable);
                        }
                    });
                }

                @Override
                public void onError() {
                    // The token lookup failed without an exception, so the view gets the generic
                    // failure string.
                    addressView.showError(context.getString(R.string.failure));
                }
            });
        } catch (AccountHelper.InternetNotConnected internetNotConnected) {
            // InternetNotConnected can only come from the token request call itself, before any
            // callback runs, and it is mapped to the network-error snackbar.
            internetNotConnected.printStackTrace();
            addressView.showNetworkError();
        }
    }
}
