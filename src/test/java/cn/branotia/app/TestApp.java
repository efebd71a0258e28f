package cn.branotia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.branotia.app.base.LanchouApp;

import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/**
 * The app as the manifest starts it (robolectric.properties), on a device on Wi-Fi (where the app
 * loads pictures), with the stub server up first.
 */
public class TestApp extends LanchouApp {

    @Override
    public void onCreate() {
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        super.onCreate();
    }
}
