package ir.talneto.booksharing.application.view.categoryselection;

import android.content.Context;

import ir.talneto.booksharing.business.CategoryRepository;
import ir.talneto.booksharing.business.model.Category;

import java.util.ArrayList;

/**
 * Loads categories from CategoryRepository and passes the result or the error to the view.
 */
class CategorySelectionPresenter implements CategorySelectionContract.Presenter {
    private CategoryRepository categoryRepository;
    private CategorySelectionContract.View categorySelectionView;

    CategorySelectionPresenter(CategorySelectionContract.View categorySelectionView, Context context) {
        this.categorySelectionView = categorySelectionView;
        categoryRepository = new CategoryRepository(context);
    }

    @Override
    public void getCategories() {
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
                // No preselection is sent here, so a freshly loaded list always starts with
                // nothing checked.
                categorySelectionView.showCategories(categories, null);
            }
        });
    }
}
