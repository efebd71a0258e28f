/*
 * Runs four separate community requests: the following list, the follower list, the user's header
 * info and a follow action. Each reports to a RequestDoneListener through a CommonResponse that
 * carries the caller's extraParams. Each kind has its own busy flag and a cached result field. The
 * method does nothing while its flag is set and sets it after sending the request. Both callbacks
 * store the parsed object, null included, use an empty object when parsing gave null, notify the
 * listener and then clear the flag. Different kinds can run at the same time; two of the same kind
 * cannot, and on failure the result code is forced to -1000.
 */
package cn.branotia.community.service;

import cn.branotia.community.log.AppLog;
import cn.branotia.community.model.Urls;
import cn.branotia.community.model.UserFollowState;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.MyFollowerJson;
import cn.branotia.community.model.json.MyFollowingJson;
import cn.branotia.community.model.json.UserHeaderJson;
import cn.branotia.community.request.CommunityHttpRequest;
import cn.branotia.core.util.JsonUtil;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;

public class MyFollowingAndFollowerService {
	/**
	 * Each busy flag is true from sending its request until one of its callbacks finishes, and
	 * blocks only a repeat call of the same kind.
	 */
	private boolean isRequestingMyFollowing;
	/**
	 * Holds the following list from the last completed following request, success or failure; null
	 * if that body did not parse.
	 */
	private MyFollowingJson myFollowing;
	private boolean isRequestingMyFollower;
	/**
	 * Typed MyFollowingJson because the follower request parses its body with the same class as
	 * the following list.
	 */
	private MyFollowingJson myFollower;
	private boolean isRequestingMyHeader;
	private UserHeaderJson myHeader;
	private boolean isRequestingFollowAction;
	/**
	 * Holds the parsed reply of the last follow action; it is read and written through
	 * getFollowAction and setFollowAction.
	 */
	private UserFollowState followState;
	
	
	
	public MyFollowingJson getMyFollowing() {
		return myFollowing;
	}



	public void setMyFollowing(MyFollowingJson myFollowing) {
		this.myFollowing = myFollowing;
	}



	public MyFollowingJson getMyFollower() {
		return myFollower;
	}



	public void setMyFollower(MyFollowingJson myFollower) {
		this.myFollower = myFollower;
	}



	public UserHeaderJson getMyHeader() {
		return myHeader;
	}



	public void setMyHeader(UserHeaderJson myHeader) {
		this.myHeader = myHeader;
	}

	

	/**
	 * Returns null before any follow action completes, or after one whose body did not parse.
	 */
	public UserFollowState getFollowAction() {
		return followState;
	}



	public void setFollowAction(UserFollowState followAction) {
		this.followState = followAction;
	}



	/**
	 * Sends params to the follow endpoint. While a follow action is still out, more calls are
	 * dropped, so a fast second call sends no request and gets no listener call.
	 */
	public void myFollowActionRequest(final RequestDoneListener requestDoneListener, RequestParams params, final Map<String, Object> extraParams){
		if(isRequestingFollowAction == false){
			CommunityHttpRequest myFollowActionRequest = new CommunityHttpRequest(Urls.CLIENT_FOLLOW.getRelativeUrl());
			myFollowActionRequest.request(params, new BaseJsonHttpResponseHandler<UserFollowState>(){

				@Override
				public void onFailure(int statusCode,Header[] headers,Throwable throwable,String errorResponse, UserFollowState userFollowState) {
					MyFollowingAndFollowerService.this.followState = userFollowState;
					CommonResponse commonResponse = new CommonResponse();
					// Tests the field just assigned, which equals userFollowState, so the empty
					// UserFollowState is used only when parsing returned null.
					if(MyFollowingAndFollowerService.this.followState != null){
						commonResponse.setResponseJson(userFollowState);
					}else{
						commonResponse.setResponseJson(new UserFollowState());
					}
					// Puts the failure marker on whichever object was chosen, including the empty
					// one.
					commonResponse.getResponseJson().setResult(-1000);
					commonResponse.setExtraParams(extraParams);
					if(requestDoneListener !=null){
						requestDoneListener.OnRefreshCompleted(commonResponse);
					}
					// Cleared after the listener returns; a follow action started from inside
					// OnRefreshCompleted is ignored.
					isRequestingFollowAction = false;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawResponse, UserFollowState userFollowState) {
					MyFollowingAndFollowerService.this.followState = userFollowState;
					CommonResponse commonResponse = new CommonResponse();
					if(MyFollowingAndFollowerService.this.followState != null){
						commonResponse.setResponseJson(userFollowState);
					}else{
						commonResponse.setResponseJson(new UserFollowState());
					}
					commonResponse.setExtraParams(extraParams);
					if(requestDoneListener != null){
						requestDoneListener.OnRefreshCompleted(commonResponse);
					}
					isRequestingFollowAction = false;
				}

				@Override
				protected UserFollowState parseResponse(String rawResponse, boolean isFailure) throws Throwable {
					UserFollowState followState = JsonUtil.getInstance().deserialize(rawResponse, UserFollowState.class);
					return followState;
				}
			});
			isRequestingFollowAction = true;
		}
	}
	
