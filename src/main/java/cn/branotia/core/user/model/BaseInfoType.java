/*
 * Maps the integer codes for a user's base-info category to display text.
 */
package cn.branotia.core.user.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseInfoType {
    public static final int STUDENT = 0; // 学生
    public static final int WORK = 1; // 已工作

    public static final String STUDENT_DESCRIPTION = "学生";
    public static final String WORK_DESCRIPTION = "已工作";

    /**
     * LinkedHashMap keeps insertion order, so iteration yields STUDENT and then WORK.
     */
    protected static Map<Integer, String> codeDescriptionMap = new LinkedHashMap<Integer, String>();

    static {
        initCodeDescriptionMap();
    }

    /**
     * It is public and may be called again, but each put overwrites the same keys with the same
     * values.
     */
    public static void initCodeDescriptionMap() {
        codeDescriptionMap.put(STUDENT, STUDENT_DESCRIPTION);
        codeDescriptionMap.put(WORK, WORK_DESCRIPTION);
    }

    /**
     * Returns null for any code outside 0 and 1, including null.
     */
    public static String getDescription(Integer code) {
        return codeDescriptionMap.get(code);
    }

    /**
     * Hands out the live shared map, so a change made by a caller affects every later lookup.
     */
    public static Map<Integer, String> getCodeDescriptionMap() {
        return codeDescriptionMap;
    }
}
