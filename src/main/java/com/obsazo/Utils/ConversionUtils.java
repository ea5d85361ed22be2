package com.obsazo.Utils;

public class ConversionUtils {

    /**
     * Each item is written with its length in front, so two different lists never give the same
     * string.
     */
    public static String ArrayToString(String[] array)
    {
        StringBuilder builder = new StringBuilder();
        // For example, {"a;b", ""} gives "3:a;b;0:;". A null array or item throws.
        for (String item : array)
            builder.append(item.length()).append(':').append(item).append(';');
        return builder.toString();
    }
}
