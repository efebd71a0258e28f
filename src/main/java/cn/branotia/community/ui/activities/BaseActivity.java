package cn.branotia.community.ui.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.request.MsgWarningManager;
import cn.branotia.plugin.community.R;

/**
 * Base of the community screens. Unless titleOption is set to 0 before onCreate, each layout is
 * shown under a head bar (panel custom_title_panel) whose title follows the activity title.
 */
public class BaseActivity extends cn.branotia.base.activity.BaseActivity {

    protected int titleOption = 1;
    protected MsgWarningManager warningManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        warningManager = new MsgWarningManager(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        warningManager.stopAllQuery();
    }

    @Override
    public void setContentView(int layoutResID) {
        if (titleOption == 0) {
            super.setContentView(layoutResID);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.community_title_layout, null);
        inflater.inflate(layoutResID, root, true);
        setContentView(root);
        // Until setTitle, the head bar shows the activity's label.
        setTitle(getTitle());
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (headBar != null) {
            headBar.setHeadTitle(title == null ? null : title.toString());
        }
    }

    public void showTitleBack() {
        headBar.setBackVisible(true);
    }

    /**
     * Asks the server at once for new circle warnings when someone is logged in.
     */
    protected void queryMessage() {
        if (CircleConfig.getInstance().isLogin()) {
            warningManager.startQuery(MsgWarningManager.CIRCLE_WARNING);
        }
    }
}
