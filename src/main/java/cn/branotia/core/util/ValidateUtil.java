/*
 * Format checks on user input using whole-string regular expressions. The three pattern checks
 * return false for null.
 */
package cn.branotia.core.util;

public class ValidateUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 大陆手机号(1开头11位)或海外号码("00"+国家码+号码，共8到20位数字)。
     */
    public static boolean isPhoneNo(String mobile) {
        return mobile != null && (mobile.matches("1\\d{10}") || mobile.matches("00\\d{6,18}"));
    }

    /**
     * 密码6到20位，不含空白。
     */
    public static boolean verifyPasswdFormat(String password) {
        return password != null && password.matches("\\S{6,20}");
    }

    public static boolean isNumber(String str) {
        // Needs at least one digit and nothing else, so "" and "-1" fail; the length is unbounded.
        return str != null && str.matches("\\d+");
    }
}
