/*
 * Loads categories from a CategoryRepository built from the given context and reports the outcome
 * to the view. Each repository callback maps to one view method, and system-error messages go to
 * onError(String).
 */
package ir.talneto.booksharing.application.view.categoryselection;

import android.content.Context;

import ir.talneto.booksharing.business.CategoryRepository;
import ir.talneto.booksharing.business.model.Category;

import java.util.ArrayList;

class CategorySelectionPresenter implements CategorySelectionContract.Presenter {
    private CategoryRepository categoryRepository;
    private CategorySelectionContract.View categorySelectionView;

    CategorySelectionPresenter(CategorySelectionContract.View categorySelectionView, Context context) {
        this.categorySelectionView = categorySelectionView;
        // The repository is created once per presenter, and so once per dialog.
        categoryRepository = new CategoryRepository(context);
    }

    @Override
    public void getCategories(final ArrayList<Category> selectedCategories) {
        // The result arrives through the listener rather than as a return value.
        // selectedCategories is final so that the anonymous listener can carry it to onSuccess.
        categoryRepository.getCategories(new CategoryRepository.CategoriesListener() {
            @Override
            public void onSystemError(String message) {
                categorySelectionView.onError(message);
            }

            @Override
            public void onError(Throwable throwable) {
                categorySelectionView.onError(throwable);
            }

            @Override
            public void onSuccess(ArrayList<Category> categories) {
                // The caller's preselection is checked in the freshly loaded list.
                categorySelectionView.showCategories(categories, selectedCategories);
            }
        });
    }
}
