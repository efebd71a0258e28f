/*
 * Shows the user's followed accounts as rows with avatar, nickname and a follow button, and sends
 * follow changes to the server from that button. A button tap stores the tapped entry in the
 * shared `following` field. For state 1 or 2, a confirmation popup opens and its confirm button
 * sends action 1. For state 0, action 0 is sent at once. prepareRequestParams sends the request
 * with this adapter as listener, plus a request id and the stored entry. OnRefreshCompleted reads
 * both back, applies the returned state to that entry and redraws the list. Tapping the row body
 * opens that user's home page.
 */
package cn.branotia.community.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.plugin.PluginUtils;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.ProgressDialogEx;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.Following;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.UserFollowState;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.service.MyFollowingAndFollowerService;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.ui.activities.UserHomeActivity;
import cn.branotia.community.ui.widget.CircleImageView;
import cn.branotia.community.ui.widget.FollowConfirmPopupWindow;
import cn.branotia.plugin.community.R;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class MyFollowingAdapter extends BaseGroupAdapter<Following> implements RequestDoneListener{
	
	/**
	 * Tags the follow request in its extra params so OnRefreshCompleted can tell which response
	 * arrived; it is the only id the switch handles.
	 */
	private final static int REQUEST_ID_FOLLOW_ACTION = 0;
	/**
	 * Key under which the tapped Following travels with the request and is read back from the
	 * response.
	 */
	private final static String EXTRA_FOLLOWING_ITEM = "followingItem";
	/**
	 * Read once when the adapter is built; fillVh compares each row's user against it, while
	 * prepareRequestParams and the row click read CircleConfig again on each call.
	 */
	private final UserInfo globalUserInfo = CircleConfig.getInstance().getUserInfo();
	/**
	 * One dialog for every request: shown before sending, hidden when the response arrives or when
	 * prepareRequestParams decides not to send.
	 */
	private final ProgressDialogEx pDialogEx; 
	private FollowConfirmPopupWindow followConfirmPopup;
	/**
	 * Entry whose follow button was tapped last; each tap overwrites it, and both the confirm
	 * popup and prepareRequestParams act on whatever it holds at that moment.
	 */
	private Following following;
	
	public MyFollowingAdapter(Context context)
	{
		super(context);
		pDialogEx = new ProgressDialogEx(context);
		pDialogEx.setCanceledOnTouchOutside(true);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh;
		// This local shadows the `following` field; binding a row never touches the field.
		Following following = group.get(position);
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.circle_following_item, parent, false);
			// Listeners are attached only when a view is inflated; recycled views keep them, and
			// fillVh refreshes the position tags they rely on.
			vh = initVh(convertView, following, position);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder)convertView.getTag();
		}
		fillVh(vh, following, position);
		// Only the row bound at position 0 shows the top divider.
		View topDivider = convertView.findViewById(R.id.divider_top);
		if(topDivider != null)
		{
			topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		}
		
		// The last row hides its bottom divider, using INVISIBLE so the row keeps its height; with
		// 5 items, position 4 >= 4 hides it and positions 0 to 3 show it.
		if(position >= group.size() - 1)
		{
			vh.dividerView.setVisibility(View.INVISIBLE);
		}
		else
		{
			vh.dividerView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private ViewHolder initVh(View convertView, Following following, int position)
	{
		ViewHolder vh = new ViewHolder();

		vh.followItemLL = (LinearLayout)convertView.findViewById(R.id.LL_following_item_layout);
		// Every row shares the same listener instances; they find their entry through the Integer
		// position tag on the clicked view.
		vh.followItemLL.setOnClickListener(followingItemClickListener);
		
		vh.userAvatarCIV = (CircleImageView)convertView.findViewById(R.id.CIV_following_title_image);
		
		vh.userNickName = (TextView)convertView.findViewById(R.id.TV_following_title_name);

		vh.dividerView = convertView.findViewById(R.id.divider);
		vh.followBtn = (ImageView)convertView.findViewById(R.id.Btn_following);
		vh.followBtn.setOnClickListener(followingBtnClickListener);

		// These tags are only right for a fresh view; fillVh sets them again on every bind because
		// a recycled view now shows a different position.
		vh.followItemLL.setTag(position);
		vh.userAvatarCIV.setTag(position);
		vh.userNickName.setTag(position);
		vh.followBtn.setTag(position);
		
		return vh;
	}
	
	private void fillVh(ViewHolder vh, Following following, int position)
	{
		// With no icon URL the host's default avatar drawable is loaded directly; otherwise that
		// drawable is the placeholder while the URL loads.
		if(TextUtils.isEmpty(following.getIconUrl()))
		{
			PicassoTools.getPicasso(context)
			.load(PluginUtils.convertToHostDrawableId(context, "user_avatar"))
			.into(vh.userAvatarCIV);	
		}
		else
		{
			PicassoTools.getPicasso(context)
			.load(following.getIconUrl())
			.placeholder(PluginUtils.convertToHostDrawableId(context, "user_avatar"))
			.into(vh.userAvatarCIV);
		}
		vh.followItemLL.setTag(position);
		vh.userAvatarCIV.setTag(position);
		if(TextUtils.isEmpty(following.getNickName()))
		{
			vh.userNickName.setText("");
		}
		else
		{
			vh.userNickName.setText(following.getNickName());	
		}
		vh.userNickName.setTag(position);
		
		// The button is hidden on the signed-in user's own row, so it cannot be used to follow
		// oneself.
		if(following.getUserId() != globalUserInfo.getUserId())
		{
			vh.followBtn.setVisibility(View.VISIBLE);
			// State 0 shows add_follow, 1 shows followed2, 2 shows follow_followed, and any other
			// value falls back to add_follow.
			if(following.getFollowState() == 0)
			{
				vh.followBtn.setBackgroundResource(R.drawable.add_follow);
			}
			else if(following.getFollowState() == 1)
			{
				vh.followBtn.setBackgroundResource(R.drawable.followed2);
			}
			else if(following.getFollowState() == 2)
			{
				vh.followBtn.setBackgroundResource(R.drawable.follow_followed);
			}
			else
			{
				vh.followBtn.setBackgroundResource(R.drawable.add_follow);
			}
		}
		else
		{
			vh.followBtn.setVisibility(View.GONE);
		}
		vh.followBtn.setTag(position);
	}
	
	/**
	 * 封装网络请求
	 * */
	private void prepareRequestParams(int followedUserId, int followAction)
	{
		// Sends only when the current user id and the target id are both above 0. An invalid
		// target just hides the dialog. A missing login hides the dialog and asks the
		// UserInfoService for autoLogin, when the service is available.
		UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
		if(userInfo.getUserId() > 0)
		{
			if(followedUserId > 0)
			{
				RequestParams params = new RequestParams();
				Map<String, Object> extraParams = new HashMap<String, Object>();
				MyFollowingAndFollowerService myFollowService = new MyFollowingAndFollowerService();
				params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
				params.put(HttpParams.USER_TOKEN.getParam(), userInfo.getUserToken());
				params.put(HttpParams.FOLLOWED_USER_ID.getParam(), followedUserId);
				params.put(HttpParams.FOLLOW_ACTION.getParam(), followAction);
				extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_FOLLOW_ACTION);
				// Attaches the field, not a parameter, so the response updates the entry stored by
				// the latest button tap.
				extraParams.put(EXTRA_FOLLOWING_ITEM, following);
				// The result comes back through this adapter's OnRefreshCompleted.
				myFollowService.myFollowActionRequest(MyFollowingAdapter.this, params, extraParams);
			}
			else
			{
				if(pDialogEx!=null){
					pDialogEx.hide();
				}
			}	
		}
		else
		{
			if(pDialogEx!=null){
				pDialogEx.hide();
			}
			UserInfoService userInfoService = BundleContextFactory.getInstance().getUserInfoService();
			if(userInfoService != null)
			{
				userInfoService.autoLogin();
			}
		}		
	}

	@Override
	public void OnRefreshCompleted(CommonResponse commonResponse) {
		// Casts and unboxes the request id, so every response routed here must carry REQUEST_ID in
		// its extra params.
		int requestId = (Integer) commonResponse.getExtraParams().get(HttpParams.REQUEST_ID.getParam());
		switch (requestId) {
			case REQUEST_ID_FOLLOW_ACTION:
				if(pDialogEx!=null){
					pDialogEx.hide();
				}
				// Result 100 applies the returned state to the entry sent with the request and
				// redraws. Result -1000 shows the generic network error, and any other result
				// shows the server's description. A null body only closes the dialog.
				UserFollowState followState = (UserFollowState)commonResponse.getResponseJson();
				Following following = (Following) commonResponse.getExtraParams().get(EXTRA_FOLLOWING_ITEM);
				if(followState != null)
				{
					if(followState.getResult() == 100)
					{
						if(following != null)
						{
							if(followState.getFollowState() == 0){
								following.setFollowState(0);
								AlertMessage.show(context, context.getResources().getString(R.string.my_circle_cancel_follow_success));
							}else if(followState.getFollowState() == 1){
								AlertMessage.show(context, context.getResources().getString(R.string.following_opera_success));
								following.setFollowState(1);
							}else if(followState.getFollowState() == 2){
								AlertMessage.show(context, context.getResources().getString(R.string.following_opera_success));
								following.setFollowState(2);
							}else{
								// On success with an unknown state, the entry keeps its old state,
								// but the description is shown and the list still redraws.
								AlertMessage.show(context, followState.getResultDesc());
							}
							refresh();
						}
					}
					else if(followState.getResult() == -1000)
					{
						AlertMessage.show(context, R.string.network_fatal_error);
					}
					else
					{
						AlertMessage.show(context, followState.getResultDesc());
					}
				}
				break;
	
			default:
				break;
		}
	}
	
    private final View.OnClickListener followConfirmClickListener = new View.OnClickListener()
    {
    	@Override
		public void onClick(View v) {
			// The popup is dismissed for either button before the choice is acted on.
			if(followConfirmPopup != null)
			{
				followConfirmPopup.dismiss();
			}
			if(v.getId() == R.id.btn_follow_confirm_confirm)
			{
				if(pDialogEx!=null){
					pDialogEx.show();
					pDialogEx.setTitleText(context.getResources().getString(R.string.handling));
				}
				// Confirming sends action 1 for the entry stored by the preceding button tap.
				prepareRequestParams(following.getUserId(), 1);
			}
			else if(v.getId() == R.id.btn_follow_confirm_cancel)
			{
				//cancel, do nothing 
			}
		}
    	
    };
	
	private final View.OnClickListener followingBtnClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v.getTag() != null)
					{
						following = group.get((Integer)v.getTag());
						// A new popup is built on every tap and kept in the field so
						// followConfirmClickListener can dismiss it; it is only shown for states 1
						// and 2.
						followConfirmPopup = new FollowConfirmPopupWindow(context, "您要取消关注"+following.getNickName()+"吗？", followConfirmClickListener);
						if(following.getFollowState() == 1 || following.getFollowState() == 2)
						{
							if(followConfirmPopup != null)
							{
								// Anchors the popup to the refresh_list view of the hosting
								// screen, so the context must be an Activity that contains that
								// view.
								followConfirmPopup.showAtLocation((View) ((Activity)context).findViewById(R.id.refresh_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							}
						}
						else if(following.getFollowState() == 0)
						{
							// State 0 sends action 0 with no confirmation; a state other than 0, 1
							// or 2 does nothing.
							pDialogEx.show();
							pDialogEx.setTitleText(context.getResources().getString(R.string.handling));
							prepareRequestParams(following.getUserId(), 0);
						}
					}
				}
	};
	
	private final View.OnClickListener followingItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getTag() != null)
			{
				Following following = group.get((Integer)v.getTag());
				UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
				// opening one's own home page from this list is skipped
				if(userInfo.getUserId() <= 0 || userInfo.getUserId() != following.getUserId())
				{
					Intent intent = new Intent(context, UserHomeActivity.class);
					intent.putExtra(IntentUtils.DATA_NICK_NAME, following.getNickName());
					intent.putExtra(IntentUtils.DATA_USER_ID, following.getUserId());
					if(intent != null) {
						context.startActivity(intent);
					}
				}
			}
		}
	};

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private static class ViewHolder
	{
		LinearLayout followItemLL;
		CircleImageView userAvatarCIV;
		TextView userNickName;
		View dividerView;
		ImageView followBtn;
	}

}
