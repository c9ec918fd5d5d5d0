/*
 * Read-only display of one book-state entry, made of a title, a state text and a description.
 * Values come from XML attributes or from the three setters, and each setter both stores the value
 * and updates its TextView. setDescription always makes the description visible again, so a caller
 * who wants it hidden has to call setDescriptionVisibility after setting the text.
 */
package ir.talneto.booksharing.application.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talneto.booksharing.R;

public class BookStateView extends LinearLayout {
    private TextView titleTextView;
    private TextView stateTextView;
    private TextView descriptionTextView;
    private String title;
    private String description;
    private String state;

    public BookStateView(Context context) {
        super(context);
        init(context, null);
    }

    public BookStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BookStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_book_state, this);
        // The array is recycled even if reading throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.OfferDetailField,
                0, 0);
        try {
            title = typedArray.getString(R.styleable.OfferDetailField_android_title);
            state = typedArray.getString(R.styleable.OfferDetailField_fieldState);
            description = typedArray.getString(R.styleable.OfferDetailField_fieldContent);
        } finally {
            typedArray.recycle();
        }
        initViews();
    }

    private void initViews() {
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        stateTextView = (TextView) findViewById(R.id.stateTextView);
        descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
        // All values, including missing attributes, go through the setters, so the description
        // starts out visible.
        setTitle(title);
        setDescription(description);
        setState(state);
    }

    public void setTitle(String title) {
        this.title = title;
        titleTextView.setText(title);
    }

    public void setDescription(String description) {
        this.description = description;
        // For example, after setDescriptionVisibility(GONE), a later setDescription("x") shows the
        // description again.
        setDescriptionVisibility(VISIBLE);
        descriptionTextView.setText(description);
    }

    public void setState(String state) {
        this.state = state;
        stateTextView.setText(state);
    }

    /**
     * Takes View visibility constants such as VISIBLE or GONE and changes only the description
     * line.
     */
    public void setDescriptionVisibility(int visibility){
        descriptionTextView.setVisibility(visibility);
    }
}
