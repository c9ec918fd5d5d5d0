/*
 * Sends verification requests for the phone-number screen. Each of the two actions first gets an
 * auth token asynchronously, then calls a VerifyAPI Observable whose request runs on the io
 * scheduler and whose result is delivered on the Android main thread, so the view can update
 * widgets. When no connection is available, the token cannot be obtained or the request fails, the
 * view gets the generic failure string. Server messages are shown only after a response has been
 * received and checked. The view and context are held for as long as the presenter lives.
 */
package ir.talneto.booksharing.application.ui.verifynumber;

import android.content.Context;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.business.net.API.VerifyAPI;
import ir.talneto.booksharing.business.net.RetrofitHelper;
import ir.talneto.commonslibrary.authenticating.AccountHelper;
import ir.talneto.commonslibrary.model.ItemResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@SuppressWarnings({"WeakerAccess", "Convert2Lambda"})
class VerifyPhoneNumberPresenter implements VerifyPhoneNumberContract.Presenter {
    private VerifyPhoneNumberContract.View view;
    private VerifyAPI verifyAPI;
    private AccountHelper accountHelper;
    private Context context;

    VerifyPhoneNumberPresenter(VerifyPhoneNumberContract.View view, Context context) {
        this.view = view;
        this.accountHelper = new AccountHelper(context, LoginActivity.class);
        this.context = context;
        // The Retrofit service is built once per presenter and reused by both actions.
        RetrofitHelper retrofitHelper = new RetrofitHelper();
        verifyAPI = retrofitHelper.getService(VerifyAPI.class);
    }


    @Override
    public void submitCode(final String code) {
        try {
            accountHelper.getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                @Override
                public void onTokenReceived(String authToken) {
                    Observable<ItemResponse<Boolean>> itemResponseObservable = verifyAPI.verifyPhoneNumber(authToken, code);
                    // subscribeOn moves the network call off the main thread, and observeOn
                    // returns the results to it, because both consumers touch views.
                    itemResponseObservable
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ItemResponse<Boolean>>() {
                                @Override
                                public void call(ItemResponse<Boolean> booleanItemResponse) {
                                    // The Boolean item decides the outcome. For true, the server
                                    // message goes to showSuccess, which closes the activity. For
                                    // false, it goes to showError and the user can type the code
                                    // again.
                                    if (booleanItemResponse.getItem()) {
                                        view.showSuccess(booleanItemResponse.getResponse().getMessage());
                                    } else {
                                        view.showError(booleanItemResponse.getResponse().getMessage());
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                    // Network or parsing failures land here and show the local
                                    // failure string, not a server message.
                                    VerifyPhoneNumberPresenter.this.view.showError(context.getString(R.string.failure));
                                }
                            });
                }

                @Override
                public void onError() {
                    VerifyPhoneNumberPresenter.this.view.showError(context.getString(R.string.failure));
                }
            });
        } catch (AccountHelper.InternetNotConnected internetNotConnected) {
            internetNotConnected.printStackTrace();
            view.showError(context.getString(R.string.failure));
        }
    }

    @Override
    public void sendVerifySms() {
        try {
            accountHelper.getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                @Override
                public void onTokenReceived(String authToken) {
                    Observable<ItemResponse<Boolean>> itemResponseObservable = verifyAPI.sendVerifySms(authToken);
                    // Same scheduler split as submitCode: the request runs on io and the result is
                    // handled on the main thread.
                    itemResponseObservable.
                            subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ItemResponse<Boolean>>() {
                                @Override
                                public void call(ItemResponse<Boolean> itemResponse) {
                                    // A successful send is silent, because the activity has
                                    // already started its countdown. Only a response marked
                                    // unsuccessful shows the server's message.
                                    if (!itemResponse.getResponse().isSuccessful()) {
                                        view.showError(itemResponse.getResponse().getMessage());
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                    VerifyPhoneNumberPresenter.this.view.showError(context.getString(R.string.failure));
                                }
                            });
                }

                @Override
                public void onError() {
                    VerifyPhoneNumberPresenter.this.view.showError(context.getString(R.string.failure));
                }
            });
        } catch (AccountHelper.InternetNotConnected internetNotConnected) {
            internetNotConnected.printStackTrace();
            view.showError(context.getString(R.string.failure));
        }
    }
}
