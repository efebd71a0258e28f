/*
 * Sends GET and POST requests for the community service through one shared static AsyncHttpClient,
 * preparing it on every call. Each call first resets the user agent and timeouts, then appends
 * fixed query parameters plus login and device identifiers to the URL, then replaces the cookie
 * store with a single sid cookie before dispatching. In testing mode a response is served from a
 * JSON file on external storage, and the network is used only when reading that file throws.
 * Because the client and its settings are static, all callers share them.
 */
package cn.branotia.community.request;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.branotia.base.context.AppContext;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.service.AppInfoService;
import cn.branotia.base.util.Tools;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.log.AppLog;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.UserInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public class CircleHttpClient {


    /**
     * When true, get and post answer from local files; nothing in this class assigns it.
     */
    private static boolean isTesting = false;

    /**
     * Shared by all requests and reconfigured before each one; on platforms older than
     * ICE_CREAM_SANDWICH it is recreated per request.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    // API level
    private static int API_LEVEL = 9;

    /**
     * jsonPath names the file used in testing mode and url is the absolute address; the steps run
     * in the order user agent and timeout, URL decoration, cookie, dispatch, and the result
     * reaches responseHandler asynchronously.
     */
    public static void get(String jsonPath, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {

        setUAandTimeOut();

        String urlEected = addDefaultParam(url);
        // the full url and the params carry the user token, so only the plain url is logged
        AppLog.getInstance().debug("CircleHttpClient", "url:" + url);
        // Rebuilt per request so the sid cookie carries the token cached at call time.
        setCookie();

        // in testing mode the response is read from a local file, falling back to the network
        if (isTesting) {
            // CommunityHttpRequest passes its relative URL as jsonPath, so the file path mirrors
            // the endpoint path under a lanchou folder at the storage root.
            String path = Environment.getExternalStorageDirectory() + File.separator + "lanchou" + File.separator
                    + jsonPath;
            try {
                // Status 100 with no headers goes straight to the handler, which parses the file
                // bytes as if the server had answered; an empty file yields null bytes, passed on
                // as they are.
                responseHandler.sendSuccessMessage(100, null, getBytes(new FileInputStream(path)));
            } catch (Exception e) {
                e.printStackTrace();
                client.get(urlEected, params, responseHandler);
            }
        } else {
            client.get(urlEected, params, responseHandler);
        }
    }

    private static void setCookie() {
        BasicCookieStore myCookieStore = new BasicCookieStore();
        // Replacing the whole store drops any cookies the client collected from earlier responses,
        // leaving only this sid cookie.
        BasicClientCookie newCookie = new BasicClientCookie("sid",
                AppContext.getInstance().getCachedLoginToken());
        newCookie.setVersion(1);
        // Bound to the community domain with path /, so the cookie is sent only to hosts matching
        // that domain.
        newCookie.setDomain("www.community.example");
        newCookie.setPath("/");
        myCookieStore.addCookie(newCookie);
        client.setCookieStore(myCookieStore);
    }

    /**
     * Same sequence as get but dispatched as POST; here the URL is logged only when there are no
     * params.
     */
    public static void post(String jsonPath, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {

        setUAandTimeOut();

        String urlEected = addDefaultParam(url);
        if (params == null) {
            AppLog.getInstance().debug("CircleHttpClient", "url:" + url);
        }
        setCookie();

        if (isTesting) {
            String path = Environment.getExternalStorageDirectory() + File.separator + "lanchou" + File.separator
                    + jsonPath;
            try {
                responseHandler.sendSuccessMessage(100, null, getBytes(new FileInputStream(path)));
            } catch (Exception e) {
                e.printStackTrace();
                client.post(urlEected, params, responseHandler);
            }
        } else {
            client.post(urlEected, params, responseHandler);
        }
    }

    private static void setUAandTimeOut() {
        // On platforms before ICE_CREAM_SANDWICH a fresh client replaces the shared one for every
        // request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            client = new AsyncHttpClient();
        }
        AppInfoService appInfo = BundleContextFactory.getInstance().getAppInfoService();
        // The user agent is set only when the app info service exists and reports a non-empty
        // agent; otherwise the client keeps the agent it already had.
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getUserAgent())) {
            client.setUserAgent(appInfo.getUserAgent());
        }

        // No retries and no pause between them; the next call then sets the request timeout to 60
        // * 1000 = 60000 ms.
        client.setMaxRetriesAndTimeout(0, 0);
        client.setTimeout(60 * 1000);
    }

    private static String addDefaultParam(String url) {
        String urlSelected = url;
        // Joins with ? when the URL has no query yet and with & otherwise, e.g. base/remind
        // becomes base/remind?mobileType=android&apiLevel=9&productId=lanchou&sign=test.
        if (url.indexOf("?") < 0) {
            urlSelected += "?";
        } else {
            urlSelected += "&";
        }

        urlSelected += "mobileType=android&apiLevel=" + (API_LEVEL) + "&productId=lanchou&sign=test";

        UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
        // The login id and user token are appended only when both are non-empty, so a logged-out
        // user's requests carry just the fixed parameters.
        if (userInfo != null
                && !Tools.isEmpty(userInfo.getLoginId())
                && !Tools.isEmpty(userInfo.getUserToken())) {
            urlSelected += "&appId=" + userInfo.getLoginId() + "&"
                    + HttpParams.USER_TOKEN.getParam() + "=" + userInfo.getUserToken();
        }

        // The device id is looked up once to test and again to append; with no context or an empty
        // id the parameter is left off.
        if (BundleContextFactory.getInstance().getContext() == null
                || TextUtils.isEmpty(Tools.getDeviceId(BundleContextFactory.getInstance().getContext()))) {
            return urlSelected;
        } else {
            return urlSelected + "&deviceId=" + Tools.getDeviceId(BundleContextFactory.getInstance().getContext());
        }
    }

    /**
     * Reads the stream to its end in chunks of at most 1000 * 1024 = 1024000 bytes, then joins
     * them into one array sized to the total; returns null, not an empty array, when no bytes
     * arrive.
     */
    public static byte[] getBytes(InputStream inputStream) throws Exception {
        byte[] bytes = null;
        byte[] buffer = new byte[1000 * 1024];
        int readCount = 0;
        Collection<byte[]> rowList = new ArrayList<byte[]>();
        int allSize = 0;
        while ((readCount = inputStream.read(buffer)) != -1) {
            // Only readCount bytes are copied because the buffer is reused and its tail may still
            // hold bytes from an earlier read.
            if (readCount > 0) {
                byte[] temp = new byte[readCount];
                System.arraycopy(buffer, 0, temp, 0, readCount);
                rowList.add(temp);
                allSize += temp.length;
            }
        }
        if (allSize > 0) {
            ByteArrayOutputStream bops = null;
            try {
                // allSize presizes the output so joining the chunks needs no growth.
                bops = new ByteArrayOutputStream(allSize);
                Iterator<byte[]> itr = rowList.iterator();
                while (itr.hasNext()) {
                    byte[] temp = itr.next();
                    bops.write(temp);
                }
                bytes = bops.toByteArray();
            } finally {
                if (bops != null) {
                    bops.close();
                }
            }
        }
        return bytes;
    }

}
