/*
 * Shifts each hex digit of a color string one step lighter or darker and leaves '#' unchanged. A
 * null input returns null.
 */
package ir.talneto.booksharing.util;

public class ColorUtil {

    public static String getLight(String color) {
        StringBuilder lightColor = null;
        if (color != null) {
            lightColor = new StringBuilder(color);
            for (int i = 0; i < color.length(); i++) {
                // Works on uppercase digits; 'F' is already at the top and stays. '9' jumps to 'A'
                // because the two are not adjacent char codes, so "#1A9F" becomes "#2BAF".
                if (color.charAt(i) != 'F' && color.charAt(i) != '#') {
                    if (color.charAt(i) != '9') {
                        lightColor.setCharAt(i, (char) (color.charAt(i) + 1));
                    } else
                        lightColor.setCharAt(i, 'A');
                }
            }
        }
        return lightColor != null ? lightColor.toString() : null;
    }

    public static String getDark(String color) {
        StringBuilder darkColor = null;
        if (color != null) {
            darkColor = new StringBuilder(color);
            for (int i = 0; i < color.length(); i++) {
                // '0' is already at the bottom and stays, and 'A' drops to '9', so "#A10F" becomes
                // "#900E".
                if (color.charAt(i) != '0' && color.charAt(i) != '#') {
                    if (color.charAt(i) != 'A') {
                        darkColor.setCharAt(i, (char) (color.charAt(i) - 1));
                    } else
                        darkColor.setCharAt(i, '9');
                }
            }
        }
        return darkColor != null ? darkColor.toString() : null;
    }
}
