/*
 * Shows one user's followers or followings in a pull-to-refresh list that pages on load-more. The
 * intent picks the mode and the user, and the logged-in user is used when no positive id is given.
 * requestFollowers builds the request and tags it with a request id in extraParams.
 * OnRefreshCompleted reads that id back to either replace the list on refresh or append to it on
 * load-more, and it tells the list whether more data can follow.
 */
package cn.branotia.community.ui.activities;

import android.os.Bundle;
import android.view.View;

import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.RefreshAndLoadAction;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.base.widget.RefreshableView;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.Following;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.MyFollowingJson;
import cn.branotia.community.service.MyFollowingAndFollowerService;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.ui.adapter.MyFollowingAdapter;
import cn.branotia.plugin.community.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowerActivity extends BaseActivity implements View.OnClickListener, RequestDoneListener {
	private RefreshableListView listView;
	private MyFollowingAndFollowerService myFollowService;
	private MyFollowingAdapter myFollowerAdapter;

	/**
	 * These request ids travel through extraParams so the callback knows whether to replace or
	 * append.
	 */
	private static final int REQUEST_ID_REFRESH_LIST = 0;
	private static final int REQUEST_ID_LOAD_MORE = 1;

	private boolean isFollower;
	private int userId;
	private String nickName;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followers);
		myFollowService = new MyFollowingAndFollowerService();
		UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
		
		isFollower = getIntent().getBooleanExtra(IntentUtils.DATA_IS_FOLLOWER, false);
		
		if (isFollower) {
		    setTitle(R.string.title_follower);
		}
		
		// An id of 0, which is the default for a missing extra, or any negative id falls back to
		// the logged-in user's id.
		userId = getIntent().getIntExtra(IntentUtils.DATA_USER_ID, 0);
		if(userId <= 0) {
			userId = userInfo.getUserId();
		}
		listView = (RefreshableListView) findViewById(R.id.refresh_list);
		myFollowerAdapter = new MyFollowingAdapter(this);
		listView.setListAdapter(myFollowerAdapter);
		listView.setLoadMoreListener(myCircleAction);
		listView.setRefreshListener(myCircleAction);
		listView.setNetErrorViewClickListener(this);
		listView.setEmptyHint(getString(R.string.no_follower));
		refreshMyFollow(true);
	}
	
	private RefreshAndLoadAction myCircleAction = new RefreshAndLoadAction() {

		@Override
		public void onRefresh(RefreshableView view) {
			// Pull-to-refresh without a login only closes the refresh indicator and sends nothing.
			if (!CircleConfig.getInstance().isLogin()) {
				listView.finishRefresh();
				return;
			}
			refreshMyFollow(true);
		}

		@Override
		public void onLoad() {
			requestFollowers(false);
		}
	};


	@Override
	public void onClick(View v) {

	}
	

	private void requestFollowers(boolean refresh) {
		UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
		RequestParams params = new RequestParams();
		// Both the viewed-user and user id params carry the shown user's id; only the token comes
		// from the logged-in user.
		params.put(HttpParams.VUSER_ID.getParam(), userId);
		params.put(HttpParams.USER_ID.getParam(), userId);
		params.put(HttpParams.USER_TOKEN.getParam(), userInfo.getUserToken());
		// Type 0 by default; follower mode overwrites the same key with 1 and, below, also
		// switches to the follower request.
		params.put(HttpParams.FOLLOW_TYPE.getParam(), "0");	
		if(isFollower) {
			params.put(HttpParams.FOLLOW_TYPE.getParam(), "1");	
		}

		HashMap<String, Object> extraParams = new HashMap<String, Object>();
		if (refresh) {
			extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_REFRESH_LIST);
		} else {
			extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_LOAD_MORE);
			// Load-more pages from the follow id of the last row shown; with no rows, the param is
			// left out.
			if (myFollowerAdapter.getCount() > 0) {
				Following tempFollower = myFollowerAdapter.getItem(myFollowerAdapter.getCount() - 1);
				params.put(HttpParams.LAST_FOLLOW_ID.getParam(), tempFollower.getFollowId());
			}
		}
		if (isFollower) {
			myFollowService.myFollowerRequest(this, params, extraParams);
		} else {
			myFollowService.myFollowingRequest(this, params, extraParams);
		}
	}

	private void refreshMyFollow(boolean refresh) {
		// Gives the adapter a fresh empty list when its group is empty, before the request is
		// sent.
		if (myFollowerAdapter != null && (myFollowerAdapter.getGroup().size() == 0)) {
			myFollowerAdapter.setGroup(new ArrayList<Following>());
		}

		requestFollowers(refresh);
		// Hides any empty view left from an earlier result while the new request runs.
		listView.hideEmptyView();
	}

	@Override
	public void OnRefreshCompleted(CommonResponse commonResponse) {
		listView.finishRefresh();
		boolean netErr = false;
		MyFollowingJson myFollowerJson = (MyFollowingJson) commonResponse.getResponseJson();
		// The cast expects the request id that requestFollowers always puts in extraParams.
		int requestId = (Integer) commonResponse.getExtraParams().get(HttpParams.REQUEST_ID.getParam());
		if (myFollowerJson.getResult() == 100) {
			if (requestId == REQUEST_ID_REFRESH_LIST) {
				// A refresh replaces the group, while load-more appends to the existing group and
				// calls refresh to redraw.
				myFollowerAdapter.setGroup(myFollowerJson.getFollowers());
			} else if (requestId == REQUEST_ID_LOAD_MORE) {
				myFollowerAdapter.getGroup().addAll(myFollowerJson.getFollowers());
				myFollowerAdapter.refresh();
			}
		} else if (myFollowerJson.getResult() == -1000) {
			AlertMessage.show(this, R.string.network_error_hint2);
			netErr = true;
		} else {
			AlertMessage.show(this, myFollowerJson.getResultDesc());
			netErr = true;
		}
		listView.finishRefresh(netErr);
		// An empty load-more page ends loading; a refresh or a failure lets loading go on.
		listView.setNoMoreData(requestId == REQUEST_ID_LOAD_MORE && myFollowerJson.getResult() == 100
				&& myFollowerJson.getFollowers().isEmpty());
	}
}
