/*
 * Pairs a presenter that loads stored account data with a view that shows it or an error message.
 */
package ir.talneto.booksharing.application.ui.addOffer.UserInfo;

import ir.talneto.booksharing.business.model.City;
import ir.talneto.booksharing.business.model.State;

interface UserInfoContract {

    interface Presenter {
        void getCache();
    }

    interface View {
        void showCache(String phoneNumber, State state, City city);
        void showError(String message);
    }
}
