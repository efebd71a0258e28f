/*
 * Polls two notification counts for the logged-in user, reminders and replies plus new followers,
 * once a minute each, and announces the results as broadcasts on the given context. Each query
 * type is driven by Handler messages whose what is the type constant: startQuery posts one at
 * once, the handler runs the matching query, and the response callback posts the next one after
 * the delay unless that type was stopped. Failure and success callbacks do the same work, so
 * polling continues after network errors. stopQuery and stopAllQuery set stop flags and drop
 * pending messages.
 */
package cn.branotia.community.request;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.log.AppLog;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.Urls;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.RemindJson;
import cn.branotia.community.model.json.ReplyMeNumJson;
import cn.branotia.core.util.JsonUtil;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MsgWarningManager {

    /**
     * Receiver of the broadcasts; when null the queries still run and reschedule, but nothing is
     * sent.
     */
    private Context context;

    /**
     * Extra keys for the reply count broadcast; the flag key is not used in this class.
     */
    public static final String DATA_REPLY_ME_NUM = "reply_me_num";
    public static final String DATA_IS_WARNING = "is_warning";
    public static final String DATA_NEW_FOLLOWER_NUM = "new_follower_num";

    /**
     * Query types, used both as message what values and as indexes into isStop, so they must stay
     * 0 and 1.
     */
    public static final int CIRCLE_WARNING = 0;
    public static final int REPLY_ME_NUM = 1;

    /**
     * Pause between one response and the next query of the same type: 60 * 1000 = 60000 ms.
     */
    private static int SCHEDULE_DELAY = 60 * 1000;

    /**
     * Refreshed at the start of each query so a changed login is picked up on the next poll.
     */
    private UserInfo userInfo;

    /**
     * Bound to the Looper of the thread that constructs the manager, so that thread must have one
     * and both queries start on it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CIRCLE_WARNING) {
                queryCircleWarning();
            } else if (msg.what == REPLY_ME_NUM) {
                queryReplyMeNum();
            }
        }

    };

    // indexed by query type; a stopped query is not rescheduled
    private boolean[] isStop = {false, false};

    public MsgWarningManager(Context context) {
        this.context = context;
    }

    /**
     * Clears the stop flag and any queued message of that type before queuing a fresh one, so
     * repeated calls never leave two pending polls; a type other than 0 or 1 throws from the array
     * access.
     */
    public void startQuery(int type) {
        isStop[type] = false;
        handler.removeMessages(type);
        handler.sendEmptyMessage(type);
    }

    private void queryCircleWarning() {
        userInfo = CircleConfig.getInstance().getUserInfo();
        // With no user info the query ends here and nothing reschedules it, so this type stays
        // idle until startQuery is called again.
        if (userInfo == null)
            return;
        CommunityHttpRequest request = new CommunityHttpRequest(Urls.REMIND.getRelativeUrl());
        RequestParams params = new RequestParams();
        // User id and token go in as parameters; request then sets the token key again from the
        // cached login token.
        params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
        params.put(HttpParams.USER_TOKEN.getParam(), userInfo.getUserToken());
        request.request(params, new BaseJsonHttpResponseHandler<RemindJson>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                     RemindJson response) {
                CommonResponse commonResponse = new CommonResponse();
                if (response != null) {
                    commonResponse.setResponseJson(response);
                } else {
                    commonResponse.setResponseJson(new RemindJson());
                }
                // Even in onFailure, a body that parsed with result 100 triggers the broadcast,
                // because the check looks only at the parsed result.
                if (commonResponse.isSuccessed() && context != null) {
                    Intent intent = new Intent();
                    intent.setAction(IntentUtils.INTENT_ACTION_CIRCLE_WARNING);
                    intent.putExtra(IntentUtils.DATA_MESSAGE_TYPE_COMMENT, response.getCommentCount());
                    intent.putExtra(IntentUtils.DATA_MESSAGE_TYPE_AT, response.getAtCount());
                    intent.putExtra(IntentUtils.DATA_MESSAGE_TYPE_LIKE, response.getLikeCount());
                    context.sendBroadcast(intent);
                }
                // Rescheduling runs after every response unless a stop flag is set; removing first
                // keeps at most one pending poll of this type.
                if (!isStop[CIRCLE_WARNING]) {
                    handler.removeMessages(CIRCLE_WARNING);
                    handler.sendEmptyMessageDelayed(CIRCLE_WARNING, SCHEDULE_DELAY);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RemindJson response) {
                CommonResponse commonResponse = new CommonResponse();
                if (response != null) {
                    commonResponse.setResponseJson(response);
                } else {
                    commonResponse.setResponseJson(new RemindJson());
                }
                // Broadcasts the comment, at and like counts under the circle warning action only
                // when the result is 100 and a context exists.
                if (commonResponse.isSuccessed() && context != null) {
                    Intent intent = new Intent();
                    intent.setAction(IntentUtils.INTENT_ACTION_CIRCLE_WARNING);
                    intent.putExtra(IntentUtils.DATA_MESSAGE_TYPE_COMMENT, response.getCommentCount());
                    intent.putExtra(IntentUtils.DATA_MESSAGE_TYPE_AT, response.getAtCount());
                    intent.putExtra(IntentUtils.DATA_MESSAGE_TYPE_LIKE, response.getLikeCount());
                    context.sendBroadcast(intent);
                }

                // A stop that arrives while the request is in flight takes effect here, after the
                // result has already been broadcast.
                if (!isStop[CIRCLE_WARNING]) {
                    handler.removeMessages(CIRCLE_WARNING);
                    handler.sendEmptyMessageDelayed(CIRCLE_WARNING, SCHEDULE_DELAY);
                }
            }

            @Override
            protected RemindJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // isFailure is ignored, so error bodies are logged and deserialized the same way
                // as normal ones.
                AppLog.getInstance().debug(getClass(), "warning json:" + rawJsonData);
                RemindJson json = JsonUtil.getInstance().deserialize(rawJsonData, RemindJson.class);
                return json;
            }

        });

    }

    /**
     * Same flow as queryCircleWarning, for the reply message count and new follower count.
     */
    private void queryReplyMeNum() {
        userInfo = CircleConfig.getInstance().getUserInfo();
        if (userInfo == null)
            return;
        CommunityHttpRequest request = new CommunityHttpRequest(Urls.REPLY_ME_NUM.getRelativeUrl());
        RequestParams params = new RequestParams();
        params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
        params.put(HttpParams.USER_TOKEN.getParam(), userInfo.getUserToken());
        request.request(params, new BaseJsonHttpResponseHandler<ReplyMeNumJson>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                     ReplyMeNumJson response) {
                CommonResponse commonResponse = new CommonResponse();
                if (response != null) {
                    commonResponse.setResponseJson(response);
                } else {
                    commonResponse.setResponseJson(new ReplyMeNumJson());
                }
                // Also requires a non-negative message count; the new follower count is passed on
                // without a check.
                if (commonResponse.isSuccessed() && response.getMessageCount() >= 0 && context != null) {
                    Intent intent = new Intent();
                    intent.setAction(IntentUtils.INTENT_ACTION_REPLYME_NUM);
                    intent.putExtra(MsgWarningManager.DATA_REPLY_ME_NUM, response.getMessageCount());
                    intent.putExtra(MsgWarningManager.DATA_NEW_FOLLOWER_NUM, response.getNewFollowerCount());
                    context.sendBroadcast(intent);
                }
                if (!isStop[REPLY_ME_NUM]) {
                    handler.removeMessages(REPLY_ME_NUM);
                    handler.sendEmptyMessageDelayed(REPLY_ME_NUM, SCHEDULE_DELAY);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ReplyMeNumJson response) {
                CommonResponse commonResponse = new CommonResponse();
                if (response != null) {
                    commonResponse.setResponseJson(response);
                } else {
                    commonResponse.setResponseJson(new ReplyMeNumJson());
                }
                // Broadcasts under the reply count action with both counts, using this class's own
                // extra keys rather than the IntentUtils ones.
                if (commonResponse.isSuccessed() && response.getMessageCount() >= 0 && context != null) {
                    Intent intent = new Intent();
                    intent.setAction(IntentUtils.INTENT_ACTION_REPLYME_NUM);
                    intent.putExtra(MsgWarningManager.DATA_REPLY_ME_NUM, response.getMessageCount());
                    intent.putExtra(MsgWarningManager.DATA_NEW_FOLLOWER_NUM, response.getNewFollowerCount());
                    context.sendBroadcast(intent);
                }
                if (!isStop[REPLY_ME_NUM]) {
                    handler.removeMessages(REPLY_ME_NUM);
                    handler.sendEmptyMessageDelayed(REPLY_ME_NUM, SCHEDULE_DELAY);
                }
            }

            @Override
            protected ReplyMeNumJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // isFailure is ignored here too; the raw body is logged before parsing.
                AppLog.getInstance().debug(getClass(), "ReplyMeNumJson json:" + rawJsonData);
                ReplyMeNumJson json = JsonUtil.getInstance().deserialize(rawJsonData, ReplyMeNumJson.class);
                return json;
            }

        });

    }

    /**
     * A request already in flight still broadcasts its result but does not reschedule.
     */
    public void stopQuery(int type) {
        isStop[type] = true;
        handler.removeMessages(type);
    }

    /**
     * Stops both types; removeCallbacksAndMessages(null) clears every message and callback on the
     * handler, so polling resumes only through startQuery.
     */
    public void stopAllQuery() {
        for (int i = 0; i < isStop.length; i++) {
            isStop[i] = true;
        }
        handler.removeCallbacksAndMessages(null);
    }

}
