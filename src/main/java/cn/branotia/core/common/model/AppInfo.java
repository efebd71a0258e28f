/*
 * Reply type for app initialization; appId and key are read from top-level reply keys alongside
 * the CommonResult fields.
 */
package cn.branotia.core.common.model;

import cn.branotia.core.http.model.CommonResult;

/**
 * 应用初始化的回复：appId与参数加密用的key(顶层键)。
 */
public class AppInfo extends CommonResult {

    private String appId;
    private String key;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
