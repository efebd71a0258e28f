package cn.branotia.live.controller;

import android.content.Context;

import cn.branotia.base.controller.BaseController;
import cn.branotia.base.controller.ControllerListener;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.live.service.DanmakuService;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a comment (danmaku) to a live; it reaches the viewers through the live's polling.
 */
public class DanmakuController extends BaseController {

    public static final String ACTION_COMMIT = "commitDanmaku";

    private DanmakuService danmakuService = new DanmakuService();
    private final Context context;
    private final ControllerListener controllerListener;

    public DanmakuController(Context context, ControllerListener controllerListener) {
        this.context = context;
        this.controllerListener = controllerListener;
    }

    public void commit(Long liveId, String content) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("liveId", String.valueOf(liveId));
        parameters.put("content", content);
        danmakuService.commit(postRequest(ACTION_COMMIT, parameters).setLock());
    }

    @Override
    protected void onComplete(CommonResult result, String action) {
        if (controllerListener != null) {
            controllerListener.onComplete(action);
        }
    }

    @Override
    protected void onError(CommonResult result, String action) {
        super.onError(result, action);
        if (controllerListener != null) {
            controllerListener.onError(action);
        }
    }

    @Override
    protected Context getContext() {
        return context;
    }
}
