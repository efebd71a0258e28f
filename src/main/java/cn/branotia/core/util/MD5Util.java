/*
 * Hashes a string to lowercase hexadecimal MD5.
 */
package cn.branotia.core.util;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * 32位小写十六进制MD5(UTF-8)。
     */
    public static String get(String source) {
        try {
            // A null source throws inside the try, so it also ends as a logged null.
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives a value from 0 to 255 and %02x pads it, so byte 0x0a becomes "0a"
                // and the 16 digest bytes always make 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LoggerUtil.error("MD5", e);
            return null;
        }
    }
}
