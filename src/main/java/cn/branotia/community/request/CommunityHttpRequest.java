package cn.branotia.community.request;

import cn.branotia.base.context.AppContext;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.UrlConstants;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Holds a base URL and a relative path for one community endpoint and forwards GET or POST calls
 * to CircleHttpClient with their concatenation, also passing the relative path as the testing file
 * path. The variants taking params first add the cached login token as a parameter.
 */
public class CommunityHttpRequest {
    protected String relativeUrl;
    protected String baseUrl;

    public CommunityHttpRequest() {
    }

    /**
     * Uses the circle base URL from UrlConstants; the request goes to that base followed directly
     * by relativeUrl with no separator added.
     */
    public CommunityHttpRequest(String relativeUrl) {
        this.relativeUrl = relativeUrl;
        this.baseUrl = UrlConstants.BASE_CIRCLE_URL.getUrl();
    }

    public CommunityHttpRequest(String baseUrl, String relativeUrl) {
        this.relativeUrl = relativeUrl;
        this.baseUrl = baseUrl;
    }

    /**
     * No token parameter is added here; the token still travels in the sid cookie and, when user
     * info has one, in the URL.
     */
    public void request(AsyncHttpResponseHandler responseHandler) {
        CircleHttpClient.get(relativeUrl, getCircleAbsoluteUrl(relativeUrl), null, responseHandler);
    }

    public void request(RequestParams params,
                        AsyncHttpResponseHandler responseHandler) {
        CircleHttpClient.get(relativeUrl, getCircleAbsoluteUrl(relativeUrl), addToken(params), responseHandler);
    }

    public void requestByPost(AsyncHttpResponseHandler responseHandler) {
        CircleHttpClient.post(relativeUrl, getCircleAbsoluteUrl(relativeUrl), null,
                responseHandler);
    }

    public void requestByPost(RequestParams params,
                              AsyncHttpResponseHandler responseHandler) {
        CircleHttpClient.post(relativeUrl, getCircleAbsoluteUrl(relativeUrl), addToken(params),
                responseHandler);
    }

    /**
     * Creates params when given null, and puts the cached login token under the token key,
     * replacing any value already there.
     */
    public RequestParams addToken(RequestParams params) {
        if (params == null) {
            params = new RequestParams();
        }
        params.put(HttpParams.USER_TOKEN.getParam(),
                AppContext.getInstance().getCachedLoginToken());
        return params;
    }

    /**
     * Plain concatenation, so either the base must end or the relative path must start with a
     * slash.
     */
    protected String getCircleAbsoluteUrl(String relativeUrl) {
        return baseUrl + relativeUrl;
    }

    public String getRelativeUrl() {
        return relativeUrl;
    }

    public void setRelativeUrl(String relativeUrl) {
        this.relativeUrl = relativeUrl;
    }
}
