/*
 * Runs the initMobApp GET request and, on success, stores the returned app id and key in
 * AppContext, where encryptRequest reads them.
 */
package cn.branotia.base.controller;

import android.content.Context;

import cn.branotia.base.context.AppContext;
import cn.branotia.core.common.model.AppInfo;
import cn.branotia.core.common.service.AppService;
import cn.branotia.core.http.model.CommonResult;

/**
 * 应用初始化：取得appId和参数加密的key，存入AppContext。失败时只提示，completeListener照样执行。
 */
public class AppController extends BaseController {

    private static final String INIT_ACTION = "initMobApp";

    private AppService appService = new AppService();

    private final Context context;

    public AppController(Context context) {
        this.context = context;
    }

    public void initMobApp() {
        // Empty parameters; newRequest still attaches the cached login token, which is null before
        // login.
        appService.initMobApp(getRequest(INIT_ACTION, ""));
    }

    @Override
    protected void onComplete(CommonResult result, String action) {
        // Reached only on success; the service must deliver an AppInfo instance here, or the cast
        // throws ClassCastException.
        AppInfo appInfo = (AppInfo) result;
        AppContext.getInstance().setCachedAppId(appInfo.getAppId());
        AppContext.getInstance().setCachedAppKey(appInfo.getKey());
    }

    @Override
    protected Context getContext() {
        return context;
    }
}
