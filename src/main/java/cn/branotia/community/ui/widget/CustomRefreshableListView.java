package cn.branotia.community.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.branotia.base.widget.RefreshableListView;

/**
 * Comment list of the live talk ball (LSDAdapterTalkball), which may turn its pull to refresh off.
 */
public class CustomRefreshableListView extends RefreshableListView {

    public CustomRefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the hint shown when the list is empty; showNow shows it at once if the list is empty.
     */
    public void setupEmptyView(String hint, boolean showNow) {
        setEmptyHint(hint);
        if (showNow) {
            finishRefresh(false);
        }
    }

    public void setCanPullDown(boolean canPullDown) {
        setRefreshEnabled(canPullDown);
    }
}
