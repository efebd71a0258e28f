/*
 * Bootstraps the app process: sets up image loading, then, only in the main process (whose name
 * equals the package name), builds the shared context, registers the community plugin services,
 * wires the IM SDK and starts the cloud SDK with push. These steps share state through fields:
 * initialize assigns appContext and registerCommunityPlugin creates uiBusService. Both must run
 * before later steps read those fields. Background work is posted to sSyncHandler, whose looper
 * runs on a dedicated HandlerThread.
 */
package cn.branotia.app.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import cn.branotia.app.controller.common.ConstantsController;
import cn.branotia.app.controller.user.LoginController;
import cn.branotia.app.im.CustomConversationListOperation;
import cn.branotia.app.im.CustomConversationListUI;
import cn.branotia.app.uibus.HostUIRouter;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.device.DeviceInfo;
import cn.branotia.base.device.Repository;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.plugin.UIBusService;
import cn.branotia.base.service.impl.AppInfoServiceImpl;
import cn.branotia.base.service.impl.EventWatcherServiceImpl;
import cn.branotia.base.service.impl.UIBusServiceImpl;
import cn.branotia.base.service.impl.UserInfoServiceImpl;
import cn.branotia.community.config.Preference;
import cn.branotia.core.base.common.CompleteListener;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.util.StringUtils;
import cn.branotia.im.chat.CustomChattingUI;
import cn.branotia.im.helper.LoginHelper;
import cn.branotia.plugin.community.MyActivator;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class LanchouApp extends MultiDexApplication  {

    private static final String TAG = "LanchouApp";

    /**
     * Static and started in initialize, so initialize can only run once per process; a second
     * Thread.start would throw IllegalThreadStateException.
     */
    private static final HandlerThread MY_HANDLER_THREAD = new HandlerThread("lanchouthreand");
    /**
     * Null until initialize runs; after that it posts work to the background looper and is also
     * handed to AppContext.
     */
    public static Handler sSyncHandler;

    private Preference preference;

    private AppContext appContext;

    private UIBusService uiBusService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in every process, including secondary ones, unlike the setup inside the isProcess
        // branch.
        initImageLoader(this);
        initJPush();
        // Other processes of the app also create this Application, so heavy setup is limited to
        // the main process.
        if (isProcess()) {
            initialize();
            // Must follow initialize, because it calls appContext.setUiBus and appContext is
            // assigned there.
            registerCommunityPlugin();//注册社区组件
            // Must follow registerCommunityPlugin, because it passes uiBusService to the IM login
            // helper and that field is null before then.
            this.initialIMProject();
            //初始化SDK
            initOneSDK(this);

        }

    }

    private void initJPush(){
    }

    public void initImageLoader(Context context) {
        // Decoding threads run at priority 3 (NORM_PRIORITY 5 minus 2), below normal. The disk
        // cache holds 50 * 1024 * 1024 = 52,428,800 bytes. LIFO serves the most recently requested
        // images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    public void initialize() {
        // The looper exists only after start, so the Handler on the next line has to be built
        // after it.
        MY_HANDLER_THREAD.start();
        sSyncHandler = new Handler(MY_HANDLER_THREAD.getLooper());
        String packageName = getPackageName();

        appContext = AppContext.getInstance();

        appContext.setContext(this);
        appContext.setSyncHandler(sSyncHandler);
        appContext.initialPreference(new CompleteListener() {
            @Override
            public void complete(CommonResult commonResult, String action) {
                if (!AppContext.getInstance().isLogin()) {

                }
            }
        });

        // Runs before the token login below, so network state and screen size are already recorded
        // in the shared DeviceInfo.
        this.initDeviceInfo();

        ConstantsController controller = new ConstantsController(this);
        controller.getConstants();

        // Sends a token login only when the user is not logged in and a non-blank cached token
        // exists.
        if (!AppContext.getInstance().isLogin() && StringUtils.isNotBlank(AppContext.getInstance().getCachedLoginToken())) {
            LoginController loginController = new LoginController(this);
            loginController.loginByToken();
        }

        // Lifecycle registration only runs on API level 14 and above.
        if (Build.VERSION.SDK_INT > 13) {
            ActivityLifecyle lifecyle = new ActivityLifecyle();
            lifecyle.registerActivityLifecycleCallback();
        }


    }

    /**
     * Created on first call and then reused for the life of the app.
     */
    public Preference getPreference() {
        if (preference == null) {
            preference = new Preference(this);
        }
        return preference;
    }
    private boolean isProcess(){
        String pname = getCurProcessName();
        // getCurProcessName returns an empty string when no running process matches this pid, and
        // then this check is false.
        if (pname.equals(getPackageName())){
            return true;
        }
        return false;
    }
    private String getCurProcessName(){
        int pid = android.os.Process.myPid();
        String processNameString = "";
        ActivityManager mActivityManager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans every running process of the app and keeps the name of the one whose pid matches
        // this process.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()){
            if (appProcess.pid == pid){
                processNameString = appProcess.processName;
            }
        }
        return processNameString;
    }

    private void initDeviceInfo() {
        DeviceInfo deviceInfo = AppContext.getInstance().getDeviceInfo();
        deviceInfo.setNetworkConnectivity(this);

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // Width and height are recorded only when display metrics are available; otherwise they
        // stay unset.
        if (dm != null) {
            deviceInfo.setWidthPixels(dm.widthPixels);
            deviceInfo.setHeightPixels(dm.heightPixels);
        }

        // In testing builds, shows the current process name as a toast.
        if (AppContext.getInstance().getAppConfig().isTesting()) {
            Toast.makeText(this, getCurProcessName(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 注册社区组件
     */
    private void registerCommunityPlugin() {
        // Repository and the bundle context are set up before the services are registered, and all
        // of them are set before MyActivator starts.
        Repository.init(this);
        BundleContextFactory.getInstance().setContext(this);
        uiBusService = new UIBusServiceImpl();
        // The same UIBusService instance goes to AppContext, the bundle context and, later,
        // LoginHelper, so routes registered here are visible to all three.
        uiBusService.register(new HostUIRouter());
        appContext.setUiBus(uiBusService);
        BundleContextFactory.getInstance().setUIBusService(uiBusService);
        BundleContextFactory.getInstance().setAppInfoService(new AppInfoServiceImpl());
        BundleContextFactory.getInstance().setEventWatcherService(new EventWatcherServiceImpl());
        BundleContextFactory.getInstance().setUserInfoService(new UserInfoServiceImpl());
        MyActivator ma = new MyActivator();
        ma.start(null);
    }

    /**
     * 初始化IM项目
     */
    private void initialIMProject() {
        LoginHelper.getInstance().initSDK(this);
        LoginHelper.getInstance().setUiBusService(uiBusService);

        // Binds custom classes to three IM pointcuts: the conversation list UI, the conversation
        // list operations and the chatting UI.
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, CustomConversationListUI.class);
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT, CustomConversationListOperation.class);
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, CustomChattingUI.class);
    }

    /**
     * 初始化SDK
     */
    private void initOneSDK(final Context applicationContext) {
        //初始化SDK
        AlibabaSDK.asyncInit(applicationContext, new InitResultCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init onesdk success");

                // Push registration waits for the asynchronous SDK init to succeed. On failure,
                // only an error is logged and push is never registered.
                initCloudChannel(applicationContext);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e(TAG, "init onesdk failed : " + message);
            }
        });
    }

    /**
     * 初始化阿里云推送
     */
    private void initCloudChannel(final Context applicationContext) {
        CloudPushService cloudPushService = AlibabaSDK.getService(CloudPushService.class);
        // getService may return null; in that case only an info line is logged and no registration
        // is tried.
        if (cloudPushService != null) {
            cloudPushService.register(applicationContext, new CommonCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "init cloudchannel success");
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.d(TAG, "init cloudchannel failerr:" + errorCode + " - message:" + errorMessage);
                }
            });
        } else {
            Log.i(TAG, "CloudPushService is null");
        }
    }

}
