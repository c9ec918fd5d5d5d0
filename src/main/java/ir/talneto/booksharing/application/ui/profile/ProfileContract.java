/*
 * Pairs the profile screen with its presenter. The presenter loads the user and pages of their
 * offers and reports each outcome through its own View callback, and the Paginate callbacks read
 * the Presenter's loading state.
 */
package ir.talneto.booksharing.application.ui.profile;

import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.commonslibrary.model.User;

import java.util.ArrayList;

interface ProfileContract {

    interface View {

        void updateView(User user);

        void showLibraries(ArrayList<Offer> offers);

        void showEmpty();

        void showError(String message);

        void showUserNotLoggedInError();

        void showConnectivityError();

        void showError(Throwable throwable);

        void showError();
    }

    interface Presenter {

        boolean isUserLoggedIn();

        void getUserDetail();

        void loadUserLibrary();

        boolean isLoading();

        boolean hasLoadedAllItems();
    }
}
