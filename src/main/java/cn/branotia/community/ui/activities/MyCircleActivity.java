/*
 * Runs the personal community screen: a header with the user's avatar, name and four counters sits
 * above a ViewPager of four refreshable lists (own posts, replies to the user, accounts followed,
 * followers). Each refresh or load-more builds request params from CircleConfig's user info and
 * tags the call with a request id in extraParams. It then hands the call to a service, with this
 * activity as the RequestDoneListener, and OnRefreshCompleted reads the id back to update the
 * matching adapter, list footer and header counters. Page swipes, tab clicks and an initial tab
 * from the launching intent all set currentPage, which decides what pull-to-refresh and load-more
 * fetch. A broadcast receiver, registered in onCreate and unregistered in onDestroy, updates badge
 * counts, drops deleted posts and reacts to login and avatar changes, while the MsgWarningManager
 * query runs between onResume and onPause.
 */
package cn.branotia.community.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.util.Tools;
import cn.branotia.base.widget.RefreshAndLoadAction;
import cn.branotia.base.widget.RefreshableView;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.log.AppLog;
import cn.branotia.community.model.Following;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.Messages;
import cn.branotia.community.model.Tweet;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.MyFollowingJson;
import cn.branotia.community.model.json.MyTweetsJson;
import cn.branotia.community.model.json.ReplyMeJson;
import cn.branotia.community.model.json.UserHeaderJson;
import cn.branotia.community.request.MsgWarningManager;
import cn.branotia.community.service.CommentManageService;
import cn.branotia.community.service.MyFollowingAndFollowerService;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.service.TweetListService;
import cn.branotia.community.service.UploadImageService;
import cn.branotia.community.ui.adapter.MessageListAdapter;
import cn.branotia.community.ui.adapter.MyFollowerAdapter;
import cn.branotia.community.ui.adapter.MyFollowingAdapter;
import cn.branotia.community.ui.adapter.MyPostsAdapter;
import cn.branotia.community.ui.adapter.YourCirclePagerAdapter;
import cn.branotia.community.ui.widget.CirclePicPopupWindow;
import cn.branotia.community.ui.widget.MyCircleView;
import cn.branotia.community.ui.widget.RefreshableListViewHF;
import cn.branotia.plugin.community.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements RequestDoneListener so every service call made here reports back through
 * OnRefreshCompleted, and View.OnClickListener so the lists' network-error views retry through
 * onClick.
 */
public class MyCircleActivity extends BaseActivity implements RequestDoneListener, View.OnClickListener {

	/**
	 * Each id is put into a request's extraParams and read back in OnRefreshCompleted to pick the
	 * branch, so the ids must stay distinct; refresh ids replace a list, load-more ids append to
	 * it.
	 */
	private static final int REQUEST_ID_MY_POSTS_REFRESH = 0; // IP消息管理/我的帖子/刷新
	private static final int REQUEST_ID_MY_POSTS_LOAD_MORE = 1; // IP消息管理/我的帖子/加载更多
	private static final int REQUEST_ID_REPLY_ME_REFRESH = 2; // IP消息管理/回复我的/刷新
	private static final int REQUEST_ID_REPLY_ME_LOAD_MORE = 3; // IP消息管理/回复我的/加载更多
	private static final int REQUEST_ID_MY_FOLLOWING_REFRESH = 5; // 我的圈子/关注/刷新
	private static final int REQUEST_ID_MY_FOLLOWING_LOAD_MORE = 6; // 我的圈子/关注/加载更多
	private static final int REQUEST_ID_MY_FOLLOWER_REFRESH = 7; // 我的圈子/粉丝/刷新
	private static final int REQUEST_ID_MY_FOLLOWER_LOAD_MORE = 8;// 我的圈子/粉丝/加载更多
	private static final int REQUEST_ID_MY_HEADER_REFRESH = 9;// 我的圈子/顶部个人信息/刷新

	/**
	 * One action object serves the outer pull-to-refresh and the load-more of all four lists; both
	 * callbacks branch on currentPage, so they act on whichever page is showing.
	 */
	private RefreshAndLoadAction myCircleAction;
	private EventBroadcastReceiver eventReceiver;

	private MyFollowingAndFollowerService mfs;
	private TweetListService pps;
	private CommentManageService cms;
	private UploadImageService uis;
	private MsgWarningManager warningManager;

	private RefreshableView refreshView;
	private MyCircleView myCircleView;

	private LinearLayout replyMeLayout;
	private LinearLayout myFollowingLayout;
	private LinearLayout myFollowerLayout;
	private TextView replyMeNumTv;
	private LinearLayout myPostsWholeLayout;
	private FrameLayout replyMeWholeLayout;
	private LinearLayout myFollowingWholeLayout;
	private FrameLayout myFollowerWholeLayout;
	private TextView newFollowerTv;
	private TextView myTotalPostsTv;
	private TextView myTotalFollowingTv;
	private TextView myTotalFollowerTv;
	private TextView myTotalReplyTv;
	private ImageView userAvatar;
	private TextView mTvName;

	private MyPostsAdapter myPostsAdapter;
	private MessageListAdapter messageListAdapter;
	private MyFollowingAdapter myFollowingAdapter;
	private MyFollowerAdapter myFollowerAdapter;

	private MyPagerAdapter myPagerAdapter;
	private List<View> circleListViews;
	// viewPager布局
	private ViewPager mPager;

	/**
	 * Page indexes double as positions in circleRLV, circleList and the ViewPager, because
	 * InitViewPager adds the list views in this index order.
	 */
	private static final int TAB_NUM = 4;
	private static final int PAG_TAG_MYPOSTS = 0;
	private static final int PAG_TAG_REPLYME = 1;
	private static final int PAG_TAG_FOLLOWING = 2;
	private static final int PAG_TAG_FOLLOWERS = 3;
	/**
	 * Starts at 0 (my posts) and is updated by onPageSelected and switchTab; the refresh and
	 * load-more callbacks read it to choose the request.
	 */
	private int currentPage;
	/**
	 * Tab index from the launching intent, kept so the login broadcast can jump to it later.
	 */
	private int switchTab;

