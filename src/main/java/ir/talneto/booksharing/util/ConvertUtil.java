package ir.talneto.booksharing.util;

import android.content.Context;
import android.util.TypedValue;

public class ConvertUtil {

    /**
     * Converts a length in dp to whole pixels for the device's screen density.
     */
    public static int dipToPixels(Context context, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics());
    }
}
