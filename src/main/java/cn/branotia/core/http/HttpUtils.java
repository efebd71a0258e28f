/*
 * Sends HTTP requests through Volley. Each call builds a request, turns response caching off and
 * adds it to one queue for the whole process, which is created on first use. GET takes a ready
 * query string, form POST takes a map, and JSON POST takes a body text. In every case the same
 * VolleyListener gets the reply as text and also serves as the error listener.
 */
package cn.branotia.core.http;

import android.content.Context;

import cn.branotia.core.http.util.VolleyListener;
import cn.branotia.core.util.StringUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.Map;

/**
 * Volley请求：一个共享的请求队列；回调在主线程上执行。
 */
public class HttpUtils {

    private static RequestQueue requestQueue;

    /**
     * Synchronized so that two first calls cannot each create a queue. The application context is
     * used so the shared queue does not keep alive the screen that asked first.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * GET url?params (no "?" when params is blank).
     */
    public static void getVolley(Context context, String url, String params, VolleyListener listener) {
        // For example, url "x/list" with params "page=2" gives "x/list?page=2"; a blank params
        // leaves url unchanged.
        String fullUrl = StringUtils.isBlank(params) ? url : url + "?" + params;
        StringRequest request = new StringRequest(Request.Method.GET, fullUrl, listener, listener);
        // Volley caches responses by default; with this off, every call goes to the network.
        request.setShouldCache(false);
        getRequestQueue(context).add(request);
    }

    /**
     * POST application/x-www-form-urlencoded (UTF-8).
     */
    public static void postVolley(Context context, String url, final Map<String, String> params, VolleyListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, listener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the request body.
                return params;
            }
        };
        request.setShouldCache(false);
        getRequestQueue(context).add(request);
    }

    /**
     * POST application/json with the given body (an object or an array); the reply object is
     * handed on as its JSON text.
     */
    public static void jsonVolley(Context context, String url, String body, boolean array, final VolleyListener listener) {
        // Turns the JSON object reply back into text, so the same VolleyListener handles it as it
        // does for GET and form POST replies.
        Response.Listener<JSONObject> jsonListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onResponse(response.toString());
            }
        };
        Request<JSONObject> request = array
                ? new JsonArrayRequest(Request.Method.POST, url, body, jsonListener, listener)
                : new JsonObjectRequest(Request.Method.POST, url, body, jsonListener, listener);
        request.setShouldCache(false);
        getRequestQueue(context).add(request);
    }
}
