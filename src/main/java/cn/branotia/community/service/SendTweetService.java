/*
 * Publishes a post, first uploading images when the caller's extra map lists any. sendPostRequest
 * checks extraParams for a non-empty IMAGE_PATHS list. If there is one, it hands the upload to
 * UploadImageService along with the current user's token and id, and SendImageRequestDoneListener,
 * after a successful upload, copies the returned image URL into the post parameters and only then
 * sends the post. Without images the post goes out at once. SendPostResponseHandler turns the post
 * reply into a CommonResponse for the caller's listener, and the caller's params and extraParams
 * objects are both written to along the way.
 */
package cn.branotia.community.service;

import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.Urls;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.PostTweetJson;
import cn.branotia.community.model.json.UpLoadImageJson;
import cn.branotia.community.request.CommunityHttpRequest;
import cn.branotia.core.util.JsonUtil;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;

public class SendTweetService {

    /**
     * Form field names for the post request; of these, only IMAGE_URL_PARAM is written by this
     * class, and all of them are static but not final.
     */
    public static String BOARDID_PARAM      = "boardId";
    public static String POST_TYPE_PARAM    = "postType";
    public static String CATEGORY_PARAM     = "category";
    public static String USERID_PARAM       = "userId";
    public static String TEXT_PARAM         = "content";
    public static String IMAGE_URL_PARAM    = "imageUrl";
    public static String POST_SHARE_PAGE_IMAGE_URL_PARAM = "sharePageImageUrl";
    public static String POST_SHARE_PAGE_TEXT_PARAM = "sharePageText";
    public static String POST_SHARE_PAGE_TITLE_PARAM = "sharePageTitle";
    public static String POST_SHARE_PAGE_URL_PARAM = "sharePageUrl";   
    
    /**
     * Keys for the caller's extraParams map; IMAGE_PATHS is read below and must map to an
     * ArrayList of strings.
     */
    public static String IMAGE_PATHS = "image_paths";
    public static String INPUT_TEXT = "input_text";
   
    /**
     * Written into extraParams as 0 before any upload; nothing in this class reads it back.
     */
    private String IMAGE_INDEX = "index";
    
    public void sendPostRequest(RequestDoneListener requestDoneListener,
            RequestParams params, Map<String, Object> extraParams) {
        // A null map, a missing key or a null value each skip uploading and post directly.
        if(extraParams != null && extraParams.containsKey(IMAGE_PATHS) && extraParams.get(IMAGE_PATHS) != null) {
            // Unchecked cast: a value of any other type fails here with ClassCastException.
            ArrayList<String> paths = (ArrayList<String>)extraParams.get(IMAGE_PATHS);
            // These writes go into the caller's map, so that map must be mutable; they happen even
            // when the list turns out to be empty.
            extraParams.put(IMAGE_INDEX, 0);
            extraParams.put(IMAGE_URL_PARAM, "");
            // An empty list (size 0) falls through to a plain post, and params gets no imageUrl
            // field.
            if(paths.size() > 0) {
                sendImage(requestDoneListener, params, extraParams);
            } else {
                sendPost(requestDoneListener, params, extraParams);
            }
        } else {
            sendPost(requestDoneListener, params, extraParams);
        }
    }

    private void sendPost(RequestDoneListener requestDoneListener,
            RequestParams params, Map<String, Object> extraParams) {
        // The reply is handled by SendPostResponseHandler, which carries extraParams so they can
        // be handed back on success.
        CommunityHttpRequest sendPostRequest = new CommunityHttpRequest(Urls.POST_TWEET.getRelativeUrl());
        sendPostRequest.requestByPost(params, new SendPostResponseHandler(requestDoneListener, extraParams));
    }
    
