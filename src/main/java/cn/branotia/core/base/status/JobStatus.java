/*
 * Job listing status codes with labels, plus a code-to-label map built at class load for
 * getDescription.
 */
package cn.branotia.core.base.status;

import java.util.LinkedHashMap;
import java.util.Map;

public class JobStatus {
    /**
     * -1:删除
     */
    public static final int DELETE = -1;
    public static final String DELETE_DESCRIPTION = "已删除";
    /**
     * 0:已下线
     */
    public static final int OFFLINE = 0;
    public static final String OFFLINE_DESCRIPTION = "已下线";
    /**
     * 1：上线
     */
    public static final int ONLINE = 1;
    public static final String ONLINE_DESCRIPTION = "上线";

    protected static Map<Integer, String> codeDescriptionMap = new LinkedHashMap<Integer, String>();

    static {
        initCodeDescriptionMap();
    }

    /**
     * Holds ONLINE then OFFLINE. DELETE (-1) has no entry, so getDescription returns null for it
     * and for any other unknown code.
     */
    public static void initCodeDescriptionMap() {
        codeDescriptionMap.put(ONLINE, ONLINE_DESCRIPTION);
        codeDescriptionMap.put(OFFLINE, OFFLINE_DESCRIPTION);
    }

    public static String getDescription(Integer code){
        return codeDescriptionMap.get(code);
    }

    /**
     * Returns the shared map itself, not a copy.
     */
    public static Map<Integer, String> getCodeDescriptionMap() {
        return codeDescriptionMap;
    }
}
