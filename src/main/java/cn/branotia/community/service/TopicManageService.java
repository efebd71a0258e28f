/*
 * Fetches the topic list from the TOPIC_LIST endpoint, parses the body into TopicListJson and
 * keeps the latest parsed result in a field that callers read through getTopicListJson. Both
 * outcomes reach the listener as a CommonResponse carrying extraParams. A failure also forces the
 * result code to -1000, even when a body was parsed.
 */
package cn.branotia.community.service;

import cn.branotia.community.log.AppLog;
import cn.branotia.community.model.Urls;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.TopicListJson;
import cn.branotia.community.request.CommunityHttpRequest;
import cn.branotia.core.util.JsonUtil;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;

public class TopicManageService {

    /**
     * Starts as an empty object, so the getter returns non-null until a reply arrives; after that
     * it holds whatever the last callback received, which may be null.
     */
    private TopicListJson topicListJson = new TopicListJson();
    
    /**
     * 请求话题列表
     */
    public void requestTopicList(RequestDoneListener requestDoneListener,
			RequestParams params, final Map<String, Object> extraParams) {
        CommunityHttpRequest topicListRequest = new CommunityHttpRequest(Urls.TOPIC_LIST.getRelativeUrl());
        topicListRequest.request(params, new BaseJsonHttpResponseHandler<TopicListJson>(){

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3,
                    TopicListJson topicListJson) {
                // The cache is overwritten on failure too, including with null when nothing
                // parsed.
                TopicManageService.this.topicListJson = topicListJson;
                CommonResponse commonResponse = new CommonResponse();
                if(topicListJson != null) {
                    commonResponse.setResponseJson(topicListJson);
                } else {
                    // With no parsed body, an empty TopicListJson stands in so that setResult
                    // below has an object to write to.
                    commonResponse.setResponseJson(new TopicListJson());
                }
                commonResponse.setExtraParams(extraParams);
                // Runs after the fallback above, so there is always an object to write to, and
                // every failure reports -1000 regardless of what the server sent.
                commonResponse.getResponseJson().setResult(-1000);
                if(requestDoneListener != null) {
                    requestDoneListener.OnRefreshCompleted(commonResponse);
                }
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2, TopicListJson topicListJson) {
                // Same caching as on failure: a null parse result replaces the cached list.
                TopicManageService.this.topicListJson = topicListJson;
                CommonResponse commonResponse = new CommonResponse();
                if(topicListJson != null) {
                    commonResponse.setResponseJson(topicListJson);
                } else {
                    // The listener gets an empty list object here, while the field above keeps the
                    // null.
                    commonResponse.setResponseJson(new TopicListJson());
                }
                commonResponse.setExtraParams(extraParams);
                if(requestDoneListener != null) {
                    requestDoneListener.OnRefreshCompleted(commonResponse);
                }
            }

            @Override
            protected TopicListJson parseResponse(String responseString, boolean arg1) throws Throwable {
                // The raw reply is logged in full before parsing.
                AppLog.getInstance().debug(this.getClass(), "topic list json:" + responseString);
                TopicListJson topicListJson = JsonUtil.getInstance().deserialize(responseString,
                        TopicListJson.class);
                return topicListJson;
            }
        });
	}

	/**
	 * Returns the cached object itself; it may be null after a reply that did not parse.
	 */
	public TopicListJson getTopicListJson() {
        return topicListJson;
    }

    public void setTopicListJson(TopicListJson topicListJson) {
        this.topicListJson = topicListJson;
    }
}
