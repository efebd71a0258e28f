/*
 * Lets the user pick one or more followed users from a list loaded from the server, then hands the
 * picks back both as a broadcast and as the activity result. onCreate reads recently used ids from
 * preferences and starts the request. OnRefreshCompleted groups names by the pinyin category of
 * their first character, moves the recently used users into their own section, and feeds both
 * lists to the adapter. Taps toggle a user's checked state and keep choosenUsers and the confirm
 * button's count in step. The side search bar jumps the list to a category and shows an overlay
 * letter that a delayed Runnable hides.
 */
package cn.branotia.community.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.util.Pinyin;
import cn.branotia.base.widget.EmptyView;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.config.Preference;
import cn.branotia.community.log.AppLog;
import cn.branotia.community.model.Following;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.NameListItem;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.MyFollowingJson;
import cn.branotia.community.service.MyFollowingAndFollowerService;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.ui.adapter.NameListAdapter;
import cn.branotia.community.ui.widget.NameSearchBar;
import cn.branotia.plugin.community.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @ChooseIMContactActivity.java : 从以后关注的人中，选择一个或几个发送私信
 */
public class ChooseIMContactActivity extends BaseActivity implements RequestDoneListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private NameSearchBar nameSearchBar;
    private ListView nameList;
    private NameListAdapter nameListAdapter;

    private MyFollowingAndFollowerService followService;
    private EmptyView netErrorView;

    private FrameLayout contentView;
    private TextView txtOverlay, emptyHint;
    private View loadingView;
    private Handler handler;
    /**
     * Shared Runnable posted on handler to hide the overlay letter; keeping one instance lets
     * removeCallbacks cancel the pending hide.
     */
    private DisapearThread thread;

    /**
     * Followed users whose id appears in recentAtUserIds; kept apart from allAtUsers so no user
     * shows twice.
     */
    private List<NameListItem> recentAtUsers = new ArrayList<NameListItem>();
    /**
     * Ids read from the stored string; their order sets the order of the recent section.
     */
    private List<String> recentAtUserIds;
    private List<NameListItem> allAtUsers = new ArrayList<NameListItem>();
    /**
     * Declared as ArrayList because putParcelableArrayListExtra takes that type; holds the
     * currently checked items in tap order.
     */
    private ArrayList<NameListItem> choosenUsers = new ArrayList<NameListItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_following);
        setTitleBar();

        followService = new MyFollowingAndFollowerService();

        contentView = (FrameLayout) findViewById(R.id.content_view);
        nameList = (ListView) findViewById(R.id.name_list);
        nameListAdapter = new NameListAdapter(this);
        nameList.setAdapter(nameListAdapter);
        nameList.setOnItemClickListener(this);

        nameSearchBar = (NameSearchBar) findViewById(R.id.name_search_bar);
        nameSearchBar.setTouchListenr(new onSearchBarListener());
        txtOverlay = (TextView) findViewById(R.id.overlay_tv);
        emptyHint = (TextView) findViewById(R.id.empty_hint);
        netErrorView = (EmptyView) findViewById(R.id.net_error_view);
        loadingView = findViewById(R.id.loading_view);
        netErrorView.showNetSetting(false);
        netErrorView.setOnClickListener(this);

        handler = new Handler();
        thread = new DisapearThread();

        // The preference holds ids joined by '|'. split takes a regex, so the bar is escaped. A
        // missing or empty value leaves the list empty and the recent section unused.
        String recentAtIds = new Preference(this).getString("recent_at_users");
        recentAtUserIds = new ArrayList<String>();
        if (!TextUtils.isEmpty(recentAtIds)) {
            String[] ids = recentAtIds.split("\\|");
            for (String string : ids) {
                recentAtUserIds.add(string);
            }
        }
        getFollowedFolks();
    }
    
    private void setTitleBar() {
    	// The right head-bar button is the confirm button handled in onClick.
    	headBar.setRightListener(this);
    }

    /**
     * Asks for the logged-in user's following list in one request, with follow type 0 and last
     * follow id 0. It passes no extra params, because this activity's callback never reads a
     * request id.
     */
    private void getFollowedFolks() {
        UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
        RequestParams params = new RequestParams();
        params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
        params.put(HttpParams.USER_TOKEN.getParam(), userInfo.getUserToken());
        params.put(HttpParams.FOLLOW_TYPE.getParam(), 0);
        params.put(HttpParams.LAST_FOLLOW_ID.getParam(), 0);
        followService.myFollowingRequest(this, params, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void OnRefreshCompleted(CommonResponse commonResponse) {
        // Result 100 builds the lists; -1000 and any other result both show the tap-to-retry error
        // view.
        final MyFollowingJson myFollowingJson = (MyFollowingJson) commonResponse.getResponseJson();
        switch (myFollowingJson.getResult()) {
            case 100:
                // An empty or missing list shows only the hint and leaves the adapter's earlier
                // data untouched.
                if (null == myFollowingJson.getFollowers() || myFollowingJson.getFollowers().isEmpty()) {
                    emptyHint.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    netErrorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    return;
                }
                emptyHint.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                netErrorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                
                // Cleared so that a retry after an error doesn't append to the previous load.
                allAtUsers.clear();
                Pinyin pinyin = new Pinyin();
                List<NameListItem> lastCategory = new ArrayList<NameListItem>();//特殊字符放到这里
                for (Following following : myFollowingJson.getFollowers()) {
                    // Names that are blank after trimming are skipped, so those users never appear
                    // in either section.
                    String nickName = following.getNickName().trim();
                    if (!TextUtils.isEmpty(nickName)) {
                        String first = pinyin.getCategory(nickName.charAt(0));
                        AppLog.getInstance().debug("zyyin", "nickName.charAt(0):" + nickName.charAt(0)
                            + " first:" + first);
                        NameListItem item = new NameListItem();
                        item.setFollowing(following);
                        item.setCategory(first);
                        // Items whose first character maps to '#' are held back and appended after
                        // sorting, so they land at the end rather than being sorted by '#'.
                        if(first.equals("#")) {
                        	lastCategory.add(item);
                        }else {
                        	allAtUsers.add(item);
                        }
                    }
                }
                // Collections.sort is stable, so users within one category keep the server's
                // order. For example, categories B1, A, B2 sort to A, B1, B2.
                Collections.sort(allAtUsers, new Comparator<NameListItem>() {
                    @Override
                    public int compare(NameListItem lhs, NameListItem rhs) {
                        return lhs.getCategory().compareTo(rhs.getCategory());
                    }
                });
                allAtUsers.addAll(lastCategory);
                recentAtUsers.clear();
                
                // Slot i holds the user for recentAtUserIds[i], so the recent section follows the
                // stored order, not alphabetical order. For example, stored ids 7|3 put user 7
                // first even if user 3 sorts earlier.
                NameListItem[] atItems = new NameListItem[recentAtUserIds.size()];
                int foundCount = 0;
                for (NameListItem item : allAtUsers) {
                    int id = item.getFollowing().getUserId();
                    
                    // Stops scanning once as many matches have been found as there are stored ids.
                    if(foundCount >= recentAtUserIds.size()) {
                    	break;
                    }
                    
                    for (int i = recentAtUserIds.size() - 1; i >=0 ; i--) {
                        // Stored ids are text and are parsed as integers to compare with the
                        // numeric user id.
                        if (Integer.valueOf(recentAtUserIds.get(i)).intValue() == id) {
                        	foundCount ++;
                        	atItems[i] = item;
                        }
                    }
                }
                
                // Empty slots are stored ids that are no longer among the followed users, and they
                // are dropped.
                for(int i = 0; i < atItems.length; i++) {
                	if(atItems[i] != null) {
                		this.recentAtUsers.add(atItems[i]);
                	}
                }
                
                // Takes the recent users out of the main list so each appears only in the recent
                // section.
                allAtUsers.removeAll(recentAtUsers);
                if (!recentAtUsers.isEmpty()) {
                    nameListAdapter.setRecentAtUsers(recentAtUsers);
                }
                nameListAdapter.setAllAtUsers(allAtUsers);
                nameListAdapter.notifyDataSetChanged();
                break;
            case -1000:
                emptyHint.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                netErrorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                break;
            default:
                emptyHint.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                netErrorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the error view switches to the loading view and repeats the request.
        if (view.getId() == R.id.net_error_view) {
            emptyHint.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            netErrorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            getFollowedFolks();
        } else if (view.getId() == R.id.head_bar_right_btn) {
            Intent intent = new Intent();
            // The extra is attached only when something is chosen, so receivers find no
            // choosen_users extra for an empty pick.
            if(!choosenUsers.isEmpty()) {
                intent.putParcelableArrayListExtra("choosen_users", choosenUsers);
            }
            intent.setAction(IntentUtils.INTENT_ACTION_CHOOSE_FOLLOWED);
            // The same intent goes out as a broadcast and as the result, so both listeners and the
            // caller get the picks.
            sendBroadcast(intent);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NameListItem item;
        // Positions below the recent count index recentAtUsers, and the rest index allAtUsers
        // shifted by that count. For example, with 2 recent users, position 5 picks allAtUsers[3].
        if (position < recentAtUsers.size()) {
            item = recentAtUsers.get(position);
        } else {
            item = allAtUsers.get(position - recentAtUsers.size());
        }
        if(item.isChecked()) {
            item.setChecked(false);
            // remove matches by equals, which finds the item object that the earlier tap added.
            choosenUsers.remove(item);
        }else {
            item.setChecked(true);
            choosenUsers.add(item);
        }
        // With no picks, the confirm button shows the plain ok string. Otherwise the count is
        // appended in brackets, for example "(3)" for three picks.
        if(choosenUsers.size() <= 0) {
            headBar.getRightButton().setText(getString(R.string.ok));
        }else {
            headBar.getRightButton().setText(getString(R.string.ok) + "(" + choosenUsers.size() + ")");
        }
        nameListAdapter.notifyDataSetChanged();
    }


    /**
     * Takes the label touched on the side search bar, shows it in the overlay and scrolls the list
     * to that category's first row.
     */
    private class onSearchBarListener implements NameSearchBar.SearchBarTouchListener {

        @Override
        public void onTouch(String label) {
            txtOverlay.setVisibility(View.VISIBLE);
            txtOverlay.setText(label == null ? "" : label);
            Log.d("zyyin", "label:" + label);
            // Cancelling the pending hide before posting a new one makes the overlay vanish one
            // second after the last touch rather than the first.
            handler.removeCallbacks(thread); // 很重要
            handler.postDelayed(thread, 1000);
            if(nameListAdapter != null) {
                // A result of -1 means the adapter has no row for that label, so the list stays
                // where it is.
                int index = nameListAdapter.getFirstPosition(label);
                if(index != -1) {
                	nameList.setSelection(index);
                }
            }
        }
    }

    /**
     * A Runnable rather than a thread. It runs on the looper of the thread that created handler in
     * onCreate, which lets it change the overlay view.
     */
    private class DisapearThread implements Runnable {
        public void run() {
            txtOverlay.setText("");
            txtOverlay.setVisibility(View.GONE);
        }
    }
}
