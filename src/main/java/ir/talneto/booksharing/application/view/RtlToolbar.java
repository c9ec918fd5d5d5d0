package ir.talneto.booksharing.application.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

/**
 * A Toolbar that always lays out right to left, so the navigation button, title and menu follow
 * the Persian reading order.
 */
public class RtlToolbar extends Toolbar {

    public RtlToolbar(Context context) {
        super(context);
        init();
    }

    public RtlToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RtlToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // ViewCompat, because View.setLayoutDirection does not exist before API 17.
        ViewCompat.setLayoutDirection(this, ViewCompat.LAYOUT_DIRECTION_RTL);
    }
}
