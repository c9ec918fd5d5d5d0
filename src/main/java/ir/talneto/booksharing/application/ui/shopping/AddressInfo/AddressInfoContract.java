/*
 * Connects the address step's screen with its presenter. The presenter loads the user's addresses,
 * loads the delivery methods for one address and saves a chosen method, and it reports each
 * outcome back through the View callbacks.
 */
package ir.talneto.booksharing.application.ui.shopping.AddressInfo;

import ir.talneto.booksharing.business.model.AddUserAddress;
import ir.talneto.booksharing.business.model.ResponseGetDeliveryMethod;
import ir.talneto.booksharing.business.model.SetDeliveryMethod;

import java.util.List;

interface AddressInfoContract {
    interface View
    {

        void showUserAddress(List<AddUserAddress> addUserAddresses);

        void showUserDeliveryMethods(List<ResponseGetDeliveryMethod> responseGetDeliveryMethod);

        void showDeliveryMethodSuccess();

        void showNetworkError();

        void showError(String message);

        void showError(Throwable throwable);

        void showError();
    }

    interface Presenter
    {
        void getUserAddress();

        void getDeliveryMethods(long userAdressId);

        void setDeliveryMethod(SetDeliveryMethod setDeliveryMethod);
    }
}
