/*
 * Fetches categories from a CategoryRepository built on the given context and routes each outcome
 * to the view. A system error and a thrown error both end in showError, while a success hands the
 * list to updateView unchanged.
 */
package ir.talneto.booksharing.application.ui.categories;

import android.content.Context;

import ir.talneto.booksharing.business.CategoryRepository;
import ir.talneto.booksharing.business.model.Category;

import java.util.ArrayList;

class CategoriesPresenter implements CategoriesContract.Presenter {

    private CategoriesContract.View categoryView;
    private CategoryRepository repository;

    CategoriesPresenter(CategoriesContract.View categoryView, Context context) {
        this.categoryView = categoryView;
        repository = new CategoryRepository(context);
    }

    @Override
    public void getCategories() {
        repository.getCategories(new CategoryRepository.CategoriesListener() {
            @Override
            public void onSystemError(String message) {
                categoryView.showError(message);
            }

            @Override
            public void onError(Throwable throwable) {
                // getMessage can return null, so the view may receive a null message.
                categoryView.showError(throwable.getMessage());
            }

            @Override
            public void onSuccess(ArrayList<Category> categories) {
                categoryView.updateView(categories);
            }
        });
    }
}
