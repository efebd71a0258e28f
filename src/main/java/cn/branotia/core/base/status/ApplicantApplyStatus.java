/*
 * Gives applicant-facing labels for the inherited application status codes. They are kept in a
 * code-to-label map that is filled when the class loads and read through getDescription.
 */
package cn.branotia.core.base.status;

import java.util.LinkedHashMap;
import java.util.Map;

public class ApplicantApplyStatus extends ApplyStatus {
    public static final String APPLIED_DESCRIPTION = "投递成功";
    public static final String READ_DESCRIPTION = "已查看";
    public static final String CONTACT_DESCRIPTION = "等待沟通";
    public static final String PASS_DESCRIPTION = "通知面试";
    public static final String FAIL_DESCRIPTION = "不合适";
    public static final String DELETED_DESCRIPTION = "已删除";

    /**
     * This map is separate from RecruiterApplyStatus's, so the same code can read differently on
     * each side.
     */
    protected static Map<Integer, String> codeDescriptionMap = new LinkedHashMap<Integer, String>();

    static {
        initCodeDescriptionMap();
    }

    /**
     * Only five codes get entries, and DELETED has a label constant but none here. Calling this
     * again re-puts the same keys and adds nothing.
     */
    public static void initCodeDescriptionMap() {
        codeDescriptionMap.put(APPLIED, APPLIED_DESCRIPTION);
        codeDescriptionMap.put(READ, READ_DESCRIPTION);
        codeDescriptionMap.put(CONTACT, CONTACT_DESCRIPTION);
        codeDescriptionMap.put(PASS, PASS_DESCRIPTION);
        codeDescriptionMap.put(FAIL, FAIL_DESCRIPTION);
    }

    /**
     * Returns null for a code with no entry, such as DELETED, or for null.
     */
    public static String getDescription(Integer code){
        return codeDescriptionMap.get(code);
    }

    public static Map<Integer, String> getCodeDescriptionMap() {
        return codeDescriptionMap;
    }
}
