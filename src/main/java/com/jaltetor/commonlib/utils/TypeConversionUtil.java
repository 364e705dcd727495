package com.jaltetor.commonlib.utils;

public final class TypeConversionUtil {
    /**
     * The int value of the text, 0 when it is empty or not a number.
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
