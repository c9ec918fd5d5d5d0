/*
 * Reads the category list by requesting categories from the server while returning the locally
 * stored ones at once. No filter is applied, so the caller gets every category in the memory cache
 * or, when that is empty, every category in Realm. Server results reach CategoriesListener later,
 * and every server-reported failure goes to onSystemError.
 */
package ir.talneto.booksharing.business;

import android.content.Context;

import ir.talneto.booksharing.business.model.Category;
import ir.talneto.booksharing.business.net.API.CategoryAPI;
import ir.talneto.commonslibrary.model.ItemResponse;
import ir.talneto.commonslibrary.model.ServiceResponse;

import java.util.ArrayList;

import rx.Observable;

public class CategoryRepository extends BaseRepository<Category> {

    private CategoryAPI categoryAPI;

    public CategoryRepository(Context context) {
        super(context, Category.class);
        // The API service is built from the base class's Retrofit helper, so it can only be
        // created after super has run.
        categoryAPI = getRetrofitHelper().getService(CategoryAPI.class);
    }

    public ArrayList<Category> getCategories(final CategoriesListener categoriesListener) {
        Observable<ItemResponse<ArrayList<Category>>> itemResponseObservable = categoryAPI.getCategory();

        return super.getList(itemResponseObservable, null, new RemoteServerListListener<Category>() {
            @Override
            public void onError(Throwable e) {
                categoriesListener.onError(e);
            }

            @Override
            public void onSuccess(ArrayList<Category> item) {
                categoriesListener.onSuccess(item);
            }

            @Override
            public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                // Every error type reaches the listener as a system error.
                switch (errorType) {
                    case SYSTEM:
                    default:
                        categoriesListener.onSystemError(message);
                        break;
                }
            }
        });
    }

    /**
     * Unlike the base listeners, callers get only a message string for server failures, not the
     * error type.
     */
    public interface CategoriesListener extends ListListener<Category>, ErrorListener {
        void onSystemError(String message);
    }

}
