package cn.branotia.community.handler;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

/**
 * Abstract base for async JSON response handlers that parse into T; it adds no members.
 */
public abstract class CircleHttpJsonHandler<T> extends
        BaseJsonHttpResponseHandler<T> {

}
