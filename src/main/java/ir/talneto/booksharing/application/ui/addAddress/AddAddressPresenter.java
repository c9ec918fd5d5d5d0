/*
 * Sends an address to the server for an AddAddressContract.View. It first asks AccountHelper for
 * an auth token asynchronously. Once the token arrives, it calls
 * ShoppingHelper.addOrUpdateUserAddress with that token and the address. Each outcome is forwarded
 * to one view method: a token failure, no connection, a server or system error, an exception, or
 * success.
 */
package ir.talneto.booksharing.application.ui.addAddress;

import android.content.Context;

import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.business.ShoppingHelper;
import ir.talneto.booksharing.business.model.AddUserAddress;
import ir.talneto.commonslibrary.authenticating.AccountHelper;
import ir.talneto.commonslibrary.model.ServiceResponse;

class AddAddressPresenter implements AddAddressContract.Presenter {


    private final AddAddressContract.View view;
    private AccountHelper accountHelper;
    private ShoppingHelper shoppingHelper;

    AddAddressPresenter(AddAddressContract.View view , Context context) {

        this.view = view;
        // AccountHelper is built with the caller's context and the LoginActivity class.
        this.accountHelper = new AccountHelper( context, LoginActivity.class);
        this.shoppingHelper=new ShoppingHelper();

    }

    @Override
    public void addOrUpdateUserAddress( final AddUserAddress addUserAddress) {

        try {
            // The address request is sent only inside onTokenReceived, so nothing goes out without
            // a token.
            accountHelper.getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                @Override
                public void onTokenReceived(String authToken) {

                    shoppingHelper.addOrUpdateUserAddress(authToken, addUserAddress, new ShoppingHelper.AddOrUpdateUserAddressListener() {

                        @Override
                        public void onSystemError(String message) {
                            // System errors go to showError(String) as they are; the shown view
                            // replaces the text with its network message.
                            view.showError( message );
                        }

                        @Override
                        public void onSuccess(boolean isSuccessful) {
                            // The isSuccessful flag is not checked, so any onSuccess call counts
                            // as success.
                            view.showAddressAddedOrUpdated();
                        }

                        @Override
                        public void onServerError(ServiceResponse.ErrorType errorType , String message) {

                            // The errorType is dropped; only the message reaches the view.
                            view.showError( message );
                        }

                        @Override
                        public void onError(Throwable throwable) {

                            view.showError( throwable );
                        }

                    } );
                }

                @Override
                public void onError() {

                    // A fixed "token error" text is passed on when no token could be obtained.
                    view.showError( "token error" );
                }
            } );
        } catch (AccountHelper.InternetNotConnected internetNotConnected) {
            // InternetNotConnected comes from the token request itself, before any callback runs;
            // the stack trace is printed and the view is told there is no connection.
            internetNotConnected.printStackTrace();
            view.showNetworkError();
        }
    }



}
