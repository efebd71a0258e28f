package cn.branotia.app.utils;

import android.net.Uri;

import cn.branotia.base.context.AppContext;
import cn.branotia.core.util.StringUtils;

/**
 * Helpers for the web pages the app opens.
 */
public class UrlTool {

    /**
     * Appends the cached login token as the "token" parameter, so a page opened while logged in
     * knows the user. Without a token the url is returned as it is.
     */
    public static String addToken(String url) {
        String token = AppContext.getInstance().getCachedLoginToken();
        if (url == null || StringUtils.isBlank(token)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("token", token).build().toString();
    }
}
