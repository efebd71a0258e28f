/*
 * Pairs the four banner placement codes 1 to 4 with display strings and keeps them in one static
 * map filled when the class is first loaded; getDescription looks a code up in that map.
 */
package cn.branotia.core.common.service;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Banner类型
 */
public class BannerType {

    /**
     * PC版
     */
    public static final int WEB = 1;

    public static final String WEB_DESCRIPTION = "PC版";

    /**
     * 触屏版
     */
    public static final int WAP = 2;

    public static final String WAP_DESCRIPTION = "触屏版";

    /**
     * APP首页
     */
    public static final int APP_HOME = 3;

    public static final String APP_HOME_DESCRIPTION = "APP首页";

    /**
     * APP发现
     */
    public static final int APP_DISCOVER = 4;

    public static final String APP_DISCOVER_DESCRIPTION = "APP发现";

    /**
     * 描述
     */
    protected static Map<Integer, String> codeDescriptionMap = new LinkedHashMap<Integer, String>();

    static {
        // Runs once at class initialization, so lookups work without any setup call.
        initCodeDescriptionMap();
    }

    /**
     * 初始化Map
     */
    public static void initCodeDescriptionMap() {
        // Calling this again only overwrites the same four keys with the same values, so no
        // duplicate entries appear.
        codeDescriptionMap.put(WEB, WEB_DESCRIPTION);
        codeDescriptionMap.put(WAP, WAP_DESCRIPTION);
        codeDescriptionMap.put(APP_HOME, APP_HOME_DESCRIPTION);
        codeDescriptionMap.put(APP_DISCOVER, APP_DISCOVER_DESCRIPTION);
    }

    /**
     * 获得描述
     * <p>
     * @param code
     * @return
     */
    public static String getDescription(Integer code) {
        // A null or unknown code, such as 5, returns null.
        return codeDescriptionMap.get(code);
    }

    /**
     * @return the codeDescriptionMap
     */
    public static Map<Integer, String> getCodeDescriptionMap() {
        // Returns the shared map itself, so a caller's changes affect getDescription everywhere;
        // iteration follows insertion order WEB, WAP, APP_HOME, APP_DISCOVER.
        return codeDescriptionMap;
    }

}
