package cn.branotia.core.http.util;

import com.android.volley.Response;

/**
 * Volley请求的成功与失败回调
 */
public interface VolleyListener extends Response.Listener<String>, Response.ErrorListener {

}
