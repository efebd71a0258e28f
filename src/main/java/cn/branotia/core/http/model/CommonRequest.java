/*
 * Describes one call for BaseService: a fixed listener, context, action name and method, plus that
 * method's payload, an optional token, a lock flag, and controller variables that are copied into
 * the reply's CommonResult so the caller gets them back with the result.
 */
package cn.branotia.core.http.model;

import android.content.Context;

import cn.branotia.core.base.common.ServiceListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用请求：请求方式、参数、回调的监听者和动作名，以及随请求带回结果的控制器变量。
 */
public class CommonRequest {

    /**
     * Method codes; BaseService sends any value other than POST, JSON and JSON_ARRAY as a GET.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int JSON = 2;
    public static final int JSON_ARRAY = 3;

    private final ServiceListener listener;
    private final Context context;
    private final String action;
    private final int method;
    /** GET: the query string */
    private String parameters;
    /** POST: the form fields */
    private Map<String, String> postParameters;
    /** JSON / JSON_ARRAY: the object sent as the body */
    private Object body;
    /**
     * Optional; when it is non-blank, BaseService adds it as a token form field or query
     * parameter.
     */
    private String token;
    private boolean lock;
    /**
     * Final and created with the request, so it is never null; addControllerVariable overwrites a
     * duplicate key.
     */
    private final Map<String, Object> controllerVariables = new HashMap<String, Object>();

    public CommonRequest(ServiceListener listener, Context context, String action, int method) {
        this.listener = listener;
        this.context = context;
        this.action = action;
        this.method = method;
    }

    /**
     * Returns this so calls can chain, e.g. new CommonRequest(...).addControllerVariable("k",
     * v).setLock().
     */
    public CommonRequest addControllerVariable(String key, Object value) {
        controllerVariables.put(key, value);
        return this;
    }

    /**
     * A locked request is sent only while no other locked request of its listener is in flight.
     */
    public CommonRequest setLock() {
        this.lock = true;
        return this;
    }

    /**
     * Once set, the flag cannot be cleared; BaseService reads it before sending and again on reply
     * to release the lock.
     */
    public boolean isLock() {
        return lock;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public ServiceListener getListener() {
        return listener;
    }

    public Context getContext() {
        return context;
    }

    public String getAction() {
        return action;
    }

    public int getMethod() {
        return method;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public Map<String, String> getPostParameters() {
        return postParameters;
    }

    public void setPostParameters(Map<String, String> postParameters) {
        this.postParameters = postParameters;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public Map<String, Object> getControllerVariables() {
        return controllerVariables;
    }
}
