/*
 * Pairs the checkout screen with its presenter. The View asks to add an offer through
 * addItemToBasket, and the presenter answers through the View's callbacks, which include a
 * separate phone-not-verified case.
 */
package ir.talneto.booksharing.application.ui.shopping;

interface ShoppingContract {

    interface Presenter {

        void addItemToBasket(long productId);
    }

    interface View {

        void showBasketItemsSuccessfully();

        void showError(Throwable throwable);

        void showError(String message);


        void showNetworkError();

        void showPhoneNotVerified(String msg);
    }
}
