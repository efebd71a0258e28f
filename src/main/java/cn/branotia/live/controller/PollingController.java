package cn.branotia.live.controller;

import android.content.Context;

import cn.branotia.base.controller.BaseController;
import cn.branotia.base.controller.ControllerListener;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.live.model.DanmakuModel;
import cn.branotia.core.live.model.Live;
import cn.branotia.core.live.model.LiveQuestion;
import cn.branotia.core.live.model.QuestionSupport;
import cn.branotia.core.live.service.LiveService;
import cn.branotia.core.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Polls a live's state. The reply's "time" is sent back with the next poll, so the danmaku and
 * supports of each reply are only those that came after the previous poll.
 */
public class PollingController extends BaseController {

    public static final String ACTION_POLLING = "polling";

    private LiveService liveService = new LiveService();
    private final Context context;
    private final ControllerListener controllerListener;

    private Long time;
    private Live live;
    private Integer watchCount;
    private int questionCount;
    private ArrayList<DanmakuModel> danmakuList;
    private List<QuestionSupport> questionSupportList;
    private LiveQuestion answeringQuestion;
    private Boolean reconnect;
    private Boolean forceReconnect;

    public PollingController(Context context, ControllerListener controllerListener) {
        this.context = context;
        this.controllerListener = controllerListener;
    }

    public void polling(Long liveId) {
        String parameters = "liveId=" + liveId;
        if (time != null) {
            parameters += "&time=" + time;
        }
        liveService.polling(getRequest(ACTION_POLLING, parameters));
    }

    @Override
    protected void onComplete(CommonResult result, String action) {
        Map ret = result.getRet(Map.class);
        if (ret == null) {
            return;
        }
        JsonUtil json = JsonUtil.getInstance();
        if (ret.get("time") != null) {
            time = ((Number) ret.get("time")).longValue();
        }
        live = json.convert(ret.get("live"), Live.class);
        watchCount = ret.get("watchCount") == null ? null : ((Number) ret.get("watchCount")).intValue();
        questionCount = ret.get("questionCount") == null ? 0 : ((Number) ret.get("questionCount")).intValue();
        danmakuList = convertList(ret.get("danmakuList"), DanmakuModel.class);
        questionSupportList = convertList(ret.get("questionSupportList"), QuestionSupport.class);
        answeringQuestion = json.convert(ret.get("answeringQuestion"), LiveQuestion.class);
        reconnect = (Boolean) ret.get("reconnect");
        forceReconnect = (Boolean) ret.get("forceReconnect");
        if (controllerListener != null) {
            controllerListener.onComplete(action);
        }
    }

    private <T> ArrayList<T> convertList(Object list, Class<T> clazz) {
        ArrayList<T> items = new ArrayList<T>();
        if (list instanceof List) {
            for (Object object : (List) list) {
                T item = JsonUtil.getInstance().convert(object, clazz);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * A failed poll shows nothing; the next tick tries again.
     */
    @Override
    protected void onError(CommonResult result, String action) {
        if (controllerListener != null) {
            controllerListener.onError(action);
        }
    }

    public Live getLive() {
        return live;
    }

    public Integer getWatchCount() {
        return watchCount;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public ArrayList<DanmakuModel> getDanmakuList() {
        return danmakuList;
    }

    public List<QuestionSupport> getQuestionSupportList() {
        return questionSupportList;
    }

    public LiveQuestion getAnsweringQuestion() {
        return answeringQuestion;
    }

    public Boolean getReconnect() {
        return reconnect;
    }

    public Boolean getForceReconnect() {
        return forceReconnect;
    }

    @Override
    protected Context getContext() {
        return context;
    }
}
