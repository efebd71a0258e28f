package cn.branotia.app.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.branotia.app.controller.common.GestureControlService;
import cn.branotia.base.context.AppContext;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports every screen's resume and pause to umeng, and notes when the app was last in use, which
 * GestureControlService reads to decide whether the gesture password is asked again.
 */
public class ActivityLifecyle implements Application.ActivityLifecycleCallbacks {

    public void registerActivityLifecycleCallback() {
        ((Application) AppContext.getInstance().getContext()).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        MobclickAgent.onPause(activity);
        GestureControlService.getInstance().setCheckTime();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
