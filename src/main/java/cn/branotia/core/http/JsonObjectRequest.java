/*
 * Volley request that sends a string body and parses the reply into a JSONObject.
 * parseNetworkResponse decodes the bytes with the charset from the response headers. The result
 * goes to the success listener or the error listener passed to the constructor.
 */
package cn.branotia.core.http;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends JsonRequest<JSONObject> {

	public JsonObjectRequest(int method, String url, String requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
	}

	@Override
	protected com.android.volley.Response<JSONObject> parseNetworkResponse(com.android.volley.NetworkResponse response) {
		com.android.volley.Response<JSONObject> volleyResponse;
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// Cache headers are parsed along with the JSON so Volley can apply its usual caching
			// rules to this response.
			volleyResponse = com.android.volley.Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset and malformed JSON each become a ParseError result rather than a
			// thrown exception, so the error listener gets the failure.
			volleyResponse = com.android.volley.Response.error(new ParseError(e));
		} catch (JSONException je) {
			volleyResponse = com.android.volley.Response.error(new ParseError(je));
		}
		return volleyResponse;
	}

}
