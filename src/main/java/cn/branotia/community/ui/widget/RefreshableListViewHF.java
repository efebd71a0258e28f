package cn.branotia.community.ui.widget;

import android.content.Context;

import cn.branotia.base.widget.RefreshableListView;

/**
 * One page list of the circle screens (MyCircleActivity, YourCircleActivity), made in code and
 * paged inside the header-folding MyCircleView, whose surrounding view does the pull to refresh.
 */
public class RefreshableListViewHF extends RefreshableListView {

    public RefreshableListViewHF(Context context) {
        super(context);
    }
}
