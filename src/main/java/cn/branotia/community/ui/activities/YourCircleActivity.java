/*
 * Shows another user's circle page: a header with nickname, avatar, post/following/follower counts
 * and a follow button, above a ViewPager of three refreshable lists for that user's posts,
 * followings and followers. Every network request carries a request id in its extra params, and
 * OnRefreshCompleted switches on that id to fill the matching adapter, header or follow button.
 * Tab clicks and page swipes both go through setCheckedBtn, which records the current page and
 * requests that list and the header. Pull-to-refresh and load-more go through yourCircleAction,
 * which reads the same current page. Follow and unfollow go through syncFollowStateWithServer,
 * after which the header and both follow lists are requested again.
 */
package cn.branotia.community.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.plugin.PluginUtils;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.ProgressDialogEx;
import cn.branotia.base.widget.RefreshAndLoadAction;
import cn.branotia.base.widget.RefreshableView;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.Following;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.Tweet;
import cn.branotia.community.model.UserFollowState;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.MyFollowingJson;
import cn.branotia.community.model.json.MyTweetsJson;
import cn.branotia.community.model.json.UserHeaderJson;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.service.TweetListService;
import cn.branotia.community.service.UserFollowingAndFollowerService;
import cn.branotia.community.ui.adapter.MyFollowerAdapter;
import cn.branotia.community.ui.adapter.MyFollowingAdapter;
import cn.branotia.community.ui.adapter.MyPostsAdapter;
import cn.branotia.community.ui.adapter.YourCirclePagerAdapter;
import cn.branotia.community.ui.widget.FollowConfirmPopupWindow;
import cn.branotia.community.ui.widget.MyCircleView;
import cn.branotia.community.ui.widget.RefreshableListViewHF;
import cn.branotia.plugin.community.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 他的圈子界面的Activity
 */
