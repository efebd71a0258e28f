/*
 * Volley request whose response body is decoded with the charset named in the response headers and
 * parsed as one JSON object. That object is delivered together with a cache entry built from the
 * same headers, and decoding or parsing failures become ParseError responses instead of
 * exceptions.
 */
package cn.branotia.core.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayRequest extends JsonRequest<JSONObject> {

    public JsonArrayRequest(int method, String url, String requestBody, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            // new JSONObject fails for a body whose top level is not an object, such as a JSON
            // array, so such bodies end up here.
            return Response.error(new ParseError(je));
        }
    }

}
