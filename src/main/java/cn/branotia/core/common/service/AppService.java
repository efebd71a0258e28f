/*
 * Wraps the app start-up and update-check calls: each method passes the caller's CommonRequest, a
 * fixed endpoint address and a new result object to the inherited sendRequest.
 */
package cn.branotia.core.common.service;

import cn.branotia.core.base.service.BaseService;
import cn.branotia.core.common.model.AppInfo;
import cn.branotia.core.common.model.VersionResponse;
import cn.branotia.core.http.model.CommonRequest;

/**
 * APP相关服务
 */
public class AppService extends BaseService {

    public void initMobApp(CommonRequest commonRequest) {
        // A fresh AppInfo is created on every call, so no result object is shared between
        // requests.
        sendRequest(commonRequest, "http://www.jobs.example/i/common/initial.html", new AppInfo());
    }

    /**
     * 检查更新
     * <p>
     * @param commonRequest
     */
    public void checkVersion(CommonRequest commonRequest) {
        sendRequest(commonRequest, "http://www.jobs.example/i/common/checkAppUpdate.html", new VersionResponse());
    }

}
