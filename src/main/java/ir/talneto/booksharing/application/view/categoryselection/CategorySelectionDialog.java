/*
 * A dialog that lets the user tick categories and returns the ticked ones to a listener. show
 * stores the listener and then either shows a progress bar and asks the presenter to load
 * categories, or reuses the list from an earlier load. The presenter answers through
 * showCategories or onError. Errors are forwarded to the listener and close the dialog.
 */
package ir.talneto.booksharing.application.view.categoryselection;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.business.model.Category;

import java.util.ArrayList;

public class CategorySelectionDialog extends Dialog implements CategorySelectionContract.View {
    private CategoriesSelectedListener categoriesSelectedListener;
    /**
     * Set only after a non-empty load and kept across shows, so later shows skip fetching.
     */
    private ArrayList<Category> categories;

    private CategorySelectionContract.Presenter categorySelectionPresenter;
    private CategoriesRecyclerViewAdapter categoriesRecyclerViewAdapter;
    
    /**
     * Passes the checked categories to the listener, then closes the dialog. Before a list is
     * shown there is no adapter, and the dialog closes without a selection.
     */
    private View.OnClickListener onSelectButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (categoriesRecyclerViewAdapter != null)
                categoriesSelectedListener.onCategoriesSelected(categoriesRecyclerViewAdapter.getSelectedCategories());
            dismiss();
        }
    };

    public CategorySelectionDialog(Context context) {
        super(context);
        init(context);
    }

    public CategorySelectionDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected CategorySelectionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    @Override
    public void showCategories(ArrayList<Category> categories, ArrayList<Category> selectedCategories) {
        // The progress bar is hidden even when the list is null or empty. In that case no adapter
        // is built, and the select button closes the dialog without calling the listener.
        findViewById(R.id.progressBar).setVisibility(View.GONE);

        if (categories != null && categories.size() > 0) {
            this.categories = categories;

            // A new adapter is built on every call, so the checked state always starts from
            // selectedCategories rather than from earlier ticks.
            categoriesRecyclerViewAdapter = new CategoriesRecyclerViewAdapter(getContext(), categories, selectedCategories);
            RecyclerView categoriesRecyclerView = findViewById(R.id.categoriesRecyclerView);
            categoriesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            categoriesRecyclerView.setAdapter(categoriesRecyclerViewAdapter);
        }
    }

    @Override
    public void onError(String message) {
        // categoriesSelectedListener is set only in show, so this relies on the dialog having been
        // opened through show(selectedCategories, listener).
        categoriesSelectedListener.onError(message);
        dismiss();
    }

    @Override
    public void onError(Throwable throwable) {
        categoriesSelectedListener.onError(throwable);
        dismiss();
    }

    private void init(Context context) {
        // The title feature must be requested before setContentView, and the content must be set
        // before findViewById can find the select button.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_category);
        setCancelable(true);

        findViewById(R.id.selectButton).setOnClickListener(onSelectButtonClickListener);

        categorySelectionPresenter = new CategorySelectionPresenter(this, context);
    }

    public void show(ArrayList<Category> selectedCategories, CategoriesSelectedListener categoriesSelectedListener) {
        super.show();

        // The listener is stored before loading starts so that the presenter's callbacks can reach
        // it.
        this.categoriesSelectedListener = categoriesSelectedListener;
        if (categories == null || categories.isEmpty()) {
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            categorySelectionPresenter.getCategories(selectedCategories);
        }
        else {
            showCategories(categories, selectedCategories);
        }
    }

    public interface CategoriesSelectedListener {
        void onCategoriesSelected(ArrayList<Category> selectedCategories);
        void onError(String message);
        void onError(Throwable throwable);
    }
}
