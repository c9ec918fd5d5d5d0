/*
 * Shows categories as a checkbox list and keeps each row's checked state in a SparseBooleanArray
 * keyed by list position. The constructor seeds that map from a preselected list matched by id.
 * Binding reads the map into each checkbox, each checkbox's listener writes user changes back, and
 * getSelectedCategories turns the checked positions back into categories.
 */
package ir.talneto.booksharing.application.view.categoryselection;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.business.model.Category;

import java.util.ArrayList;

class CategoriesRecyclerViewAdapter extends RecyclerView.Adapter<CategoriesRecyclerViewAdapter.CategoryViewHolder> {
    private Context context;
    private ArrayList<Category> categories;
    /**
     * After construction this holds one entry for each position 0..size-1, so its size equals the
     * category count.
     */
    private SparseBooleanArray checkItems;

    CategoriesRecyclerViewAdapter(Context context, ArrayList<Category> categories, ArrayList<Category> selectedCategories) {
        this.context = context;
        this.categories = categories;
        checkItems = new SparseBooleanArray();
        fillCheckItems(categories, selectedCategories);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_list_category_checkbox, parent, false);

        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {
        holder.categoryTitleCheckBox.setText(categories.get(position).getTitle());
        // The check state comes from the map, not the view, so a reused row shows the state of the
        // position it is now bound to.
        holder.categoryTitleCheckBox.setChecked(checkItems.get(position));

        holder.categoryTitleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Uses the holder's adapter position at the moment of the change rather than the
                // position captured at bind time.
                checkItems.put(holder.getAdapterPosition(), isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    ArrayList<Category> getSelectedCategories() {
        ArrayList<Category> selectedCategories = new ArrayList<>();

        // Walks keys 0..size-1, which match the category indexes because fillCheckItems stored
        // every index. Example: ids 5, 7 and 9 with 7 preselected give false, true, false, so the
        // result holds only the category with id 7.
        for (int i=0; i<checkItems.size(); i++) {
            if (checkItems.get(i)) {
                selectedCategories.add(categories.get(i));
            }
        }

        return selectedCategories;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        CheckBox categoryTitleCheckBox;

        CategoryViewHolder(View itemView) {
            super(itemView);

            categoryTitleCheckBox = itemView.findViewById(R.id.categoryTitleCheckBox);
        }
    }

    private void fillCheckItems(ArrayList<Category> categories, ArrayList<Category> selectedCategories) {
        for (int i=0; i<categories.size(); i++) {
            // An entry ends true only if some selected category has the same id: a mismatch writes
            // false, and a later match overwrites it before the break. A null or empty selection
            // leaves every row unchecked.
            if (selectedCategories != null && selectedCategories.size() > 0) {
                for (Category category: selectedCategories) {
                    if (categories.get(i).getId() == category.getId()) {
                        checkItems.put(i, true);
                        break;
                    }
                    else {
                        checkItems.put(i, false);
                    }
                }
            }
            else {
                checkItems.put(i, false);
            }
        }
    }
}
