/*
 * Uploads local images, one file through uploadAvatarRequest or a list through uploadImageByList.
 * Each path is resized with ImageUtils, the resized file is attached to the RequestParams, and its
 * path is saved in the caller's extraParams so the response handler can delete the copy after
 * calling the RequestDoneListener. Preparation errors are reported at once with result -100 and
 * nothing is sent. The inner handlers report a failure as -1000 or -100 depending on whether the
 * reply reached parsing, and return the caller's extraParams in every CommonResponse.
 */
package cn.branotia.community.service;

import android.text.TextUtils;

import cn.branotia.base.image.ImageUtils;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.Urls;
import cn.branotia.community.model.json.BaseModelJson;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.UpLoadImageJson;
import cn.branotia.community.model.json.UploadAvatarJson;
import cn.branotia.community.request.CommunityHttpRequest;
import cn.branotia.core.util.JsonUtil;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;

public class UploadImageService {

    /**
     * Written into extraParams under HttpParams.REQUEST_ID, so the listener can tell an avatar
     * upload (1) from a resume photo upload (2).
     */
    public static final int REQUEST_ID_UPLOAD_USER_AVATAR = 1;

    public static final int REQUEST_ID_UPLOAD_RESUME_PHOTO = 2;

    /**
     * Public and not final, so callers can repoint it; uploadAvatarRequest compares it with its
     * starting value to pick the request id and sends to it directly, without Urls.
     */
    public static String UPLOAD_AVATAR_URL = "http://www.upload-host.example/i/user/avatar.html";

    /**
     * extraParams key for the resized single file; it stays in the map the listener receives, and
     * the handler deletes that file afterwards.
     */
    private String DETELE_FILE_PATH = "dele_file_path";

    /**
     * extraParams key for the list of resized files made by uploadImageByList.
     */
    private String DETELE_MORE_FILE_PATHS = "dele_file_paths";

