/*
 * Holds the app-wide session as one eagerly created singleton. The setters for token, app id, key
 * and user write through to a private SharedPreferences file via store, while the resume and
 * download flag live only in memory. initialPreference reads the persisted values back into the
 * cached fields, so it must run after setContext and before callers rely on those getters.
 * getVersion and storeVersion read and write the update reminder flag in the same file.
 */
package cn.branotia.base.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.branotia.app.BuildConfig;
import cn.branotia.base.device.DeviceInfo;
import cn.branotia.base.device.VersionHelper;
import cn.branotia.base.plugin.UIBusService;
import cn.branotia.core.base.common.ComRetCode;
import cn.branotia.core.base.common.CompleteListener;
import cn.branotia.core.common.model.Version;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.resume.model.Resume;
import cn.branotia.core.user.model.User;
import cn.branotia.core.util.JsonUtil;

/**
 * 应用全局状态。登录token、appId、加密key、当前用户和更新提醒设置保存在SharedPreferences中，
 * 简历只在内存中。
 */
public class AppContext {

    private static final String PREFERENCE_NAME = "app_context";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_USER = "user";
    private static final String KEY_REMIND_ME = "remindMe";
    private static final String INITIAL_PREFERENCE = "initialPreference";

    /**
     * Created at class load; every caller shares this one instance through getInstance.
     */
    private static final AppContext INSTANCE = new AppContext();

    private Context context;
    private Handler syncHandler;
    private UIBusService uiBus;
    private final DeviceInfo deviceInfo = new DeviceInfo();
    private final AppConfig appConfig = new AppConfig();

    private User user;
    private String cachedLoginToken;
    private String cachedAppId;
    private String cachedAppKey;
    private Resume resume;
    private boolean apkDownloaded;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        // Keeps the application context when there is one, so the long-lived singleton does not
        // hold on to the activity or service passed in.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setSyncHandler(Handler syncHandler) {
        this.syncHandler = syncHandler;
    }

    /**
     * Loads the persisted token, app id, key and user, then tells the listener.
     */
    public void initialPreference(CompleteListener listener) {
        // getPreferences dereferences context, so setContext must have been called first or this
        // throws NullPointerException.
        SharedPreferences preferences = getPreferences();
        cachedLoginToken = preferences.getString(KEY_TOKEN, null);
        cachedAppId = preferences.getString(KEY_APP_ID, null);
        cachedAppKey = preferences.getString(KEY_APP_KEY, null);
        String userJson = preferences.getString(KEY_USER, null);
        // A missing user key leaves user null, which makes isLogin false.
        user = userJson == null ? null : JsonUtil.getInstance().deserialize(userJson, User.class);
        if (listener != null) {
            // The listener always gets a SUCCESS result tagged with the INITIAL_PREFERENCE action;
            // nothing here reports a failure.
            CommonResult result = new CommonResult();
            result.setRetCode(ComRetCode.SUCCESS);
            listener.complete(result, INITIAL_PREFERENCE);
        }
    }

    public boolean isLogin() {
        // Login is judged by the user alone; a cached token without a user still counts as logged
        // out.
        return user != null;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        // Passing null removes the stored user, so the next initialPreference restores no one.
        store(KEY_USER, user == null ? null : JsonUtil.getInstance().serialize(user));
    }

    public String getCachedLoginToken() {
        return cachedLoginToken;
    }

    public void setCachedLoginToken(String cachedLoginToken) {
        this.cachedLoginToken = cachedLoginToken;
        store(KEY_TOKEN, cachedLoginToken);
    }

    public String getCachedAppId() {
        return cachedAppId;
    }

    public void setCachedAppId(String cachedAppId) {
        this.cachedAppId = cachedAppId;
        store(KEY_APP_ID, cachedAppId);
    }

    /**
     * The key that encryptRequest encrypts parameters with (from AppInfo).
     */
    public String getCachedAppKey() {
        return cachedAppKey;
    }

    public void setCachedAppKey(String cachedAppKey) {
        this.cachedAppKey = cachedAppKey;
        store(KEY_APP_KEY, cachedAppKey);
    }

    public Resume getResume() {
        return resume;
    }

    public void setResume(Resume resume) {
        this.resume = resume;
    }

    public UIBusService getUiBus() {
        return uiBus;
    }

    public void setUiBus(UIBusService uiBus) {
        this.uiBus = uiBus;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * The installed version.
     */
    public Version getLastVersion() {
        return new Version(BuildConfig.VERSION_NAME);
    }

    public VersionHelper getVersion() {
        VersionHelper versionHelper = new VersionHelper();
        // Defaults to true when the flag was never stored, so reminders are on until the user
        // turns them off.
        versionHelper.setRemindMe(getPreferences().getBoolean(KEY_REMIND_ME, true));
        return versionHelper;
    }

    public void storeVersion(VersionHelper versionHelper) {
        getPreferences().edit().putBoolean(KEY_REMIND_ME, versionHelper.isRemindMe()).apply();
    }

    public void setApkDownloaded(boolean apkDownloaded) {
        this.apkDownloaded = apkDownloaded;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private void store(String key, String value) {
        // Without a context the caller's in-memory field is still updated, but nothing is
        // persisted and the value is gone on restart.
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = getPreferences().edit();
        // A null value removes the key rather than storing it, so getString with a null default
        // reads it back as null.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // apply writes asynchronously; the in-memory field set before this call is what the
        // getters return right away.
        editor.apply();
    }
}
