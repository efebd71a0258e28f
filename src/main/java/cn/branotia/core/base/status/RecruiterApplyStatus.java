/*
 * Gives recruiter-side labels for the inherited application status codes, so the same code can
 * read differently than in ApplicantApplyStatus. For example, APPLIED shows here as unread.
 */
package cn.branotia.core.base.status;

import java.util.LinkedHashMap;
import java.util.Map;

public class RecruiterApplyStatus extends ApplyStatus {
    public static final String APPLIED_DESCRIPTION = "未阅读";
    public static final String READ_DESCRIPTION = "已阅读";
    public static final String CONTACT_DESCRIPTION = "已查看联系方式";
    public static final String PASS_DESCRIPTION = "已通知面试";
    public static final String FAIL_DESCRIPTION = "不合适";
    public static final String DELETED_DESCRIPTION = "已删除";

    protected static Map<Integer, String> codeDescriptionMap = new LinkedHashMap<Integer, String>();

    static {
        initCodeDescriptionMap();
    }

    /**
     * Four codes get entries. CONTACT (4) and DELETED (-1) have label constants but no entry, so
     * getDescription returns null for both.
     */
    public static void initCodeDescriptionMap() {
        codeDescriptionMap.put(APPLIED, APPLIED_DESCRIPTION);
        codeDescriptionMap.put(READ, READ_DESCRIPTION);
        codeDescriptionMap.put(PASS, PASS_DESCRIPTION);
        codeDescriptionMap.put(FAIL, FAIL_DESCRIPTION);
    }

    public static String getDescription(Integer code){
        return codeDescriptionMap.get(code);
    }

    /**
     * Iteration gives codes 0 to 3 in insertion order.
     */
    public static Map<Integer, String> getCodeDescriptionMap() {
        return codeDescriptionMap;
    }
}