public class YourCircleActivity extends BaseActivity implements
    RequestDoneListener, ViewPager.OnPageChangeListener, View.OnClickListener
{

    /** 传递进来的用户ID */
    public static final String DATA_USER_ID = "user_id";
    
    /** 传递进来的用户昵称 */
    public static final String DATA_NICK_NAME = "user_nick_name";
    
    /**
     * Display name from the intent. It is never null after onCreate and is replaced by the header
     * response's nickname when that one is non-empty. It is used in the title, the name view and
     * the unfollow prompt.
     */
    private String userNickName;
    
    /**
     * Id of the user whose circle is shown, -1 when the intent omits it. It is sent as USER_ID in
     * list and header requests and compared with the logged-in id by eventReceiver. It must be
     * positive for a follow action to be sent.
     */
    private int userId;
    
    /**
     * Scroll container that receives the header view once and, on every page change, the inner
     * ListView of the selected tab.
     */
    private MyCircleView yourCircleView;
    
    private TextView mTvNameTextView;
    
    private LinearLayout llLayoutTab1;
    
    private LinearLayout llLayoutTab2;
    
    private LinearLayout llLayoutTab3;
    
    /**
     * Follow button, hidden until a header response with result 100. Its Integer tag (TAG_FOLLOW,
     * TAG_FOLLOWED or TAG_FOLLOWER_FOLLOWED) decides what a click does in updateFollowState.
     */
    private TextView tvFollow;
    
    /**
     * Each tab label holds two lines, the count and then the label. Until the header arrives, the
     * count line is a single space.
     */
    private TextView tvTab1;
    
    private TextView tvTab2;
    
    private TextView tvTab3;
    
    private ViewPager viewPager;
    
    /**
     * Number of tabs. It sizes both view arrays and bounds the PAGE_TAG_* indexes to 0 through 2.
     */
    private static final int TAB_NUM = 3;
    
    /**
     * Page views handed to the pager adapter, in the same order as mRefreshListViews.
     */
    private List<View> mListViews;
    
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts only while
     * the activity exists.
     */
    private eventReceiver eReceiver = new eventReceiver();
    
    /**
     * One refreshable list per tab, indexed by the PAGE_TAG_* constants. Index 0 is also reached
     * through REQUEST_ID_MY_POSTS_REFRESH, which has the same value.
     */
    private RefreshableListViewHF[] mRefreshListViews = new RefreshableListViewHF[TAB_NUM];
    
    private MyPostsAdapter myPostsAdapter;
    
    private MyFollowingAdapter followingAdapter;
    
    private MyFollowerAdapter followerAdapter;
    
    /**
     * Service that sends the posts list request and the header request.
     */
    private TweetListService pps;
    
    /**
     * Inner ListView of each refreshable list, with the same indexing. setCheckedBtn passes the
     * selected one to yourCircleView when the tab changes.
     */
    private ListView[] circleList = new ListView[TAB_NUM];
    
    /**
     * Outer pull-to-refresh view. Its listener is yourCircleAction, and every response calls
     * finishRefresh on it first.
     */
    private RefreshableView refreshView;
    
    /**
     * Page positions in the ViewPager. They are also indexes into mRefreshListViews and
     * circleList, and the values that setCheckedBtn and yourCircleAction switch on.
     */
    private static final int PAGE_TAG_USERPOSTS = 0;
    
    private static final int PAGE_TAG_USERFOLLOWING = 1;
    
    private static final int PAGE_TAG_USERFOLLOWERS = 2;
    
    /**
     * Selected page, -1 until the first setCheckedBtn call so that this call always runs. onCreate
     * relies on it being 0 afterwards when it indexes circleList.
     */
    private int currentViewPagerNum = -1;
    
    /**
     * Request ids stored under REQUEST_ID in each request's extra params and read back in
     * OnRefreshCompleted. The refresh helpers and yourCircleAction pass the same values as bare
     * numbers, 0 through 6.
     */
    private static final int REQUEST_ID_MY_POSTS_REFRESH = 0;
    
    private static final int REQUEST_ID_MY_POSTS_LOAD_MORE = 1;
    
    private static final int REQUEST_ID_USER_FOLLOWING_REFRESH = 2;
    
    private static final int REQUEST_ID_USER_FOLLOWING_LOAD_MORE = 3;
    
    private static final int REQUEST_ID_USER_FOLLOWER_REFRESH = 4;
    
    private static final int REQUEST_ID_USER_FOLLOWER_LOAD_MORE = 5;
    
    private static final int REQUEST_ID_USER_HEADER_REFRESH = 6;
    
    private static final int REQUEST_ID_USER_FOLLOW_STATE_SYNC = 7;
    
    /**
     * Values stored as tvFollow's tag to record the current follow relation; the button's click
     * branches on them.
     */
    private static final int TAG_FOLLOW = 11;
    
    private static final int TAG_FOLLOWER = 12;
    
    private static final int TAG_FOLLOWED = 13;
    
    private static final int TAG_FOLLOWER_FOLLOWED = 14;
    
    /** 屏幕宽度 */
    private int screenWidth;
    
    /** 网络请求成功后获取的帖子 */
    private List<Tweet> tweets;
    
    /**
     * List from which load-more in yourCircleAction reads its last follow id. A non-empty refresh
     * sets it from the response, and load-more re-points it to the adapter's group with the new
     * page appended.
     */
    private List<Following> followings;
    
    /**
     * Same role as followings, for the followers tab.
     */
    private List<Following> followers;
    
    private UserFollowingAndFollowerService userFollowService =
        new UserFollowingAndFollowerService();
    
    private YourCirclePagerAdapter pagerAdapter;
    
    /**
     * Progress dialog shown while a follow action is pending. It is hidden on every follow-state
     * response, when no request is sent, and on resume, and it is dismissed on destroy.
     */
    private ProgressDialogEx pDialogEx;
    
    /**
     * Built anew on each follow-button click with the nickname in its prompt; shown only when the
     * button is in one of the followed states.
     */
    private FollowConfirmPopupWindow followConfirmPopup;
    
    /**
     * Counts at or above this value show as 9999, so the count line never goes past four digits.
     * For example, 12345 followers shows 9999.
     */
    private final int ThresholdValue = 10000;
    
    /**
     * Filled from the avatar URL in posts responses, or with the host's personal_avatar drawable
     * when that URL is empty.
     */
    private ImageView userAvatar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Reads the nickname and user id from the intent, finds the views and builds the three
        // adapters, then the lists and the pager. initRefreshListView must run before
        // initViewPager, which reads the lists' inner ListViews and calls setCheckedBtn(0). That
        // call sets currentViewPagerNum to 0 and sends the first posts and header requests, so the
        // circleList lookup below uses index 0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.your_circle_activity);
        Bundle bundle = getIntent().getExtras();
        pDialogEx = new ProgressDialogEx(this);
        pDialogEx.setCanceledOnTouchOutside(true);
        userNickName = bundle.getString(DATA_NICK_NAME);
        // A missing or empty nickname becomes an empty string, so later string concatenations
        // never contain null.
        if (TextUtils.isEmpty(userNickName))
        {
            userNickName = "";
        }
        // Defaults to -1 when absent; syncFollowStateWithServer sends nothing for ids below 1.
        userId = bundle.getInt(DATA_USER_ID, -1);
        setTitleBar();
        pps = new TweetListService();
        
        refreshView = (RefreshableView)findViewById(R.id.refresh_root);
        refreshView.setRefreshEnabled(true);
        llLayoutTab1 = (LinearLayout)findViewById(R.id.LL_your_circle_my_posts_layout);
        llLayoutTab2 = (LinearLayout)findViewById(R.id.LL_your_circle_his_following_layout);
        llLayoutTab3 = (LinearLayout)findViewById(R.id.LL_your_circle_his_follower_layout);
        
        tvFollow = (TextView)findViewById(R.id.tv_your_circle_follow);
        
        tvTab1 = (TextView)findViewById(R.id.TV_your_circle_my_posts);
        tvTab2 = (TextView)findViewById(R.id.TV_your_circle_his_following);
        tvTab3 = (TextView)findViewById(R.id.TV_your_circle_his_follower);
        
        viewPager = (ViewPager)findViewById(R.id.VP_your_circle_details_page);
        yourCircleView = (MyCircleView)findViewById(R.id.slider);
        
        mTvNameTextView = (TextView)findViewById(R.id.tv_name);
        mTvNameTextView.setText(userNickName);
        tvTab1.setOnClickListener(this);
        tvTab2.setOnClickListener(this);
        tvTab3.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        // Placeholder labels keep a blank count line so the layout matches the count-plus-label
        // text that the header response writes later.
        tvTab1.setText(" \n"
            + getResources().getString(R.string.posts));
        tvTab2.setText(" \n"
            + getResources().getString(R.string.user_following));
        tvTab3.setText(" \n"
            + getResources().getString(R.string.user_follower));
        
        refreshView.setRefreshListener(yourCircleAction);
        // Stays hidden until a header response with result 100 makes it visible.
        tvFollow.setVisibility(View.GONE);
        userAvatar = (ImageView)findViewById(R.id.user_avatar);
        // Screen width in pixels, passed to the posts adapter.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        
        myPostsAdapter = new MyPostsAdapter(this, screenWidth);
        // 不显示删除按钮
        myPostsAdapter.setShowDel(false);
        followingAdapter = new MyFollowingAdapter(this);
        followerAdapter = new MyFollowerAdapter(this);
        
        initRefreshListView();
        initViewPager();
        // The circle view's first child serves as its header. The current list is the posts list,
        // because initViewPager has already selected page 0.
        yourCircleView.setHeaderView(yourCircleView.getChildAt(0));
        yourCircleView.setCurrentListView(circleList[currentViewPagerNum]);
        
        eReceiver.register();
    }
    
    @Override
    public void onPageScrollStateChanged(int state)
    {
        
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset,
        int positionOffsetPixels)
    {
        
    }
    
    /**
     * Swipes reach setCheckedBtn here. When setCheckedBtn itself moves the pager, this callback
     * arrives with the position already recorded and does nothing.
     */
    @Override
    public void onPageSelected(int position)
    {
        setCheckedBtn(position);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Hides a progress dialog that may still be showing when the activity comes back to the
        // front.
        if (null != pDialogEx)
        {
            pDialogEx.hide();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Dismisses the dialog and unregisters the receiver registered in onCreate. Registration
        // and unregistration must stay paired, because unregistering a receiver that was never
        // registered throws.
        super.onDestroy();
        if (pDialogEx != null)
        {
            pDialogEx.dismiss();
        }
        eReceiver.unregister();
    }
    
    private void setTitleBar()
    {
        // The title is the nickname plus a suffix; a successful header response later replaces it
        // with the bare nickname.
        setTitle(userNickName + "的圈子");
        showTitleBack();
    }
    
    @SuppressWarnings("deprecation")
    private void initRefreshListView()
    {
        // Creates the three tab lists in PAGE_TAG_* order and wires each one to its adapter and
        // empty hint. All three share yourCircleAction for load-more, which picks the tab from
        // currentViewPagerNum rather than from the list that fired. All three send net-error
        // clicks to this activity, and onClick turns those into an outer refresh.
        for (int counter = 0; counter < TAB_NUM; counter++)
        {
            mRefreshListViews[counter] = new RefreshableListViewHF(this);
            mRefreshListViews[counter].setOrientation(LinearLayout.VERTICAL);
        }
        mRefreshListViews[PAGE_TAG_USERPOSTS].setRefreshEnabled(true);
        mRefreshListViews[PAGE_TAG_USERPOSTS].setLoadMoreListener(yourCircleAction);
        mRefreshListViews[PAGE_TAG_USERPOSTS].setListAdapter(myPostsAdapter);
        mRefreshListViews[PAGE_TAG_USERPOSTS].setEmptyHint(
            getString(R.string.posts_empty_list_hint));
        mRefreshListViews[PAGE_TAG_USERPOSTS].setNetErrorViewClickListener(this);
        
        mRefreshListViews[PAGE_TAG_USERFOLLOWING].setRefreshEnabled(true);
        mRefreshListViews[PAGE_TAG_USERFOLLOWING].setLoadMoreListener(yourCircleAction);
        mRefreshListViews[PAGE_TAG_USERFOLLOWING].setListAdapter(followingAdapter);
        mRefreshListViews[PAGE_TAG_USERFOLLOWING].setEmptyHint(
            getString(R.string.no_user_following));
        mRefreshListViews[PAGE_TAG_USERFOLLOWING].setNetErrorViewClickListener(this);
        
        mRefreshListViews[PAGE_TAG_USERFOLLOWERS].setRefreshEnabled(true);
        mRefreshListViews[PAGE_TAG_USERFOLLOWERS].setLoadMoreListener(yourCircleAction);
        mRefreshListViews[PAGE_TAG_USERFOLLOWERS].setListAdapter(followerAdapter);
        mRefreshListViews[PAGE_TAG_USERFOLLOWERS].setEmptyHint(
            getString(R.string.no_user_follower));
        mRefreshListViews[PAGE_TAG_USERFOLLOWERS].setNetErrorViewClickListener(this);
    }
    
    private void initViewPager()
    {
        // Collects the lists as pager pages and their inner ListViews into circleList, then
        // selects page 0. setCheckedBtn(0) runs before the page-change listener is attached, so
        // the initial selection is handled once here and not again through onPageSelected. The
        // final call asks the outer view to start its pull-to-refresh.
        mListViews = new ArrayList<View>();
        for (int counter = 0; counter < TAB_NUM; counter++)
        {
            mListViews.add((View)mRefreshListViews[counter]);
            circleList[counter] = mRefreshListViews[counter].getOriList();
        }
        pagerAdapter = new YourCirclePagerAdapter(this, mListViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        setCheckedBtn(0);
        viewPager.setOnPageChangeListener(this);
        refreshView.refresh();
    }
    
    private void resetStatus()
    {
        // Clears all three tab backgrounds so that setCheckedBtn can highlight only the selected
        // one.
        llLayoutTab1.setBackgroundResource(R.drawable.transparent);
        llLayoutTab2.setBackgroundResource(R.drawable.transparent);
        llLayoutTab3.setBackgroundResource(R.drawable.transparent);
    }
    
    private void updateFollowState(TextView tvPtr)
    {
        // Acts on the follow button's tag. TAG_FOLLOW shows the progress dialog and sends follow
        // action 0 at once. Either followed tag only opens the confirm popup, whose confirm button
        // sends action 1. Other tag values do nothing.
        if (null != tvPtr)
        {
            if ((Integer)tvPtr.getTag() == TAG_FOLLOW)
            {
                if (null != pDialogEx)
                {
                    pDialogEx.show();
                    pDialogEx.setTitleText(getResources().getString(
                        R.string.handling));
                }
                syncFollowStateWithServer(0);
            }
            else if (((Integer)tvPtr.getTag() == TAG_FOLLOWED)
                || ((Integer)tvPtr.getTag() == TAG_FOLLOWER_FOLLOWED))
            {
                if (null != followConfirmPopup)
                {
                    // Anchored at the bottom center of the root refresh view.
                    followConfirmPopup.showAtLocation(
                        (View) findViewById(R.id.refresh_root),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        0,
                        0);
                }
            }
        }
    }
    
    private void setCheckedBtn(int position)
    {
        // Selecting the page that is already current does nothing, so repeated taps do not
        // re-request. Otherwise the position is recorded before the pager moves, so the
        // onPageSelected callback that the move can trigger sees the same position and returns.
        // The method then highlights the tab and requests that tab's first page together with the
        // header, so the counts stay current on every tab switch.
        if (position != currentViewPagerNum)
        {
            currentViewPagerNum = position;
            yourCircleView.setCurrentListView(circleList[currentViewPagerNum]);
            viewPager.setCurrentItem(currentViewPagerNum);
            resetStatus();
            switch (position)
            {
                case PAGE_TAG_USERPOSTS:
                    llLayoutTab1.setBackgroundResource(
                        R.drawable.cc_title_checked_bt);
                    userPostRefresh();
                    userHeaderRefresh();
                    break;
                case PAGE_TAG_USERFOLLOWING:
                    llLayoutTab2.setBackgroundResource(
                        R.drawable.cc_title_checked_bt);
                    userFollowingRefresh();
                    userHeaderRefresh();
                    break;
                case PAGE_TAG_USERFOLLOWERS:
                    llLayoutTab3.setBackgroundResource(
                        R.drawable.cc_title_checked_bt);
                    userFollowerRefresh();
                    userHeaderRefresh();
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public void OnRefreshCompleted(CommonResponse commonResponse)
    {
        // Ends the outer pull-to-refresh for every response, whatever its request id. The method
        // is the single completion callback for all requests sent from this activity. Result 100
        // means success, and -1000 shows the network error hint. needToFinishNetWorkError becomes
        // true only when a list refresh fails, and load-more always passes false.
        refreshView.finishRefresh();
        boolean needToFinishNetWorkError = false;
        // Unboxing throws if the extra params lack a REQUEST_ID entry; every request here gets one
        // through prepareRequestExtraParams.
        int requestId =
            (Integer)commonResponse.getExtraParams().get(
                HttpParams.REQUEST_ID.getParam());
        switch (requestId)
        {
            case REQUEST_ID_MY_POSTS_REFRESH:
                MyTweetsJson myPostJson =
                    (MyTweetsJson)commonResponse.getResponseJson();
                refreshView.finishRefresh();
                // A null response skips straight to finishing the list, with the error flag left
                // false.
                if (myPostJson != null)
                {
                switch (myPostJson.getResult())
                {
                    // This case has no break, so a -1000 result also runs default: both the
                    // network hint and the server description are shown, and the list is finished
                    // with the error flag.
                    case -1000:
                        AlertMessage.show(this,
                            R.string.network_error_hint2);
                    default:
                        AlertMessage.show(this, myPostJson.getResultDesc());
                        needToFinishNetWorkError = true;
                        break;
                    case 100:
                        // 成功
                        mRefreshListViews[REQUEST_ID_MY_POSTS_REFRESH].setNoMoreData(false);
                        // tweets keeps the response list, and load-more later takes LAST_ID from
                        // it. A null or empty page clears the adapter instead.
                        tweets = myPostJson.getTweetList();
                        if (null != tweets && tweets.size() > 0)
                        {
                            myPostsAdapter.setGroup(tweets);
                            myPostsAdapter.refresh();
                        }
                        else
                        {
                            myPostsAdapter.clear();
                        }
                        
                        // An empty avatar URL loads the host's personal_avatar drawable directly;
                        // otherwise the URL loads with that drawable as placeholder. PluginUtils
                        // looks up the drawable id in the host by name.
                        if (TextUtils.isEmpty(myPostJson.getAvatarUrl()))
                        {
                            PicassoTools.getPicasso(this)
                                .load(PluginUtils
                                    .convertToHostDrawableId(this,
                                        "personal_avatar"))
                                .into(userAvatar);
                        }
                        else
                        {
                            PicassoTools.getPicasso(this)
                                .load(myPostJson.getAvatarUrl())
                                .placeholder(
                                    PluginUtils.convertToHostDrawableId(this,
                                        "personal_avatar"))
                                .into(userAvatar);
                        }
                        break;
                }
                }
                mRefreshListViews[REQUEST_ID_MY_POSTS_REFRESH].finishRefresh(needToFinishNetWorkError);
                break;
            
            case REQUEST_ID_MY_POSTS_LOAD_MORE:
                
                // Load-more first ends the posts list's loading state, then appends the page to
                // the adapter's current group. An empty page shows the no-more hint and marks the
                // list as having no more data. The avatar is reloaded from this response as well.
                mRefreshListViews[REQUEST_ID_MY_POSTS_REFRESH].finishRefresh(false);
                
                myPostJson = (MyTweetsJson)commonResponse.getResponseJson();
                switch (myPostJson.getResult())
                {
                    case -1000:
                        AlertMessage.show(this, R.string.network_error_hint2);
                        AlertMessage.show(this, myPostJson.getResultDesc());
                        mRefreshListViews[REQUEST_ID_MY_POSTS_REFRESH].finishRefresh(false);
                        break;
                    case 100:
                        // 成功
                        tweets = myPostsAdapter.getGroup();
                        List<Tweet> postsMore = myPostJson.getTweetList();
                        
                        if (null != postsMore && !postsMore.isEmpty())
                        {
                            tweets.addAll(postsMore);
                            myPostsAdapter.refresh();
                            mRefreshListViews[REQUEST_ID_MY_POSTS_REFRESH].setNoMoreData(false);
                        }
                        else
                        {
                            AlertMessage.show(this,
                                getString(R.string.no_more_post));
                            mRefreshListViews[REQUEST_ID_MY_POSTS_REFRESH].setNoMoreData(true);
                        }
                        if (TextUtils.isEmpty(myPostJson.getAvatarUrl()))
                        {
                            PicassoTools.getPicasso(this)
                                .load(PluginUtils
                                    .convertToHostDrawableId(this,
                                        "personal_avatar"))
                                .into(userAvatar);
                        }
                        else
                        {
                            PicassoTools.getPicasso(this)
                                .load(myPostJson.getAvatarUrl())
                                .placeholder(
                                    PluginUtils.convertToHostDrawableId(this,
                                        "personal_avatar"))
                                .into(userAvatar);
                        }
                        break;
                    
                    default:
                        AlertMessage.show(this, myPostJson.getResultDesc());
                        mRefreshListViews[REQUEST_ID_MY_POSTS_REFRESH].finishRefresh(false);
                        break;
                }
                break;
            
            case REQUEST_ID_USER_FOLLOWING_REFRESH:
                // Refresh of the followings tab. The no-more mark is reset before parsing. A
                // non-empty page replaces both followings and the adapter group, and an empty page
                // clears the adapter.
                refreshView.finishRefresh();
                mRefreshListViews[PAGE_TAG_USERFOLLOWING].setNoMoreData(false);
                MyFollowingJson myFollowingJson =
                    (MyFollowingJson)commonResponse.getResponseJson();
                if (myFollowingJson != null)
                {
                    if (myFollowingJson.getResult() == 100)
                    {
                        if (myFollowingJson.getFollowers().size() > 0)
                        {
                            followings = myFollowingJson.getFollowers();
                            followingAdapter.setGroup(myFollowingJson.getFollowers());
                        }
                        else
                        {
                            followingAdapter.clear();
                        }
                    }
                    else if (myFollowingJson.getResult() == -1000)
                    {
                        AlertMessage.show(this,
                            R.string.network_error_hint2);
                        needToFinishNetWorkError = true;
                    }
                    else
                    {
                        AlertMessage.show(this,
                            myFollowingJson.getResultDesc());
                        needToFinishNetWorkError = true;
                    }
                }
                mRefreshListViews[PAGE_TAG_USERFOLLOWING].finishRefresh(needToFinishNetWorkError);
                break;
            
            case REQUEST_ID_USER_FOLLOWING_LOAD_MORE:
                // Appends the next page to the adapter's group and reuses that list as followings,
                // so the next load-more continues from its last follow id. An empty page marks no
                // more data, errors only show a message, and the list is finished without the
                // error flag.
                myFollowingJson =
                    (MyFollowingJson)commonResponse.getResponseJson();
                if (myFollowingJson != null)
                {
                    if (myFollowingJson.getResult() == 100)
                    {
                        if (myFollowingJson.getFollowers().size() > 0)
                        {
                            followings = followingAdapter.getGroup();
                            followings.addAll(myFollowingJson.getFollowers());
                            followingAdapter.setGroup(followings);
                            followingAdapter.refresh();
                            mRefreshListViews[PAGE_TAG_USERFOLLOWING].setNoMoreData(false);
                        }
                        else
                        {
                            mRefreshListViews[PAGE_TAG_USERFOLLOWING].setNoMoreData(true);
                        }
                    }
                    else if (myFollowingJson.getResult() == -1000)
                    {
                        AlertMessage.show(this,
                            R.string.network_error_hint2);
                    }
                    else
                    {
                        AlertMessage.show(this,
                            myFollowingJson.getResultDesc());
                    }
                }
                mRefreshListViews[PAGE_TAG_USERFOLLOWING].finishRefresh(false);
                break;
            
            case REQUEST_ID_USER_FOLLOWER_REFRESH:
                // Same handling as the followings refresh, applied to the followers tab,
                // followerAdapter and the followers field.
                refreshView.finishRefresh();
                mRefreshListViews[PAGE_TAG_USERFOLLOWERS].setNoMoreData(false);
                MyFollowingJson myFollowerJson =
                    (MyFollowingJson)commonResponse.getResponseJson();
                if (myFollowerJson != null)
                {
                    if (myFollowerJson.getResult() == 100)
                    {
                        if (myFollowerJson.getFollowers().size() > 0)
                        {
                            followers = myFollowerJson.getFollowers();
                            followerAdapter.setGroup(myFollowerJson.getFollowers());
                        }
                        else
                        {
                            followerAdapter.clear();
                        }
                    }
                    else if (myFollowerJson.getResult() == -1000)
                    {
                        AlertMessage.show(this,
                            R.string.network_error_hint2);
                        needToFinishNetWorkError = true;
                    }
                    else
                    {
                        AlertMessage.show(this,
                            myFollowerJson.getResultDesc());
                        needToFinishNetWorkError = true;
                    }
                }
                mRefreshListViews[PAGE_TAG_USERFOLLOWERS].finishRefresh(needToFinishNetWorkError);
                break;
            
            case REQUEST_ID_USER_FOLLOWER_LOAD_MORE:
                // Same handling as the followings load-more: the page is appended to
                // followerAdapter's group, which becomes the followers field for the next page.
                myFollowerJson =
                    (MyFollowingJson)commonResponse.getResponseJson();
                if (myFollowerJson != null)
                {
                    if (myFollowerJson.getResult() == 100)
                    {
                        if (myFollowerJson.getFollowers().size() > 0)
                        {
                            followers = followerAdapter.getGroup();
                            followers.addAll(myFollowerJson.getFollowers());
                            followerAdapter.setGroup(followers);
                            followerAdapter.refresh();
                            mRefreshListViews[PAGE_TAG_USERFOLLOWERS].setNoMoreData(false);
                        }
                        else
                        {
                            mRefreshListViews[PAGE_TAG_USERFOLLOWERS].setNoMoreData(true);
                        }
                    }
                    else if (myFollowerJson.getResult() == -1000)
                    {
                        AlertMessage.show(this,
                            R.string.network_error_hint2);
                    }
                    else
                    {
                        AlertMessage.show(this,
                            myFollowerJson.getResultDesc());
                    }
                }
                mRefreshListViews[PAGE_TAG_USERFOLLOWERS].finishRefresh(false);
                break;
            
            case REQUEST_ID_USER_HEADER_REFRESH:
                // Fills the title, name view, tab counts and follow button from the header's user
                // info. The button becomes visible only on result 100. On any other result it is
                // reset to the follow icon and TAG_FOLLOW, and its visibility is left as it was.
                refreshView.finishRefresh();
                
                UserHeaderJson userHeaderJson =
                    (UserHeaderJson)commonResponse.getResponseJson();
                if (userHeaderJson != null)
                {
                    if (userHeaderJson.getResult() == 100)
                    {
                        userNickName =
                            userHeaderJson.getUserInfo().getNickName();
                        if (!TextUtils.isEmpty(userNickName))
                        {
                            setTitle(userNickName);
                            mTvNameTextView.setText(userNickName);
                        }
                        tvFollow.setVisibility(View.VISIBLE);
                        
                        // A negative post count keeps the blank count line, counts from 0 to 9999
                        // show as they are, and larger ones show 9999. For example, 10000 posts
                        // shows 9999 over the posts label.
                        if (userHeaderJson.getUserInfo().getTweetCount() < 0)
                        {
                            tvTab1.setText(" \n"
                                + getResources().getString(R.string.posts));
                        }
                        else if (userHeaderJson.getUserInfo().getTweetCount() < ThresholdValue)
                        {
                            tvTab1.setText(String.valueOf(userHeaderJson
                                .getUserInfo().getTweetCount())
                                + "\n"
                                + getResources().getString(R.string.posts));
                        }
                        else
                        {
                            tvTab1.setText(String.valueOf(9999)
                                + "\n"
                                + getResources().getString(R.string.posts));
                        }
                        
                        // Following and follower counts have no negative branch: any value below
                        // ThresholdValue, negatives included, is shown as it is.
                        if (userHeaderJson.getUserInfo().getFollowingCount() < ThresholdValue)
                        {
                            tvTab2.setText(String.valueOf(userHeaderJson
                                .getUserInfo().getFollowingCount())
                                + "\n"
                                + getResources().getString(
                                    R.string.user_following));
                        }
                        else
                        {
                            tvTab2.setText(String.valueOf(9999)
                                + "\n"
                                + getResources().getString(
                                    R.string.user_following));
                        }
                        
                        if (userHeaderJson.getUserInfo().getFollowerCount() < ThresholdValue)
                        {
                            tvTab3.setText(String.valueOf(userHeaderJson
                                .getUserInfo().getFollowerCount())
                                + "\n"
                                + getResources().getString(
                                    R.string.user_follower));
                        }
                        else
                        {
                            tvTab3.setText(String.valueOf(9999)
                                + "\n"
                                + getResources().getString(
                                    R.string.user_follower));
                        }
                        
                        // Follow state 1 maps to TAG_FOLLOWED and 2 maps to TAG_FOLLOWER_FOLLOWED.
                        // State 0 and any other value map to TAG_FOLLOW. Each state gets its
                        // matching icon, and the tag is what updateFollowState reads on the next
                        // click.
                        if (userHeaderJson.getUserInfo().getFollowState() == 1)
                        {
                            tvFollow.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.post_followed,
                                0,
                                0,
                                0);
                            tvFollow.setTag(TAG_FOLLOWED);
                        }
                        else if (userHeaderJson.getUserInfo().getFollowState() == 2)
                        {
                            tvFollow.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.post_follower_followed,
                                0,
                                0,
                                0);
                            tvFollow.setTag(TAG_FOLLOWER_FOLLOWED);
                        }
                        else if (userHeaderJson.getUserInfo().getFollowState() == 0)
                        {
                            tvFollow.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.post_follow,
                                0,
                                0,
                                0);
                            tvFollow.setTag(TAG_FOLLOW);
                        }
                        else
                        {
                            tvFollow.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.post_follow,
                                0,
                                0,
                                0);
                            tvFollow.setTag(TAG_FOLLOW);
                        }
                    }
                    else if (userHeaderJson.getResult() == -1000)
                    {
                        tvFollow.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.post_follow,
                            0,
                            0,
                            0);
                        tvFollow.setTag(TAG_FOLLOW);
                        AlertMessage.show(this,
                            R.string.network_error_hint2);
                    }
                    else
                    {
                        tvFollow.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.post_follow,
                            0,
                            0,
                            0);
                        tvFollow.setTag(TAG_FOLLOW);
                        AlertMessage.show(this,
                            userHeaderJson.getResultDesc());
                    }
                }
                break;
            
            case REQUEST_ID_USER_FOLLOW_STATE_SYNC:
                // Response to a follow or unfollow action, so the dialog shown before sending is
                // hidden first, whatever the outcome.
                if (null != pDialogEx)
                {
                    pDialogEx.hide();
                }
                UserFollowState userFollowState =
                    (UserFollowState)commonResponse.getResponseJson();
                // On result 100 the button is set from the returned state with the same 0/1/2
                // mapping as the header, plus a success message. An unknown state only shows a
                // failure message and leaves the button as it was. For any non-null response,
                // whatever its result, the header and both follow lists are requested again so the
                // counts and lists match the server.
                if (userFollowState != null)
                {
                    if (userFollowState.getResult() == 100)
                    {
                        if (userFollowState.getFollowState() == 0)
                        {
                            tvFollow.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.post_follow,
                                0,
                                0,
                                0);
                            tvFollow.setTag(TAG_FOLLOW);
                            AlertMessage.show(this, getResources().getString(
                                R.string.my_circle_cancel_follow_success));
                        }
                        else if (userFollowState.getFollowState() == 1)
                        {
                            tvFollow.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.post_followed,
                                0,
                                0,
                                0);
                            tvFollow.setTag(TAG_FOLLOWED);
                            AlertMessage.show(this, getResources().getString(
                                R.string.following_opera_success));
                        }
                        else if (userFollowState.getFollowState() == 2)
                        {
                            tvFollow.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.post_follower_followed,
                                0,
                                0,
                                0);
                            tvFollow.setTag(TAG_FOLLOWER_FOLLOWED);
                            AlertMessage.show(this, getResources().getString(
                                R.string.following_opera_success));
                        }
                        else
                        {
                            AlertMessage.show(this,
                                R.string.my_circle_follow_operation_failed);
                        }
                    }
                    else if (userFollowState.getResult() == -1000)
                    {
                        AlertMessage.show(this, R.string.network_error_hint2);
                    }
                    else
                    {
                        AlertMessage.show(this, userFollowState.getResultDesc());
                    }
                    
                    //刷新用户界面信息
                    userHeaderRefresh();
                    userFollowerRefresh();
                    userFollowingRefresh();
                    
                }
                break;
            default:
                break;
        }
        
        // Runs after every branch. A 203 or 204 result in any response shows its description and
        // starts the host's auto login when a user info service is available.
        if (commonResponse.getResponseJson() != null
            && (commonResponse.getResponseJson().getResult() == 203
            || commonResponse.getResponseJson().getResult() == 204))
        {
            AlertMessage.show(this,
                commonResponse.getResponseJson().getResultDesc());
            UserInfoService userInfoService =
                BundleContextFactory.getInstance().getUserInfoService();
            if (null != userInfoService)
            {
                userInfoService.autoLogin();
            }
        }
    }
    
    private RequestParams prepareRequestParams(int lastFollowId, int type,
        int followedUserId, int followAction, boolean isMaxIdEnabled,
        boolean isRequestMyself)
    {
        // Builds request parameters from sentinel arguments: a non-positive id or a negative type
        // or action leaves that parameter out. isRequestMyself adds the logged-in user's VUSER_ID
        // and token only when that id is positive. For example, userFollowingRefresh passes (-1,
        // 0, -1, -1, false, true), which gives FOLLOW_TYPE 0 and USER_ID userId, plus VUSER_ID and
        // the token if a user is logged in.
        RequestParams params = new RequestParams();
        UserInfo userInfo =
            CircleConfig.getInstance().getUserInfo();
        if (userInfo.getUserId() > 0 && isRequestMyself)
        {
            params.put(HttpParams.VUSER_ID.getParam(), userInfo.getUserId());
            params.put(HttpParams.USER_TOKEN.getParam(),
                userInfo.getUserToken());
        }
        if (lastFollowId > 0)
        {
            params.put(HttpParams.LAST_FOLLOW_ID.getParam(), lastFollowId);
        }
        if (type >= 0)
        {
            params.put(HttpParams.FOLLOW_TYPE.getParam(), type);
        }
        // With a followed user given, USER_ID is the logged-in user and FOLLOWED_USER_ID is the
        // target; otherwise USER_ID is this page's user.
        if (followedUserId > 0)
        {
            params.put(HttpParams.FOLLOWED_USER_ID.getParam(), followedUserId);
            params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
        }
        else
        {
            params.put(HttpParams.USER_ID.getParam(), userId);
        }
        if (followAction >= 0)
        {
            params.put(HttpParams.FOLLOW_ACTION.getParam(), followAction);
        }
        // LAST_ID is the id of the last tweet in tweets, so callers set isMaxIdEnabled only when
        // tweets is non-empty, as onLoad checks.
        if (isMaxIdEnabled)
        {
            params.put(HttpParams.LAST_ID.getParam(), tweets.get(
                tweets.size() - 1).getTweetId());
        }
        return params;
    }
    
    private Map<String, Object> prepareRequestExtraParams(int requestParam)
    {
        // Wraps a request id as the only extra param. OnRefreshCompleted reads REQUEST_ID from the
        // response's extra params to choose its branch.
        Map<String, Object> extraParams = new HashMap<String, Object>();
        extraParams.put(HttpParams.REQUEST_ID.getParam(), requestParam);
        return extraParams;
    }
    
    /**
     * Shared refresh and load-more handler for the outer view and all three lists. Both callbacks
     * act on currentViewPagerNum, not on the view that fired.
     */
    private RefreshAndLoadAction yourCircleAction = new RefreshAndLoadAction()
    {
        
        @Override
        public void onLoad()
        {
            // Requests the next page of the current tab with request id 1, 3 or 5, the load-more
            // ids. Nothing is sent while that tab's list is null or empty, because the paging key
            // comes from its last item: LAST_ID from the last tweet, or LAST_FOLLOW_ID from the
            // last entry's follow id. FOLLOW_TYPE is 0 for followings and 1 for followers.
            Map<String, Object> extraParams = new HashMap<String, Object>();
            switch (currentViewPagerNum)
            {
                case PAGE_TAG_USERPOSTS:
                    if (null != tweets && !tweets.isEmpty())
                    {
                        RequestParams params =
                            prepareRequestParams(-1, -1, -1, -1, true, true);
                        extraParams = prepareRequestExtraParams(1);
                        pps.requestMyPosts(YourCircleActivity.this,
                            params,
                            extraParams);
                    }
                    
                    break;
                case PAGE_TAG_USERFOLLOWING:
                    if (null != followings && followings.size() > 0)
                    {
                        // Takes the last element through toArray; its follow id goes through
                        // Integer.valueOf to become the int paging key.
                        Following lastFollowing =
                            (Following)(followings.toArray())[followings.size() - 1];
                        RequestParams params =
                            prepareRequestParams(Integer.valueOf(lastFollowing.getFollowId()),
                                0,
                                -1,
                                -1,
                                false,
                                true);
                        extraParams = prepareRequestExtraParams(3);
                        userFollowService.userFollowingRequest(
                            YourCircleActivity.this,
                            params,
                            extraParams);
                    }
                    break;
                case PAGE_TAG_USERFOLLOWERS:
                    if (null != followers && followers.size() > 0)
                    {
                        Following lastFollower =
                            (Following)(followers.toArray())[followers.size() - 1];
                        RequestParams params =
                            prepareRequestParams(Integer.valueOf(lastFollower.getFollowId()),
                                1,
                                -1,
                                -1,
                                false,
                                true);
                        extraParams = prepareRequestExtraParams(5);
                        userFollowService.userFollowerRequest(
                            YourCircleActivity.this,
                            params,
                            extraParams);
                    }
                    break;
                default:
                    break;
            }
        }
        
        @Override
        public void onRefresh(RefreshableView view)
        {
            // Refreshes the current tab's first page and the header, the same pair that
            // setCheckedBtn requests on a tab change.
            switch (currentViewPagerNum)
            {
                case PAGE_TAG_USERPOSTS:
                    userPostRefresh();
                    userHeaderRefresh();
                    break;
                case PAGE_TAG_USERFOLLOWING:
                    userFollowingRefresh();
                    userHeaderRefresh();
                    break;
                case PAGE_TAG_USERFOLLOWERS:
                    userFollowerRefresh();
                    userHeaderRefresh();
                    break;
                default:
                    break;
            }
        }
    };
    
    private void userPostRefresh()
    {
        // First page of posts: no LAST_ID, and request id 0, which OnRefreshCompleted treats as a
        // refresh.
        RequestParams params =
            prepareRequestParams(-1, -1, -1, -1, false, true);
        Map<String, Object> extraParams = prepareRequestExtraParams(0);
        pps.requestMyPosts(this, params, extraParams);
    }
    
    private void userHeaderRefresh()
    {
        // Header request with id 6. Its response sets the counts, nickname and follow button.
        RequestParams params =
            prepareRequestParams(-1, -1, -1, -1, false, true);
        Map<String, Object> extraParams = prepareRequestExtraParams(6);
        pps.requestUserHeader(this, params, extraParams);
    }
    
    private void userFollowingRefresh()
    {
        // First page of followings: FOLLOW_TYPE 0, no LAST_FOLLOW_ID, request id 2.
        RequestParams params =
            prepareRequestParams(-1, 0, -1, -1, false, true);
        Map<String, Object> extraParams = prepareRequestExtraParams(2);
        userFollowService.userFollowingRequest(this, params, extraParams);
    }
    
    private void userFollowerRefresh()
    {
        // First page of followers: FOLLOW_TYPE 1, no LAST_FOLLOW_ID, request id 4.
        RequestParams params =
            prepareRequestParams(-1, 1, -1, -1, false, true);
        Map<String, Object> extraParams = prepareRequestExtraParams(4);
        userFollowService.userFollowerRequest(this, params, extraParams);
    }
    
    private class eventReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // 登录用户就是本页用户时关闭页面
            if (intent.getAction().equals(
                IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE))
            {
                // A non-positive logged-in id never matches, so a page opened with userId -1 stays
                // open.
                if(CircleConfig.getInstance().getUserInfo().getUserId() > 0) {
                    if(CircleConfig.getInstance().getUserInfo().getUserId() == userId) {
                        finish();
                    }
                }
            }
        }
        
        public void register()
        {
            // Registers for the circle login action only, on the activity's context; unregister
            // must run once for each register.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE);
            registerReceiver(this, intentFilter);
        }
        
        public void unregister()
        {
            unregisterReceiver(this);
        }
        
    }
    
    private View.OnClickListener followConfirmClickListener =
        new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Handles the confirm popup's buttons. The popup is dismissed first for either
                // button. Only the confirm button shows the progress dialog and sends follow
                // action 1, and the cancel button just closes the popup.
                if (null != followConfirmPopup)
                {
                    followConfirmPopup.dismiss();
                }
                
                if (v.getId() == R.id.btn_follow_confirm_confirm)
                {
                    if (null != pDialogEx)
                    {
                        pDialogEx.show();
                        pDialogEx.setTitleText(getResources().getString(
                            R.string.handling));
                    }
                    //取消关注
                    syncFollowStateWithServer(1);
                }
                else if (v.getId() == R.id.btn_follow_confirm_cancel)
                {
                    
                }
            }
        };
    
    private void syncFollowStateWithServer(int followAction)
    {
        // Sends a follow-state request for this page's user with the given action, 0 from an
        // unfollowed button and 1 from the confirm popup, as request id 7. With no valid user id
        // or a negative action nothing is sent. The dialog the caller showed is hidden here, since
        // no response will arrive to hide it.
        if (userId > 0 && followAction >= 0)
        {
            RequestParams params =
                prepareRequestParams(-1, -1, userId, followAction, false, true);
            Map<String, Object> extraParams =
                prepareRequestExtraParams(REQUEST_ID_USER_FOLLOW_STATE_SYNC);
            userFollowService.userFollowStateRequest(this,
                params,
                extraParams);
        }
        else
        {
            if (pDialogEx != null)
            {
                pDialogEx.hide();
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // Each tab label selects its page. The follow button needs a logged-in user: with one, a
        // fresh confirm popup naming the nickname is built before updateFollowState decides
        // whether to show it. Without one, the host's auto login is started. Any other view, such
        // as a list's net-error view, restarts the outer refresh.
        if (v.getId() == R.id.TV_your_circle_my_posts)
        {
            setCheckedBtn(PAGE_TAG_USERPOSTS);
        }
        else if (v.getId() == R.id.TV_your_circle_his_following)
        {
            setCheckedBtn(PAGE_TAG_USERFOLLOWING);
        }
        else if (v.getId() == R.id.TV_your_circle_his_follower)
        {
            setCheckedBtn(PAGE_TAG_USERFOLLOWERS);
        }
        else if (v.getId() == R.id.tv_your_circle_follow)
        {
            UserInfo userInfo =
                CircleConfig.getInstance().getUserInfo();
            if (userInfo.getUserId() > 0)
            {
                followConfirmPopup =
                    new FollowConfirmPopupWindow(this, "您要取消关注"
                        + userNickName + "吗？", followConfirmClickListener);
                updateFollowState(tvFollow);
            }
            else
            {
                BundleContextFactory.getInstance().autoLogin();
            }
        }
        else
        {
            refreshView.refresh();
        }
    }
}
