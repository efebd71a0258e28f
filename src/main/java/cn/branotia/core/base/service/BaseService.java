/*
 * Sends one CommonRequest through HttpUtils and turns the reply text into the caller's
 * CommonResult type. sendRequest first takes the listener's lock if the request asks for it, then
 * encodes the payload and token according to the request method, and routes both success and error
 * callbacks into onReply. onReply parses the reply or falls back to the given result, copies the
 * request's controller variables into it, releases the lock and only then calls complete, so each
 * sent request ends in one complete call.
 */
package cn.branotia.core.base.service;

import cn.branotia.core.base.common.ComRetCode;
import cn.branotia.core.base.common.ServiceListener;
import cn.branotia.core.http.HttpUtils;
import cn.branotia.core.http.model.CommonRequest;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.http.util.VolleyListener;
import cn.branotia.core.util.JsonUtil;
import cn.branotia.core.util.StringUtils;

import com.android.volley.VolleyError;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务基类：按请求方式发送请求，把回复读成result的类型，带回控制器变量，并在主线程上通知监听者。
 * 网络错误或无法解析的回复按FAIL(202)处理。
 */
public class BaseService {

    private static final String TOKEN = "token";

    protected void sendRequest(final CommonRequest request, String url, final CommonResult result) {
        final ServiceListener listener = request.getListener();
        // When the listener refuses the lock, the request is dropped without any callback, so
        // complete is never called for it.
        if (request.isLock() && !listener.lockRequest()) {
            return;
        }

        VolleyListener volleyListener = new VolleyListener() {
            @Override
            public void onResponse(String response) {
                onReply(request, result, response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onReply(request, result, null);
            }
        };

        String token = request.getToken();
        switch (request.getMethod()) {
            case CommonRequest.POST:
                // Copying into a new map keeps the token out of the caller's own postParameters
                // map.
                Map<String, String> form = new HashMap<String, String>(request.getPostParameters());
                if (StringUtils.isNotBlank(token)) {
                    form.put(TOKEN, token);
                }
                HttpUtils.postVolley(request.getContext(), url, form, volleyListener);
                break;
            case CommonRequest.JSON:
            case CommonRequest.JSON_ARRAY:
                // JSON_ARRAY wraps the single body object in a one-element list before it is
                // serialized.
                Object body = request.getMethod() == CommonRequest.JSON
                        ? request.getBody() : Collections.singletonList(request.getBody());
                if (StringUtils.isNotBlank(token)) {
                    // For JSON requests the token goes into the query string rather than the body,
                    // giving url?token=<token>.
                    url += "?" + TOKEN + "=" + token;
                }
                HttpUtils.jsonVolley(request.getContext(), url, JsonUtil.getInstance().serialize(body),
                        request.getMethod() == CommonRequest.JSON_ARRAY, volleyListener);
                break;
            default:
                String parameters = request.getParameters();
                if (StringUtils.isNotBlank(token)) {
                    // Joins with & only when parameters already exist: "page=2" becomes
                    // "page=2&token=<token>", and a blank value becomes "token=<token>".
                    parameters = (StringUtils.isBlank(parameters) ? "" : parameters + "&") + TOKEN + "=" + token;
                }
                HttpUtils.getVolley(request.getContext(), url, parameters, volleyListener);
                break;
        }
    }

    private void onReply(CommonRequest request, CommonResult result, String response) {
        // A null response marks the error path; deserializing into result's runtime class lets
        // subclasses such as AppInfo get their own fields filled.
        CommonResult reply = response == null ? null : JsonUtil.getInstance().deserialize(response, result.getClass());
        if (reply == null) {
            reply = result;
            reply.setRetCode(ComRetCode.FAIL);
            reply.setRetDesc(ComRetCode.FAIL_DESC);
        }
        reply.getControllerVariables().putAll(request.getControllerVariables());
        // Unlocking before complete lets the listener start another locked request from inside
        // complete.
        if (request.isLock()) {
            request.getListener().unlockRequest();
        }
        request.getListener().complete(reply, request.getAction());
    }
}
