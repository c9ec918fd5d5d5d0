/*
 * Reads stored account user data through AccountHelper and passes its phone number to the view at
 * once, with null for state and city.
 */
package ir.talneto.booksharing.application.ui.addOffer.UserInfo;

import android.content.Context;
import android.os.Bundle;

import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.commonslibrary.authenticating.AccountHelper;

class UserInfoPresenter implements UserInfoContract.Presenter {

    private UserInfoContract.View userInfoView;
    private Context context;

    UserInfoPresenter(UserInfoContract.View userInfoView, Context context) {
        this.userInfoView = userInfoView;
        this.context = context;
    }

    @Override
    public void getCache() {
        AccountHelper accountHelper = new AccountHelper(context, LoginActivity.class);
        Bundle bundle = accountHelper.getUserData();
        // A missing key gives null, which reaches the view unchanged.
        String phoneNumber = bundle.getString("KEY_PHONE_NUMBER");
        userInfoView.showCache(phoneNumber, null, null);
    }
}
