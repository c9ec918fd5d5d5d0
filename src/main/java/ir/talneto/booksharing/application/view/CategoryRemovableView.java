/*
 * Chip that shows a Category title with a clear icon. A click anywhere on the chip passes the chip
 * and its category to the registered OnCancelClickListener. The category is set through
 * setCategory, and showCrossMark turns the icon on or off.
 */
package ir.talneto.booksharing.application.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.business.model.Category;

public class CategoryRemovableView extends LinearLayout implements
        View.OnClickListener {

    private TextView nameTextView;
    private Category category;
    private OnCancelClickListener listener;

    public CategoryRemovableView(Context context) {
        super(context);
        init(context);
    }

    public CategoryRemovableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CategoryRemovableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_category_removable, this);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set. If setCategory was never called, the
        // listener receives a null category.
        if (listener != null)
            listener.onCancelClicked(v, category);
    }

    private void initViews() {
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        // The icon is loaded through AppCompatResources so that a vector drawable also resolves on
        // older API levels.
        Drawable leftDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_clear);
        nameTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        // The click listener is on the whole view, not only the icon, so tapping the text also
        // counts as a cancel.
        setOnClickListener(this);
    }

    public void setCategory(Category category) {
        this.category = category;
        // category must not be null, because its title is read right away.
        nameTextView.setText(category.getTitle());
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        this.listener = listener;
    }

    public void showCrossMark(boolean visible) {
        // Uses the resource-ID overload in the left position; passing all zeros removes every
        // compound drawable.
        if (visible)
            nameTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clear, 0, 0, 0);
        else
            nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Callback for a click on the chip, given the clicked view and the category it shows.
     */
    public interface OnCancelClickListener {
        void onCancelClicked(View view, Category category);
    }

}
