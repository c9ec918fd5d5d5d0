/*
 * Loads and deletes basket items for the basket view. Each operation first requests an auth token
 * from AccountHelper asynchronously, then passes it to ShoppingHelper with a listener. Each
 * success or failure callback maps to exactly one View method. A lost connection surfaces as an
 * InternetNotConnected exception thrown while requesting the token; it is caught here and reported
 * to the view, though load and delete report it differently.
 */
package ir.talneto.booksharing.application.ui.shopping.BasketInfo;

import android.content.Context;

import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.business.ShoppingHelper;
import ir.talneto.booksharing.business.model.DeleteBasket;
import ir.talneto.booksharing.business.model.ListBasket;
import ir.talneto.commonslibrary.authenticating.AccountHelper;
import ir.talneto.commonslibrary.model.ServiceResponse;

class BasketInfoPresenter implements BasketInfoContract.Presenter {
    private AccountHelper accountHelper;
    /**
     * Held for the presenter's whole life and called from the network callbacks, which may run
     * after the fragment's view has changed.
     */
    private final BasketInfoContract.View view;
    private ShoppingHelper shoppingHelper;

    BasketInfoPresenter(BasketInfoContract.View view, Context context) {
        this.view = view;
        accountHelper = new AccountHelper(context, LoginActivity.class);
        shoppingHelper = new ShoppingHelper();
    }

    @Override
    public void getUserBasketList() {
        try {
            // The token arrives later in a callback, so this method returns before the basket
            // request has even been sent.
            accountHelper.getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                @Override
                public void onTokenReceived(String authToken) {
                    getUserBasketList(authToken);
                }

                @Override
                public void onError() {
                   view.showError();
                }
            });
        } catch (AccountHelper.InternetNotConnected internetNotConnected) {
            internetNotConnected.printStackTrace();
            // When loading, the exception itself is passed on, so the view shows its message;
            // deleteItem instead calls showNetworkError with a fixed string.
            view.showError(internetNotConnected);
        }
    }

    /**
     * Runs only once a token is available. Server errors, thrown errors and message errors all end
     * in a showError overload, and the server's error type is not used.
     */
    private void getUserBasketList(String authToken) {
        shoppingHelper.getBasketsByUserId(authToken, new ShoppingHelper.ListBasketListener() {
            @Override
            public void onSuccess(ListBasket listBasket) {
                view.showUserBasketList(listBasket);

            }

            @Override
            public void onServerError(ServiceResponse.ErrorType errorType, String errorMessage) {
                view.showError(errorMessage);
            }

            @Override
            public void onError(Throwable error) {
                view.showError(error);
            }

            @Override
            public void onError(String message) {
                view.showError(message);
            }


        });
    }

    @Override
    public void deleteUserBasketItem(long agahiId) {
        // Wraps the item id in the request model that ShoppingHelper's delete call takes.
        DeleteBasket deleteBasket = new DeleteBasket();
        deleteBasket.setAgahiId(agahiId);
        deleteBasket.setAgahiId(agahiId);
        deleteItem(deleteBasket);
    }

    /**
     * The parameter is final so the nested anonymous listeners can still read it when the token
     * callback fires later.
     */
    private void deleteItem(final DeleteBasket deleteBasket) {
        try {
            accountHelper.getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                @Override
                public void onTokenReceived(String authToken) {
                    // The delete request is sent from inside the token callback, so it only goes
                    // out after authentication succeeds; a token failure reaches onError below
                    // instead.
                    shoppingHelper.deleteItemFromBasket(authToken, deleteBasket, new ShoppingHelper.DeleteItemFromBasketListener() {
                        @Override
                        public void onSystemError(String message) {
                            view.showError(message);
                        }

                        @Override
                        public void onSuccess() {
                            view.deleteItemFromBasketSuccessfully();
                        }

                        @Override
                        public void onServerError(ServiceResponse.ErrorType errorType, String errorMessage) {
                            view.showError(errorMessage);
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
            // For deletion a missing connection shows the network-error message rather than the
            // exception text.
            view.showNetworkError();
        }
    }
}
