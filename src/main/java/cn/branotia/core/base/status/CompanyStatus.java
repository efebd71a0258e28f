/*
 * Company verification status codes with their labels, plus a code-to-label map that the static
 * block fills on class load for getDescription.
 */
package cn.branotia.core.base.status;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompanyStatus {
    /***
     * -1:删除
     */
    public static final int DELETE = -1;
    public static final String DELETE_DESCRIPTION = "已删除";
    /**
     * 0:未认证
     */
    public static final int UNVERIFIED = 0;
    public static final String UNVERIFIED_DESCRIPTION = "未认证";
    /**
     * 1：已认证
     */
    public static final int VERIFIED = 1;
    public static final String VERIFIED_DESCRIPTION = "已认证";
    /**
     * 2：认证中,
     */
    public static final int VERIFING = 2;
    public static final String VERIFING_DESCRIPTION = "认证中";
    /**
     * 3：认证失败
     */
    public static final int VERIFY_FAIL = 3;
    public static final String VERIFY_FAIL_DESCRIPTION = "认证失败";

    /**
     * Entries are stored as VERIFIED, VERIFING, UNVERIFIED, VERIFY_FAIL, so iterating the returned
     * map lists them in that order, not by code.
     */
    protected static Map<Integer, String> codeDescriptionMap = new LinkedHashMap<Integer, String>();

    static {
        initCodeDescriptionMap();
    }

    /**
     * DELETE is left out, so getDescription(-1) returns null. Repeated calls overwrite the same
     * four keys.
     */
    public static void initCodeDescriptionMap() {
        codeDescriptionMap.put(VERIFIED, VERIFIED_DESCRIPTION);
        codeDescriptionMap.put(VERIFING, VERIFING_DESCRIPTION);
        codeDescriptionMap.put(UNVERIFIED, UNVERIFIED_DESCRIPTION);
        codeDescriptionMap.put(VERIFY_FAIL, VERIFY_FAIL_DESCRIPTION);
    }

    public static String getDescription(Integer code){
        return codeDescriptionMap.get(code);
    }

    /**
     * Returns the live map, so edits by callers change later descriptions.
     */
    public static Map<Integer, String> getCodeDescriptionMap() {
        return codeDescriptionMap;
    }
}
