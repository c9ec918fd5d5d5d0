/*
 * Declares the basket screen's two sides: the View shows the loaded basket, errors and delete
 * confirmation, while the Presenter starts loading and deleting items.
 */
package ir.talneto.booksharing.application.ui.shopping.BasketInfo;

import ir.talneto.booksharing.business.model.ListBasket;

interface BasketInfoContract {
    interface View {
        void showUserBasketList(ListBasket userBasketList);

        void showError(String message);

        void showError(Throwable throwable);

        void showError();

        void deleteItemFromBasketSuccessfully();

        void showNetworkError();


    }

    interface Presenter {

        void deleteUserBasketItem(long agahiId);

        void getUserBasketList();

    }

}
