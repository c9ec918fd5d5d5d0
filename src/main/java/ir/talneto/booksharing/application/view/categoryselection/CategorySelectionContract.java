/*
 * Links the category dialog to its presenter: getCategories carries the preselection so that
 * showCategories receives it with the loaded list, or an onError form reports a failure.
 */
package ir.talneto.booksharing.application.view.categoryselection;

import ir.talneto.booksharing.business.model.Category;

import java.util.ArrayList;

interface CategorySelectionContract {
    interface View {
        void showCategories(ArrayList<Category> categories, ArrayList<Category> selectedCategories);
        void onError(String message);
        void onError(Throwable throwable);
    }

    interface Presenter {
        void getCategories(ArrayList<Category> selectedCategories);
    }
}
