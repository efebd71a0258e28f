/*
 * Lets the user pick people they follow, either to return them to the caller or to invite them
 * into an IM tribe. onCreate reads the IM flag and tribe from the intent, loads the stored recent
 * ids from preferences and requests the following list. OnRefreshCompleted groups names by
 * first-letter category, lifts recent users into a leading section and hands both lists to the
 * adapter. Item taps toggle entries in choosenUsers. The title bar's right button then either
 * invites those users to the tribe or returns them by broadcast and activity result. The index bar
 * scrolls the list and briefly shows the touched letter.
 */
package cn.branotia.community.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.util.Pinyin;
import cn.branotia.base.util.ViewUtils;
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
import cn.branotia.core.user.model.User;
import cn.branotia.im.helper.LoginHelper;
import cn.branotia.plugin.community.R;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseFollowedActivity extends BaseActivity implements
		RequestDoneListener, View.OnClickListener, ListView.OnItemClickListener {

	private ListView nameList;
	private TextView txtOverlay;
	private NameSearchBar nameSearchBar;
	/**
	 * Runnable that hides the letter overlay; one instance is reused so handler.removeCallbacks
	 * can cancel a pending hide.
	 */
	private DisapearThread thread;
	private Handler handler;
	private MyFollowingAndFollowerService followService;
	private TextView emptyHint;
	private EmptyView netErrorView;
	private View loadingView;
	private FrameLayout contentView;
	private NameListAdapter nameListAdapter;
	/**
	 * Followed users whose ids appear in the stored recent list, shown as the first section of the
	 * adapter.
	 */
	private List<NameListItem> recentAtUsers = new ArrayList<NameListItem>();
	/**
	 * Ids parsed from the "recent_at_users" preference, in stored order.
	 */
	private List<String> recentAtUserIds;
	/**
	 * Remaining followed users after recents are removed, sorted by category.
	 */
	private List<NameListItem> allAtUsers = new ArrayList<NameListItem>();
	/**
	 * Selected items in click order; they are returned to the caller or converted to IM ids.
	 */
	private ArrayList<NameListItem> choosenUsers = new ArrayList<NameListItem>();
	private boolean isIm;
	/**
	 * Tribe id and type default to 0 when the intent lacks them and are used only on the IM path.
	 */
	private long tribeId;
	private int tribeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_following);
		setTitleBar();
	
		isIm = getIntent().getBooleanExtra(IntentUtils.DATA_IS_IM, false);
		tribeId = getIntent().getLongExtra(IntentUtils.DATA_TRIBE_ID, 0);
		tribeType = getIntent().getIntExtra(IntentUtils.DATA_TRIBE_TYPE, 0);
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
		String recentAtIds = new Preference(this).getString("recent_at_users");
		recentAtUserIds = new ArrayList<String>();
		if (!TextUtils.isEmpty(recentAtIds)) {
			// The separator is escaped because split takes a regex; "12|5" gives ids "12" and "5".
			String[] ids = recentAtIds.split("\\|");
			for (String string : ids) {
				recentAtUserIds.add(string);
			}
		}

		getFollowedFolks();
	}
	
	private void setTitleBar() {
		headBar.setRightListener(this);
		headBar.getRightButton().setText(R.string.ok);
	}
	
	private void getFollowedFolks() {
		UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
		RequestParams params = new RequestParams();
		params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
		params.put(HttpParams.USER_TOKEN.getParam(), userInfo.getUserToken());
		// Follow type and last follow id are both fixed at 0; the response comes back to
		// OnRefreshCompleted.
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
		MyFollowingJson myFollowResponseJson = (MyFollowingJson) commonResponse
				.getResponseJson();

		switch (myFollowResponseJson.getResult()) {
		case 100:
			// A null or empty following list shows only the empty hint.
			if (myFollowResponseJson.getFollowers() == null
					|| myFollowResponseJson.getFollowers().isEmpty()) {
				emptyHint.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);
				netErrorView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
			} else {
				emptyHint.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
				netErrorView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);

				allAtUsers.clear();
				
				Pinyin pinyin = new Pinyin();
				String category = null;
				List<NameListItem> lastCategory = new ArrayList<NameListItem>();
				for (Following following : myFollowResponseJson.getFollowers()) {
					// Names are trimmed and blank ones skipped; the category comes from the first
					// character through Pinyin.
					String nickName = following.getNickName().trim();
					if (TextUtils.isEmpty(nickName)) {
						continue;
					}
					category = pinyin.getCategory(nickName.charAt(0));
					AppLog.getInstance().debug("choose_followed", "nickName.charAt(0):" + nickName.charAt(0) + " first:" + category);
					NameListItem nameListItem = new NameListItem();
					nameListItem.setFollowing(following);
					nameListItem.setCategory(category);
					// Items in the "#" category are held back and appended after sorting, so they
					// always end the list.
					if (category.equals("#")) {
						lastCategory.add(nameListItem);
					} else {
						allAtUsers.add(nameListItem);
					}

				}
				
				// Collections.sort is stable, so users sharing a category keep the server's order.
				Collections.sort(allAtUsers, new Comparator<NameListItem>() {

					@Override
					public int compare(NameListItem lhs, NameListItem rhs) {
						return lhs.getCategory().compareTo(rhs.getCategory());
					}
				});
				allAtUsers.addAll(lastCategory);
				
				// Pick out recently mentioned users, keeping their stored order
				recentAtUsers.clear();
				// Slots are indexed by position in the stored id list, so recents come out in
				// stored order whatever their order in allAtUsers. Example: with stored "7|3" and
				// user 3 sorted before 7, slot 1 gets 3 and slot 0 gets 7, giving 7 then 3.
				NameListItem[] recentLen = new NameListItem[recentAtUserIds.size()];
				int count = 0;
				for (NameListItem nameListItem : allAtUsers) {
					int userId = nameListItem.getFollowing().getUserId();
					
					// Stops scanning once as many matches as stored ids have been found.
					if (count >= recentAtUserIds.size()) {
						break;
					}
					
					for (int i = recentAtUserIds.size() - 1; i >= 0; i --) {
						if (Integer.valueOf(recentAtUserIds.get(i)) == userId) {
							++ count;
							recentLen[i] = nameListItem;
						}
					}
				}
				
				for (int i = 0; i < recentLen.length; i ++) {
					if (recentLen[i] != null) {
						recentAtUsers.add(recentLen[i]);	
					}
				}
				
				// Removing recents keeps each user in only one section, which onItemClick relies
				// on when mapping positions.
				allAtUsers.removeAll(recentAtUsers);
				// The recent section is passed only when it has entries.
				if (!recentAtUsers.isEmpty())
					nameListAdapter.setRecentAtUsers(recentAtUsers);
				nameListAdapter.setAllAtUsers(allAtUsers);
				
				nameListAdapter.notifyDataSetChanged();

			}
			break;
		case -1000:
			emptyHint.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			netErrorView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			break;
		// -1000 and any other result besides 100 show the same network-error view.
		default:
			emptyHint.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			netErrorView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			break;
		}

	}

	private class DisapearThread implements Runnable {

		@Override
		public void run() {
			txtOverlay.setText("");
			txtOverlay.setVisibility(View.GONE);
		}
	}

	private class onSearchBarListener implements
			NameSearchBar.SearchBarTouchListener {

		@Override
		public void onTouch(String text) {
			txtOverlay.setVisibility(View.VISIBLE);
			txtOverlay.setText(text != null ? text : "");
			// Cancels any pending hide, so the overlay stays up until 1 second after the last
			// touch.
			handler.removeCallbacks(thread);
			handler.postDelayed(thread, 1000);

			if (nameListAdapter != null) {
				// -1 means no item for that letter, so the list does not move.
				int pos = nameListAdapter.getFirstPosition(text);
				if (pos != -1) {
					nameList.setSelection(pos);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Retrying from the error view shows the loading view and sends the request again.
		if (v.getId() == R.id.net_error_view) {
			emptyHint.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			netErrorView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			getFollowedFolks();
		} else if (v.getId() == R.id.head_bar_right_btn) {
			if (isIm) {
				selectImTribeContact();
				finish();
			} else {			
			Intent intent = new Intent();
			// With no selections the extra is left out, so receivers see no "choosen_users" extra
			// at all.
			if (!choosenUsers.isEmpty()) {
				intent.putParcelableArrayListExtra("choosen_users",
						choosenUsers);
			}
			intent.setAction(IntentUtils.INTENT_ACTION_CHOOSE_FOLLOWED);
			// The same intent is both broadcast and set as the activity result before finishing.
			sendBroadcast(intent);

			setResult(Activity.RESULT_OK, intent);
			finish();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		NameListItem item = null;
		// Positions count the recent section first: with 3 recents, position 5 maps to allAtUsers
		// index 2.
		if (position < recentAtUsers.size()) {
			item = recentAtUsers.get(position);
		} else {
			item = allAtUsers.get(position - recentAtUsers.size());
		}

		// Tapping toggles the check and keeps choosenUsers in step with it.
		if (item.isChecked()) {
			item.setChecked(false);
			choosenUsers.remove(item);
		} else {
			item.setChecked(true);
			choosenUsers.add(item);
		}
		// The button shows the ok text alone or with the count; two selected gives the ok text
		// plus "(2)".
		if (choosenUsers.size() <= 0) {
			headBar.getRightButton().setText(
					getString(R.string.ok));
		} else {
			headBar.getRightButton().setText(
					getString(R.string.ok)
							+ "("
							+ choosenUsers.size()
							+ ")");
		}
		nameListAdapter.notifyDataSetChanged();
	}
	
	private void selectImTribeContact() {
		User user = AppContext.getInstance().getUser();
		List<String> imUserIdList = new ArrayList<String>();
		for (NameListItem item : choosenUsers) {
			// Each community user id is converted to its IM user id through the current core User.
			imUserIdList.add(user.getTargetIMUserId(item.getFollowing().getUserId()));
		}
		LoginHelper.getInstance().getIMKit().getTribeService().inviteMembers(new IWxCallback() {
			
			@Override
			public void onSuccess(Object... result) {
				Integer resultCode = (Integer) result[0];
				// Only result code 0 counts as success; the toast text depends on whether the
				// tribe is a chatting group, and then the activity finishes.
				if (resultCode == 0) {
					
					if (tribeType == YWTribeType.CHATTING_GROUP.type) {
						ViewUtils.showError(AppContext.getInstance().getContext(),
								"添加群成员成功！");

					} else {
						ViewUtils.showError(AppContext.getInstance().getContext(),
								"群邀请发送成功！");	
					}
					
					finish();
				}
				
			}
			
			@Override
			public void onProgress(int progress) {
								
			}
			
			@Override
			public void onError(int errCode, String errMesg) {
				// Failure shows the error code and message and leaves the activity open.
				ViewUtils.showError(ChooseFollowedActivity.this,
						"添加群成员失败，code = " + errCode + ", info = " + errMesg);		
			}
		}, tribeId, imUserIdList);
	}
}
