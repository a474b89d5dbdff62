/*
 * Array and list helpers that accept null and return a new mutable ArrayList, empty for null
 * input.
 */
package com.caltarel.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

    /** The strings that are not blank, in order. */
    public static List<String> filterNonEmpty(String[] items) {
        return items == null ? new ArrayList<>() : filterNonEmpty(Arrays.asList(items));
    }

    public static List<String> filterNonEmpty(List<String> items) {
        List<String> out = new ArrayList<>();
        if (items != null) {
            for (String s : items) {
                // Strings made only of whitespace count as blank and are dropped, but kept strings
                // are added untrimmed, e.g. " a " stays " a ".
                if (s != null && !s.trim().isEmpty()) out.add(s);
            }
        }
        return out;
    }

    public static List<String> strArr2List(String[] items) {
        return items == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(items));
    }
}
