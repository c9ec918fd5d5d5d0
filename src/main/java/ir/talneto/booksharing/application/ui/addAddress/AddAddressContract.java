/*
 * Pairs a presenter that takes an address to add or update with a view that reports success,
 * errors, or a missing connection.
 */
package ir.talneto.booksharing.application.ui.addAddress;

import ir.talneto.booksharing.business.model.AddUserAddress;

interface AddAddressContract {
    interface Presenter{
        void addOrUpdateUserAddress(AddUserAddress addUserAddress);
    }
    interface View{
        void showError(String message);

        void showError(Throwable throwable);

        void showNetworkError();

        void showAddressAddedOrUpdated();
    }
}
