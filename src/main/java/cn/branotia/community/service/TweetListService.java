/*
 * Loads three kinds of data: posts on a board from a caller-supplied URL, the user header from
 * USER_INFO, and the user's own posts from MY_POSTS. Each request method is guarded by its own
 * busy flag, which is raised after the request is issued and cleared at the end of both callbacks.
 * A call made while the same kind of request is pending is therefore dropped without notifying its
 * listener. Every reply is cached in a field, wrapped in a CommonResponse with extraParams and
 * passed to the listener, and failures force the result code to -1000.
 */
package cn.branotia.community.service;

import cn.branotia.community.log.AppLog;
import cn.branotia.community.model.Urls;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.MyTweetsJson;
import cn.branotia.community.model.json.TweetListJson;
import cn.branotia.community.model.json.UserHeaderJson;
import cn.branotia.community.request.CommunityHttpRequest;
import cn.branotia.core.util.JsonUtil;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;

public class TweetListService {

    /**
     * Latest parsed replies; every callback replaces them, including with null when nothing
     * parsed.
     */
    private TweetListJson circlePosts;
    private UserHeaderJson userHeader;
    private TweetListJson myPosts;
    /**
     * One flag per request kind, so a pending board request does not block a header or my-posts
     * request.
     */
    private boolean isRequestingCirclePosts;
    private boolean isRequestingUserHeader;
    private boolean isRequestingMyPosts;
    