    /**
     * Expects the source path under "path" in extraParams and adds to that same map: the resized
     * path and a request id are written into it before sending.
     */
    public void uploadAvatarRequest(final RequestDoneListener requestDoneListener, RequestParams params,
                                    final Map<String, Object> extraParams) {

        String path = null;
        // Any exception from reading the path, resizing or attaching the file, including a null
        // extraParams, is reported below with result -100 and no request is sent.
        try {
            path = (String) extraParams.get("path");
            path = ImageUtils.resizeImage(path);
            params.put("file", new File(path));
            extraParams.put(DETELE_FILE_PATH, path);

        } catch (Exception e) {
            CommonResponse commonResponse = new CommonResponse();
            BaseModelJson responseJson = new BaseModelJson();
            responseJson.setResult(-100);
            commonResponse.setExtraParams(extraParams);
            commonResponse.setResponseJson(responseJson);
            if (requestDoneListener != null) {
                requestDoneListener.OnRefreshCompleted(commonResponse);
            }
            // The listener is called exactly once on this path; no handler is created, so no
            // second callback follows.
            return;
        }

        // With UPLOAD_AVATAR_URL left unchanged the request id is 1; any value a caller assigned
        // gives 2.
        if (UPLOAD_AVATAR_URL.equals("http://www.upload-host.example/i/user/avatar.html")) {// 上传头像接口

            extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_UPLOAD_USER_AVATAR);// 头像

        } else {// 上传简历照片接口

            extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_UPLOAD_RESUME_PHOTO);// 简历照片

        }

        CommunityHttpRequest request = new CommunityHttpRequest("", UPLOAD_AVATAR_URL);
        request.requestByPost(params, new UploadAvatarResponeHandler(requestDoneListener, extraParams));
    }
    /**
     * Reads an ArrayList of paths under "image_paths", resizes each and attaches it as a numbered
     * part; an empty list still sends a request with no files, and a missing list ends in the -100
     * path.
     */
    public void uploadImageByList(final RequestDoneListener requestDoneListener, RequestParams params,
                                    final Map<String, Object> extraParams){
        String path = null;
        ArrayList<String> extrapaths=new ArrayList<String>();
        try {
            ArrayList<String> paths= (ArrayList) extraParams.get("image_paths");
            // Parts are numbered from 0 by post-increment: two paths give uploadfile0 and
            // uploadfile1.
            int index=0;
            for(String str:paths){
                path=str;
                path = ImageUtils.resizeImage(path);
                params.put("uploadfile"+index++, new File(path));
                extrapaths.add(path);
            }
            // Stored only after the whole loop succeeds; on an error the local list drives the
            // cleanup instead.
            extraParams.put(DETELE_MORE_FILE_PATHS, extrapaths);

        } catch (Exception e) {
            CommonResponse commonResponse = new CommonResponse();
            BaseModelJson responseJson = new BaseModelJson();
            responseJson.setResult(-100);
            commonResponse.setExtraParams(extraParams);
            commonResponse.setResponseJson(responseJson);
            if (requestDoneListener != null) {
                requestDoneListener.OnRefreshCompleted(commonResponse);
            }
            // Removes the resized copies made before the error, since no handler will run to
            // delete them.
            for(String resized:extrapaths){
                deteleFile(resized);
            }
            return;
        }
        CommunityHttpRequest request = new CommunityHttpRequest(Urls.UPLOAD_IMAGE.getRelativeUrl());
        request.requestByPost(params, new UpdataImagerResponseHandler(requestDoneListener, extraParams));
    }

    /**
     * Handler for the list upload; one instance per request, so isNetError describes only that
     * request.
     */
    class UpdataImagerResponseHandler  extends BaseJsonHttpResponseHandler<UpLoadImageJson>{
        RequestDoneListener requestDoneListener;


        /**
         * Starts true and is cleared in parseResponse, so a failure whose body was never parsed
         * reports -1000, while one that reached parsing but yielded no model reports -100.
         */
        boolean isNetError = true;

        Map<String, Object> extraParams;

        public UpdataImagerResponseHandler(RequestDoneListener requestDoneListener, Map<String, Object> _extraParams) {
            this.requestDoneListener = requestDoneListener;
            this.extraParams = _extraParams;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UpLoadImageJson imageJson) {
            CommonResponse commonResponse = new CommonResponse();

            // A parsed body is passed through with its own result; only a missing model gets a
            // placeholder.
            if (imageJson == null) {
                UpLoadImageJson responseJson = new UpLoadImageJson();
                if (isNetError) {
                    responseJson.setResult(-1000);
                }
                else {
                    responseJson.setResult(-100);
                }
                responseJson.setResultDesc("");
                commonResponse.setExtraParams(extraParams);
                commonResponse.setResponseJson(responseJson);
            }
            else {
                commonResponse.setExtraParams(extraParams);
                commonResponse.setResponseJson(imageJson);
            }

            if (requestDoneListener != null) {
                requestDoneListener.OnRefreshCompleted(commonResponse);
            }
            // Runs after the listener returns, so the listener can still read the resized files
            // but must not rely on them later.
            deteleImageFile(extraParams);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UpLoadImageJson testJsonBean) {
            CommonResponse commonResponse = new CommonResponse();
            // Unlike the failure path, a null model is passed on as null, so listeners must check
            // getResponseJson() on success.
            commonResponse.setResponseJson(testJsonBean);
            commonResponse.setExtraParams(extraParams);

            if (requestDoneListener != null) {
                requestDoneListener.OnRefreshCompleted(commonResponse);
            }
            deteleImageFile(extraParams);
        }

        @Override
        protected UpLoadImageJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Cleared before deserializing, so a body that fails to parse still marks the failure
            // as not a network error.
            isNetError = false;
            UpLoadImageJson responseJson = JsonUtil.getInstance().deserialize(rawJsonData, UpLoadImageJson.class);
            return responseJson;
        }
    }


    /**
     * Same flow as the list handler for the single-file upload, parsing into UploadAvatarJson.
     */
    class UploadAvatarResponeHandler extends BaseJsonHttpResponseHandler<UploadAvatarJson> {
        RequestDoneListener requestDoneListener;


        boolean isNetError = true;

        Map<String, Object> extraParams;

        public UploadAvatarResponeHandler(RequestDoneListener requestDoneListener, Map<String, Object> _extraParams) {
            this.requestDoneListener = requestDoneListener;
            this.extraParams = _extraParams;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UploadAvatarJson imageJson) {
            CommonResponse commonResponse = new CommonResponse();

            if (imageJson == null) {
                UpLoadImageJson responseJson = new UpLoadImageJson();
                if (isNetError) {
                    responseJson.setResult(-1000);
                }
                else {
                    responseJson.setResult(-100);
                }
                responseJson.setResultDesc("");
                commonResponse.setExtraParams(extraParams);
                commonResponse.setResponseJson(responseJson);
            }
            else {
                commonResponse.setExtraParams(extraParams);
                commonResponse.setResponseJson(imageJson);
            }

            if (requestDoneListener != null) {
                requestDoneListener.OnRefreshCompleted(commonResponse);
            }
            deteleImageFile(extraParams);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UploadAvatarJson testJsonBean) {
            CommonResponse commonResponse = new CommonResponse();
            commonResponse.setResponseJson(testJsonBean);
            commonResponse.setExtraParams(extraParams);

            if (requestDoneListener != null) {
                requestDoneListener.OnRefreshCompleted(commonResponse);
            }
            deteleImageFile(extraParams);
        }

        @Override
        protected UploadAvatarJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            isNetError = false;
            UploadAvatarJson responseJson = JsonUtil.getInstance().deserialize(rawJsonData, UploadAvatarJson.class);
            return responseJson;
        }
    }

    /**
     * 删除上传到服务器的照片临时文件
     */
    private void deteleImageFile(Map<String, Object> extraParams) {
        // The single-file key wins when it holds a non-empty path; the list key is checked only
        // otherwise, and a null or empty list deletes nothing.
        if (extraParams.containsKey(DETELE_FILE_PATH) && !TextUtils.isEmpty((String) extraParams.get(DETELE_FILE_PATH))) {
            deteleFile((String) extraParams.get(DETELE_FILE_PATH));
        }else if(extraParams.containsKey(DETELE_MORE_FILE_PATHS)){
            ArrayList<String> paths=(ArrayList<String>) extraParams.get(DETELE_MORE_FILE_PATHS);
            if(paths!=null&&paths.size()>0){
                for(String path:paths){
                    deteleFile(path);
                }
            }
        }
    }

    /**
     * Best effort: a missing file is skipped and any exception is swallowed, so cleanup never
     * fails the callback that calls it.
     */
    private void deteleFile(String path){
        try {
            File uploadFile = new File(path);
            if (uploadFile.exists()) {
                uploadFile.delete();
            }
        } catch (Exception e) {
        }
    }

}
