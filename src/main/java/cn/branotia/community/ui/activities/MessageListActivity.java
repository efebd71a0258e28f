/*
 * Shows a paged list of the signed-in user's messages of one type (at-me, likes, or replies for
 * any other value) and keeps it current through pull-to-refresh, load-more and broadcasts. Both
 * refresh and load-more call CommentManageService.requestReplyMe with the user id, token and
 * message type, and tag each call with a request id in extraParams. OnRefreshCompleted reads that
 * id back to decide whether to replace the adapter's list or append to it. MsgWarningManager
 * polling runs between onResume and onPause, while the broadcast receiver lives from onCreate to
 * onDestroy.
 */
package cn.branotia.community.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.util.Tools;
import cn.branotia.base.widget.RefreshAndLoadAction;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.base.widget.RefreshableView;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.Messages;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.ReplyMeJson;
import cn.branotia.community.request.MsgWarningManager;
import cn.branotia.community.service.CommentManageService;
import cn.branotia.community.service.MyFollowingAndFollowerService;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.service.TweetListService;
import cn.branotia.community.service.UploadImageService;
import cn.branotia.community.ui.adapter.MessageListAdapter;
import cn.branotia.plugin.community.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageListActivity extends BaseActivity implements
		RequestDoneListener, View.OnClickListener{
	
	/**
	 * Request ids travel in extraParams and come back in the CommonResponse, so both kinds of
	 * request can share one callback.
	 */
	private final static int REQUEST_ID_REPLY_ME_REFRESH = 2;
	private final static int REQUEST_ID_REPLY_ME_LOAD_MORE = 3;
	
	/**
	 * Read once from the launching intent; it picks the title and is sent as a request parameter
	 * on every refresh and load-more.
	 */
	private String messageType;
	
	private RefreshableListView refreshView;
	private MessageListAdapter messageListAdapter;
	private MyFollowingAndFollowerService myFollowService;
	private TweetListService pps;
	private CommentManageService cms;
	private UploadImageService uis;
	private MsgWarningManager warningManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		messageType = getIntent().getStringExtra(IntentUtils.DATA_MESSAGE_TYPE);
		
		myFollowService = new MyFollowingAndFollowerService();
		pps = new TweetListService();
		cms = new CommentManageService();
		uis = new UploadImageService();
		
		// Only the at and like types get their own titles; null or any other value falls back to
		// the reply title.
		if(IntentUtils.DATA_MESSAGE_TYPE_AT.equals(messageType)){
			headBar.setHeadTitle(getString(R.string.title_at_me));
		}else if(IntentUtils.DATA_MESSAGE_TYPE_LIKE.equals(messageType)){
			headBar.setHeadTitle(getString(R.string.title_like));
		}else{
			headBar.setHeadTitle(getString(R.string.title_reply_me));
		}
		
		refreshView = (RefreshableListView)findViewById(R.id.refresh_list);
		refreshView.setRefreshEnabled(true);
		messageListAdapter = new MessageListAdapter(this);
		refreshView.setListAdapter(messageListAdapter);
		refreshView.setRefreshListener(refreshAction);
		refreshView.setLoadMoreListener(refreshAction);
		refreshView.setEmptyHint(getString(R.string.reply_me_empty_hint));
		
		warningManager = new MsgWarningManager(this);
		
		eventReceiver = new EventBroadcastReceiver();
		eventReceiver.register();
		// The first page is requested right away, without waiting for a pull gesture.
		refreshReplyMe();
	}

	private void refreshReplyMe(){
		// When the adapter holds no items yet, it is given a fresh empty list before the request
		// goes out.
		if(messageListAdapter != null && messageListAdapter.getGroup().size() == 0){
			ArrayList<Messages> data = new ArrayList<Messages>();
			messageListAdapter.setGroup(data);
		}
		
		// Assumes CircleConfig already holds a UserInfo, because it is dereferenced without a null
		// check.
		UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
		RequestParams params = new RequestParams();
		params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
		params.put(HttpParams.USER_TOKEN.getParam(), userInfo.getUserToken());
		params.put(HttpParams.MESSAGE_TYPE.getParam(), messageType);
		Map<String,Object> extraParams = new HashMap<String,Object>();
		extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_REPLY_ME_REFRESH);
		cms.requestReplyMe(this, params, extraParams);
		// The empty hint stays hidden while the request is pending, so "no messages" does not
		// flash before data arrives.
		refreshView.hideEmptyView();
	}
	
	private RefreshAndLoadAction refreshAction = new RefreshAndLoadAction(){

		@Override
		public void onRefresh(RefreshableView view) {
			// loginIfNeed returning true means the login id or token is missing, so the spinner is
			// stopped and no request is sent.
			if(loginIfNeed()){
				refreshView.finishRefresh(); 
			}else{
				refreshReplyMe();
			}
		}

		@Override
		public void onLoad() {
			UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
			RequestParams params = new RequestParams();
			params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
			params.put(HttpParams.USER_TOKEN.getParam(), userInfo.getUserToken());
			params.put(HttpParams.MESSAGE_TYPE.getParam(), messageType);
			Map<String,Object> extraParams = new HashMap<String,Object>();
			extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_REPLY_ME_LOAD_MORE);
			
			// The id of the last shown message is the paging cursor; with an empty list it is left
			// out, so the request asks for the first page.
			if(messageListAdapter.getCount() > 0){
				Messages cLast = (Messages) messageListAdapter.getItem(messageListAdapter.getCount() - 1);
				params.put(HttpParams.LAST_MESSAGE_ID.getParam(), cLast.getMessageId());
			}

			cms.requestReplyMe(MessageListActivity.this, params, extraParams);
		}
	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// When isStartQueryOnCreate is set, the first resume skips starting the query and clears
		// the flag; every other resume starts polling with id 1, which onPause stops.
		if(!isStartQueryOnCreate){
			warningManager.startQuery(1);
		}else{
			isStartQueryOnCreate = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		warningManager.stopQuery(1);
	}
	
	
	//注册接收消息通知
	private EventBroadcastReceiver eventReceiver;// 全局系统的广播
	/**
	 * Consulted and cleared in onResume to skip one startQuery call.
	 */
	private boolean isStartQueryOnCreate;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		eventReceiver.unregister();
	}
	
	private class EventBroadcastReceiver extends BroadcastReceiver{

		/**
		 * Gates the reply-count broadcast: a refresh happens only while this is true, and it is
		 * reset after one refresh, so a burst of broadcasts triggers at most one reload.
		 */
		private boolean isRefreshReplyMe;
		
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(IntentUtils.INTENT_ACTION_REPLYME_NUM)) {
            	//动弹的新评论或者赞数目变化，变更当前页数据
            	int replyMeNum = intent.getIntExtra("reply_me_num", 0);
            	int followerNum = intent.getIntExtra("new_follower_num", 0);
            	if(isRefreshReplyMe){
            		refreshView.refresh();
            		isRefreshReplyMe = false;
            	}
            }else if(IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE.equals(action)){
            	//用户登陆success - 启动消息查询
            	warningManager.startQuery(1);
            }
        }

        //动态注册
        public void register() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(IntentUtils.INTENT_ACTION_REPLYME_NUM);
            intentFilter.addAction(IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE);
            //用户操作动弹，刷新相关数据
            intentFilter.addAction(IntentUtils.INTENT_ACTION_DEL_POST);
            //用户修改过头像
            intentFilter.addAction(IntentUtils.INTENT_ACTION_AVATAR_CHANGED);
            // Registered in onCreate and unregistered in onDestroy, so broadcasts are handled for
            // the activity's whole lifetime, including while paused.
            registerReceiver(this, intentFilter);
        }

        //注销接收器-receiver
        public void unregister() {
            unregisterReceiver(this);
        }
	}
	
	
	@Override
	public void OnRefreshCompleted(CommonResponse commonResponse) {
		// Assumes every request carries REQUEST_ID in extraParams; a missing entry fails on the
		// cast to Integer.
		int requestId =  (Integer)commonResponse.getExtraParams().get(HttpParams.REQUEST_ID.getParam());
		refreshView.finishRefresh();
		
		switch( requestId ){
		case REQUEST_ID_REPLY_ME_REFRESH:
			ReplyMeJson replyMeJson = (ReplyMeJson)commonResponse.getResponseJson();
			refreshView.finishRefresh();
			// A -1000 result shows the network hint and then falls through into default, which
			// also shows the server's description and calls finishRefresh(true); 100 replaces the
			// list, or clears it when the page is empty.
			switch(replyMeJson.getResult()){
			case -1000:
				AlertMessage.show(this, R.string.network_error_hint2);
			default:
				AlertMessage.show(this, replyMeJson.getResultDesc());
				refreshView.finishRefresh(true);
				break;
			case 100:
				if(replyMeJson.getMessages() != null && replyMeJson.getMessages().size() > 0){
					messageListAdapter.setGroup(replyMeJson.getMessages());
				}else{
					messageListAdapter.clear();
				}
				messageListAdapter.refresh();
				refreshView.finishRefresh(false);
				break;
			}
			// After any refresh result, load-more is allowed again, because the list has started
			// over from the first page.
			refreshView.setNoMoreData(false);
			break;
		case REQUEST_ID_REPLY_ME_LOAD_MORE:
			ReplyMeJson moreJson = (ReplyMeJson)commonResponse.getResponseJson();
			// An empty page ends loading; a failure shows the message and allows another try.
			if(moreJson.getResult() == 100){
				// Null and an empty list are both read as the end of the data; for example, a page
				// of 0 messages sets no-more-data and leaves the list unchanged.
				boolean noMore = moreJson.getMessages() == null || moreJson.getMessages().isEmpty();
				if(!noMore){
					messageListAdapter.getGroup().addAll(moreJson.getMessages());
					messageListAdapter.refresh();
				}
				refreshView.setNoMoreData(noMore);
			}else{
				AlertMessage.show(this, moreJson.getResult() == -1000 ? getString(R.string.network_error_hint2) : moreJson.getResultDesc());
			}
			break;
		}
		
		// Results 203 and 204 are checked for both request kinds: the server's description is
		// shown and an automatic re-login starts, if a UserInfoService is available.
		if(commonResponse.getResponseJson().getResult() == 203
				|| commonResponse.getResponseJson().getResult() == 204){
			AlertMessage.show(this, commonResponse.getResponseJson().getResultDesc());
			UserInfoService userInfoService = BundleContextFactory.getInstance().getUserInfoService();
			if(userInfoService != null){
				userInfoService.autoLogin();
			}
		}
		
	}
	
	/**
	 * Returns true when the stored login id or token is empty; it only reports this and does not
	 * open a login screen.
	 */
	private boolean loginIfNeed(){
		boolean logIn = false;
		UserInfo user = CircleConfig.getInstance().getUserInfo();
		if (Tools.isEmpty(user.getLoginId())||Tools.isEmpty(user.getUserToken())) {
			logIn = true;
		}
		return logIn;
	}

	@Override
	public void onClick(View v) {
		refreshView.refresh();
	}
}
