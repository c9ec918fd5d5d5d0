/*
 * Loads the profile user and their offers page by page for the view. getUserDetail first shows the
 * cached account data, then refreshes it; on success it shows the refreshed user and requests the
 * first page. Each page request fetches an auth token and then asks the repository for the next
 * page number. The page index and page count in the response drive hasLoadedAllItems, and the
 * loading flag keeps Paginate from asking twice. Results and failures go to the view's matching
 * callbacks.
 */
package ir.talneto.booksharing.application.ui.profile;

import android.content.Context;
import android.os.Bundle;

import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.business.OfferRepository;
import ir.talneto.booksharing.business.model.ListInformation;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.commonslibrary.authenticating.AccountHelper;
import ir.talneto.commonslibrary.model.User;

class ProfilePresenter implements ProfileContract.Presenter {

    /**
     * The last page asked for or received. It starts at 0, so the first request is for page 1.
     */
    private int page;
    /**
     * Before any response, page and allPageNumber are both 0, so hasLoadedAllItems reports true.
     * The first page is therefore requested by getUserDetail, not by Paginate.
     */
    private int allPageNumber;
    private boolean loading;

    private ProfileContract.View profileView;
    private AccountHelper accountHelper;
    private OfferRepository offerRepository;

    ProfilePresenter(ProfileContract.View profileView, Context context) {
        this.profileView = profileView;
        this.accountHelper = new AccountHelper(context, LoginActivity.class);
        this.offerRepository = new OfferRepository(context);
    }

    @Override
    public void getUserDetail() {
        // Cached data is shown before the refresh, so updateView can run twice.
        getUserData();
        try {
            accountHelper.refreshUserData(new AccountHelper.RefreshUserDataListener() {
                @Override
                public void onUserDataRefreshed(User user) {
                    profileView.updateView(user);
                    // The first page is requested only after the refresh succeeds.
                    loadUserLibrary();
                }

                @Override
                public void onError(Throwable throwable) {
                    profileView.showError(throwable);
                }

                @Override
                public void onUndefinedError(String message) {
                    profileView.showError(message);
                }
            });
        } catch (AccountHelper.UserNotRegisteredException e) {
            e.printStackTrace();
            profileView.showUserNotLoggedInError();
        } catch (AccountHelper.InternetNotConnected e) {
            e.printStackTrace();
            profileView.showConnectivityError();
        }
    }

    @Override
    public void loadUserLibrary() {
        try {
            accountHelper.getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                @Override
                public void onTokenReceived(String authToken) {
                    getUserLibrary(authToken);
                }

                @Override
                public void onError() {
                    profileView.showError();
                }
            });
        } catch (AccountHelper.InternetNotConnected internetNotConnected) {
            internetNotConnected.printStackTrace();
            profileView.showConnectivityError();
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // Example: page 2 of 3 gives false; page 3 of 3 gives true.
        return page >= allPageNumber;
    }

    @Override
    public boolean isUserLoggedIn() {
        return accountHelper.isUserRegistered();
    }

    private void getUserData() {
        Bundle userInformation = accountHelper.getUserData();
        // With no cached Bundle, nothing is shown until the refresh returns.
        if (userInformation != null) {
            User user = new User();
            user.setName(userInformation.getString("KEY_NAME"));
            user.setFamily(userInformation.getString("KEY_FAMILY"));
            user.setPhoneNumber(userInformation.getString("KEY_PHONE_NUMBER"));
            profileView.updateView(user);
        }
    }

    private void getUserLibrary(String authToken) {
        // Set before the request and cleared in each of the three callbacks.
        loading = true;
        // page is raised before the call so that the request asks for the next page. The error
        // callbacks lower it again, so the next attempt asks for the same page.
        offerRepository.getUserLibrary(authToken, ++page, new OfferRepository.OffersListener() {
            @Override
            public void onSystemError(String message) {
                page--;
                loading = false;
                profileView.showError(message);
            }

            @Override
            public void onError(Throwable throwable) {
                page--;
                loading = false;
                profileView.showError(throwable.getMessage());
            }

            @Override
            public void onSuccess(ListInformation<Offer> offerListInformation) {
                loading = false;
                // Taken from the response instead of kept from the local count.
                page = offerListInformation.getPageIndex();
                allPageNumber = offerListInformation.getPageCount();
                // A page count of 0 means the user has no offers. Otherwise the page's items are
                // appended to the list.
                if (allPageNumber == 0) {
                    profileView.showEmpty();
                } else {
                    profileView.showLibraries(offerListInformation.getItems());
                }
            }
        });
    }
}
