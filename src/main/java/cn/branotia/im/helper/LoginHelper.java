/*
 * Singleton that connects the app to the IM SDK. initSDK stores the Application, initialises the
 * SDK, tracks auto-login results and registers a receiver that turns circle-warning broadcasts
 * into three custom conversations. login creates the per-user kit on first use and registers
 * connection, push and contact listeners on it. checkLoginState, called by getIMKit and the
 * receiver, starts a login with the app's logged-in user and cached token whenever the kit is
 * missing, has no login user, or is neither logging in nor logged in. mApp, mIMKit and
 * mAutoLoginState are shared by these callbacks, so initSDK must run before anything that shows
 * toasts or registers receivers.
 */
package cn.branotia.im.helper;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.Toast;

import cn.branotia.base.context.AppContext;
import cn.branotia.base.plugin.UIBusService;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.util.Tools;
import cn.branotia.core.user.model.User;
import cn.branotia.core.util.LoggerUtil;
import cn.branotia.core.util.StringUtils;
import cn.branotia.im.common.Notification;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.YWLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.ui.chat.widget.YWSmilyMgr;
import com.alibaba.tcms.env.YWEnvType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单例管理与IMSDK的登录、连接、推送接口监听等全局配置的Helper类 *
 */
public class LoginHelper {
	/**
	 * Identities of the three custom conversations; both the receiver and the login success
	 * callback update them through ConversationHelper.
	 */
	public static final String SYSTEM_LIKE_CONVERSATION = "like";
	public static final String SYSTEM_AT_ME_CONVERSATION = "at";
	public static final String SYSTEM_REPLY_ME_CONVERSATION = "replayMe";

	public static final String APP_KEY_TEST = "YOUR_TEST_APP_KEY";
	/**
	 * 应用标识
	 * */
    public static String APP_KEY = "YOUR_APP_KEY";

    public static YWEnvType sEnvType = YWEnvType.ONLINE;

	/**
	 * Created eagerly; every caller shares this one instance through getInstance.
	 */
	private static LoginHelper sInstance = new LoginHelper();
	private Application mApp; // Application的ctx
	private YWIMKit mIMKit;
	/**
	 * A single listener instance lets addConnectionListener remove the same object before adding
	 * it again.
	 */
	private YWConnectionListenerImpl mYWConnectionListenerImpl = new YWConnectionListenerImpl();

	/**
	 * Returns the field whatever checkLoginState reports; the check only triggers a login attempt
	 * as a side effect.
	 */
	public YWIMKit getIMKit() {
		checkLoginState();
		return mIMKit;
	}
	
	public void setIMKit(YWIMKit imKit) {
		this.mIMKit = imKit;
	}

    /**
     * 初始化IMKit
     * @param userId  用户id
     */
    public void initIMKit(String userId) {
        // The kit is bound to this userId; login only calls this while mIMKit is null, so loginout
        // must clear it before another user gets a new kit.
        mIMKit = (YWIMKit) YWAPI.getIMKitInstance(userId, APP_KEY);
        // The listener helpers all skip when mIMKit is null, so they must follow the assignment
        // above.
        addConnectionListener();
        addPushMessageListener();
        addContactListeners();
    }

	public static LoginHelper getInstance() {
		return sInstance;
	}

	/**
	 * Returned directly by getTribeInviteMessages, so callers share this list rather than a copy.
	 */
	private List<Map<YWTribe, YWTribeMember>> mTribeInviteMessages = new ArrayList<Map<YWTribe, YWTribeMember>>();

	/**
	 * Incremented on each reconnect attempt and only used in the log line.
	 */
	private int reconnectLogin = 0;

	/*
	 * 当前自动登录状态
	 */
	private YWLoginState mAutoLoginState = YWLoginState.idle;

	/**
	 * Reflects the latest auto-login callback, or disconnect after the forced-offline case in the
	 * connection listener.
	 */
	public YWLoginState getAutoLoginState() {
		return mAutoLoginState;
	}

