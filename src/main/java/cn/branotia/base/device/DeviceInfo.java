/*
 * Holds the screen size set by callers and a proxy APN derived from the active network; isWapApn
 * is true only while that APN is set.
 */
package cn.branotia.base.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

/**
 * 设备信息：屏幕尺寸，以及当前网络是否为带代理的移动接入点(WAP)。
 */
public class DeviceInfo {

    private int widthPixels;
    private int heightPixels;
    private Apn apn;

    /**
     * Reads the active network. A mobile network with a proxy set counts as a WAP APN.
     */
    @SuppressWarnings("deprecation")
    public void setNetworkConnectivity(Context context) {
        // Cleared first so a later call on a non-mobile network or without a proxy drops any proxy
        // found before.
        apn = null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a mobile connection is examined; any other network type, a missing manager or no
        // active network leaves apn null.
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String host = Proxy.getDefaultHost();
            // A null or empty default host means no proxy, so no APN is recorded.
            if (host != null && host.length() > 0) {
                apn = new Apn(new Server(host, Proxy.getDefaultPort()));
            }
        }
    }

    public boolean isWapApn() {
        return apn != null;
    }

    public Apn getApn() {
        return apn;
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    public void setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
    }
}
