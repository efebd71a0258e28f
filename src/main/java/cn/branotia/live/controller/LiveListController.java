package cn.branotia.live.controller;

import android.content.Context;

import cn.branotia.base.controller.BasePaginatorController;
import cn.branotia.base.controller.ControllerListener;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.live.model.Live;
import cn.branotia.core.live.service.LiveService;
import cn.branotia.live.adapter.LiveListAdapter;

import java.util.List;

/**
 * Paged live list, of all lives or of one user's lives. A load-more reply is appended to the
 * adapter's data, and any other reply replaces it.
 */
public class LiveListController extends BasePaginatorController {

    public static final String ACTION_LIST = "liveList";
    public static final String LOAD_MORE = "loadMore";

    private LiveService liveService = new LiveService();
    private LiveListAdapter listAdapter;

    private final Context context;
    private final ControllerListener controllerListener;

    public LiveListController(Context context, ControllerListener controllerListener) {
        this.context = context;
        this.controllerListener = controllerListener;
    }

    public void getList(boolean loadMore) {
        getList(loadMore, null);
    }

    /**
     * A null userId lists every live; otherwise only that user's lives, e.g. "&userId=12".
     */
    public void getList(boolean loadMore, Integer userId) {
        String parameters = getPaginatorParameters(loadMore);
        if (parameters != null) {
            if (userId != null) {
                parameters += "&userId=" + userId;
            }
            liveService.getLiveList(getRequest(ACTION_LIST, parameters).addControllerVariable(LOAD_MORE, loadMore).setLock());
        }
    }

    @Override
    protected void onComplete(CommonResult result, String action) {
        List<Live> lives = readPage(result, Live.class);
        if (listAdapter != null) {
            Boolean loadMore = (Boolean) result.getControllerVariables().get(LOAD_MORE);
            if (loadMore != null && loadMore) {
                listAdapter.getDataList().addAll(lives);
            } else {
                listAdapter.setDataList(lives);
            }
        }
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

    public void setListAdapter(LiveListAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    @Override
    protected Context getContext() {
        return context;
    }
}
