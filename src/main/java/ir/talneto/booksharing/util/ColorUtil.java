package ir.talneto.booksharing.util;

public class ColorUtil {

    /**
     * Raises each hex digit by one, keeping 'F' and '#'; '9' becomes 'A'. For example "#1A9F"
     * gives "#2BAF". Null gives null.
     */
    public static String getLight(String color) {
        StringBuilder str = null;
        if (color != null) {
            str = new StringBuilder(color);
            for (int i = 0; i < color.length(); i++) {
                if (color.charAt(i) != 'F' && color.charAt(i) != '#') {
                    if (color.charAt(i) != '9') {
                        str.setCharAt(i, (char) (color.charAt(i) + 1));
                    } else
                        str.setCharAt(i, 'A');
                }
            }
        }
        return str != null ? str.toString() : null;
    }

    /**
     * Lowers each hex digit by one, keeping '0' and '#'; 'A' becomes '9'. For example "#1A90"
     * gives "#0980". Null gives null.
     */
    public static String getDark(String color) {
        StringBuilder str = null;
        if (color != null) {
            str = new StringBuilder(color);
            for (int i = 0; i < color.length(); i++) {
                if (color.charAt(i) != '0' && color.charAt(i) != '#') {
                    if (color.charAt(i) != 'A') {
                        str.setCharAt(i, (char) (color.charAt(i) - 1));
                    } else
                        str.setCharAt(i, '9');
                }
            }
        }
        return str != null ? str.toString() : null;
    }
}
