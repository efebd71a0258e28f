package com.alibaba.mobileim.kit.common;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

/** Stand-in for the IM SDK's base screen (closed OpenIM SDK): a support FragmentActivity that names its page for tracking. */
public class IMBaseActivity extends FragmentActivity {

    private boolean needTBS;

    public void setNeedTBS(boolean needTBS) {
        this.needTBS = needTBS;
    }

    public void createPage(String pageName) {
        if (needTBS) {
            Log.d("IMBaseActivity", "page " + pageName);
        }
    }
}
