/*
 * Sends the tweet calls (detail, delete, publish, comment, like and live detail) and hands each
 * reply to a RequestDoneListener. Each request method builds a CommunityHttpRequest from a Urls
 * path; publish and comment use requestByPost, the rest use request. An anonymous
 * BaseJsonHttpResponseHandler logs the raw JSON and deserializes it with JsonUtil in
 * parseResponse. Either callback then stores the model in the field for that call, wraps it with
 * the caller's extraParams in a CommonResponse and calls OnRefreshCompleted, forcing result -1000
 * on failure. The getters expose the last stored replies, and postInfo is shared by the detail and
 * live-detail calls.
 */
package cn.branotia.community.service;

import cn.branotia.community.log.AppLog;
import cn.branotia.community.model.Urls;
import cn.branotia.community.model.json.BaseModelJson;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.DeletePostJson;
import cn.branotia.community.model.json.PostTweetJson;
import cn.branotia.community.model.json.TweetJson;
import cn.branotia.community.request.CommunityHttpRequest;
import cn.branotia.core.util.JsonUtil;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;

/**
 * Holds no lock and no queue: fields are written only inside the response callbacks, so a getter
 * returns null before the first reply of its kind or after a reply that produced no model.
 */
public class TweetManageService {
    /**
     * Only requestLivePostInfo is guarded by a flag. The other calls may overlap, and their fields
     * then hold whichever reply arrived last.
     */
    private   boolean isRequestingPostInfo;
    /**
     * Set right after the live request is dispatched and cleared at the end of either callback;
     * while it is true, requestLivePostInfo returns at once without sending anything or calling
     * the listener.
     */
    private   boolean isRequestingLivePostInfo;
    /**
     * Written by both requestPostInfo and requestLivePostInfo, so a live reply replaces a detail
     * reply and the other way round.
     */
    private  TweetJson  postInfo;
    /**
     * This and the three fields below each hold the raw model from the latest callback of their
     * call, which can be null even though the listener was given a placeholder.
     */
    private  DeletePostJson delPostInfo;
    private PostTweetJson sendPostInfo;
    private  BaseModelJson  replyPostInfo;
    private BaseModelJson likeOrNotInfo;

