/*
 * Hosts one conversation fragment inside a container view, after setting the theme, window flags
 * and layout. A tracking session is opened in onCreate under the activity's toString() and closed
 * under the same key in onResume. onCreate finishes early in three cases: a trip check on a
 * restored instance, a failed layout setup, or a saved "onSaveInstanceState" flag set to true. An
 * account type read from the launch intent may switch the top account type, and it is always
 * written into the fragment's arguments.
 */
package cn.branotia.app.im;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import cn.branotia.app.R;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWAccountType;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.kit.common.IMBaseFragment;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.wxlib.track.Tracker;

public class CustomConversationActivity extends IMBaseActivity {

    private static final String TAG = "CustomConversationActivity";
    private final Handler handler = new Handler();
    private IMBaseFragment mCurrentFrontFragment;

    private View mWxConversationContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Tracker.startSession(this.toString());
        // On this path super.onCreate is still called, as Android requires, but with null so that
        // no saved state is restored before finish().
        if (IMUtility.isTrip(this) && savedInstanceState != null) {
            super.onCreate(null);
            finish();
            WxLog.d(TAG, "trip workaround");
            return;
        }

        // The theme is set before super.onCreate and setContentView so that it applies to the
        // inflated views.
        setTheme(R.style.Aliwx_ConverationStyle_default);
        super.onCreate(savedInstanceState);
        WxLog.d(TAG, "onCreate");
        setNeedTBS(true);
        createPage("MessageTab");
        // FLAG_HARDWARE_ACCELERATED exists only from API level 11, hence the version guard.
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // Any Throwable from window or layout setup ends the activity instead of crashing it; no
        // fragment is created.
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setContentView(R.layout.aliwx_message_layout);
        } catch (Throwable e) {
            finish();
            return;
        }

        View progress = findViewById(R.id.progress);
        mWxConversationContainer = findViewById(R.id.wx_conversation_container);

        progress.setVisibility(View.VISIBLE);
        if (savedInstanceState != null) {
            // A missing key reads as false, so only an explicit true stops the restored activity.
            boolean onSaveInstance = savedInstanceState.getBoolean("onSaveInstanceState", false);
            if (onSaveInstance) {
                finish();
                return;
            }
        }
        // The extra's key is the simple class name of YWAccountType; 0 means none was supplied,
        // which leaves the top account type unchanged.
        int currentAcountType = getIntent().getIntExtra(YWAccountType.class.getSimpleName(), 0); //获取当前账号类型
        if (currentAcountType != 0) {
            WXAPI.getInstance().changeTopAccountType(YWAccountType.valueOf(currentAcountType));
        }
        progress.setVisibility(View.GONE);
        createFragment(getIntent(), currentAcountType);

        WxLog.i(TAG, "oncreate");

    }

    /**
     * 生成Fragment
     *
     * @param intent
     */
    private void createFragment(Intent intent, int currentAcountType) {
        mWxConversationContainer.setVisibility(View.VISIBLE);
        mCurrentFrontFragment = new CustomConversationFragment();
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) { //没有设置数据，则放置空数据
            bundle = new Bundle();
        }
        // The account type overwrites any extra under the same key, so the fragment sees 0 when
        // the intent carried none.
        bundle.putInt(YWAccountType.class.getSimpleName(), currentAcountType);
        mCurrentFrontFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.wx_conversation_container, mCurrentFrontFragment).commit();
        WxLog.d(TAG, "createFragment");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        WxLog.d(TAG, "onWindowFocusChanged");
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker.endSession(this.toString(), 0);
    }
}
