/*
 * Fetches reply-to-me messages and deletes comments over HTTP. Each outcome goes to a
 * RequestDoneListener as a CommonResponse that also carries the caller's extraParams. Each
 * operation has its own busy flag: the method does nothing while the flag is set, sets it after
 * sending the request, and both callbacks clear it after notifying the listener. The last parsed
 * reply list and delete result are cached in fields, which the callbacks overwrite even with null.
 * Failures are marked by forcing the result code to -1000.
 */
package cn.branotia.community.service;

import cn.branotia.community.log.AppLog;
import cn.branotia.community.model.Urls;
import cn.branotia.community.model.json.BaseModelJson;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.ReplyMeJson;
import cn.branotia.community.request.CommunityHttpRequest;
import cn.branotia.core.util.JsonUtil;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;

public class CommentManageService {
	/**
	 * True from sending a reply-me request until one of its callbacks finishes; while it is true,
	 * requestReplyMe ignores calls.
	 */
	private boolean isRequestingReplyMe;
	private ReplyMeJson replyMeJson;
	
	private boolean isRequestingDelPost;
	private BaseModelJson deleteCommentJson;

	/**
	 * A call made while an earlier reply-me request is still out is dropped without notice. No
	 * request goes out and the listener is never called, so a caller must not wait on it.
	 */
	public void requestReplyMe(final RequestDoneListener requestDoneListener, RequestParams params, final Map<String, Object> extraParams){
		if(isRequestingReplyMe == false){
			CommunityHttpRequest replyMeRequest = new CommunityHttpRequest(Urls.MESSAGE_LIST.getRelativeUrl());
			replyMeRequest.request(params, new BaseJsonHttpResponseHandler<ReplyMeJson>(){

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, ReplyMeJson replyMeJson) {
					CommentManageService.this.replyMeJson = replyMeJson;
					CommonResponse commonResponse = new CommonResponse();
					if(replyMeJson != null){
						commonResponse.setResponseJson(replyMeJson);
					}else{
						commonResponse.setResponseJson(new ReplyMeJson());
					}
					commonResponse.getResponseJson().setResult(-1000);
					// Returns extraParams unchanged so the caller can match this response to the
					// call that made it.
					commonResponse.setExtraParams(extraParams);
					if(requestDoneListener != null){
						requestDoneListener.OnRefreshCompleted(commonResponse);
					}
					// Cleared only after the listener returns, so a listener that calls
					// requestReplyMe again from inside OnRefreshCompleted is ignored.
					isRequestingReplyMe = false;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawResponse, ReplyMeJson replyMeJson) {
					CommentManageService.this.replyMeJson = replyMeJson;
					CommonResponse commonResponse = new CommonResponse();
					if(replyMeJson != null){
						commonResponse.setResponseJson(replyMeJson);
					}else{
						commonResponse.setResponseJson(new ReplyMeJson());
					}
					// Passes extraParams on success too, so both paths give the listener the same
					// context.
					commonResponse.setExtraParams(extraParams);
					if(requestDoneListener != null){
						requestDoneListener.OnRefreshCompleted(commonResponse);
					}
					isRequestingReplyMe = false;
				}

				@Override
				protected ReplyMeJson parseResponse(String rawResponse, boolean isFailure) throws Throwable {
					AppLog.getInstance().debug(this.getClass(), "Messages json:" + rawResponse);
					ReplyMeJson replyMeJson = JsonUtil.getInstance().deserialize(rawResponse, ReplyMeJson.class);
					return replyMeJson;
				}});
			isRequestingReplyMe = true;
		}
	}
	
	/**
	 * Guarded by isRequestingDelPost, so only one delete can be out at a time. A delete for
	 * another comment sent meanwhile is dropped without notice, not queued, and its listener never
	 * hears back.
	 */
	public void requestDeleteComment(final RequestDoneListener requestDoneListener, RequestParams params, final Map<String, Object> extraParams){
		if(isRequestingDelPost == false){
			CommunityHttpRequest deleteCommentRequest = new CommunityHttpRequest(Urls.DEL_COMMENT.getRelativeUrl());
			deleteCommentRequest.request(params, new BaseJsonHttpResponseHandler<BaseModelJson>(){

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, BaseModelJson baseModelJson) {
					CommentManageService.this.deleteCommentJson = baseModelJson;
					CommonResponse commonResponse = new CommonResponse();
					if(baseModelJson != null){
						commonResponse.setResponseJson(baseModelJson);
					}else{
						commonResponse.setResponseJson(new BaseModelJson());
					}
					// Uses the same failure marker as requestReplyMe; on success the result stays
					// as the server body set it.
					commonResponse.getResponseJson().setResult(-1000);
					commonResponse.setExtraParams(extraParams);
					if(requestDoneListener != null){
						requestDoneListener.OnRefreshCompleted(commonResponse);
					}
					isRequestingDelPost = false;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawResponse, BaseModelJson baseModelJson) {
					CommentManageService.this.deleteCommentJson = baseModelJson;
					CommonResponse commonResponse = new CommonResponse();
					if(baseModelJson != null){
						commonResponse.setResponseJson(baseModelJson);
					}else{
						commonResponse.setResponseJson(new BaseModelJson());
					}
					commonResponse.setExtraParams(extraParams);
					if(requestDoneListener != null){
						requestDoneListener.OnRefreshCompleted(commonResponse);
					}
					// Cleared after notifying, as in requestReplyMe; a delete started from inside
					// the listener is ignored.
					isRequestingDelPost = false;
				}

				@Override
				protected BaseModelJson parseResponse(String rawResponse, boolean isFailure) throws Throwable {
					AppLog.getInstance().debug(this.getClass(), "delComment json:" + rawResponse);
					BaseModelJson baseModelJson = JsonUtil.getInstance().deserialize(rawResponse, BaseModelJson.class);
					return baseModelJson;
				}});
			isRequestingDelPost = true;
		}
	}
	
	public ReplyMeJson getReplyMeJson() {
		return replyMeJson;
	}

	public void setReplyMeJson(ReplyMeJson replyMeJson) {
		this.replyMeJson = replyMeJson;
	}

	public BaseModelJson getDeleteCommentJson() {
		return deleteCommentJson;
	}

	public void setDeleteCommentJson(BaseModelJson deleteCommentJson) {
		this.deleteCommentJson = deleteCommentJson;
	}
	
}
