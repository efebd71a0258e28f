/*
 * Fetches the app-wide constants from the server and passes the response to ConstantsManager.init,
 * so code that reads static constant data, such as the tag map, sees fresh values. getConstants
 * starts the request, and the base controller later calls onComplete with the result.
 */
package cn.branotia.app.controller.common;

import android.content.Context;

import cn.branotia.base.controller.BaseController;
import cn.branotia.core.base.constants.ConstantsManager;
import cn.branotia.core.base.constants.ConstantsResult;
import cn.branotia.core.http.model.CommonResult;

public class ConstantsController extends BaseController {

    private ConstantsManager constantsService = new ConstantsManager();

    private final Context context;

    public ConstantsController(Context context) {
        this.context = context;
    }

    public void getConstants() {
        constantsService.getConstants(getRequest(""));
    }

    @Override
    protected void onComplete(CommonResult result,String action) {
        // The cast expects the service to deliver a ConstantsResult for this request; any other
        // result type throws ClassCastException here.
        ConstantsResult constantsResult = (ConstantsResult) result;
        ConstantsManager.init(constantsResult);
    }

    @Override
    protected Context getContext() {
        return this.context;
    }
}
