/*
 * Requests two user-center counters from the community server: the remind data and the reply-me
 * count. Each request uses a new CommunityHttpRequest with a loopj BaseJsonHttpResponseHandler.
 * The handler's parseResponse logs the raw body and deserializes it with JsonUtil, and the library
 * then passes the parsed object to onSuccess or onFailure. Both callbacks store that object in a
 * field, wrap it (or an empty default when it is null) with the caller's extraParams in a
 * CommonResponse, and hand that to the listener's OnRefreshCompleted. Nothing guards against
 * overlapping calls, so each call sends its own request.
 */
package cn.branotia.community.service;

import cn.branotia.community.log.AppLog;
import cn.branotia.community.model.Urls;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.RemindJson;
import cn.branotia.community.model.json.ReplyMeNumJson;
import cn.branotia.community.request.CommunityHttpRequest;
import cn.branotia.core.util.JsonUtil;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;

public class UserCenterStatusService {

	/**
	 * Last payload seen by either remind callback, null when parsing produced nothing; it is only
	 * written in this class, never read.
	 */
	private RemindJson remindJson;
	private ReplyMeNumJson replyMeNumJson;
	
	/**
	 * Success and failure reach the listener through the same OnRefreshCompleted call with the
	 * same response shape. This failure path adds no result marker, so the two differ only in what
	 * the payload itself contains.
	 */
	public void requestWarning(RequestDoneListener requestDoneListener,
			RequestParams params, final Map<String, Object> extraParams) {
		CommunityHttpRequest myWarningRequest = new CommunityHttpRequest(
				Urls.REMIND.getRelativeUrl());
		myWarningRequest.request(params, new  BaseJsonHttpResponseHandler<RemindJson>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String responseString,
					RemindJson jsonData) {
				// On failure jsonData is whatever parseResponse made of the error body, which may
				// be null.
				remindJson = jsonData;
				CommonResponse commonResponse = new CommonResponse();
				if (jsonData != null) {
					commonResponse.setResponseJson(jsonData);
				} else {
					// An empty RemindJson stands in for a null parse so the listener receives a
					// non-null responseJson in both branches.
					RemindJson myWarningJson = new RemindJson();
					commonResponse.setResponseJson(myWarningJson);
				}
				commonResponse.setExtraParams(extraParams);
				// A null listener is allowed; the field is still updated but nobody is notified.
				if (requestDoneListener != null) {
					requestDoneListener.OnRefreshCompleted(commonResponse);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString, RemindJson jsonData) {
				remindJson = jsonData;
				CommonResponse commonResponse = new CommonResponse();
				if (jsonData != null) {
					commonResponse.setResponseJson(jsonData);
				} else {
					RemindJson myWarningJson = new RemindJson();
					commonResponse.setResponseJson(myWarningJson);
				}
			
				commonResponse.setExtraParams(extraParams);
				if (requestDoneListener != null) {
					requestDoneListener.OnRefreshCompleted(commonResponse);
				}
			}

			// isFailure is ignored, so an error body is parsed exactly like a successful one and
			// its result arrives as onFailure's jsonData.
			@Override
			protected RemindJson parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				AppLog.getInstance().debug(getClass(), "warning json:" + rawJsonData);
				RemindJson remindJsonParser = JsonUtil.getInstance()
						.deserialize(rawJsonData, RemindJson.class);
				return remindJsonParser;
			}
		});
	}

	/**
	 * Same flow as requestWarning against the reply-me-count endpoint, storing into replyMeNumJson
	 * and substituting an empty ReplyMeNumJson for a null parse.
	 */
	public void requestReplyMeNum(RequestDoneListener requestDoneListener,
			RequestParams params, final Map<String, Object> extraParams) {
		CommunityHttpRequest replyMeNumRequest = new CommunityHttpRequest(
				Urls.REPLY_ME_NUM.getRelativeUrl());
		replyMeNumRequest.request(params, new  BaseJsonHttpResponseHandler<ReplyMeNumJson>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String responseString,
					ReplyMeNumJson jsonData) {
				// Stored before the null check, so this field stays null while the listener gets
				// the substitute.
				replyMeNumJson = jsonData;
				CommonResponse commonResponse = new CommonResponse();
				if (jsonData != null) {
					commonResponse.setResponseJson(jsonData);
				} else {
					ReplyMeNumJson replyMeNumJsonTest = new ReplyMeNumJson();
					commonResponse.setResponseJson(replyMeNumJsonTest);
				}
			
				commonResponse.setExtraParams(extraParams);
				if (requestDoneListener != null) {
					requestDoneListener.OnRefreshCompleted(commonResponse);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString, ReplyMeNumJson jsonData) {
				replyMeNumJson = jsonData;
				CommonResponse commonResponse = new CommonResponse();
				if (jsonData != null) {
					commonResponse.setResponseJson(jsonData);
				} else {
					ReplyMeNumJson replyMeNumJsonTest = new ReplyMeNumJson();
					commonResponse.setResponseJson(replyMeNumJsonTest);
				}
			
				commonResponse.setExtraParams(extraParams);
				if (requestDoneListener != null) {
					requestDoneListener.OnRefreshCompleted(commonResponse);
				}
			}

			@Override
			protected ReplyMeNumJson parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				// The log prefix differs from the remind parser's, which is what separates the two
				// raw bodies in the debug log.
				AppLog.getInstance().debug(getClass(), "replymenum json:" + rawJsonData);
				ReplyMeNumJson replyMeNumJsonParser = JsonUtil.getInstance()
						.deserialize(rawJsonData, ReplyMeNumJson.class);
				return replyMeNumJsonParser;
			}
		});
	}
	
	
	
}
