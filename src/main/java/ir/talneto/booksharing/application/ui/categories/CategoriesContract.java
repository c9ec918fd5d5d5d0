/*
 * Pairs a presenter that loads categories with a view that either shows the list or reacts to an
 * error.
 */
package ir.talneto.booksharing.application.ui.categories;

import ir.talneto.booksharing.business.model.Category;

import java.util.ArrayList;

interface CategoriesContract {

    interface Presenter {
        void getCategories();
    }

    interface View {
        void updateView(ArrayList<Category> categories);

        void showError(String message);
    }
}
