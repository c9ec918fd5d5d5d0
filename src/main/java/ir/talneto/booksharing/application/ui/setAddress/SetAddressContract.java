package ir.talneto.booksharing.application.ui.setAddress;

import ir.talneto.booksharing.business.model.AddUserAddress;

import java.util.List;

/**
 * Pairs the address-list screen with its presenter. The View asks for addresses through
 * Presenter.getUserAddress, and the presenter answers through the View's success or error methods.
 */
interface SetAddressContract {

    interface Presenter {

        void getUserAddress();
    }

    interface View {
        void showError(Throwable throwable);

        void showError(String message);

        void showUserAddresses(List<AddUserAddress> addUserAddress);

        void showNetworkError();
    }
}
