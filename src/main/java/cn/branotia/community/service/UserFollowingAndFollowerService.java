/*
 * Requests the follow state, the following list and the follower list from the community server,
 * allowing at most one pending request of each kind. A boolean flag per request is raised just
 * after request() is issued and lowered as the last step of onSuccess or onFailure. While the flag
 * is up, a further call returns at once without sending anything or calling its listener. Each
 * callback stores the parsed model in a field, wraps it (or an empty model when null) with
 * extraParams in a CommonResponse, and on failure forces the result to -1000 before calling
 * OnRefreshCompleted.
 */
package cn.branotia.community.service;

import cn.branotia.community.log.AppLog;
import cn.branotia.community.model.Urls;
import cn.branotia.community.model.UserFollowState;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.MyFollowerJson;
import cn.branotia.community.model.json.MyFollowingJson;
import cn.branotia.community.request.CommunityHttpRequest;
import cn.branotia.core.util.JsonUtil;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;

public class UserFollowingAndFollowerService {
	
	/**
	 * Latest parsed following list, null until a response parses to a model; written by both
	 * following callbacks and by setUserFollowing.
	 */
	private MyFollowingJson userFollowing;
	private MyFollowerJson userFollower;
	/**
	 * Written by both follow-state callbacks but exposed by no getter in this class.
	 */
	private UserFollowState userFollowState;
    
	/**
	 * In-flight guards, one per request kind. They are independent, so a follower request can be
	 * pending alongside a following or follow-state request.
	 */
	private boolean isRequestingMyFollower;
	private boolean isRequestingUserFollowing;
	private boolean isRequestingFollowState;

