/*
 * Turns a parameter map into an encrypted query-style string.
 */
package cn.branotia.core.util;

import java.util.Map;

public class EncryptUtil {

    /**
     * Builds "name=value" pairs in the map's key iteration order, joins them with '&' (for example
     * {a=1, b=x} gives "a=1&b=x"), then encrypts that text with the key. Any failure is logged and
     * returns "". This includes an empty map, where the substring call throws, and a null map.
     */
    public static String encryptParameters(String key, Map<String, Object> parameters) {
        String encryptString;
        try {
            String plainText = "";
            for (String paramName : parameters.keySet()) {
                plainText += (paramName + "=" + parameters.get(paramName) + "&");
            }
            plainText = plainText.substring(0, plainText.length() - 1);
            encryptString = AES.encrypt(key, plainText);
            LoggerUtil.debug(encryptString);
        }
        catch (Exception e) {
            LoggerUtil.error("Encrypt Parameters", e);
            encryptString = "";
        }
        return encryptString;
    }
}
