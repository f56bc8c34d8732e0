// Stand-in for the host application's DecimalFormatManager.
package com.prinonex.common.utils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Reads numbers the user typed.
 */
public class DecimalFormatManager {

    private DecimalFormatManager() {
    }

    /**
     * The number in the text, written with a point or in the user's locale; NaN when the whole
     * text is not a number.
     */
    public static double getDoubleValueForCalculation(String text) throws ParseException {
        String s = text == null ? "" : text.trim();
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException ex) {
            ParsePosition position = new ParsePosition(0);
            Number n = NumberFormat.getNumberInstance().parse(s, position);
            return n == null || s.isEmpty() || position.getIndex() != s.length() ? Double.NaN : n.doubleValue();
        }
    }
}