	/**
	 * Posts to the follow endpoint. A call made while an earlier one is pending is dropped, and
	 * its listener, params and extraParams are never used, so that caller gets no response at all.
	 */
	public void userFollowStateRequest(RequestDoneListener requestDoneListener,
			RequestParams params, final Map<String, Object> extraParams) {

		if (!isRequestingFollowState) {
			CommunityHttpRequest userFollowStateRequest = new CommunityHttpRequest(
					Urls.CLIENT_FOLLOW.getRelativeUrl());

			userFollowStateRequest.request(params,
					new BaseJsonHttpResponseHandler<UserFollowState>() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String responseString,
								UserFollowState jsonData) {
							
							userFollowState = jsonData;

							CommonResponse commonResponse = new CommonResponse();
							if (jsonData != null) {
								commonResponse.setResponseJson(jsonData);
							} else {
								// This local shadows the field, so the substitute goes only to the
								// listener and the field keeps the null assigned above.
								UserFollowState userFollowState = new UserFollowState();
								commonResponse.setResponseJson(userFollowState);
							}
							
							// Failure marker applied to the parsed or substitute model; for
							// example, an error body parsed with result 0 is delivered as -1000.
							commonResponse.getResponseJson().setResult(-1000);
							commonResponse.setExtraParams(extraParams);
							if (requestDoneListener != null) {
								requestDoneListener
										.OnRefreshCompleted(commonResponse);
							}

							// Cleared only after the listener returns, so a listener that calls
							// userFollowStateRequest from inside OnRefreshCompleted still finds
							// the flag set, and that call is ignored. If the listener throws, this
							// line is skipped and the flag stays set.
							isRequestingFollowState = false;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString, UserFollowState jsonData) {
							
							userFollowState = jsonData;

							CommonResponse commonResponse = new CommonResponse();
							if (jsonData != null) {
								commonResponse.setResponseJson(jsonData);
							} else {
								UserFollowState userFollowState = new UserFollowState();
								commonResponse.setResponseJson(userFollowState);
							}
							
							commonResponse.setExtraParams(extraParams);
							if (requestDoneListener != null) {
								requestDoneListener
										.OnRefreshCompleted(commonResponse);
							}

							isRequestingFollowState = false;
						}

						// Unlike the two list parsers, this one logs nothing; isFailure is ignored
						// here as well.
						@Override
						protected UserFollowState parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							UserFollowState userFollowStateParser = JsonUtil
									.getInstance().deserialize(rawJsonData,
											UserFollowState.class);
							return userFollowStateParser;
						}

					});
			// Raised after request() returns; the guard then holds until one of the callbacks
			// above lowers it.
			isRequestingFollowState = true;
		}

	}
	
	/**
	 * Same guarded flow as userFollowStateRequest against the following-list endpoint, using
	 * isRequestingUserFollowing as its flag.
	 */
	public void userFollowingRequest(RequestDoneListener requestDoneListener,
			RequestParams params, final Map<String, Object> extraParams) {

		if (!isRequestingUserFollowing) {
			CommunityHttpRequest myFollowingRequest = new CommunityHttpRequest(
					Urls.GET_FOLLOWING.getRelativeUrl());

			myFollowingRequest.request(params,
					new BaseJsonHttpResponseHandler<MyFollowingJson>() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String responseString,
								MyFollowingJson jsonData) {
							
							userFollowing = jsonData;

							CommonResponse commonResponse = new CommonResponse();
							if (jsonData != null) {
								commonResponse.setResponseJson(jsonData);
							} else {
								MyFollowingJson myFollowingJson = new MyFollowingJson();
								commonResponse.setResponseJson(myFollowingJson);
							}
							
							// Failed following requests reach the listener with result -1000
							// regardless of the error body's own code.
							commonResponse.getResponseJson().setResult(-1000);
							commonResponse.setExtraParams(extraParams);
							if (requestDoneListener != null) {
								requestDoneListener
										.OnRefreshCompleted(commonResponse);
							}

							isRequestingUserFollowing = false;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString, MyFollowingJson jsonData) {

							userFollowing = jsonData;

							CommonResponse commonResponse = new CommonResponse();
							if (jsonData != null) {
								commonResponse.setResponseJson(jsonData);
							} else {
								MyFollowingJson myFollowingJson = new MyFollowingJson();
								commonResponse.setResponseJson(myFollowingJson);
							}
							
							commonResponse.setExtraParams(extraParams);
							if (requestDoneListener != null) {
								requestDoneListener
										.OnRefreshCompleted(commonResponse);
							}

							// Lowered last, after the listener has run, matching the failure path.
							isRequestingUserFollowing = false;
						}

						@Override
						protected MyFollowingJson parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							AppLog.getInstance().debug(getClass(), "circle posts json:" + rawJsonData);
							MyFollowingJson myFollowingJsonParser = JsonUtil.getInstance()
									.deserialize(rawJsonData, MyFollowingJson.class);
							return myFollowingJsonParser;
						}

					});
			isRequestingUserFollowing = true;
		}

	}

	/**
	 * Returns the last following list stored by a callback or the setter, possibly null.
	 */
	public MyFollowingJson getUserFollowing() {
		return userFollowing;
	}

	public void setUserFollowing(MyFollowingJson userFollowing) {
		this.userFollowing = userFollowing;
	}

	/**
	 * Follower-list counterpart guarded by isRequestingMyFollower; its failure path likewise
	 * forces -1000, and only a callback reopens the guard.
	 */
	public void userFollowerRequest(RequestDoneListener requestDoneListener,
			RequestParams params, final Map<String, Object> extraParams) {

		if (!isRequestingMyFollower) {
			CommunityHttpRequest myFollowerRequest = new CommunityHttpRequest(
					Urls.GET_FOLLOWERS.getRelativeUrl());

			myFollowerRequest.request(params,
					new BaseJsonHttpResponseHandler<MyFollowerJson>() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String responseString,
								 MyFollowerJson jsonData) {

							// A null parse here replaces any follower list stored earlier.
							userFollower = jsonData;

							CommonResponse commonResponse = new CommonResponse();
							if (jsonData != null) {
								commonResponse.setResponseJson(jsonData);
							} else {
								MyFollowerJson myFollowerJson = new MyFollowerJson();
								commonResponse.setResponseJson(myFollowerJson);
							}
							
							commonResponse.getResponseJson().setResult(-1000);
							commonResponse.setExtraParams(extraParams);
							if (requestDoneListener != null) {
								requestDoneListener
										.OnRefreshCompleted(commonResponse);
							}

							isRequestingMyFollower = false;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString,  MyFollowerJson jsonData) {

							userFollower = jsonData;

							CommonResponse commonResponse = new CommonResponse();
							if (jsonData != null) {
								commonResponse.setResponseJson(jsonData);
							} else {
								MyFollowerJson myFollowerJson = new MyFollowerJson();
								commonResponse.setResponseJson(myFollowerJson);
							}
							
							commonResponse.setExtraParams(extraParams);
							if (requestDoneListener != null) {
								requestDoneListener
										.OnRefreshCompleted(commonResponse);
							}

							isRequestingMyFollower = false;
						}

						@Override
						protected  MyFollowerJson parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							AppLog.getInstance().debug(getClass(), "circle posts json:" + rawJsonData);
							MyFollowerJson myFollowerJsonParser = JsonUtil.getInstance()
									.deserialize(rawJsonData, MyFollowerJson.class);
							return myFollowerJsonParser;
						}

					});
			// Set only when a request was actually sent; a skipped call leaves the flag as it was.
			isRequestingMyFollower = true;
		}

	}

	/**
	 * Null until a follower response parses, and reset to null by any follower callback whose
	 * parsed value is null.
	 */
	public MyFollowerJson getUserFollower() {
		return userFollower;
	}

	public void setUserFollower(MyFollowerJson userFollower) {
		this.userFollower = userFollower;
	}
	
	
	
	
	

}
