package com.yahoo.mobile.client.android.yvideosdk.extras;

import java.util.List;

/** For interacting with lists. */
public class ListUtils {

    /**
     * Returns a single string from a list of strings by joining with the specified separator.
     * @param list List of strings to join into one string.
     * @param separator Separator to use between list elements.
     * @return The resulting string, empty if invalid parameter is passed in.
     */
    public static String joinToString(List<String> list, String separator) {

        // Null input gives an empty string instead of an exception.
        if (list == null || separator == null) {
            return "";
        }

        String output = "";
        for (int index = 0; index < list.size(); index++) {
            String item = list.get(index);
            if (item == null) {
                continue;
            }

            // Position alone decides the separator, regardless of later null items: ["a", null]
            // joined with "," gives "a,".
            boolean addSeparator = (index != list.size() - 1);
            output += item + (addSeparator ? separator : "");
        }

        return output;
    }
}