    private void sendImage(RequestDoneListener requestDoneListener, RequestParams params,
            Map<String, Object> extraParams) {
        // The upload uses its own parameter set, so the post fields in params are not sent with
        // it.
        RequestParams imageParams = new RequestParams();
        // Token and id are read from the CircleConfig singleton's current user at the moment of
        // the call.
        imageParams.put(HttpParams.USER_TOKEN.getParam(), CircleConfig.getInstance().getUserInfo().getUserToken());
        imageParams.put("userId", CircleConfig.getInstance().getUserInfo().getUserId());
        UploadImageService uis = new UploadImageService();
        uis.uploadImageByList(
                    new SendImageRequestDoneListener(requestDoneListener, params, extraParams), 
                    imageParams, 
                    extraParams
            );
    }
    
    /**
     * Bridges the upload reply to the post: it holds the caller's listener and post params until
     * the upload finishes.
     */
    class SendImageRequestDoneListener implements RequestDoneListener {
        
        RequestDoneListener requestDoneListener;
        RequestParams params;
        Map<String, Object> extraParams;
        
        public SendImageRequestDoneListener(RequestDoneListener requestDoneListener,
                RequestParams params, Map<String, Object> extraParams) {
            super();
            this.requestDoneListener = requestDoneListener;
            this.params = params;
            this.extraParams = extraParams;
        }

        @Override
        public void OnRefreshCompleted(CommonResponse commonResponse) {
            // On upload failure, the upload's own response goes to the caller and no post is sent.
            if(commonResponse.isSuccessed()) {
                // The body is cast to UpLoadImageJson, and its one image URL is added to the same
                // params object the caller passed in.
                UpLoadImageJson imageJson = (UpLoadImageJson) commonResponse.getResponseJson();
                params.put(IMAGE_URL_PARAM, imageJson.getImageUrl());
                sendPost(requestDoneListener, params, extraParams);
            } else {
                if(requestDoneListener != null) {
                    requestDoneListener.OnRefreshCompleted(commonResponse);
                }
            }
        }
    }
    
    class SendPostResponseHandler extends BaseJsonHttpResponseHandler<PostTweetJson> {

        /**
         * Starts true and is cleared by parseResponse, so onFailure can tell whether a body ever
         * reached the parser. For example, a dropped connection never reaches parseResponse and
         * reports -1000, while a reply that reached parseResponse but produced no object reports
         * -100.
         */
        boolean isNetError = true;
        RequestDoneListener requestDoneListener;
        private Map<String, Object> extraParams;
        
        public SendPostResponseHandler(RequestDoneListener requestDoneListener, final Map<String, Object> extraParams) {
            this.requestDoneListener = requestDoneListener;
            this.extraParams = extraParams;
        }
        
        @Override
        public void onFailure(int arg0, Header[] arg1, Throwable arg2,
                String arg3, PostTweetJson arg4) {
            CommonResponse commonResponse = new CommonResponse();
            // With no parsed object, an UpLoadImageJson carries the failure code and an empty
            // description; unlike onSuccess, this path does not attach extraParams.
            if(arg4 == null) {
                UpLoadImageJson responseJson = new UpLoadImageJson();
                if(isNetError) {
                    responseJson.setResult(-1000);
                } else {
                    responseJson.setResult(-100);
                }
                responseJson.setResultDesc("");
                commonResponse.setResponseJson(responseJson);
            } else {                
                commonResponse.setResponseJson(arg4);
            }
            if(requestDoneListener != null) {
                requestDoneListener.OnRefreshCompleted(commonResponse);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                String responseString, PostTweetJson response) {
            CommonResponse commonResponse = new CommonResponse();
            commonResponse.setResponseJson(response);
            commonResponse.setExtraParams(extraParams);
            if(requestDoneListener != null) {
                requestDoneListener.OnRefreshCompleted(commonResponse);
            }
        }

        @Override
        protected PostTweetJson parseResponse(String arg0, boolean arg1)
                throws Throwable {
            // Marks that a response body arrived, whatever the deserializer then returns.
            isNetError = false;
            PostTweetJson json = JsonUtil.getInstance().deserialize(arg0, PostTweetJson.class);    
            return json;
        }
        
    }
}
