package app.shopping.util;

public class StringUtils {

    /**
     * True for a string that holds at least one character; null and "" give false.
     */
    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
