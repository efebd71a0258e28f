/*
 * Shows one user's live sessions in a refreshable, paged list placed under a user-home header. The
 * user id comes from the intent, and the header view loads that user's profile and announces it
 * with a broadcast. When the broadcast brings a non-null user, the activity sets the title and
 * starts a refresh, and LiveListController fills the shared adapter and reports back through
 * onComplete or onError. The head bar's right button shares the list once the user is known.
 */
package cn.branotia.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.branotia.base.activity.BaseActivity;
import cn.branotia.base.controller.ControllerListener;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.OnLoadMoreListener;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.base.widget.RefreshableView;
import cn.branotia.community.model.UserHeader;
import cn.branotia.community.ui.widget.SharePopupWindow;
import cn.branotia.community.ui.widget.UserHomeHeaderView;
import cn.branotia.community.utils.weixin.ShareModel;
import cn.branotia.live.R;
import cn.branotia.live.adapter.LiveListAdapter;
import cn.branotia.live.controller.LiveListController;

public class UserLiveListActivity extends BaseActivity implements ControllerListener,
        RefreshableView.RefreshListener, OnLoadMoreListener {

    /**
     * Read as an int extra with 0 when it is missing, stored as long, and cast back to int for the
     * header view.
     */
    private long userId;
    /**
     * Stays null until the user-head broadcast gives a loaded user; refresh and share check it,
     * and paging reads it.
     */
    private UserHeader currentUser;

    private View headerView;
    private RefreshableListView refreshListView;
    private ViewGroup userHomeArea;

    private LiveListAdapter listAdapter;
    private LiveListController liveListController;
    private UserHomeHeaderView userHomeHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_live_list);
        userId = getIntent().getIntExtra(IntentUtils.DATA_USER_ID, 0);
        liveListController = new LiveListController(this, this);
        initView();
    }

    private void initView() {
        headBar.setRightListener(shareListener);
        userHomeArea = (RelativeLayout) findViewById(R.id.user_home_area);
        userHomeHeaderView = new UserHomeHeaderView(this, userHomeArea , (int) userId);
        // The header view is built and filled with setData(false), then added to the list at the
        // top, so it scrolls with the lives.
        headerView = userHomeHeaderView.createUserHomeHeader(false);
        userHomeHeaderView.setData(false);

        refreshListView = (RefreshableListView) findViewById(R.id.refresh_list);
        listAdapter = new LiveListAdapter(this);
        refreshListView.addHeaderView(headerView);
        refreshListView.setEmptyHint(getString(R.string.live_list_empty));
        refreshListView.setRefreshListener(this);
        refreshListView.setLoadMoreListener(this);
        refreshListView.setListAdapter(listAdapter);
        liveListController.setListAdapter(listAdapter);
    }

    @Override
    public void onLoad() {
        // Paging passes true and onRefresh passes false to getList, both with the broadcast user's
        // id rather than the intent's.
        liveListController.getList(true, Integer.valueOf(currentUser.getUserId()));
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // A refresh started before the header broadcast only ends the refresh state and sends no
        // query.
        if (currentUser == null) {
            refreshListView.finishRefresh(false);
            return;
        }
        liveListController.getList(false, Integer.valueOf(currentUser.getUserId()));
    }

    @Override
    public void onComplete(String action) {
        // The action string is ignored: every completion updates the no-more-data flag and ends
        // the refresh with false, while onError ends it with true.
        if (liveListController.hasMoreData()) {
            refreshListView.setNoMoreData(false);
        } else {
            refreshListView.setNoMoreData(true);
        }
        refreshListView.finishRefresh(false);
    }

    @Override
    public void onError(String action) {
        refreshListView.finishRefresh(true);
    }

    @Override
    protected String[] getBroadcastReceiverIntents() {
        // Registers for the user-head broadcast only, so onBroadcastReceive sees no other actions.
        return new String[] {IntentUtils.INTENT_ACTION_GET_USER_HEAD};
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent, String action) {
        if (IntentUtils.INTENT_ACTION_GET_USER_HEAD.equals(action)) {
            // Takes the user loaded by the header view; the title becomes the nickname plus "的直播"
            // and the list refresh starts only after currentUser is set, so onRefresh passes its
            // null check.
            currentUser = userHomeHeaderView.getCurrentUserInfo();
            if (currentUser != null) {
                headBar.setHeadTitle(currentUser.getNickName() + "的直播");
                refreshListView.refresh();
            }
        }
    }

    /**
     * Does nothing until the user is known. Otherwise it shares the avatar URL and bitmap, a
     * nickname-based title, the user description, function "userLiveList" and "userId=<id>" as
     * parameters, and opens a popup anchored to the head bar.
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentUser != null) {
                ShareModel shareModel = new ShareModel();
                shareModel.setImageUrl(currentUser.getAvatarUrl());
                shareModel.setBitmap(userHomeHeaderView.getUserAvatar());
                shareModel.setTitle(currentUser.getNickName() + "的直播列表");
                shareModel.setText(currentUser.getUserDescription());
                shareModel.setFunction("userLiveList");
                shareModel.setParameters("userId=" + currentUser.getUserId());
                SharePopupWindow sharePopupWindow = new SharePopupWindow(UserLiveListActivity.this,
                        shareModel);
                sharePopupWindow.show(headBar);
            }
        }
    };
}
