/*
 * Shows a user's home page: that user's tweets under a header, plus follow, chat and share buttons
 * when the page belongs to someone else. The user id comes from the intent and falls back to the
 * logged-in user's id when it is missing or not positive. The header's user data reaches the
 * activity by broadcast, and the receiver stores it in currentUser before showing and enabling the
 * buttons. Chat, share and a logged-in follow tap do nothing until currentUser is set. Following
 * sends action 0 at once, confirming the popup sends action 1, and the server's reply updates both
 * the label and currentUser.
 */
package cn.branotia.community.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.branotia.base.context.AppContext;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.ProgressDialogEx;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.UserFollowState;
import cn.branotia.community.model.UserHeader;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.service.MyFollowingAndFollowerService;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.ui.widget.FollowConfirmPopupWindow;
import cn.branotia.community.ui.widget.SharePopupWindow;
import cn.branotia.community.ui.widget.TweetListView;
import cn.branotia.community.utils.weixin.ShareModel;
import cn.branotia.core.user.model.User;
import cn.branotia.im.helper.LoginHelper;
import cn.branotia.plugin.community.R;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class UserHomeActivity extends BaseActivity implements View.OnClickListener, RequestDoneListener{
	
	private TweetListView tweetListView;
	private View followButton;
	private TextView followText;
	private View chatButton;
	private View shareButton;
	private View buttonArea;
	private ProgressDialogEx pDialog;
	/**
	 * The viewed user's header data, set only by the broadcast receiver and null until the first
	 * header broadcast arrives.
	 */
	private UserHeader currentUser;
	private EventBroadcastReceiver broadcastReceiver;
	private FollowConfirmPopupWindow followConfirmPopup;
	/**
	 * Echoed back through the response's extra params; it is the only request id
	 * OnRefreshCompleted handles.
	 */
	private static final int REQUEST_ID_UPDATE_FOLLOW_STATE = 1;
	private int userId;
	private String nickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home);

		UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
		userId = getIntent().getIntExtra(IntentUtils.DATA_USER_ID, 0);
		nickName = getIntent().getStringExtra(IntentUtils.DATA_NICK_NAME);
		setTitle(nickName);
		
		// A missing extra gives 0, so starting this screen without a user id opens the logged-in
		// user's own page.
		if(userId <= 0){
			userId = userInfo.getUserId();
		}

		// list type 3: tweets of a user's home page
		tweetListView = new TweetListView(this, null, 3, userId);

		buttonArea = findViewById(R.id.user_home_action_area);
		followButton = findViewById(R.id.user_home_follow_button);
		followText = (TextView) findViewById(R.id.user_home_follow_text);
		chatButton = findViewById(R.id.user_home_chat_button);
		shareButton = findViewById(R.id.user_home_share_button);
		
		// On one's own page the action buttons are hidden and the header gets its change-info
		// listener.
		if(userId == userInfo.getUserId()){
			buttonArea.setVisibility(View.GONE);
			tweetListView.getUserHomeHeaderView().addChangeInfoListener();
		}

		followButton.setOnClickListener(followBtnClickListener);
		chatButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		
		broadcastReceiver = new EventBroadcastReceiver();
		// Registered here and unregistered in onDestroy; the receiver is the only place
		// currentUser is assigned.
		broadcastReceiver.register();
		
		makeProgressDialog();
	}
	
	@Override
	protected void onDestroy() {
		tweetListView.onDestroy();
		broadcastReceiver.unregister();
		pDialog.dismiss();
		
		super.onDestroy();
	}
	private void makeProgressDialog() {
		pDialog = new ProgressDialogEx(this);
		pDialog.setCanceledOnTouchOutside(true);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.user_home_chat_button){
			User user = AppContext.getInstance().getUser();
			if(user != null && currentUser != null){
				// The chat intent targets the IM id that the app-wide User derives from the viewed
				// user's id.
				Intent intent = LoginHelper.getInstance().getChattingActivityIntent(user.getTargetIMUserId(currentUser.getUserId()));
				startActivity(intent);
			}
		}else if(v.getId() == R.id.user_home_share_button){
			
			if(currentUser != null){
				
				ShareModel shareModel = new ShareModel();
				
				shareModel.setImageUrl(currentUser.getAvatarUrl());
				
				if(tweetListView != null && tweetListView.getUserHomeHeaderView()!= null){
					shareModel.setBitmap(tweetListView.getUserHomeHeaderView().getUserAvatar());
				}
				
				shareModel.setTitle(currentUser.getNickName()+"的个人主页");
				shareModel.setText(currentUser.getUserDescription());
				shareModel.setFunction("userHome");
				shareModel.setParameters("userId="+currentUser.getUserId());
				SharePopupWindow sharePopupWindow = new SharePopupWindow(UserHomeActivity.this, shareModel);
				
				// The popup anchors at the head bar, not at the tapped button.
				sharePopupWindow.show(headBar);
			}
			
		}
		
	}

	private View.OnClickListener followConfirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (followConfirmPopup != null) {
				followConfirmPopup.dismiss();
			}
			// The popup is dismissed first in both cases; confirm then sends action 1 for the
			// viewed user, while cancel does nothing more.
			if (v.getId() == R.id.btn_follow_confirm_confirm) {
				if (pDialog != null) {
					pDialog.show();
					pDialog.setTitleText(getResources().getString(
							R.string.handling));
				}
				// currentUser is non-null here, because the popup is built only after the null
				// check in followBtnClickListener.
				updateFollowState(currentUser.getUserId(), 1);
			} else if (v.getId() == R.id.btn_follow_confirm_cancel) {
			}
		}
	};

	/**
	 * When logged out, this starts auto-login and stops. When logged in and the header is loaded,
	 * the popup is built on every tap. State 0 sends action 0 at once, states 1 and 2 show the popup first, and any
	 * other state does nothing.
	 */
	private View.OnClickListener followBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
			if(userInfo.getUserId() <= 0){
				UserInfoService userInfoService = BundleContextFactory.getInstance().getUserInfoService();
				if(userInfoService != null){
					userInfoService.autoLogin();
				}
				return;
			}else{
				if(currentUser == null){
					return;
				}
				// Each new popup replaces the previous one in the field, so the confirm listener
				// always dismisses the latest one.
				followConfirmPopup = new FollowConfirmPopupWindow(UserHomeActivity.this,
						"您要取消关注"+currentUser.getNickName()+"吗？",
						followConfirmClickListener);
			}
			// follow state: 0 not followed, 1 followed, 2 following each other
			if (currentUser.getFollowState() == 0) {
				if (pDialog != null) {
					pDialog.show();
					pDialog.setTitleText(getResources().getString(
							R.string.handling));
				}
				// No confirmation is asked for here; the server's reply then sets the new label
				// and cached state.
				updateFollowState(currentUser.getUserId(), 0);
			} else if (currentUser.getFollowState() == 1) {
				if (followConfirmPopup != null) {
					// Anchored at the bottom centre of the refresh_list view.
					followConfirmPopup.showAtLocation((View) findViewById(R.id.refresh_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			} else if (currentUser.getFollowState() == 2) {
				if (followConfirmPopup != null) {
					followConfirmPopup.showAtLocation((View) findViewById(R.id.refresh_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}

		}
	};

	/**
	 * Builds the follow request from the logged-in user's id and token plus the target id and
	 * action; if the user has no id at this point, it only starts auto-login.
	 */
	private void updateFollowState(int postUserId, int followAction) {
		RequestParams params = new RequestParams();
		Map<String, Object> extraParams = new HashMap<String, Object>();
		UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
		if(userInfo.getUserId() > 0){
			MyFollowingAndFollowerService followService = new MyFollowingAndFollowerService();
			params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
			params.put(HttpParams.USER_TOKEN.getParam(), userInfo.getUserToken());
			params.put(HttpParams.FOLLOWED_USER_ID.getParam(), postUserId);
			params.put(HttpParams.FOLLOW_ACTION.getParam(), followAction);
			extraParams.put(HttpParams.REQUEST_ID.getParam(),
					REQUEST_ID_UPDATE_FOLLOW_STATE);
			followService.myFollowActionRequest(this, params, extraParams);
		}else{
			UserInfoService userInfoService = BundleContextFactory.getInstance().getUserInfoService();
			if(userInfoService != null){
				userInfoService.autoLogin();
			}
		}

	}
	
	@Override
	public void OnRefreshCompleted(CommonResponse commonResponse) {
		// The request id is read back from the extra params sent with the request; any id other
		// than 1 is ignored.
		int requestId = (Integer) commonResponse.getExtraParams().get(
				HttpParams.REQUEST_ID.getParam());
		switch (requestId) {
		case REQUEST_ID_UPDATE_FOLLOW_STATE:
			UserFollowState followState = (UserFollowState) commonResponse
					.getResponseJson();
			if (pDialog != null) {
				// The progress dialog is hidden before the result is examined, on success and on
				// failure.
				pDialog.hide();
			}
			if (commonResponse.isSuccessed()) {
				if (followState != null) {
					// State 0 gets the unfollowed message; any other state gets the followed
					// message.
					if (followState.getFollowState() == 0) {
						AlertMessage.show(this, "已取消关注", false);
					} else {
						AlertMessage.show(this, "关注成功", false);
					}
					changeFollowState(followState.getFollowState());
					// Both the label and the cached state take the server's value, so the next tap
					// branches on what the server returned.
					currentUser.setFollowState(followState.getFollowState());
				}
			} else {
				// Without a server description, a generic fatal-network message is shown instead.
				if (commonResponse.getResultDesc() == null) {
					AlertMessage.show(this, R.string.network_fatal_error);
				} else {
					AlertMessage.show(this, commonResponse.getResultDesc());
				}
			}
			break;
		}
	}

	/**
	 * States 1 and 2 show their followed labels in the normal text colour; any other value,
	 * including 0, shows the follow label in font_money_color.
	 */
	private void changeFollowState(int followeState) {
		
		if (followeState == 1) {
			followText.setText(R.string.user_home_followed);
			followText.setTextColor(getResources().getColor(R.color.font_text_color));
		} else if (followeState == 2) {
			followText.setText(R.string.user_home_follow_each_other);
			followText.setTextColor(getResources().getColor(R.color.font_text_color));
		} else {
			followText.setText(R.string.user_home_follow);
			followText.setTextColor(getResources().getColor(R.color.font_money_color));
		}
		
	}
	
	/**
	 * An inner class, so it can reach the activity's views and register itself through the
	 * activity's context.
	 */
	protected class EventBroadcastReceiver extends BroadcastReceiver{
		
		public void register(){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(IntentUtils.INTENT_ACTION_GET_USER_HEAD);
			registerReceiver(this, intentFilter);
		}
		public void unregister(){
			unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(IntentUtils.INTENT_ACTION_GET_USER_HEAD.equals(action)){
				UserInfo user = CircleConfig.getInstance().getUserInfo();
				// Each broadcast re-reads the header's loaded user and replaces currentUser, so if
				// the header returns null, currentUser becomes null again.
				currentUser = tweetListView.getUserHomeHeaderView().getCurrentUserInfo();
				
				if(currentUser != null && user != null){
					// On one's own page the buttons stay hidden; for anyone else they are shown,
					// made clickable, and the follow label is set from the loaded state.
					if(currentUser.getUserId() == user.getUserId()){
						buttonArea.setVisibility(View.GONE);
					}else{
						buttonArea.setVisibility(View.VISIBLE);
						chatButton.setClickable(true);
						shareButton.setClickable(true);
						followButton.setClickable(true);
						changeFollowState(currentUser.getFollowState());
					}
				}
			}
		}
		
	}
}
