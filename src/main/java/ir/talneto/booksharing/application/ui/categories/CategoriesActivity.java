/*
 * Shows the category list in a RecyclerView. onCreate sets the layout and toolbar, finds the list,
 * creates the presenter and asks it for categories. The presenter answers through updateView,
 * which shows the list, or through showError, which hides it. The error message itself is not
 * displayed.
 */
package ir.talneto.booksharing.application.ui.categories;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseActivity;
import ir.talneto.booksharing.business.model.Category;

import java.util.ArrayList;

public class CategoriesActivity extends BaseActivity implements CategoriesContract.View {

    private RecyclerView categoryRecyclerView;
    private CategoriesContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        initToolbar(getResources().getString(R.string.actionCategory));
        // Must run before getCategories, since both updateView and showError use
        // categoryRecyclerView.
        initViews();
        initObjects();
        presenter.getCategories();
    }

    @Override
    public void updateView(ArrayList<Category> categories) {
        showRecyclerView();
        // A new layout manager and adapter are set on each call, so every update replaces the
        // whole list.
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        categoryRecyclerView.setAdapter(new CategoriesAdapter(this, categories));
    }

    @Override
    public void showError(String message) {
        hideRecyclerView();
    }

    private void initViews() {
        categoryRecyclerView = (RecyclerView) findViewById(R.id.categoriesRecyclerView);
    }

    private void initObjects() {
        presenter = new CategoriesPresenter(this, this);
    }

    private void showRecyclerView() {
        categoryRecyclerView.setVisibility(View.VISIBLE);
    }

    private void hideRecyclerView() {
        categoryRecyclerView.setVisibility(View.GONE);
    }
}
