/*
 * Declares the review screen's contract: the presenter fetches the current invoice and the view
 * shows it or one of several error forms.
 */
package ir.talneto.booksharing.application.ui.shopping.ShoppingReview;

import ir.talneto.booksharing.business.model.InvoiceReview;

interface ShoppingReviewContract {
    interface View {

        void showError(Throwable throwable);

        void showError();

        void showError(String message);

        void showNetworkError();

        void showCurrentInvoice(InvoiceReview invoiceReview);
    }

    interface Presenter {

        void getCurrentInvoice();
    }

}
