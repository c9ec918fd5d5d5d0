/*
 * Declares both sides of the invoice history screen. The presenter calls View methods to deliver
 * pages and errors. The activity calls presenter methods to load the first page and later pages,
 * and to answer Paginate's loading and end-of-list questions.
 */
package ir.talneto.booksharing.application.ui.invoiceHistory;

import ir.talneto.booksharing.business.model.ListInformation;
import ir.talneto.booksharing.business.model.UserInvoiceViewModel;

import java.util.ArrayList;

interface InvoiceHistoryContract {
    interface View {

        void showInvoiceHistory(ListInformation<UserInvoiceViewModel> listInformation);

        void showError(Throwable throwable);

        void showError(String message);

        void showNetworkError();

        void showMoreData(ArrayList<UserInvoiceViewModel> items);
    }

    interface presenter {
        void getUserInvoiceHistory();

        boolean hasLoadedAllItems();

        boolean isLoading();

        void loadData();
    }
}
