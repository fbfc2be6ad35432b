/*
 * Static helpers that convert a double to an int or a String by truncating toward zero (3.9 gives
 * 3 and "3", -3.9 gives -3), and parse a String to an int.
 */
package com.cc.zxy.ui.utils;

public class TextDataTypeUtil {
    public static int doubleToInt(double doubleNum) {
        return new Double(doubleNum).intValue();
    }

    public static String doubleToString(double doubleNum) {
        String numString = new Double(doubleNum).intValue() + "";
        return numString;
    }

    public static int stringToInt(String num) {
        // Text that is not a whole number, such as "1.5", throws NumberFormatException.
        int numInt = Integer.parseInt(num);
        return numInt;
    }
}