	/**
	 * Both arrays are filled in InitCircleRLV; circleList holds each refreshable view's inner
	 * ListView, which the slider tracks for the current page.
	 */
	private RefreshableListViewHF[] circleRLV = new RefreshableListViewHF[TAB_NUM];
	private ListView[] circleList = new ListView[TAB_NUM];
	/**
	 * Hold the adapters' own lists while load-more pages are appended to them.
	 */
	private List<Following> following;
	private List<Following> follower;

	/**
	 * Header counters at or above this value are shown as one less plus a "+", e.g. 12345 becomes
	 * "9999+".
	 */
	private int thresholdValue = 10000;

	/**
	 * Set when onCreate has already started the warning query, so the onResume that follows
	 * onCreate does not start it a second time.
	 */
	private boolean isStartQueryOnCreate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_community);
		setTitleBar();
		myCircleAction = new RefreshAndLoadAction() {
			@Override
			public void onRefresh(RefreshableView view) {
				// With no login id or token, no request is sent and the spinner is closed at once
				// instead of waiting for a response that will never come.
				if (loginIfNeed()) {
					refreshView.finishRefresh();
				} else {
					switch (currentPage) {
						case PAG_TAG_MYPOSTS :
							refreshMyPosts();
							break;
						case PAG_TAG_REPLYME : // Reply me
							refreshReplyMe();
							break;
						case PAG_TAG_FOLLOWING :
							refreshMyFollow(true, 0);
							break;
						case PAG_TAG_FOLLOWERS :
							refreshMyFollow(false, 0);
							break;
					}
				}
			}

			@Override
			public void onLoad() {
				// Load-more pages by cursor: each branch sends the id of the adapter's last item
				// so the server returns entries after it, and with an empty adapter the cursor
				// param is left out. For example, if the last post shown has tweet id 340, LAST_ID
				// is sent as 340.
				UserInfo ui = CircleConfig.getInstance().getUserInfo();
				switch (currentPage) {
					case PAG_TAG_MYPOSTS : // My posts
						RequestParams postParam = new RequestParams();
						postParam.put(HttpParams.VUSER_ID.getParam(), ui.getUserId());
						postParam.put(HttpParams.SINCE_ID.getParam(), 0);
						postParam.put(HttpParams.USER_ID.getParam(), ui.getUserId());
						postParam.put(HttpParams.USER_TOKEN.getParam(), ui.getUserToken());
						Map<String, Object> myPostExtraParam = new HashMap<String, Object>();
						// The LOAD_MORE id makes OnRefreshCompleted append the page instead of
						// replacing the list.
						myPostExtraParam.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_MY_POSTS_LOAD_MORE);
						if (myPostsAdapter.getCount() > 0) {
							Tweet myLast = (Tweet) myPostsAdapter.getItem(myPostsAdapter.getCount() - 1);
							postParam.put(HttpParams.LAST_ID.getParam(), myLast.getTweetId());
						}
						pps.requestMyPosts(MyCircleActivity.this, postParam, myPostExtraParam);
						break;
					case PAG_TAG_REPLYME : // Reply me
						RequestParams replyParams = new RequestParams();
						replyParams.put(HttpParams.USER_ID.getParam(), ui.getUserId());
						replyParams.put(HttpParams.USER_TOKEN.getParam(), ui.getUserToken());
						Map<String, Object> replyExtraParam = new HashMap<String, Object>();
						replyExtraParam.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_REPLY_ME_LOAD_MORE);
						if (messageListAdapter.getCount() > 0) {
							Messages cLast = (Messages) messageListAdapter.getItem(messageListAdapter.getCount() - 1);
							replyParams.put(HttpParams.LAST_MESSAGE_ID.getParam(), cLast.getMessageId());
						}
						cms.requestReplyMe(MyCircleActivity.this, replyParams, replyExtraParam);
						break;
					case PAG_TAG_FOLLOWING :
						RequestParams followingRequestParam = new RequestParams();
						followingRequestParam.put(HttpParams.VUSER_ID.getParam(), ui.getUserId());
						followingRequestParam.put(HttpParams.USER_ID.getParam(), ui.getUserId());
						followingRequestParam.put(HttpParams.USER_TOKEN.getParam(), ui.getUserToken());
						// Follow type "0" asks for accounts the user follows and "1" below asks
						// for followers, the same mapping refreshMyFollow uses with numeric 0 and
						// 1.
						followingRequestParam.put(HttpParams.FOLLOW_TYPE.getParam(), "0");
						Map<String, Object> followingExtraParam = new HashMap<String, Object>();
						followingExtraParam.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_MY_FOLLOWING_LOAD_MORE);
						if (myFollowingAdapter.getCount() > 0) {
							Following tempFollowing = (Following) myFollowingAdapter.getItem(myFollowingAdapter.getCount() - 1);
							followingRequestParam.put(HttpParams.LAST_FOLLOW_ID.getParam(), tempFollowing.getFollowId());
						}
						mfs.myFollowingRequest(MyCircleActivity.this, followingRequestParam, followingExtraParam);
						break;
					case PAG_TAG_FOLLOWERS :
						RequestParams followerRequestParam = new RequestParams();
						followerRequestParam.put(HttpParams.VUSER_ID.getParam(), ui.getUserId());
						followerRequestParam.put(HttpParams.USER_ID.getParam(), ui.getUserId());
						followerRequestParam.put(HttpParams.USER_TOKEN.getParam(), ui.getUserToken());
						followerRequestParam.put(HttpParams.FOLLOW_TYPE.getParam(), "1");
						Map<String, Object> followerExtraParam = new HashMap<String, Object>();
						followerExtraParam.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_MY_FOLLOWER_LOAD_MORE);
						if (myFollowerAdapter.getCount() > 0) {
							Following tempFollower = (Following) myFollowerAdapter.getItem(myFollowerAdapter.getCount() - 1);
							followerRequestParam.put(HttpParams.LAST_FOLLOW_ID.getParam(), tempFollower.getFollowId());
						}
						mfs.myFollowerRequest(MyCircleActivity.this, followerRequestParam, followerExtraParam);
						break;
					default :
						break;
				}
			}
		};// action
		mfs = new MyFollowingAndFollowerService();
		pps = new TweetListService();
		cms = new CommentManageService();
		uis = new UploadImageService();
		userAvatar = (ImageView) findViewById(R.id.user_avatar);
		// Tapping the avatar opens the picture popup handled by avatarListener.
		userAvatar.setOnClickListener(avatarListener);
		myPostsWholeLayout = (LinearLayout) findViewById(R.id.LL_my_circle_whole_tab_my_posts);
		replyMeLayout = (LinearLayout) findViewById(R.id.reply_me);
		replyMeWholeLayout = (FrameLayout) findViewById(R.id.LL_my_circle_whole_tab_reply_me);
		myFollowingLayout = (LinearLayout) findViewById(R.id.LL_my_circle_following);
		myFollowerLayout = (LinearLayout) findViewById(R.id.LL_my_circle_follower);
		replyMeNumTv = (TextView) findViewById(R.id.reply_me_num_tv);
		myFollowingWholeLayout = (LinearLayout) findViewById(R.id.LL_my_circle_whole_following);
		myFollowerWholeLayout = (FrameLayout) findViewById(R.id.LL_my_circle_whole_follower);
		newFollowerTv = (TextView) findViewById(R.id.TV_my_circle_follower_num);
		myTotalPostsTv = (TextView) findViewById(R.id.TV_my_whole_posts_num);
		myTotalReplyTv = (TextView) findViewById(R.id.TV_reply_me_new_posts);
		myTotalFollowingTv = (TextView) findViewById(R.id.TV_my_circle_whole_following);
		myTotalFollowerTv = (TextView) findViewById(R.id.TV_my_circle_whole_follower);
		mTvName = (TextView) findViewById(R.id.tv_name);

		// Tapping a header counter or the reply area both switches the page and forces a reload of
		// that list.
		replyMeLayout.setOnClickListener(switchTabListener);
		myTotalPostsTv.setOnClickListener(switchTabListener);
		myTotalFollowingTv.setOnClickListener(switchTabListener);
		myTotalFollowerTv.setOnClickListener(switchTabListener);
		// Counters start as a blank first line over their label; the header response later puts
		// the number on that first line.
		myTotalPostsTv.setText(" \n" + this.getResources().getString(R.string.posts));
		myTotalReplyTv.setText(" \n" + this.getResources().getString(R.string.reply_me));
		myTotalFollowingTv.setText(" \n" + this.getResources().getString(R.string.my_following));
		myTotalFollowerTv.setText(" \n" + this.getResources().getString(R.string.my_follower));
		// My posts is page 0, the initial page, so its tab starts highlighted.
		myPostsWholeLayout.setBackgroundResource(R.drawable.cc_title_checked_bt);

		refreshView = (RefreshableView) findViewById(R.id.refresh_root);
		refreshView.setRefreshEnabled(true);
		// InitCircleRLV hands myCircleAction and refreshView to the lists, so both are assigned
		// above it; InitViewPager then pages over the list views it creates.
		InitCircleRLV();
		InitViewPager(); // must be after InitCircleRLV()

		myCircleView = (MyCircleView) findViewById(R.id.slider);
		// The slider's first child acts as its header, and it starts tracking the list of page 0;
		// onPageSelected switches the tracked list on each page change.
		myCircleView.setHeaderView(myCircleView.getChildAt(0));
		myCircleView.setCurrentListView(circleList[currentPage]);
		warningManager = new MsgWarningManager(this);

		eventReceiver = new EventBroadcastReceiver();
		eventReceiver.register();

		// Get the switch tab flag
		Intent intent = getIntent();
		// Defaults to my posts when the intent carries no "tab" extra.
		switchTab = intent.getIntExtra("tab", PAG_TAG_MYPOSTS);

		// Only with credentials present is the warning query started here. In that case only a
		// reply-me tab value is applied, after 500 ms; other tab values take effect on the login
		// broadcast.
		if (!loginIfNeed()) {
			warningManager.startQuery(1);
			isStartQueryOnCreate = true;
			if (switchTab == PAG_TAG_REPLYME) {
				myCircleView.postDelayed(new Runnable() {
					public void run() {
						switchTab(switchTab);
					}
				}, 500);
			}
		}
		// Posts and header are requested even without credentials; refreshMyCircleHeader itself
		// skips the call when the user id is not positive.
		refreshMyPosts();
		refreshMyCircleHeader();
	}

	/**
	 * Switch tab
	 */
	private void switchTab(int tab) {
		// Does nothing when the tab is already current. Moving the pager fires onPageSelected,
		// which highlights the matching whole-tab layout and loads data, while this method
		// highlights the separate reply, following and follower layouts.
		if (currentPage != tab) {
			if (tab == PAG_TAG_MYPOSTS) {
				currentPage = PAG_TAG_MYPOSTS; // My posts
				replyMeLayout.setBackgroundResource(R.drawable.transparent);
			} else if (tab == PAG_TAG_REPLYME) { // Replyme
				currentPage = PAG_TAG_REPLYME;
				resetLayoutBackgroud();
				replyMeLayout.setBackgroundResource(R.drawable.cc_title_checked_bt);
			} else if (tab == PAG_TAG_FOLLOWING) { // Follow
				currentPage = PAG_TAG_FOLLOWING;
				resetLayoutBackgroud();
				myFollowingLayout.setBackgroundResource(R.drawable.cc_title_checked_bt);
			} else if (tab == PAG_TAG_FOLLOWERS) { // Fans
				currentPage = PAG_TAG_FOLLOWERS;
				resetLayoutBackgroud();
				myFollowerLayout.setBackgroundResource(R.drawable.cc_title_checked_bt);
			}
			mPager.setCurrentItem(currentPage); // Switch the viewpager
		}
	}

	/**
	 * Full reload of my posts: LAST_ID and SINCE_ID of 0 ask from the start, and the response
	 * replaces the adapter's group. The header counters are requested along with it.
	 */
	private void refreshMyPosts() {
		refreshMyCircleHeader();
		// A non-empty group stays on screen until the response replaces it; only an empty one is
		// swapped for a new list.
		if (myPostsAdapter != null && myPostsAdapter.getGroup().size() == 0) {
			myPostsAdapter.setGroup(new ArrayList<Tweet>());
		}
		UserInfo ui = CircleConfig.getInstance().getUserInfo();
		RequestParams params = new RequestParams();
		params.put(HttpParams.VUSER_ID.getParam(), ui.getUserId());
		params.put(HttpParams.LAST_ID.getParam(), 0);
		params.put(HttpParams.SINCE_ID.getParam(), 0);
		params.put(HttpParams.USER_ID.getParam(), ui.getUserId());
		params.put(HttpParams.USER_TOKEN.getParam(), ui.getUserToken());
		Map<String, Object> extraParams = new HashMap<String, Object>();
		extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_MY_POSTS_REFRESH);
		pps.requestMyPosts(MyCircleActivity.this, params, extraParams);
		// The empty hint is hidden while the request is outstanding, until the response calls
		// finishRefresh on this list.
		circleRLV[PAG_TAG_MYPOSTS].hideEmptyView();
	}

	/**
	 * Full reload of replies to the user; no cursor is sent, and the response replaces the message
	 * list.
	 */
	private void refreshReplyMe() {
		refreshMyCircleHeader();
		if (messageListAdapter != null && messageListAdapter.getGroup().size() == 0) {
			messageListAdapter.setGroup(new ArrayList<Messages>());
		}
		UserInfo ui = CircleConfig.getInstance().getUserInfo();
		RequestParams params = new RequestParams();
		params.put(HttpParams.USER_ID.getParam(), ui.getUserId());
		params.put(HttpParams.USER_TOKEN.getParam(), ui.getUserToken());
		Map<String, Object> extraParams = new HashMap<String, Object>();
		extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_REPLY_ME_REFRESH);
		cms.requestReplyMe(MyCircleActivity.this, params, extraParams);
		circleRLV[PAG_TAG_REPLYME].hideEmptyView();
	}

	/**
	 * isFollowing picks the following list (type 0) or the follower list (type 1). With no
	 * positive user id nothing is sent and the empty hint is left as it is.
	 */
	private void refreshMyFollow(boolean isFollowing, int lastFollowId) {
		refreshMyCircleHeader();
		if (isFollowing) {
			if (myFollowingAdapter != null && myFollowingAdapter.getGroup().size() == 0) {
				myFollowingAdapter.setGroup(new ArrayList<Following>());
			}
		} else {
			if (myFollowerAdapter != null && myFollowerAdapter.getGroup().size() == 0) {
				myFollowerAdapter.setGroup(new ArrayList<Following>());
			}
		}
		UserInfo ui = CircleConfig.getInstance().getUserInfo();
		RequestParams requestParam = new RequestParams();
		if (ui.getUserId() > 0) {
			requestParam.put(HttpParams.VUSER_ID.getParam(), ui.getUserId());
			requestParam.put(HttpParams.USER_ID.getParam(), ui.getUserId());
			requestParam.put(HttpParams.USER_TOKEN.getParam(), ui.getUserToken());
			Map<String, Object> extraParams = new HashMap<String, Object>();
			if (isFollowing) {
				requestParam.put(HttpParams.FOLLOW_TYPE.getParam(), 0);
				extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_MY_FOLLOWING_REFRESH);
				mfs.myFollowingRequest(MyCircleActivity.this, requestParam, extraParams);
				circleRLV[PAG_TAG_FOLLOWING].hideEmptyView();
			} else {
				requestParam.put(HttpParams.FOLLOW_TYPE.getParam(), 1);
				extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_MY_FOLLOWER_REFRESH);
				mfs.myFollowerRequest(MyCircleActivity.this, requestParam, extraParams);
				circleRLV[PAG_TAG_FOLLOWERS].hideEmptyView();
			}
		}
	}

	/**
	 * Requests only the four header counters, which the REQUEST_ID_MY_HEADER_REFRESH branch fills
	 * in; skipped when the user id is 0 or negative.
	 */
	private void refreshMyCircleHeader() {
		UserInfo ui = CircleConfig.getInstance().getUserInfo();
		RequestParams requestParam = new RequestParams();
		Map<String, Object> extraParams = new HashMap<String, Object>();
		if (ui.getUserId() > 0) {
			requestParam.put(HttpParams.VUSER_ID.getParam(), ui.getUserId());
			requestParam.put(HttpParams.USER_ID.getParam(), ui.getUserId());
			requestParam.put(HttpParams.USER_TOKEN.getParam(), ui.getUserToken());
			extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_MY_HEADER_REFRESH);
			mfs.myHeaderRequest(MyCircleActivity.this, requestParam, extraParams);
		}
	}

	private void setTitleBar() {
	}

	/**
	 * Builds one RefreshableListViewHF per page, indexed by the PAG_TAG constants. Every list
	 * shares myCircleAction for load-more and uses this activity as its network-error click
	 * handler; the screen width goes only to the posts adapter.
	 */
	private void InitCircleRLV() {
		// Initial the refreshable list view and data list
		for (int i = 0; i < TAB_NUM; i++) {
			circleRLV[i] = new RefreshableListViewHF(this);
			circleRLV[i].setOrientation(LinearLayout.VERTICAL);
			circleList[i] = circleRLV[i].getOriList();
		}

		// Set the adapters of the list views and the refresh action
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		myPostsAdapter = new MyPostsAdapter(this, screenWidth);
		circleRLV[PAG_TAG_MYPOSTS].setListAdapter(myPostsAdapter);
		circleRLV[PAG_TAG_MYPOSTS].setLoadMoreListener(myCircleAction);
		circleRLV[PAG_TAG_MYPOSTS].setNetErrorViewClickListener(this);
		circleRLV[PAG_TAG_MYPOSTS].setEmptyHint(getString(R.string.my_posts_empty_list_hint));
		messageListAdapter = new MessageListAdapter(this);
		circleRLV[PAG_TAG_REPLYME].setListAdapter(messageListAdapter);
		circleRLV[PAG_TAG_REPLYME].setLoadMoreListener(myCircleAction);
		circleRLV[PAG_TAG_REPLYME].setNetErrorViewClickListener(this);
		circleRLV[PAG_TAG_REPLYME].setEmptyHint(getString(R.string.reply_me_empty_hint));
		myFollowingAdapter = new MyFollowingAdapter(this);
		circleRLV[PAG_TAG_FOLLOWING].setListAdapter(myFollowingAdapter);
		circleRLV[PAG_TAG_FOLLOWING].setLoadMoreListener(myCircleAction);
		circleRLV[PAG_TAG_FOLLOWING].setNetErrorViewClickListener(this);
		circleRLV[PAG_TAG_FOLLOWING].setEmptyHint(getString(R.string.no_following));
		myFollowerAdapter = new MyFollowerAdapter(this);
		circleRLV[PAG_TAG_FOLLOWERS].setListAdapter(myFollowerAdapter);
		circleRLV[PAG_TAG_FOLLOWERS].setLoadMoreListener(myCircleAction);
		circleRLV[PAG_TAG_FOLLOWERS].setNetErrorViewClickListener(this);
		circleRLV[PAG_TAG_FOLLOWERS].setEmptyHint(getString(R.string.no_follower));
		// The outer pull-to-refresh uses the same action, so it too dispatches on currentPage.
		refreshView.setRefreshListener(myCircleAction);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume after onCreate the flag is consumed instead of querying again; on
		// every later resume the query restarts.
		if (!isStartQueryOnCreate) {
			warningManager.startQuery(1);
		} else {
			isStartQueryOnCreate = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same argument as startQuery in onResume, so polling runs only while the screen
		// is in the foreground.
		warningManager.stopQuery(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with register() in onCreate so the receiver does not outlive the activity.
		eventReceiver.unregister();
	}

	/**
	 * Pages are the list views in index order, so a pager position equals its PAG_TAG constant.
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager_expert);
		circleListViews = new ArrayList<View>();
		for (int i = 0; i < TAB_NUM; i++) {
			circleListViews.add(circleRLV[i]);
		}
		myPagerAdapter = new MyPagerAdapter(circleListViews);
		mPager.setAdapter(myPagerAdapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	// Listener for the tab of the view
	private View.OnClickListener switchTabListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.TV_my_whole_posts_num) {
				switchTab(0);
				refreshMyPosts();
			} else if (view.getId() == R.id.reply_me) {
				switchTab(1);
				refreshReplyMe();
				// Opening replies hides the unread badge at once, without waiting for the
				// response.
				replyMeNumTv.setVisibility(View.GONE);
			} else if (view.getId() == R.id.TV_my_circle_whole_following) {
				switchTab(2);
				refreshMyFollow(true, 0);
			} else if (view.getId() == R.id.TV_my_circle_whole_follower) {
				switchTab(3);
				refreshMyFollow(false, 0);
				// Opening followers likewise hides the new-follower badge at once.
				newFollowerTv.setVisibility(View.GONE);
			}
		}
	};

	private View.OnClickListener avatarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dims the whole window to 70% opacity while the picture popup is shown; the dismiss
			// listener below restores full opacity.
			WindowManager.LayoutParams layoutAttributes = getWindow().getAttributes();
			layoutAttributes.alpha = (float) 0.7;
			getWindow().setAttributes(layoutAttributes);
			CirclePicPopupWindow popupWindow = new CirclePicPopupWindow(MyCircleActivity.this);
			popupWindow.showAtLocation((View) MyCircleActivity.this.findViewById(R.id.custom_title_panel), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					WindowManager.LayoutParams layoutAttributes = getWindow().getAttributes();
					layoutAttributes.alpha = (float) 1;
					getWindow().setAttributes(layoutAttributes);
				}
			});
		}
	};

	/**
	 * This class responds to the page changes of the ViewPager
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * When a new page is selected, highlight its tab and refresh its list
		 */
		@Override
		public void onPageSelected(int arg0) {
			// Posts and replies reload only when their list is empty, keeping pages already
			// loaded; following and followers reload on every visit. Showing replies with data
			// already loaded, or showing followers, hides that tab's badge.
			currentPage = arg0;
			myCircleView.setCurrentListView(circleList[currentPage]);

			if (currentPage == 0) {
				resetLayoutBackgroud();
				myPostsWholeLayout.setBackgroundResource(R.drawable.cc_title_checked_bt);
				if (myPostsAdapter.getCount() == 0) {
					refreshMyPosts();
				}
			} else if (currentPage == 1) {
				resetLayoutBackgroud();
				replyMeWholeLayout.setBackgroundResource(R.drawable.cc_title_checked_bt);
				if (messageListAdapter.getCount() == 0) {
					refreshReplyMe();
				} else {
					replyMeNumTv.setVisibility(View.GONE);
				}
			} else if (currentPage == 2) {
				resetLayoutBackgroud();
				myFollowingWholeLayout.setBackgroundResource(R.drawable.cc_title_checked_bt);
				refreshMyFollow(true, 0);
			} else if (currentPage == 3) {
				resetLayoutBackgroud();
				myFollowerWholeLayout.setBackgroundResource(R.drawable.cc_title_checked_bt);
				refreshMyFollow(false, 0);
				newFollowerTv.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	/**
	 * Only binds the parent pager adapter to this activity; the paging logic lives in
	 * YourCirclePagerAdapter.
	 */
	public class MyPagerAdapter extends YourCirclePagerAdapter {

		public MyPagerAdapter(List<View> mListViews) {
			super(MyCircleActivity.this, mListViews);
		}
	}

	// 重置标签栏背景
	private void resetLayoutBackgroud() {
		// Clears the highlight from all seven tab layouts; each caller then highlights the chosen
		// one.
		replyMeLayout.setBackgroundResource(R.drawable.transparent);
		myFollowingLayout.setBackgroundResource(R.drawable.transparent);
		myFollowerLayout.setBackgroundResource(R.drawable.transparent);
		replyMeWholeLayout.setBackgroundResource(R.drawable.transparent);
		myPostsWholeLayout.setBackgroundResource(R.drawable.transparent);
		myFollowingWholeLayout.setBackgroundResource(R.drawable.transparent);
		myFollowerWholeLayout.setBackgroundResource(R.drawable.transparent);
	}

	@Override
	public void OnRefreshCompleted(CommonResponse commonResponse) {
		// Tells each list's finishRefresh whether to show its error state; load-more branches
		// never set it.
		boolean isrefreshError = false;
		int requestId = (Integer) commonResponse.getExtraParams().get(HttpParams.REQUEST_ID.getParam());
		// The shared outer spinner is closed for every response, whichever tab issued the request.
		refreshView.finishRefresh();
		switch (requestId) {
			case REQUEST_ID_MY_POSTS_REFRESH : // IP消息管理/我的帖子/刷新
				MyTweetsJson myPostJson = (MyTweetsJson) commonResponse.getResponseJson();
				refreshView.finishRefresh();
				switch (myPostJson.getResult()) {
					case 100 :
						if (myPostJson.getTweetList() != null && !myPostJson.getTweetList().isEmpty()) {
							// The list shown comes from the service's stored posts, while the
							// emptiness check reads myPostJson.
							myPostsAdapter.setGroup(pps.getMyPosts().getTweetList());
						} else {
							myPostsAdapter.setGroup(new ArrayList<Tweet>());
						}
						// 加载头像
						if (!TextUtils.isEmpty(myPostJson.getAvatarUrl())) {
							PicassoTools.getPicasso(this).load(myPostJson.getAvatarUrl()).placeholder(R.drawable.personal_avatar).into(userAvatar);
						} else {
							PicassoTools.getPicasso(this).load(R.drawable.personal_avatar).into(userAvatar);
						}
						// 更新昵称
						mTvName.setText(myPostJson.getNickName());
						myPostsAdapter.refresh();
						circleRLV[PAG_TAG_MYPOSTS].finishRefresh(isrefreshError);
						break;
					case -1000 :
						AlertMessage.show(this, R.string.network_error_hint2);
					default :
						AlertMessage.show(this, myPostJson.getResultDesc());
						isrefreshError = true;
						circleRLV[PAG_TAG_MYPOSTS].finishRefresh(isrefreshError);
						break;
				}
				// After a full reload, load-more is enabled again, even if an earlier page had
				// marked the list exhausted.
				circleRLV[PAG_TAG_MYPOSTS].setNoMoreData(false);
				break;
			case REQUEST_ID_MY_POSTS_LOAD_MORE : // IP消息管理/我的帖子/加载更多
				myPostJson = (MyTweetsJson) commonResponse.getResponseJson();
				switch (myPostJson.getResult()) {
					case 100 :
						List<Tweet> tweets = myPostsAdapter.getGroup();
						if (myPostJson.getTweetList() != null && !(myPostJson.getTweetList().isEmpty())) {
							// Appends to the adapter's own list; an empty page marks the list
							// exhausted so load-more stops.
							tweets.addAll(pps.getMyPosts().getTweetList());
							circleRLV[PAG_TAG_MYPOSTS].setNoMoreData(false);
						} else {
							circleRLV[PAG_TAG_MYPOSTS].setNoMoreData(true);
						}
						break;
					case -1000 :
						AlertMessage.show(this, R.string.network_error_hint2);
					default :
						AlertMessage.show(this, myPostJson.getResultDesc());
						circleRLV[PAG_TAG_MYPOSTS].setNoMoreData(false);
						break;
				}
				myPostsAdapter.refresh();
				circleRLV[PAG_TAG_MYPOSTS].finishRefresh(isrefreshError);
				break;
			case REQUEST_ID_REPLY_ME_REFRESH : // IP消息管理/回复我的/刷新
				ReplyMeJson replyMeJson = (ReplyMeJson) commonResponse.getResponseJson();
				refreshView.finishRefresh();
				switch (replyMeJson.getResult()) {
					case 100 :
						if (replyMeJson.getMessages() != null && replyMeJson.getMessages().size() > 0) {
							messageListAdapter.setGroup(replyMeJson.getMessages());
						} else {
							messageListAdapter.clear();
						}
						messageListAdapter.refresh();
						circleRLV[PAG_TAG_REPLYME].finishRefresh(isrefreshError);
						// A successful reload of replies clears the unread badge.
						replyMeNumTv.setVisibility(View.GONE);
						break;
					case -1000 :
						AlertMessage.show(this, R.string.network_error_hint2);
					default :
						AlertMessage.show(this, replyMeJson.getResultDesc());
						isrefreshError = true;
						circleRLV[PAG_TAG_REPLYME].finishRefresh(isrefreshError);
						break;
				}
				circleRLV[PAG_TAG_REPLYME].setNoMoreData(false);
				break;
			case REQUEST_ID_REPLY_ME_LOAD_MORE : // IP消息管理/回复我的/加载更多
				circleRLV[PAG_TAG_REPLYME].finishRefresh(isrefreshError);
				replyMeJson = (ReplyMeJson) commonResponse.getResponseJson();
				switch (replyMeJson.getResult()) {
					case 100 :
						List<Messages> replys = messageListAdapter.getGroup();
						if (replyMeJson.getMessages() != null && !(replyMeJson.getMessages().isEmpty())) {
							// The appended messages are read from the service's stored reply
							// response, not from replyMeJson.
							replys.addAll(cms.getReplyMeJson().getMessages());
							circleRLV[PAG_TAG_REPLYME].setNoMoreData(false);
						} else {
							circleRLV[PAG_TAG_REPLYME].setNoMoreData(true);
						}
						break;
					case -1000 :
						AlertMessage.show(this, R.string.network_error_hint2);
					default :
						AlertMessage.show(this, replyMeJson.getResultDesc());
						circleRLV[PAG_TAG_REPLYME].setNoMoreData(false);
						break;
				}
				messageListAdapter.refresh();
				circleRLV[PAG_TAG_REPLYME].finishRefresh(isrefreshError);
				break;
			case REQUEST_ID_MY_FOLLOWING_REFRESH : // 我的圈子/关注/刷新
				refreshView.finishRefresh();
				MyFollowingJson followingJson = (MyFollowingJson) commonResponse.getResponseJson();
				if (followingJson.getResult() == 100) {
					// A successful but empty following list clears the adapter rather than keeping
					// stale entries.
					if (followingJson.getFollowers().size() > 0) {
						myFollowingAdapter.setGroup(followingJson.getFollowers());
					} else {
						myFollowingAdapter.clear();
					}
					myFollowingAdapter.refresh();
				} else if (followingJson.getResult() == -1000) {
					AlertMessage.show(this, R.string.network_error_hint2);
					isrefreshError = true;
				} else {
					AlertMessage.show(this, followingJson.getResultDesc());
					isrefreshError = true;
				}
				circleRLV[PAG_TAG_FOLLOWING].finishRefresh(isrefreshError);
				circleRLV[PAG_TAG_FOLLOWING].setNoMoreData(false);
				break;
			case REQUEST_ID_MY_FOLLOWING_LOAD_MORE : // 我的圈子/关注/加载更多
				circleRLV[PAG_TAG_FOLLOWING].finishRefresh(isrefreshError);
				MyFollowingJson myFollowingJson = (MyFollowingJson) commonResponse.getResponseJson();
				if (myFollowingJson != null && myFollowingJson.getResult() == 100) {
					if (myFollowingJson.getFollowers().size() > 0) {
						// The adapter's own list is extended, set back, and kept in the following
						// field.
						following = myFollowingAdapter.getGroup();
						following.addAll(myFollowingJson.getFollowers());
						myFollowingAdapter.setGroup(following);
						circleRLV[PAG_TAG_FOLLOWING].setNoMoreData(false);
					} else {
						circleRLV[PAG_TAG_FOLLOWING].setNoMoreData(true);
					}
				} else {
					if (myFollowingJson.getResult() == -1000) {
						AlertMessage.show(this, R.string.network_error_hint2);
					} else {
						AlertMessage.show(this, myFollowingJson.getResultDesc());
					}
				}
				break;
			case REQUEST_ID_MY_FOLLOWER_REFRESH : // 我的圈子/粉丝/刷新
				refreshView.finishRefresh();
				MyFollowingJson myFollowerJson = (MyFollowingJson) commonResponse.getResponseJson();
				if (myFollowerJson.getResult() == 100) {
					if (myFollowerJson.getFollowers().size() > 0) {
						myFollowerAdapter.setGroup(myFollowerJson.getFollowers());
					} else {
						myFollowerAdapter.clear();
					}
				} else if (myFollowerJson.getResult() == -1000) {
					AlertMessage.show(this, R.string.network_error_hint2);
					isrefreshError = true;
				} else {
					AlertMessage.show(this, myFollowerJson.getResultDesc());
					isrefreshError = true;
				}
				circleRLV[PAG_TAG_FOLLOWERS].finishRefresh(isrefreshError);
				circleRLV[PAG_TAG_FOLLOWERS].setNoMoreData(false);
				// Any completed follower reload, successful or not, hides the new-follower badge.
				newFollowerTv.setVisibility(View.GONE);
				break;
			case REQUEST_ID_MY_FOLLOWER_LOAD_MORE : // 我的圈子/粉丝/加载更多
				circleRLV[PAG_TAG_FOLLOWERS].finishRefresh(isrefreshError);
				myFollowerJson = (MyFollowingJson) commonResponse.getResponseJson();
				if (myFollowerJson != null && myFollowerJson.getResult() == 100) {
					if (myFollowerJson.getFollowers().size() > 0) {
						follower = myFollowerAdapter.getGroup();
						follower.addAll(myFollowerJson.getFollowers());
						myFollowerAdapter.setGroup(follower);
						circleRLV[PAG_TAG_FOLLOWERS].setNoMoreData(false);
					} else {
						circleRLV[PAG_TAG_FOLLOWERS].setNoMoreData(true);
					}
				} else {
					if (myFollowerJson.getResult() == -1000) {
						AlertMessage.show(this, R.string.network_error_hint2);
					} else {
						AlertMessage.show(this, myFollowerJson.getResultDesc());
					}
				}
				break;
			case REQUEST_ID_MY_HEADER_REFRESH : // 我的圈子/顶部个人信息/刷新
				UserHeaderJson userHeader = (UserHeaderJson) commonResponse.getResponseJson();
				// Posts and reply counts: negative shows a blank line, below 10000 shows the
				// number, otherwise "9999+". For example, 42 gives "42" over the label and 15000
				// gives "9999+" over it.
				if (userHeader.getResult() == 100) {
					if (userHeader.getUserInfo().getTweetCount() < 0) {
						myTotalPostsTv.setText(" \n" + this.getResources().getString(R.string.posts));
					} else if (userHeader.getUserInfo().getTweetCount() < thresholdValue) {
						myTotalPostsTv.setText(userHeader.getUserInfo().getTweetCount() + "\n" + this.getResources().getString(R.string.posts));
					} else {
						myTotalPostsTv.setText((thresholdValue - 1) + "+\n" + this.getResources().getString(R.string.posts));
					}
					if (userHeader.getUserInfo().getMessageCount() < 0) {
						myTotalReplyTv.setText(" \n" + this.getResources().getString(R.string.reply_me));
					} else if (userHeader.getUserInfo().getMessageCount() < thresholdValue) {
						myTotalReplyTv.setText(userHeader.getUserInfo().getMessageCount() + "\n" + this.getResources().getString(R.string.reply_me));
					} else {
						myTotalReplyTv.setText((thresholdValue - 1) + "+\n" + this.getResources().getString(R.string.reply_me));
					}
					// Following and follower counts have no negative check, so any value below
					// 10000 is printed as it is.
					if (userHeader.getUserInfo().getFollowingCount() < thresholdValue) {
						myTotalFollowingTv.setText(userHeader.getUserInfo().getFollowingCount() + "\n" + this.getResources().getString(R.string.my_following));
					} else {
						myTotalFollowingTv.setText((thresholdValue - 1) + "+\n" + this.getResources().getString(R.string.my_following));
					}
					if (userHeader.getUserInfo().getFollowerCount() < thresholdValue) {
						myTotalFollowerTv.setText(userHeader.getUserInfo().getFollowerCount() + "\n" + this.getResources().getString(R.string.my_follower));
					} else {
						myTotalFollowerTv.setText((thresholdValue - 1) + "+\n" + this.getResources().getString(R.string.my_follower));
					}
				} else {
					if (userHeader.getResult() == -1000) {
						AlertMessage.show(this, R.string.network_error_hint2);
					} else {
						AlertMessage.show(this, userHeader.getResultDesc());
					}
				}
				break;
			default :
				break;
		}

		// Token invalid or missing: show the message and log in again
		if (commonResponse.getResponseJson().getResult() == 203 || commonResponse.getResponseJson().getResult() == 204) {
			// This check runs after every branch above, so any response type with result 203 or
			// 204 shows its description and starts an automatic login when the user info service
			// is available.
			AlertMessage.show(this, commonResponse.getResponseJson().getResultDesc());
			UserInfoService userInfoService = BundleContextFactory.getInstance().getUserInfoService();
			if (userInfoService != null) {
				userInfoService.autoLogin();
			}
		}
	}

	/**
	 * Returns true when the login id or token is empty by Tools.isEmpty, meaning the user still
	 * has to log in; it sends no login request itself.
	 */
	private boolean loginIfNeed() {
		boolean logIn = false;
		UserInfo user = CircleConfig.getInstance().getUserInfo();
		if (Tools.isEmpty(user.getLoginId()) || Tools.isEmpty(user.getUserToken())) {
			logIn = true;
		}
		return logIn;
	}

	@Override
	public void onClick(View v) {
		refreshView.refresh();
	}

	/**
	 * Listens for the four actions added in register() and applies them to this activity's views
	 * and adapters.
	 */
	private class EventBroadcastReceiver extends BroadcastReceiver {
		private boolean isRefreshReplyMe;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(IntentUtils.INTENT_ACTION_REPLYME_NUM)) {
				// Missing counts default to 0 and hide their badge. For example, 5 replies show
				// "5", and 150 replies or followers show "99+".
				int replyMeNum = intent.getIntExtra("reply_me_num", 0);
				int newFollowerNum = intent.getIntExtra("new_follower_num", 0);
				// Either count above 99 shows "99+".
				if (replyMeNum > 99) {
					replyMeNumTv.setVisibility(View.VISIBLE);
					replyMeNumTv.setText("99+");
				} else if (replyMeNum > 0) {
					replyMeNumTv.setVisibility(View.VISIBLE);
					replyMeNumTv.setText("" + replyMeNum);
				} else {
					replyMeNumTv.setVisibility(View.GONE);
				}
				if (newFollowerNum > 0) {
					newFollowerTv.setVisibility(View.VISIBLE);
					if (newFollowerNum <= 99) {
						newFollowerTv.setText(String.valueOf(newFollowerNum));
					} else {
						newFollowerTv.setText("99+");
					}
				} else {
					newFollowerTv.setVisibility(View.GONE);
				}
				// Triggers a refresh only when the flag is set and reply-me is the visible page,
				// then clears the flag so one broadcast causes at most one refresh.
				if (isRefreshReplyMe && currentPage == PAG_TAG_REPLYME) {
					refreshView.refresh();
					isRefreshReplyMe = false;
				}
			} else if (IntentUtils.INTENT_ACTION_DEL_POST.equals(action)) {
				// A missing or non-positive post id is ignored.
				int postId = intent.getIntExtra(IntentUtils.DATA_DEL_POST_ID, 0);
				if (postId <= 0) {
					return;
				}
				List<Tweet> tweets = myPostsAdapter.getGroup();
				// The loop stops right after the removal, so it never continues iterating over the
				// list it just changed; only the first post with that id is removed.
				for (Tweet tweet : tweets) {
					if (postId == tweet.getTweetId()) {
						myPostsAdapter.getGroup().remove(tweet);
						myPostsAdapter.refresh();
						break;
					}
				}
			} else if (IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE.equals(action)) {
				// After login, polling starts and the page jumps to the tab requested by the
				// launching intent.
				warningManager.startQuery(1);
				switchTab(switchTab);
			} else if (IntentUtils.INTENT_ACTION_AVATAR_CHANGED.equals(action)) {
				// Reloading my posts also reloads the avatar and nickname, which come back in the
				// posts response.
				refreshMyPosts();
				AppLog.getInstance().error("xxxxxxx", "INTENT_ACTION_AVATAR_CHANGED");
			}

		}

		/**
		 * Called once from onCreate; unregister() in onDestroy must pair with it.
		 */
		public void register() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(IntentUtils.INTENT_ACTION_REPLYME_NUM);
			intentFilter.addAction(IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE);
			intentFilter.addAction(IntentUtils.INTENT_ACTION_DEL_POST);
			intentFilter.addAction(IntentUtils.INTENT_ACTION_AVATAR_CHANGED);
			registerReceiver(this, intentFilter);
		}

		public void unregister() {
			unregisterReceiver(this);
		}
	}

}
