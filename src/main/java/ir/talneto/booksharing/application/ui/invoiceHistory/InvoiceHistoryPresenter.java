/*
 * Loads invoice history pages for the view. Each request first gets an auth token asynchronously
 * from AccountHelper, then asks ShoppingHelper for one page and passes the result or error to the
 * view. currentPageIndex, totalPageNumber and loading are shared by first-page and next-page
 * loads, and they answer Paginate's questions through hasLoadedAllItems and isLoading. Every path
 * through a load, success or any failure, clears loading.
 */
package ir.talneto.booksharing.application.ui.invoiceHistory;

import android.content.Context;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.business.ShoppingHelper;
import ir.talneto.booksharing.business.model.ListInformation;
import ir.talneto.booksharing.business.model.UserInvoiceViewModel;
import ir.talneto.commonslibrary.authenticating.AccountHelper;
import ir.talneto.commonslibrary.model.ServiceResponse;

class InvoiceHistoryPresenter implements InvoiceHistoryContract.presenter {
    /**
     * Pages are numbered from 1.
     */
    private static final int FIRST_PAGE_INDEX = 1;
    private final InvoiceHistoryContract.View view;
    private Context context;
    private ShoppingHelper shoppingHelper;
    private AccountHelper accountHelper;
    private int totalPageNumber;
    private int currentPageIndex;
    private boolean loading;

    InvoiceHistoryPresenter(InvoiceHistoryContract.View view, Context context) {
        this.view = view;
        this.context = context;
        accountHelper = new AccountHelper(context, LoginActivity.class);
        shoppingHelper = new ShoppingHelper();
        currentPageIndex = FIRST_PAGE_INDEX;
        // Starting at 1 makes hasLoadedAllItems true (1 >= 1) until the first page reports the
        // real page count.
        totalPageNumber = 1;
        // Starts as true so isLoading blocks Paginate from requesting more before the first
        // response.
        loading = true;
    }

    @Override
    public void getUserInvoiceHistory() {
        // Restarts at the first page; the index is read only later, inside onTokenReceived, when
        // the token arrives.
        currentPageIndex = FIRST_PAGE_INDEX;
        loading = true;
        try {
            accountHelper.getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                @Override
                public void onTokenReceived(String authToken) {
                    shoppingHelper.getUserInvoiceHistory(authToken, currentPageIndex, new ShoppingHelper.GetUserInvoiceHistoryListener() {
                        @Override
                        public void onSystemError(String message) {
                            view.showError(message);
                            loading = false;
                        }

                        @Override
                        public void onSuccess(ListInformation<UserInvoiceViewModel> listInformation) {
                            // The view gets the first page before the server's page count and
                            // index replace the local values. For example, a pageCount of 3 and a
                            // pageIndex of 1 make hasLoadedAllItems false, so scrolling can load
                            // page 2.
                            view.showInvoiceHistory(listInformation);
                            totalPageNumber = listInformation.getPageCount();
                            currentPageIndex = listInformation.getPageIndex();
                            loading = false;
                        }

                        @Override
                        public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                            view.showError(message);
                            loading = false;
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            view.showError(throwable);
                            loading = false;
                        }
                    });

                }

                @Override
                public void onError() {
                    // Token retrieval failed, so no page was requested.
                    view.showError(context.getString(R.string.failure));
                    loading = false;
                }
            });
        } catch (AccountHelper.InternetNotConnected internetNotConnected) {
            // getAuthTokenAsynchronously throws this synchronously, so no listener runs and
            // loading must be cleared here.
            internetNotConnected.printStackTrace();
            view.showNetworkError();
            loading = false;
        }
    }

    @Override
    public boolean hasLoadedAllItems() {
        // With 3 pages, an index of 2 gives false and an index of 3 gives true.
        return currentPageIndex >= totalPageNumber;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void loadData() {
        // Set before the token request so Paginate does not start a second load while the token is
        // being fetched.
        loading = true;
        try {
            accountHelper.getAuthTokenAsynchronously(new AccountHelper.GetTokenListener() {
                @Override
                public void onTokenReceived(String authToken) {
                    // The pre-increment requests the page after the last one loaded, e.g. 2 after
                    // the first page. The field advances now; onSuccess replaces it with the
                    // server's index, and a failure steps it back so the page is asked for again.
                    shoppingHelper.getUserInvoiceHistory(authToken, ++currentPageIndex, new ShoppingHelper.GetUserInvoiceHistoryListener() {
                        @Override
                        public void onSystemError(String message) {
                            view.showError(message);
                            // Undoes the pre-increment so the failed page is requested again on
                            // the next load.
                            currentPageIndex--;
                            loading = false;
                        }

                        @Override
                        public void onSuccess(ListInformation<UserInvoiceViewModel> listInformation) {
                            // The page fields and flag are updated before the items are handed to
                            // the view, so they already describe the new page when the adapter
                            // grows.
                            totalPageNumber = listInformation.getPageCount();
                            currentPageIndex = listInformation.getPageIndex();
                            loading = false;
                            view.showMoreData(listInformation.getItems());
                        }

                        @Override
                        public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                            view.showError(message);
                            currentPageIndex--;
                            loading = false;
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            view.showError(throwable);
                            currentPageIndex--;
                            loading = false;
                        }
                    });

                }

                @Override
                public void onError() {
                    // No rollback is needed here, because the index is only incremented inside
                    // onTokenReceived.
                    view.showError(context.getString(R.string.failure));
                    loading = false;
                }
            });
        } catch (AccountHelper.InternetNotConnected internetNotConnected) {
            // As in getUserInvoiceHistory, no listener runs after this exception and the index was
            // never incremented.
            internetNotConnected.printStackTrace();
            view.showNetworkError();
            loading = false;
        }
    }
}
