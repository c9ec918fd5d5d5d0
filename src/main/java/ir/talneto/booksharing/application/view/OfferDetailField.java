/*
 * Label-and-value row. The title and content come from the title and fieldContent XML attributes
 * or from setTitle and setContent, each of which stores the value and displays it. The same
 * styleable is also read by BookStateView.
 */
package ir.talneto.booksharing.application.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talneto.booksharing.R;

public class OfferDetailField extends LinearLayout {
    private TextView titleTextView;
    private TextView contentTextView;
    private String title;
    private String content;

    public OfferDetailField(Context context) {
        super(context);
        init(context, null);
    }

    public OfferDetailField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OfferDetailField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation must come before initViews so that findViewById can locate the two TextViews.
        layoutInflater.inflate(R.layout.view_offer_detail_field, this);
        // The array is recycled even if reading throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.OfferDetailField,
                0, 0);
        try {
            title = typedArray.getString(R.styleable.OfferDetailField_android_title);
            content = typedArray.getString(R.styleable.OfferDetailField_fieldContent);
        } finally {
            typedArray.recycle();
        }
        initViews();
    }

    private void initViews() {
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        contentTextView = (TextView) findViewById(R.id.contentTextView);
        // A missing attribute leaves the field null, and passing null to setText shows empty text.
        setTitle(title);
        setContent(content);
    }

    public void setTitle(String title) {
        this.title = title;
        titleTextView.setText(title);
    }

    /**
     * Replaces the stored content and the displayed text together, so the field and the widget
     * stay in step.
     */
    public void setContent(String content) {
        this.content = content;
        contentTextView.setText(content);
    }
}