	/**
	 * Fetches the following list. The listener gets the parsed MyFollowingJson, which is also kept
	 * for getMyFollowing.
	 */
	public void myFollowingRequest(final RequestDoneListener requestDoneListener, RequestParams params, final Map<String, Object> extraParams){
		if(isRequestingMyFollowing == false){
			CommunityHttpRequest myFollowingRequest = new CommunityHttpRequest(Urls.GET_FOLLOWING.getRelativeUrl());
			myFollowingRequest.request(params, new BaseJsonHttpResponseHandler<MyFollowingJson>(){

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, MyFollowingJson myFollowing) {
					MyFollowingAndFollowerService.this.myFollowing = myFollowing;
					CommonResponse commonResponse = new CommonResponse();
					if(myFollowing != null){
						commonResponse.setResponseJson(myFollowing);
					}else{
						commonResponse.setResponseJson(new MyFollowingJson());
					}
					commonResponse.getResponseJson().setResult(-1000);
					commonResponse.setExtraParams(extraParams);
					if(requestDoneListener != null){
						requestDoneListener.OnRefreshCompleted(commonResponse);
					}
					// Cleared after the listener returns, so a listener that calls
					// myFollowingRequest again right away gets no request.
					isRequestingMyFollowing = false;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawResponse, MyFollowingJson myFollowing) {
					MyFollowingAndFollowerService.this.myFollowing = myFollowing;
					CommonResponse commonResponse = new CommonResponse();
					if(myFollowing != null){
						commonResponse.setResponseJson(myFollowing);
					}else{
						commonResponse.setResponseJson(new MyFollowingJson());
					}
					commonResponse.setExtraParams(extraParams);
					if(requestDoneListener != null){
						requestDoneListener.OnRefreshCompleted(commonResponse);
					}
					isRequestingMyFollowing = false;
				}

				@Override
				protected MyFollowingJson parseResponse(String rawResponse, boolean isFailure) throws Throwable {
					
					AppLog.getInstance().debug(this.getClass(), "my following json:" + rawResponse);
					MyFollowingJson myFollowingJsonParser = JsonUtil.getInstance().deserialize(rawResponse, MyFollowingJson.class);
					return myFollowingJsonParser;
				}});
			isRequestingMyFollowing = true;
		}
	}
	
	/**
	 * Fetches user info into myHeader under its own flag, so it can run while a following or
	 * follower request is still out.
	 */
	public void myHeaderRequest(final RequestDoneListener requestDoneListener, RequestParams params, final Map<String, Object> extraParams){
		if(isRequestingMyHeader == false){
			CommunityHttpRequest userHeaderRequest = new CommunityHttpRequest(Urls.USER_INFO.getRelativeUrl());
			userHeaderRequest.request(params, new BaseJsonHttpResponseHandler<UserHeaderJson>(){

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, UserHeaderJson userHeader) {
					MyFollowingAndFollowerService.this.myHeader = userHeader;
					CommonResponse commonResponse = new CommonResponse();
					if(userHeader != null){
						commonResponse.setResponseJson(userHeader);
					}else{
						commonResponse.setResponseJson(new UserHeaderJson());
					}
					// Same failure marker as the other requests; a null parse still gets it, on an
					// empty UserHeaderJson.
					commonResponse.getResponseJson().setResult(-1000);
					commonResponse.setExtraParams(extraParams);
					if(requestDoneListener != null){
						requestDoneListener.OnRefreshCompleted(commonResponse);
					}
					isRequestingMyHeader = false;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawResponse, UserHeaderJson userHeader) {
					MyFollowingAndFollowerService.this.myHeader = userHeader;
					CommonResponse commonResponse = new CommonResponse();
					if(userHeader != null){
						commonResponse.setResponseJson(userHeader);
					}else{
						commonResponse.setResponseJson(new UserHeaderJson());
					}
					commonResponse.setExtraParams(extraParams);
					if(requestDoneListener != null){
						requestDoneListener.OnRefreshCompleted(commonResponse);
					}
					isRequestingMyHeader = false;
				}

				@Override
				protected UserHeaderJson parseResponse(String rawResponse, boolean isFailure) throws Throwable {
					// Does not log before parsing; a null result makes both callbacks report an
					// empty UserHeaderJson.
					UserHeaderJson userHeader = JsonUtil.getInstance().deserialize(rawResponse, UserHeaderJson.class);
					return userHeader;
				}});
			isRequestingMyHeader = true;
		}
	}
	
	/**
	 * Fetches the follower list and parses it as MyFollowingJson, which is also kept for
	 * getMyFollower.
	 */
	public void myFollowerRequest(final RequestDoneListener requestDoneListener, RequestParams params, final Map<String, Object> extraParams){
		if(isRequestingMyFollower == false){
			CommunityHttpRequest myFollowerRequest = new CommunityHttpRequest(Urls.GET_FOLLOWERS.getRelativeUrl());
			myFollowerRequest.request(params, new BaseJsonHttpResponseHandler<MyFollowingJson>(){

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, MyFollowingJson myFollower) {
					MyFollowingAndFollowerService.this.myFollower = myFollower;
					CommonResponse commonResponse = new CommonResponse();
					if(myFollower != null){
						commonResponse.setResponseJson(myFollower);
					}else{
						// On a null parse the listener gets an empty MyFollowerJson, a different
						// class from the MyFollowingJson it gets when parsing works.
						commonResponse.setResponseJson(new MyFollowerJson());
					}
					commonResponse.getResponseJson().setResult(-1000);
					commonResponse.setExtraParams(extraParams);
					if(requestDoneListener != null){
						requestDoneListener.OnRefreshCompleted(commonResponse);
					}
					isRequestingMyFollower = false;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawResponse, MyFollowingJson myFollower) {
					MyFollowingAndFollowerService.this.myFollower = myFollower;
					CommonResponse commonResponse = new CommonResponse();
					if(myFollower != null){
						commonResponse.setResponseJson(myFollower);
					}else{
						// Uses the same MyFollowerJson fallback on success, so both paths give the
						// listener the same class when parsing returned null.
						commonResponse.setResponseJson(new MyFollowerJson());
					}
					commonResponse.setExtraParams(extraParams);
					if(requestDoneListener != null){
						requestDoneListener.OnRefreshCompleted(commonResponse);
					}
					isRequestingMyFollower = false;
				}

				@Override
				protected MyFollowingJson parseResponse(String rawResponse, boolean isFailure) throws Throwable {
					AppLog.getInstance().debug(this.getClass(), "my follower json:" + rawResponse);
					MyFollowingJson myFollowerJsonParser = JsonUtil.getInstance().deserialize(rawResponse, MyFollowingJson.class);
					return myFollowerJsonParser;
				}});
			isRequestingMyFollower = true;
		}
	}
	
	
}
