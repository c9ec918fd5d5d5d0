/*
 * Carries out the address step's three requests in the same way. Each first fetches an auth token
 * asynchronously, then calls ShoppingHelper with it and routes its callbacks to the view.
 * Successes map to showUserAddress, showUserDeliveryMethods or showDeliveryMethodSuccess. System
 * and server messages go to showError(String), throwables to showError(Throwable), a token failure
 * to showError() and a missing connection to showNetworkError.
 */
package ir.talneto.booksharing.application.ui.shopping.AddressInfo;

import android.content.Context;

import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.business.ShoppingHelper;
import ir.talneto.booksharing.business.model.AddUserAddress;
import ir.talneto.booksharing.business.model.ResponseGetDeliveryMethod;
import ir.talneto.booksharing.business.model.SetDeliveryMethod;
import ir.talneto.commonslibrary.authenticating.AccountHelper;
import ir.talneto.commonslibrary.model.ServiceResponse;

import java.util.List;

public class AddressInfoPresenter implements AddressInfoContract.Presenter{

    private final AddressInfoContract.View view;

    private AccountHelper accountHelper;
    private ShoppingHelper shoppingHelper;

    /**
     * The context is used only to build the AccountHelper, which is given LoginActivity's class.
     */
    AddressInfoPresenter(AddressInfoContract.View view, Context context) {
        this.view = view;
        accountHelper = new AccountHelper(context, LoginActivity.class);
        shoppingHelper = new ShoppingHelper();
    }

    /**
     * Success calls view.showUserAddress, and the view then chains getDeliveryMethods, so this is
     * the first request of the step.
     */
    @Override
    public void getUserAddress() {
        // The token call itself throws InternetNotConnected when offline, so that case reaches the
        // catch below rather than any listener callback.
        try {
            accountHelper.getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                @Override
                public void onTokenReceived(String authToken) {

                    shoppingHelper.getUserAddress(authToken, new ShoppingHelper.GetUserAddressListener() {
                        @Override
                        public void onSystemError(String systemErrorMsg) {
                            view.showError(systemErrorMsg);
                        }

                        @Override
                        public void onSuccess(List<AddUserAddress> addUserAddresses) {

                            view.showUserAddress(addUserAddresses);
                        }

                        @Override
                        public void onServerError(ServiceResponse.ErrorType errorType, String responseErrorMsg) {

                            view.showError(responseErrorMsg);
                        }

                        @Override
                        public void onError(Throwable error) {

                            view.showError(error);
                        }
                    });
                }

                // Token retrieval failed, so no shopping request was sent.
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

    @Override
    public void getDeliveryMethods(long userAdressId) {
        try {
            accountHelper.getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                @Override
                public void onTokenReceived(String authToken) {

                    shoppingHelper.getDeliveryMethods(authToken, userAdressId, new ShoppingHelper.GetDeliveryMethodsListener() {
                        @Override
                        public void onSystemError(String systemErrorMsg) {

                            view.showError(systemErrorMsg);
                        }

                        @Override
                        public void onSuccess(List<ResponseGetDeliveryMethod> responseGetDeliveryMethod) {

                            view.showUserDeliveryMethods(responseGetDeliveryMethod);
                        }

                        @Override
                        public void onServerError(ServiceResponse.ErrorType errorType, String responseErrorMsg) {

                            view.showError(responseErrorMsg);
                        }

                        @Override
                        public void onError(Throwable error) {

                            view.showError(error);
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

    /**
     * Sends the chosen address id and method as given. The fragment reuses one request object
     * across clicks.
     */
    @Override
    public void setDeliveryMethod(SetDeliveryMethod setDeliveryMethod) {

        try {
            accountHelper.getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                @Override
                public void onTokenReceived(String authToken) {

                    shoppingHelper.setDeliveryMethod(authToken, setDeliveryMethod, new ShoppingHelper.SetDeliveryMethodListener() {
                        @Override
                        public void onSystemError(String systemErrorMsg) {

                            view.showError(systemErrorMsg);
                        }

                        // The returned method list is ignored, and success only tells the view to
                        // move to the next page.
                        @Override
                        public void onSuccess(List<ResponseGetDeliveryMethod> responseGetDeliveryMethod) {

                            view.showDeliveryMethodSuccess();
                        }

                        @Override
                        public void onServerError(ServiceResponse.ErrorType errorType, String responseErrorMsg) {

                            view.showError(responseErrorMsg);
                        }

                        @Override
                        public void onError(Throwable error) {

                            view.showError(error);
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