    /**
     * 请求帖子列表
     */
    public void requestPostsOnBoard(RequestDoneListener requestDoneListener,
			RequestParams params, final Map<String, Object> extraParams, String url) {
        // While a board request is pending, this call does nothing and its listener is never
        // called.
        if(isRequestingCirclePosts == false) {
            // The URL is used exactly as given, so the caller picks the board endpoint.
            CommunityHttpRequest postsOnBoardRequest = new CommunityHttpRequest(url);
            postsOnBoardRequest.request(params, new BaseJsonHttpResponseHandler<TweetListJson>(){
    
                @Override
                public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3,
                        TweetListJson circlePosts) {
                    // Replaces the cached board list even on failure, so getCirclePosts may then
                    // return null or a partly filled object.
                    TweetListService.this.circlePosts = circlePosts;
                    CommonResponse commonResponse = new CommonResponse();
                    if(circlePosts != null) {
                        commonResponse.setResponseJson(circlePosts);
                    } else {
                        commonResponse.setResponseJson(new TweetListJson());
                    }
                    // Every failure reports -1000, even when the server body parsed into an
                    // object.
                    commonResponse.getResponseJson().setResult(-1000);
                    commonResponse.setExtraParams(extraParams);
                    if(requestDoneListener != null) {
                        requestDoneListener.OnRefreshCompleted(commonResponse);
                    }
                    // Cleared only after the listener returns, so a listener that calls
                    // requestPostsOnBoard again from inside this callback is ignored.
                    isRequestingCirclePosts = false;
                }
    
                @Override
                public void onSuccess(int arg0, Header[] arg1, String responseString, TweetListJson tweetList) {
                    TweetListService.this.circlePosts = tweetList;
                    CommonResponse commonResponse = new CommonResponse();
                    if(tweetList != null) {
                        commonResponse.setResponseJson(tweetList);
                    } else {
                        // The listener gets an empty list object while the cached field keeps
                        // null.
                        commonResponse.setResponseJson(new TweetListJson());
                    }
                    commonResponse.setExtraParams(extraParams);
                    if(requestDoneListener != null) {
                        requestDoneListener.OnRefreshCompleted(commonResponse);
                    }
                    isRequestingCirclePosts = false;
                }
    
                @Override
                protected TweetListJson parseResponse(String responseString, boolean arg1) throws Throwable {
                    AppLog.getInstance().debug(this.getClass(), "circle posts json:" + responseString);
                    TweetListJson cpj = JsonUtil.getInstance().deserialize(responseString,
                            TweetListJson.class);
                    return cpj;
                }
            });
            // Raised right after the request call, so the busy window runs from here until one of
            // the callbacks clears it.
            isRequestingCirclePosts = true;
        }
	}

    public void requestUserHeader(RequestDoneListener requestDoneListener, RequestParams params,
            final Map<String, Object> extraParams) {
        // Same guard as the board request, using its own flag.
        if(isRequestingUserHeader == false) {
            CommunityHttpRequest userHeaderRequest = new CommunityHttpRequest(Urls.USER_INFO.getRelativeUrl());
            userHeaderRequest.request(params, new BaseJsonHttpResponseHandler<UserHeaderJson>(){

                @Override
                public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3,
                        UserHeaderJson userHeaderJson) {
                    TweetListService.this.userHeader = userHeaderJson;
                    CommonResponse commonResponse = new CommonResponse();
                    if(userHeaderJson != null) {
                        commonResponse.setResponseJson(userHeaderJson);
                    } else {
                        commonResponse.setResponseJson(new UserHeaderJson());
                    }
                    // Failure code forced after the null fallback, so there is always an object to
                    // mark.
                    commonResponse.getResponseJson().setResult(-1000);
                    commonResponse.setExtraParams(extraParams);
                    if(requestDoneListener != null) {
                        requestDoneListener.OnRefreshCompleted(commonResponse);
                    }
                    isRequestingUserHeader = false;
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2,
                        UserHeaderJson userHeaderJson) {
                    // The header reply is cached in userHeader whether or not it parsed.
                    TweetListService.this.userHeader = userHeaderJson;
                    CommonResponse commonResponse = new CommonResponse();
                    if(userHeaderJson != null) {
                        commonResponse.setResponseJson(userHeaderJson);
                    } else {
                        commonResponse.setResponseJson(new UserHeaderJson());
                    }                    
                    commonResponse.setExtraParams(extraParams);
                    if(requestDoneListener != null) {
                        requestDoneListener.OnRefreshCompleted(commonResponse);
                    }
                    // Cleared after notifying the listener, as in the board request, so
                    // re-requesting from within the listener is dropped.
                    isRequestingUserHeader = false;
                }

                @Override
                protected UserHeaderJson parseResponse(String responseString, boolean arg1)
                        throws Throwable {
                    // Unlike the two list parsers, this one does not log the raw reply.
                    UserHeaderJson userHeader = JsonUtil.getInstance().deserialize(responseString,
                            UserHeaderJson.class);
                    return userHeader;
                }
                
            });
            isRequestingUserHeader = true;
        }
    }

    /*
     * 请求我的帖子列表
     */
    public void requestMyPosts(RequestDoneListener requestDoneListener,
            RequestParams params, final Map<String, Object> extraParams) {
        // Same guard pattern, using the third flag.
        if(isRequestingMyPosts == false) {
            CommunityHttpRequest myPostsRequest = new CommunityHttpRequest(Urls.MY_POSTS.getRelativeUrl());
            myPostsRequest.request(params, new BaseJsonHttpResponseHandler<TweetListJson>(){
    
                @Override
                public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3,
                        TweetListJson myPosts) {
                    TweetListService.this.myPosts = myPosts;
                    CommonResponse commonResponse = new CommonResponse();
                    if(myPosts != null) {
                        commonResponse.setResponseJson(myPosts);
                    } else {
                        // The fallback is a MyTweetsJson, matching the class the parser below
                        // deserializes into, not a plain TweetListJson.
                        commonResponse.setResponseJson(new MyTweetsJson());
                    }     
                    commonResponse.getResponseJson().setResult(-1000);
                    commonResponse.setExtraParams(extraParams);
                    if(requestDoneListener != null) {
                        requestDoneListener.OnRefreshCompleted(commonResponse);
                    }
                    isRequestingMyPosts = false;
                }
    
                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2, TweetListJson myPosts) {
                    // Caches the reply even when null, replacing any earlier my-posts list.
                    TweetListService.this.myPosts = myPosts;
                    CommonResponse commonResponse = new CommonResponse();
                    if(myPosts != null) {
                        commonResponse.setResponseJson(myPosts);
                    } else {
                        commonResponse.setResponseJson(new MyTweetsJson());
                    }            
                    commonResponse.setExtraParams(extraParams);
                    if(requestDoneListener != null) {
                        requestDoneListener.OnRefreshCompleted(commonResponse);
                    }
                    isRequestingMyPosts = false;
                }
    
                @Override
                protected TweetListJson parseResponse(String responseString, boolean arg1) throws Throwable {
                    AppLog.getInstance().debug(this.getClass(), "my posts json:" + responseString);
                    // Deserialized as MyTweetsJson although the handler, the cache and this
                    // variable are typed TweetListJson.
                    TweetListJson myPosts = JsonUtil.getInstance().deserialize(responseString,
                            MyTweetsJson.class);
                    return myPosts;
                }
            });
            isRequestingMyPosts = true;
        }
	}
    
    /**
     * Return the cached objects themselves; each is null before its first reply or after one that
     * did not parse.
     */
    public TweetListJson getCirclePosts() {
        return circlePosts;
    }

    public void setCirclePosts(TweetListJson circlePosts) {
        this.circlePosts = circlePosts;
    }

    public TweetListJson getMyPosts() {
        return myPosts;
    }

    public void setMyPosts(TweetListJson myPosts) {
        this.myPosts = myPosts;
    }

}
