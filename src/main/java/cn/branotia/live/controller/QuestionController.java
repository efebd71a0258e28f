package cn.branotia.live.controller;

import android.content.Context;

import cn.branotia.base.controller.BasePaginatorController;
import cn.branotia.base.controller.ControllerListener;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.live.model.LiveQuestion;
import cn.branotia.core.live.service.QuestionService;
import cn.branotia.live.adapter.LiveQuestionListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Questions of a live: ask, list (all or one user's, paged), support and answer.
 */
public class QuestionController extends BasePaginatorController {

    public static final String ACTION_COMMIT = "commitQuestion";
    public static final String ACTION_LIST = "getQuestionList";
    public static final String ACTION_SUPPORT = "questionSupport";
    public static final String ACTION_ANSWER = "answerQuestion";
    public static final String LOAD_MORE = "loadMore";

    private QuestionService questionService = new QuestionService();
    private LiveQuestionListAdapter listAdapter;

    private final Context context;
    private final ControllerListener controllerListener;

    public QuestionController(Context context, ControllerListener controllerListener) {
        this.context = context;
        this.controllerListener = controllerListener;
    }

    public void commit(Long liveId, String content) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("liveId", String.valueOf(liveId));
        parameters.put("content", content);
        questionService.commit(postRequest(ACTION_COMMIT, parameters).setLock());
    }

    /**
     * A null userId lists every question of the live.
     */
    public void queryQuestionList(Long liveId, Long userId, boolean loadMore) {
        String parameters = getPaginatorParameters(loadMore);
        if (parameters != null) {
            parameters += "&liveId=" + liveId;
            if (userId != null) {
                parameters += "&userId=" + userId;
            }
            questionService.getQuestionList(getRequest(ACTION_LIST, parameters).addControllerVariable(LOAD_MORE, loadMore));
        }
    }

    public void support(Long questionId) {
        questionService.support(getRequest(ACTION_SUPPORT, "questionId=" + questionId).setLock());
    }

    public void answer(Long questionId) {
        questionService.answer(getRequest(ACTION_ANSWER, "questionId=" + questionId).setLock());
    }

    @Override
    protected void onComplete(CommonResult result, String action) {
        if (ACTION_LIST.equals(action)) {
            List<LiveQuestion> questions = readPage(result, LiveQuestion.class);
            if (listAdapter != null) {
                Boolean loadMore = (Boolean) result.getControllerVariables().get(LOAD_MORE);
                if (loadMore != null && loadMore) {
                    listAdapter.getDataList().addAll(questions);
                } else {
                    listAdapter.setDataList(questions);
                }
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

    public void setListAdapter(LiveQuestionListAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    @Override
    protected Context getContext() {
        return context;
    }
}
