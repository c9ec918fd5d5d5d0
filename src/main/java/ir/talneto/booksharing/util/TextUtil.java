package ir.talneto.booksharing.util;

public class TextUtil {

    /**
     * Replaces the ASCII digits 0-9 with the Persian digits U+06F0 to U+06F9 and leaves every
     * other character as it is. For example "12 کتاب" gives "۱۲ کتاب". Null gives null.
     */
    public static String convertToPersianNumbers(String text) {
        if (text == null)
            return null;
        StringBuilder persianText = new StringBuilder(text);
        for (int i = 0; i < persianText.length(); i++) {
            char c = persianText.charAt(i);
            if (c >= '0' && c <= '9')
                persianText.setCharAt(i, (char) ('\u06F0' + (c - '0')));
        }
        return persianText.toString();
    }
}
