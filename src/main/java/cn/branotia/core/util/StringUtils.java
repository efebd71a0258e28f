/*
 * Blankness tests built on trim, which strips only characters up to U+0020, so a string of
 * full-width spaces is not blank.
 */
package cn.branotia.core.util;

public class StringUtils {

    /**
     * null、空串或只含空白字符时为true。
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
