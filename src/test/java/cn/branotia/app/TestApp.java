package cn.branotia.app;

import cn.branotia.app.base.LanchouApp;

import stubserver.StubServer;

/** The app as the manifest starts it, with the stub server up first (robolectric.properties). */
public class TestApp extends LanchouApp {

    @Override
    public void onCreate() {
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