	public void setAutoLoginState(YWLoginState autoLoginState) {
		this.mAutoLoginState = autoLoginState;
	}

	public void initSDK(Application app) {
		// Stored first because the SDK init call and the receiver registration below both use it.
		mApp = app;
		YWAPI.init(mApp, APP_KEY);
		NotificationInitHelper.init();
		initAutoLoginStateCallback();
		YWSmilyMgr.setSmilyInitNotify(new YWSmilyMgr.SmilyInitNotify() {
			public void onDefaultSmilyInitOk() {
				// The notifier unregisters itself after the default smileys are ready, so it fires
				// at most once.
				YWSmilyMgr.setSmilyInitNotify(null);
			}
		});

		// Repeat calls to initSDK reuse the existing receiver instead of registering a second one.
		if(broadcastReceiver == null) {
			broadcastReceiver = new EventBroadcastReceiver();
			broadcastReceiver.register();
		}
	}

	private EventBroadcastReceiver broadcastReceiver;

	protected class EventBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Relies on mApp, so it is only valid after initSDK has set it.
		 */
		public void register() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(IntentUtils.INTENT_ACTION_CIRCLE_WARNING);
			// From Android 13 the receiver must say it takes only this app's broadcasts.
			if (Build.VERSION.SDK_INT >= 33) {
				mApp.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mApp.registerReceiver(this, filter);
			}
		}

		public void unregister() {
			mApp.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (IntentUtils.INTENT_ACTION_CIRCLE_WARNING.equals(action)) {

				// When not logged in, checkLoginState has already requested a login; this
				// broadcast is then dropped and its counts are not replayed.
				if (!checkLoginState()) {
					return;
				}

				// Missing extras default to 0, which resets that conversation's unread count.
				int atCount = intent.getIntExtra(IntentUtils.DATA_MESSAGE_TYPE_AT, 0);
				int commentCount = intent.getIntExtra(IntentUtils.DATA_MESSAGE_TYPE_COMMENT, 0);
				int likeCount = intent.getIntExtra(IntentUtils.DATA_MESSAGE_TYPE_LIKE, 0);


				// Each category maps to one fixed conversation identity with a fixed display
				// label.
				ConversationHelper.insertOrUpdateCustomConversation(LoginHelper.SYSTEM_REPLY_ME_CONVERSATION, "评论", commentCount);
				ConversationHelper.insertOrUpdateCustomConversation(LoginHelper.SYSTEM_AT_ME_CONVERSATION, "@我的", atCount);
				ConversationHelper.insertOrUpdateCustomConversation(LoginHelper.SYSTEM_LIKE_CONVERSATION, "赞", likeCount);
			}
		}
	}

	/**
	 * 发送连接相关变化
	 */
	private void sendAutoLoginState(YWLoginState loginState) {
	}

	/**
	 * 登录
	 */
	public void login(String imUserId, String imPassword) {
		// The kit is only created when absent, so a second login reuses the kit of the first user
		// id.
		if (mIMKit == null) {
			// 初始化IMKit
			initIMKit(imUserId);
		}

		YWLoginParam loginParam = YWLoginParam.createLoginParam(imUserId, imPassword);
		IYWLoginService mLoginService = mIMKit.getLoginService();
		mLoginService.login(loginParam, new IWxCallback() { // 登录回调

			@Override
			public void onSuccess(Object... result) {
                // After a successful login, the three custom conversations are reset to no content
                // and zero unread.
                ConversationHelper.insertOrUpdateCustomConversation(SYSTEM_REPLY_ME_CONVERSATION, null, 0);
                ConversationHelper.insertOrUpdateCustomConversation(SYSTEM_AT_ME_CONVERSATION, null, 0);
                ConversationHelper.insertOrUpdateCustomConversation(SYSTEM_LIKE_CONVERSATION, null, 0);
			}

			@Override
			public void onError(int code, String info) {
				// Only code 2 is acted on, by opening the logout URI on the UI bus; other errors
				// are left for a later checkLoginState to retry.
				if (code == 2) {
					AppContext.getInstance().getUiBus().openUri("lanchou://logout", null);
				}
			}

			@Override
			public void onProgress(int progress) {
				System.out.println();
			}
		});
	}

	/**
	 * 添加连接状态监听
	 */
	private void addConnectionListener() {
		if (mIMKit != null) {
			YWIMCore imCore = mIMKit.getIMCore();
			// Removing first keeps repeated initIMKit calls from registering the listener twice.
			imCore.removeConnectionListener(mYWConnectionListenerImpl);
			imCore.addConnectionListener(mYWConnectionListenerImpl);
		}
	}

	/**
	 * IMCore连接状态接口的具体实现类
	 *
	 */
	private class YWConnectionListenerImpl implements IYWConnectionListener {

		/**
		 * Only code -3 is handled; it records disconnect in mAutoLoginState and shows a long toast
		 * through mApp, and every other code is ignored.
		 */
		@Override
		public void onDisconnect(int code, String info) {
			if (code == -3) {
				// 被踢下线
				sendAutoLoginState(YWLoginState.disconnect);
				LoginHelper.getInstance().setAutoLoginState(YWLoginState.disconnect);
				Toast.makeText(mApp, "被踢下线", Toast.LENGTH_LONG).show();
				YWLog.i("LoginHelper", "被踢下线");
			}
		}

		@Override
		public void onReConnecting() {
			// 掉线重试
			YWLoginState loginState = mIMKit.getIMCore().getLoginState();
			// The SDK may report no state, in which case only the plain message is logged.
			if (loginState != null) {
				YWLog.i("LoginHelper", "onReConnecting: " + loginState.getValue());
			} else {
				YWLog.i("LoginHelper", "onReConnecting");
			}
			
			// Does nothing unless the app itself has a logged-in user.
			tryToLogin();
			YWLog.i("LoginHelper", "reconnectionLogin" + (++reconnectLogin));
		}

		@Override
		public void onReConnected() {
			// 连接成功
		}
		
	}

	/**
	 * Unlike getIMKit this does not run checkLoginState; it returns null while no kit exists.
	 */
	public Intent getChattingActivityIntent(String userId) {
		if (mIMKit != null) {
			return mIMKit.getChattingActivityIntent(userId, APP_KEY);
		} else {
			return null;
		}
	}

	/**
	 * Returns true only when the kit exists, has a non-blank login user id and is logging in or
	 * logged in; every other path calls tryToLogin and returns false. Example: kit present, user
	 * set, state fail, so it requests a login and returns false.
	 */
	public boolean checkLoginState() {
		try {
			if (mIMKit == null) {
				tryToLogin();
				return false;
			} else {
				String loginUserId = mIMKit.getIMCore().getLoginUserId();
				if (StringUtils.isBlank(loginUserId)) {
					tryToLogin();
					return false;
				} else {
					YWLoginState state = mIMKit.getIMCore().getLoginState();
					// The empty branch is the accepted case; logining counts as usable so an
					// attempt in progress is not restarted.
					if (state != null && (state == YWLoginState.logining || state == YWLoginState.success)) {
					} else {
						tryToLogin();
						return false;
					}
				}
			}
		} catch (Exception e) {
			// An exception is logged and the method falls through to return true.
			LoggerUtil.error("", e);
		}

		return true;
	}

	private void tryToLogin() {
		// Uses the app user's IM id with the cached login token as the IM password.
		if (AppContext.getInstance().isLogin()) {
			User user = AppContext.getInstance().getUser();
			login(user.getIMUserId(), AppContext.getInstance().getCachedLoginToken());
		}
	}

	/**
	 * 添加消息监听
	 */
	private void addPushMessageListener() {
		// Skipped when no kit exists; initIMKit calls it again after creating one.
		if (mIMKit != null) {
			IYWConversationService conversationService = mIMKit.getConversationService();
			// 先移除再添加，避免重复注册监听
			conversationService.removeP2PPushListener(mP2PListener);
			conversationService.addP2PPushListener(mP2PListener);
			conversationService.removeTribePushListener(mTribeListener);
			conversationService.addTribePushListener(mTribeListener);
		}
	}

	private IYWP2PPushListener mP2PListener = new IYWP2PPushListener() {

		public void onPushMessage(IYWContact contact, YWMessage message) {
			// 66: 自定义消息
			if ((message.getSubType() == 66) && (message.getMessageBody() instanceof YWCustomMessageBody)) {
				YWCustomMessageBody messageBody = (YWCustomMessageBody) message.getMessageBody();
				// Only bodies with transparent flag 1 are shown; all other custom messages are
				// ignored here.
				if (messageBody.getTransparentFlag() == 1) {
					// 透传消息
					String content = messageBody.getContent();
					try {
						// The content must be a JSON object with a text field to produce a toast;
						// malformed JSON is swallowed.
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject.has("text")) {
							String msgTxt = jsonObject.getString("text");
							Notification.showToastMsgLong(mApp, "透传消息，" + "content = " + msgTxt);
						}

					} catch (JSONException e) {

					}
				}

			}

		}

	};

	/**
	 * Registered with the P2P listener, but tribe messages get no handling here.
	 */
	private IYWTribePushListener mTribeListener = new IYWTribePushListener() {

		public void onPushMessage(YWTribe tribe, YWMessage message) {

		}

	};

	private void addContactListeners() {
		// Called before registering, so the head-click callback is set anew for the current kit.
		removeContactListeners();
		if (mIMKit != null) {
			IYWContactService contactManager = mIMKit.getContactService();
			// 点击头像时打开用户主页
			contactManager.setContactHeadClickCallback(new IYWContactHeadClickCallback() {

				@Override
				public Intent onShowProfileActivity(String userId, String appKey) {
					// Uses uiBusService, which must be supplied through setUiBusService before a
					// head is clicked.
					LoginHelper.this.uiBusService.openUri("lanchou://userHome?userId=" + Tools.getUserId(userId), null);
					return null;
				}

				@Override
				public Intent onDisposeProfileHeadClick(Context context, String userId, String appKey) {
					return null;
				}
			});
		}
	}

	/**
	 * Supplied from outside through the setter; initSDK and login do not set it.
	 */
	private UIBusService uiBusService;

	public UIBusService getUiBusService() {
		return uiBusService;
	}

	public void setUiBusService(UIBusService uiBusService) {
		this.uiBusService = uiBusService;
	}

	private void removeContactListeners() {
		if (mIMKit != null) {
		}
	}

	public void loginout() {
		// When no kit exists nothing is sent and no callback runs.
		if (mIMKit != null) {
			IYWLoginService mLoginService = mIMKit.getLoginService();
			mLoginService.logout(new IWxCallback() {
				@Override
				public void onSuccess(Object... result) {
					// The kit is cleared only after the SDK confirms logout, so the next login
					// builds a kit for the new user id; on error the old kit stays.
					mIMKit = null;
				}

				@Override
				public void onProgress(int progress) {
				}

				@Override
				public void onError(int code, String info) {
				}
			});
		}
	}

	public List<Map<YWTribe, YWTribeMember>> getTribeInviteMessages() {
		return mTribeInviteMessages;
	}

	/**
	 * 监听SDK自动登录结果回调
	 * 
	 */
	private void initAutoLoginStateCallback() {
		// 监听自动登录结果回调
		YWChannel.setAutoLoginCallBack(new IWxCallback() {

			@Override
			public void onSuccess(Object... result) {
				// Progress maps to logining, success to success and error to fail, which
				// getAutoLoginState then reports.
				mAutoLoginState = YWLoginState.success;
				sendAutoLoginState(mAutoLoginState);
			}

			@Override
			public void onProgress(int progress) {
				mAutoLoginState = YWLoginState.logining;
				sendAutoLoginState(mAutoLoginState);
			}

			@Override
			public void onError(int errCode, String description) {
				mAutoLoginState = YWLoginState.fail;
				sendAutoLoginState(mAutoLoginState);
			}
		});
	}
}
