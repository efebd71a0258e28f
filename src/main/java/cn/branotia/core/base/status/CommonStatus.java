/*
 * Shared status codes with Chinese descriptions, plus a static code-to-description map filled when
 * the class loads.
 */
package cn.branotia.core.base.status;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 通用状态
 */
public class CommonStatus {
    /**
     * -1:删除
     */
    public static final int DELETE = -1;
    public static final String DELETE_DESCRIPTION = "已删除";
    /**
     * 0:无效
     */
    public static final int INVALID = 0;
    public static final String INVALID_DESCRIPTION = "无效";
    /**
     * 1:有效
     */
    public static final int VALID = 1;
    public static final String VALID_DESCRIPTION = "有效";

    /**
     * Insertion order is kept, so iteration yields VALID before INVALID; DELETE is never put, so
     * its description is not in the map.
     */
    protected static Map<Integer, String> codeDescriptionMap = new LinkedHashMap<Integer, String>();

    static {
        initCodeDescriptionMap();
    }

    public static void initCodeDescriptionMap() {
        codeDescriptionMap.put(VALID, VALID_DESCRIPTION);
        codeDescriptionMap.put(INVALID, INVALID_DESCRIPTION);
    }

    /**
     * Returns null for any code that is not in the map.
     */
    public static String getDescription(Integer code) {
        return codeDescriptionMap.get(code);
    }

    public static Map<Integer, String> getCodeDescriptionMap() {
        return codeDescriptionMap;
    }
}
