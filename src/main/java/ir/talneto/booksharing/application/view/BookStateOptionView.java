/*
 * Compound view for one aspect of a book's condition. It holds a title, a yes/no radio pair and a
 * free-text details field. The title and hint come from XML attributes or from setTitleAndHint.
 * Choosing the positive option shows the details field and choosing the negative one hides it.
 * getState returns the details text only while the positive option is checked and null otherwise,
 * and setState does the reverse for a non-empty string. The TextInputLayout is exposed so callers
 * can work with it directly.
 */
package ir.talneto.booksharing.application.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import ir.talneto.booksharing.R;

public class BookStateOptionView extends LinearLayout {

    private TextView titleTextView;
    private EditText moreDetailsEditText;
    private RadioGroup optionsRadioGroup;
    private AppCompatRadioButton positive;
    private AppCompatRadioButton negative;
    private TextInputLayout descriptionTextInput;
    private String title;
    private String hint;

    public BookStateOptionView(Context context) {
        super(context);
        init(context, null);
    }

    public BookStateOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BookStateOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * defStyleRes is accepted but not used; only the three-argument parent constructor runs.
     */
    public BookStateOptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root adds the layout's children to this view, so initViews
        // can find them and must come after this call.
        layoutInflater.inflate(R.layout.view_book_state_option, this);
        // The TypedArray is recycled even if reading throws. The views are filled only after both
        // values are read.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.BookStateOptionView,
                0, 0);
        try {
            title = typedArray.getString(R.styleable.BookStateOptionView_android_title);
            hint = typedArray.getString(R.styleable.BookStateOptionView_optionHint);
        } finally {
            typedArray.recycle();
        }
        initViews();
    }

    private void initViews() {
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        moreDetailsEditText = (EditText) findViewById(R.id.moreDetailsEditText);
        optionsRadioGroup = (RadioGroup) findViewById(R.id.optionsRadioGroup);
        positive = (AppCompatRadioButton) findViewById(R.id.positive);
        negative = (AppCompatRadioButton) findViewById(R.id.negative);
        descriptionTextInput = (TextInputLayout) findViewById(R.id.descriptionTextInput);

        // title and hint are known only once the attributes have been read, which is why they are
        // applied here and not in the constructors.
        titleTextView.setText(title);
        moreDetailsEditText.setHint(hint);

        positive.setOnClickListener(optionsClickListener);
        negative.setOnClickListener(optionsClickListener);
    }

    /**
     * Field initializers run before the constructor body calls init, so this listener already
     * exists when initViews attaches it.
     */
    private OnClickListener optionsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the two option buttons are handled, and no other view uses this listener.
            switch (v.getId()) {
                case R.id.negative:
                    moreDetailsEditText.setVisibility(GONE);
                    break;
                case R.id.positive:
                    moreDetailsEditText.setVisibility(VISIBLE);
                    break;
            }
        }
    };

    /**
     * The views already exist by now, because every constructor runs initViews.
     */
    public void setTitleAndHint(String title, String hint) {
        this.title = title;
        this.hint = hint;
        titleTextView.setText(title);
        moreDetailsEditText.setHint(hint);
    }

    /**
     * With positive checked and "torn cover" typed, this returns "torn cover". With positive
     * checked and nothing typed, it returns "". With negative or nothing checked, it returns null.
     */
    public String getState() {
        String state = null;
        switch (optionsRadioGroup.getCheckedRadioButtonId()) {
            case R.id.positive:
                state = moreDetailsEditText.getText().toString();
                break;
        }
        return state;
    }

    public void setState(String state) {
        // A null or empty state leaves the current selection and visibility as they are; it does
        // not select the negative option.
        if (state != null && state.length() > 0) {
            optionsRadioGroup.check(positive.getId());
            moreDetailsEditText.setText(state);
            moreDetailsEditText.setVisibility(VISIBLE);
        }
    }

    public TextInputLayout getTextInputLayout() {
        return descriptionTextInput;
    }
}
