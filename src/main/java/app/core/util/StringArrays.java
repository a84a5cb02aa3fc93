package app.core.util;

import java.util.Arrays;

public class StringArrays {

    /**
     * Joins the given arrays, in order, into one new array.
     */
    public static String[] concat(String[]... arrays) {
        return Arrays.stream(arrays).flatMap(Arrays::stream).toArray(String[]::new);
    }
}
