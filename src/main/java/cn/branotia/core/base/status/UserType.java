/*
 * The two user roles, applicant (0) and recruiter (1), with labels held in a map that is filled on
 * class load.
 */
package cn.branotia.core.base.status;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserType {
    public static final int APPLICANT = 0;
    public static final String APPLICANT_DESCRIPTION = "应聘";
    public static final int RECRUITER = 1;
    public static final String RECRUITER_DESCRIPTION = "招聘";

    protected static Map<Integer, String> codeDescriptionMap = new LinkedHashMap<Integer, String>();

    static {
        initCodeDescriptionMap();
    }

    /**
     * Both codes get entries, so getDescription returns null only for other codes. Running this
     * again just rewrites them.
     */
    public static void initCodeDescriptionMap() {
        codeDescriptionMap.put(APPLICANT, APPLICANT_DESCRIPTION);
        codeDescriptionMap.put(RECRUITER, RECRUITER_DESCRIPTION);
    }

    public static String getDescription(Integer code){
        return codeDescriptionMap.get(code);
    }

    public static Map<Integer, String> getCodeDescriptionMap() {
        return codeDescriptionMap;
    }
}
