/*
 * Recruiter verification status codes with labels, plus a code-to-label map filled on class load.
 * Every code declared here, DELETED included, has a map entry.
 */
package cn.branotia.core.base.status;

import java.util.LinkedHashMap;
import java.util.Map;

public class RecruiterInfoStatus {
    public static final int CREATE_COMPANY_VERIFY = 1;
    public static final String CREATE_COMPANY_VERIFY_DESCRIPTION = "创建企业验证";
    public static final int COMPANY_EMAIL_VERIFY = 2;
    public static final String COMPANY_EMAIL_VERIFY_DESCRIPTION = "通过企业邮箱验证";
    public static final int ADMINISTRATOR_VERIFY = 3;
    public static final String ADMINISTRATOR_VERIFY_DESCRIPTION = "通过企业管理员验证";
    public static final int VERIFIED = 4;
    public static final String VERIFIED_DESCRIPTION = "已验证";
    public static final int FAIL = 5;
    public static final String FAIL_DESCRIPTION = "已拒绝";
    public static final int DELETED = -1;
    public static final String DELETED_DESCRIPTION = "已删除";

    protected static Map<Integer, String> codeDescriptionMap = new LinkedHashMap<Integer, String>();

    static {
        initCodeDescriptionMap();
    }

    /**
     * DELETED is inserted last even though its code is lowest, so iteration yields 1, 2, 3, 4, 5,
     * -1. Calling this again only rewrites the same six keys.
     */
    public static void initCodeDescriptionMap() {
        codeDescriptionMap.put(CREATE_COMPANY_VERIFY, CREATE_COMPANY_VERIFY_DESCRIPTION);
        codeDescriptionMap.put(COMPANY_EMAIL_VERIFY, COMPANY_EMAIL_VERIFY_DESCRIPTION);
        codeDescriptionMap.put(ADMINISTRATOR_VERIFY, ADMINISTRATOR_VERIFY_DESCRIPTION);
        codeDescriptionMap.put(VERIFIED, VERIFIED_DESCRIPTION);
        codeDescriptionMap.put(FAIL, FAIL_DESCRIPTION);
        codeDescriptionMap.put(DELETED, DELETED_DESCRIPTION);
    }

    /**
     * Returns null for any code outside the six, or for null.
     */
    public static String getDescription(Integer code){
        return codeDescriptionMap.get(code);
    }

    /**
     * Returns the live map, shared by all callers.
     */
    public static Map<Integer, String> getCodeDescriptionMap() {
        return codeDescriptionMap;
    }
}
