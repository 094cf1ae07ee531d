/*
 * Treats null, the empty string and the literal text "null" as empty.
 */
package app.util;

public class StringUtil {
    public static boolean isEmptyOrNull(String value){
        return value == null || "".equals(value) || "null".equals(value);
    }
}