    /**
     * Each call is sent and answered, also while an earlier one is in flight (refresh, more and
     * earlier comments may overlap); the caller tells the replies apart by its extraParams.
     */
    public void requestPostInfo(final RequestDoneListener requestDoneListener, RequestParams params, final Map<String, Object> extraParams) {
            CommunityHttpRequest postInfoRequest = new CommunityHttpRequest(Urls.TWEET_DETAIL.getRelativeUrl());
            // A new handler is made per call and captures this call's listener and extraParams, so
            // overlapping replies are each routed to their own caller.
            postInfoRequest.request(params, new BaseJsonHttpResponseHandler<TweetJson>() {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                						TweetJson modelInfo) {
                    // The model is stored before the placeholder check, so getPostInfo can return
                    // null after a failure that the listener saw as a TweetJson with result -1000.
                    postInfo=modelInfo;
                    CommonResponse commonResponse = new CommonResponse();
                    // A fresh TweetJson stands in for a missing model, so getResponseJson() on the
                    // listener side is never null here.
                    if(modelInfo!=null)

                        commonResponse.setResponseJson(modelInfo);

                    else{
                        commonResponse.setResponseJson(new TweetJson());
                    }
                    // Overrides any result the server sent: a failure body parsed with result 1
                    // still reaches the listener as -1000, so the listener cannot read the
                    // server's own failure code.
                    commonResponse.getResponseJson().setResult(-1000);
                    commonResponse.setExtraParams(extraParams);
                    // A null listener is allowed; the reply is then only kept in postInfo.
                    if (requestDoneListener != null)
                        requestDoneListener.OnRefreshCompleted(commonResponse);
                    isRequestingPostInfo=false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, TweetJson modelInfo) {
                	// Success keeps the parsed result untouched; with no model the placeholder
                	// carries whatever result a new TweetJson starts with.
                	postInfo=modelInfo;
                    CommonResponse commonResponse = new CommonResponse();
                    if(modelInfo!=null)
                        commonResponse.setResponseJson(modelInfo);
                    else{
                        commonResponse.setResponseJson(new TweetJson());
                    }

                    commonResponse.setExtraParams(extraParams);
                    if (requestDoneListener != null)
                        requestDoneListener.OnRefreshCompleted(commonResponse);
                    isRequestingPostInfo=false;

                }

                @Override
                protected TweetJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    // isFailure is ignored, so success and failure bodies are logged in full at
                    // debug level and parsed the same way.
                    AppLog.getInstance().debug(getClass(), "postInfo json:"+ rawJsonData);
                    TweetJson  modelInfo = JsonUtil.getInstance().deserialize(rawJsonData, TweetJson.class);
                    return modelInfo;
                }
            });
            isRequestingPostInfo = true;
    }
    /**
     * No in-flight guard here, unlike requestLivePostInfo: repeated calls each send a request and
     * each get a callback.
     */
    public void delPost(final RequestDoneListener requestDoneListener, RequestParams params, final Map<String, Object> extraParams) {
            CommunityHttpRequest postInfoRequest = new CommunityHttpRequest(Urls.DELETE_TWEET.getRelativeUrl());
            // Same wrap-and-notify flow as requestPostInfo, typed as DeletePostJson and stored in
            // delPostInfo; what is deleted is decided only by params.
            postInfoRequest.request(params, new BaseJsonHttpResponseHandler<DeletePostJson>() {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                		DeletePostJson modelInfo) {
                    delPostInfo=modelInfo;
                    CommonResponse commonResponse = new CommonResponse();
                    if(modelInfo!=null)

                        commonResponse.setResponseJson(modelInfo);

                    else{
                        commonResponse.setResponseJson(new DeletePostJson());
                    }
                    // Every failure reaches the listener as -1000, with the parsed DeletePostJson
                    // if there was one or an empty one if not.
                    commonResponse.getResponseJson().setResult(-1000);
                    commonResponse.setExtraParams(extraParams);
                    if (requestDoneListener != null)
                        requestDoneListener.OnRefreshCompleted(commonResponse);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DeletePostJson modelInfo) {
                	// The model's result is passed on unchecked, so the listener decides whether
                	// the delete took effect.
                	delPostInfo=modelInfo;
                    CommonResponse commonResponse = new CommonResponse();
                    if(modelInfo!=null)
                        commonResponse.setResponseJson(modelInfo);
                    else{
                        commonResponse.setResponseJson(new DeletePostJson());
                    }

                    commonResponse.setExtraParams(extraParams);
                    if (requestDoneListener != null)
                        requestDoneListener.OnRefreshCompleted(commonResponse);

                }

                @Override
                protected DeletePostJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    // Logged under the delete tag so this reply can be told apart in the debug log
                    // from the other calls.
                    AppLog.getInstance().debug(getClass(), "delete post json:"+ rawJsonData);
                    DeletePostJson  modelInfo = JsonUtil.getInstance().deserialize(rawJsonData, DeletePostJson.class);
                    return modelInfo;
                }
            });

    }



    /**
     * Publishes through requestByPost, so params travel in the request body; like delPost,
     * repeated calls are not guarded and each one sends and calls back.
     */
    public void sendPost(final RequestDoneListener requestDoneListener, RequestParams params, final Map<String, Object> extraParams) {
            CommunityHttpRequest postInfoRequest = new CommunityHttpRequest(Urls.POST_TWEET.getRelativeUrl());
            postInfoRequest.requestByPost(params, new BaseJsonHttpResponseHandler<PostTweetJson>() {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                		PostTweetJson modelInfo) {
                    sendPostInfo=modelInfo;
                    CommonResponse commonResponse = new CommonResponse();
                    if(modelInfo!=null)

                        commonResponse.setResponseJson(modelInfo);

                    else{
                        commonResponse.setResponseJson(new PostTweetJson());
                    }
                    // The same -1000 as every other failure here, so a listener shared by several
                    // calls can test one value and use extraParams to tell them apart.
                    commonResponse.getResponseJson().setResult(-1000);
                    commonResponse.setExtraParams(extraParams);
                    if (requestDoneListener != null)
                        requestDoneListener.OnRefreshCompleted(commonResponse);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PostTweetJson modelInfo) {
                	// Stored as is, even when null; the listener still gets a non-null
                	// PostTweetJson through the placeholder below.
                	sendPostInfo=modelInfo;
                    CommonResponse commonResponse = new CommonResponse();
                    if(modelInfo!=null)
                        commonResponse.setResponseJson(modelInfo);
                    else{
                        commonResponse.setResponseJson(new PostTweetJson());
                    }

                    commonResponse.setExtraParams(extraParams);
                    if (requestDoneListener != null)
                        requestDoneListener.OnRefreshCompleted(commonResponse);

                }

                @Override
                protected PostTweetJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    AppLog.getInstance().debug(getClass(), "send post json:"+ rawJsonData);
                    PostTweetJson  modelInfo = JsonUtil.getInstance().deserialize(rawJsonData, PostTweetJson.class);
                    return modelInfo;
                }
            });

    }


    /**
     * Posts a comment through requestByPost to Urls.COMMENT_TWEET and parses the reply as a plain
     * BaseModelJson, which is stored in replyPostInfo.
     */
    public void replyPost(final RequestDoneListener requestDoneListener, RequestParams params, final Map<String, Object> extraParams) {
            CommunityHttpRequest postInfoRequest = new CommunityHttpRequest(Urls.COMMENT_TWEET.getRelativeUrl());
            postInfoRequest.requestByPost(params, new BaseJsonHttpResponseHandler<BaseModelJson>() {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                		BaseModelJson modelInfo) {
                    replyPostInfo=modelInfo;
                    CommonResponse commonResponse = new CommonResponse();
                    if(modelInfo!=null)

                        commonResponse.setResponseJson(modelInfo);

                    else{
                        commonResponse.setResponseJson(new BaseModelJson());
                    }
                    // The failure code is set after the placeholder choice, so it lands on
                    // whichever object the listener will receive.
                    commonResponse.getResponseJson().setResult(-1000);
                    commonResponse.setExtraParams(extraParams);
                    if (requestDoneListener != null)
                        requestDoneListener.OnRefreshCompleted(commonResponse);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseModelJson modelInfo) {
                	replyPostInfo=modelInfo;
                    CommonResponse commonResponse = new CommonResponse();
                    if(modelInfo!=null)
                        commonResponse.setResponseJson(modelInfo);
                    else{
                        commonResponse.setResponseJson(new BaseModelJson());
                    }

                    commonResponse.setExtraParams(extraParams);
                    if (requestDoneListener != null)
                        requestDoneListener.OnRefreshCompleted(commonResponse);

                }

                @Override
                protected BaseModelJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    AppLog.getInstance().debug(getClass(), "reply post json:"+ rawJsonData);
                    BaseModelJson  modelInfo = JsonUtil.getInstance().deserialize(rawJsonData, BaseModelJson.class);
                    return modelInfo;
                }
            });
    }
    /**
     * Sends params to Urls.TWEET_LIKE through request; the method adds nothing, so params alone
     * decide the action, and the reply is kept in likeOrNotInfo as a plain BaseModelJson.
     */
    public  void  likeOrNot(final RequestDoneListener requestDoneListener, RequestParams params, final Map<String, Object> extraParams){
        CommunityHttpRequest likeOrNotRequest=new CommunityHttpRequest(Urls.TWEET_LIKE.getRelativeUrl());
        likeOrNotRequest.request(params, new BaseJsonHttpResponseHandler<BaseModelJson>() {
        	
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					BaseModelJson modelInfo) {
				likeOrNotInfo=modelInfo;
				CommonResponse commonResponse = new CommonResponse();
				if(modelInfo != null) {
					commonResponse.setResponseJson(modelInfo);
				} else{
					commonResponse.setResponseJson(new BaseModelJson());
				}
				commonResponse.getResponseJson().setResult(-1000);
				commonResponse.setExtraParams(extraParams);
				if (requestDoneListener != null) {
					requestDoneListener.OnRefreshCompleted(commonResponse);
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseModelJson modelInfo) {
				// On success the listener sees the server's result, or the starting result of a
				// new BaseModelJson when nothing was parsed.
				likeOrNotInfo=modelInfo;
				CommonResponse commonResponse = new CommonResponse();
				if(modelInfo!=null) {
					commonResponse.setResponseJson(modelInfo);
				} else{
					commonResponse.setResponseJson(new BaseModelJson());
				}
				commonResponse.setExtraParams(extraParams);
				if (requestDoneListener != null) {
					requestDoneListener.OnRefreshCompleted(commonResponse);
				}
			}
			
			@Override
			protected BaseModelJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				AppLog.getInstance().debug(getClass(), "likeornot json:"+ rawJsonData);
				BaseModelJson  modelInfo = JsonUtil.getInstance().deserialize(rawJsonData, BaseModelJson.class);
				return modelInfo;
			}
		});
    }

    /**
     * Same detail flow on Urls.LIVE_TWEET, but at most one live request is in flight: a call made
     * while one is pending is dropped, so its listener is never called and its extraParams never
     * come back.
     */
    public void requestLivePostInfo(final RequestDoneListener requestDoneListener, RequestParams params, final Map<String, Object> extraParams) {
        if (!isRequestingLivePostInfo) {
            CommunityHttpRequest postInfoRequest = new CommunityHttpRequest(Urls.LIVE_TWEET.getRelativeUrl());
            postInfoRequest.request(params, new BaseJsonHttpResponseHandler<TweetJson>() {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                        TweetJson modelInfo) {
                    // Shares postInfo with requestPostInfo, so getPostInfo returns whichever of
                    // the two finished last.
                    postInfo=modelInfo;
                    CommonResponse commonResponse = new CommonResponse();
                    if(modelInfo!=null) {
                        commonResponse.setResponseJson(modelInfo);
                    } else{
                        commonResponse.setResponseJson(new TweetJson());
                    }
                    commonResponse.getResponseJson().setResult(-1000);
                    commonResponse.setExtraParams(extraParams);
                    if (requestDoneListener != null) {
                        requestDoneListener.OnRefreshCompleted(commonResponse);
                    }
                    // Cleared after the listener, so a call made from inside the listener is
                    // dropped.
                    isRequestingLivePostInfo=false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, TweetJson modelInfo) {
                    postInfo=modelInfo;
                    CommonResponse commonResponse = new CommonResponse();
                    if(modelInfo!=null) {
                        commonResponse.setResponseJson(modelInfo);
                    } else{
                        commonResponse.setResponseJson(new TweetJson());
                    }
                    commonResponse.setExtraParams(extraParams);
                    if (requestDoneListener != null) {
                        requestDoneListener.OnRefreshCompleted(commonResponse);
                    }
                    // Both callbacks must clear the flag; any path that returned without it would
                    // block every later live call.
                    isRequestingLivePostInfo=false;
                }

                @Override
                protected TweetJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    AppLog.getInstance().debug(getClass(), "postInfo json:" + rawJsonData);
                    TweetJson modelInfo = JsonUtil.getInstance().deserialize(rawJsonData, TweetJson.class);
                    return modelInfo;
                }
            });
            // Set once the request is handed off; from here until a callback clears it, further
            // live calls are ignored.
            isRequestingLivePostInfo = true;
        }
    }

    /**
     * Returns the stored model, not the listener's placeholder, so it can be null even after the
     * listener was called.
     */
    public TweetJson getPostInfo() {
        return postInfo;
    }

    /**
     * Replaces the cached reply; the next detail or live callback overwrites whatever was set
     * here.
     */
    public void setPostInfo(TweetJson postInfo) {
        this.postInfo = postInfo;
    }

	public DeletePostJson getDelPostInfo() {
		return delPostInfo;
	}

	/**
	 * Any value set here lasts only until the next delete callback.
	 */
	public void setDelPostInfo(DeletePostJson delPostInfo) {
		this.delPostInfo = delPostInfo;
	}

	public PostTweetJson getSendPostInfo() {
		return sendPostInfo;
	}

	public void setSendPostInfo(PostTweetJson sendPostInfo) {
		this.sendPostInfo = sendPostInfo;
	}

	public BaseModelJson getReplyPostInfo() {
		return replyPostInfo;
	}

	public void setReplyPostInfo(BaseModelJson replyPostInfo) {
		this.replyPostInfo = replyPostInfo;
	}

    public BaseModelJson getLikeOrNotInfo() {
        return likeOrNotInfo;
    }

    public void setLikeOrNotInfo(BaseModelJson likeOrNotInfo) {
        this.likeOrNotInfo = likeOrNotInfo;
    }
    
    /**
     * Lets a caller check before calling requestLivePostInfo, since a call made while this is true
     * gets no callback at all.
     */
    public boolean isRequestingLivePostInfo() {
		return isRequestingLivePostInfo;
	}
}
