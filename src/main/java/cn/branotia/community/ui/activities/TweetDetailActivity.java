/*
 * Shows one tweet with its comment thread, and lets the user like, reply, report, delete and
 * follow from that screen. Every server call passes a REQUEST_ID in extraParams, and
 * OnRefreshCompleted switches on that id to send each response back to the right branch. The
 * comment list is paged three ways: refreshPostInfo loads the first page, requestMoreComment
 * appends newer comments after the last id, and requestPreComment prepends older ones before the
 * first id. A per-tweet read record stores the last comment id the user reached. onPause writes
 * it, refresh uses it as the starting point, and the load-previous bar in the header works from
 * it.
 */
package cn.branotia.community.ui.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.plugin.PluginUtils;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.util.Tools;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.base.widget.OnLoadMoreListener;
import cn.branotia.base.widget.ProgressDialog;
import cn.branotia.base.widget.ProgressDialogEx;
import cn.branotia.base.widget.RefreshableView;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.Comment;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.Image;
import cn.branotia.community.model.LinkInfo;
import cn.branotia.community.model.Tweet;
import cn.branotia.community.model.UserFollowState;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.BaseModelJson;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.DeletePostJson;
import cn.branotia.community.model.json.TweetJson;
import cn.branotia.community.model.json.UpLoadUserDataJson;
import cn.branotia.community.service.CommentManageService;
import cn.branotia.community.service.MyFollowingAndFollowerService;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.service.TweetManageService;
import cn.branotia.community.service.UserDataService;
import cn.branotia.community.ui.adapter.CommentListAdapter;
import cn.branotia.community.ui.widget.CustomAlertDialog;
import cn.branotia.community.ui.widget.FollowConfirmPopupWindow;
import cn.branotia.community.ui.widget.IntroView;
import cn.branotia.community.ui.widget.RefreshableListViewTweetDetail;
import cn.branotia.community.ui.widget.SharePageItemWidget;
import cn.branotia.community.ui.widget.SharePopupWindow;
import cn.branotia.community.ui.widget.TweetImageListView;
import cn.branotia.community.utils.ParseNewsInfoUtil;
import cn.branotia.community.utils.ReadRecordUtils;
import cn.branotia.community.utils.weixin.ShareModel;
import cn.branotia.core.util.JsonUtil;
import cn.branotia.core.util.StringUtils;
import cn.branotia.plugin.community.R;
import cn.branotia.plugin.community.utils.LoginUtils;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for pull-to-refresh, load-more, network completion, link clicks inside
 * the tweet text, list scrolling and the load-previous bar click. Request state, read-record state
 * and reply state are all kept in plain fields shared by these callbacks, all on the UI thread.
 */
public class TweetDetailActivity extends BaseActivity implements
		RefreshableView.RefreshListener, OnLoadMoreListener,
		RequestDoneListener, IntroView.OnClickLinkListener,
		RefreshableListViewTweetDetail.OnListScrollListener,
		View.OnClickListener {

	public static final String DATA_POSTID = "post_id";
	/**
	 * When this extra is true, the first successful refresh focuses the input and opens the
	 * comment area once, and then the flag is cleared.
	 */
	public static final String DATA_PULL_KEYBOARD = "pull_keyboard";
	/**
	 * When this extra is true, the first successful refresh selects list row 1 once, and then the
	 * flag is cleared.
	 */
	public static final String DATA_SCROLL_TOP = "scroll_top";

	/**
	 * Longest comment the text watcher allows; longer input is cut back to this many characters.
	 */
	private static final int MAX_INPUT_TEXT_LEN = 140;
	/**
	 * These ids go into extraParams with each request and come back in CommonResponse, so
	 * OnRefreshCompleted can tell which call finished. The values only need to be distinct; they
	 * are not in order.
	 */
	private static final int REQUEST_ID_POSTINFO_REFRESH = 0;
	private static final int REQUEST_ID_POSTINFO_LOAD_MORE = 1;
	private static final int REQUEST_ID_POSTINFO_LOAD_PRE_COMMENTS = 9;
	private static final int REQUEST_ID_LIKEORNOT = 2;
	private static final int REQUEST_ID_REPLY_POST = 3;
	private static final int REQUEST_ID_DEL_POST = 4;
	private static final int REQUEST_ID_REPORT = 5;
	private static final int REQUEST_ID_DEL_COMMENT = 6;
	private static final int REQUEST_ID_UPDATE_FOLLOW_STATE = 7;
	private static final int REQUEST_ID_UPLOAD_USER_DATA_MY = 8;

	/**
	 * A size threshold: a tweet with no read record only gets one saved in onPause once the user
	 * has scrolled at least this many rows.
	 */
	private static final int COMMENT_COUNT_PER_PAGE = 20;

	/**
	 * Ids passed to showDialog; onCreateDialog builds each dialog once and caches it in
	 * delPostDialog or delCommentDialog.
	 */
	private static final int DIALOG_DEL_POST = 0;
	private static final int DIALOG_DEL_COMMENT = 1;

	/**
	 * Current comment rows. It is reassigned from the adapter's group or from the refresh
	 * response, then mutated in place by the load-more, load-previous and delete-comment branches.
	 */
	private List<Comment> comments;
	private CommentListAdapter commentListAdapter;
	private UserInfo userInfo;
	private TweetManageService postManager;
	private CommentManageService cms;
	private UserDataService uds;

	/**
	 * Read from the "tweet_id" extra, with 0 when it is absent. It is the key for every request
	 * and for the read record.
	 */
	private int tweetId;
	/**
	 * Id of the last comment read on an earlier visit, or 0 when there is no record. A value above
	 * 0 makes refresh start at that comment and shows the load-previous bar.
	 */
	private int lastReadCommentId;
	/**
	 * The anchor id for loading older comments. It starts as the read-record id and is replaced by
	 * the first comment shown whenever the list is not empty.
	 */
	private int firstCommentId;

	/**
	 * -1 means the long press was on the tweet header; any other value is an index into comments.
	 * onCreateContextMenu, onContextItemSelected and the delete-comment dialog all read it.
	 */
	private int longClickPosition;
	private RefreshableListViewTweetDetail refreshListView;
	private TweetJson postInfo;

	private View headerView;

	private ImageView userAvatar;
	private TextView nickNameTv;
	private TextView userDescription;
	private TextView boardNameTv;
	private TextView createTimeTv;
	private TextView likeCountTv;
	private TextView totalCommentCountTv;
	private IntroView postTextTv;
	private TextView tvFollowBtn;
	private ImageView likeCountIv;

	/** 回复 区域 */
	private View tweetActionArea;
	private View tweetCommentArea;
	/** 点赞 */
	private View likeButton;
	/** 分享 */
	private View shareButton;
	/** 评论 */
	private View commentButton;

	private LinearLayout mediaContent;
	private TweetImageListView imageList;

	private SharePageItemWidget sharePage;

	private View sendTv;
	private EditText inputComment;

	/**
	 * Index of the comment being replied to, or -1 to reply to the tweet itself. It is reset to -1
	 * when the input loses focus, unless a login is in progress.
	 */
	private int replyCommentPosition = -1;

	private List<ImageView> imageViews;

	private LinearLayout loadPreContainer;
	private TextView loadPreHint;
	private ImageView loadPreHintImg;
	private ProgressBar loadPreProgress;

	private ProgressDialog dialog;
	private int sdkVersion;

	private int currentInputLen;

	private int maxImageWidth;

	private FollowConfirmPopupWindow followConfirmPopup;
	private boolean isPullKeyBoard;
	private boolean isScrollTop;

	// 用于标记当前是否正在请求点赞，如果true则不执行下一次请求，以免造成短时间内点的赞被多次提交
	private boolean isRequestingLikeOrNot;

	private CircleLoggedinReceiver eventReceiver;

	/**
	 * Set only by updateView. It stays null until the first successful load, so the share and
	 * follow handlers check it or depend on it.
	 */
	private Tweet tweet;

	private ProgressDialogEx pDialog;

	private CustomAlertDialog delPostDialog;

	private CustomAlertDialog delCommentDialog;

	/**
	 * Holds a larger comment id seen during refresh, before it is written to the read record.
	 * refreshPostInfo sets it, and the first read-record response or onPause persists it.
	 */
	private int tempMaxCommentId;
	/** 回复评论是否需要处理点击事件的标记 */
	private boolean handleCommentClick = true;
	/** 读记录 是否有回复评论 */
	private boolean havePreComments = true;

	/** 读记录 第一次请求评论数据的标记位 */
	private boolean isFirstRequstReadRecord = false;

	/**
	 * Enforces MAX_INPUT_TEXT_LEN on the comment box. The setText inside afterTextChanged fires
	 * the watcher again, but the text is then exactly 140 characters, so the second pass does
	 * nothing. Example: pasting 150 characters keeps the first 140, shows the too-long hint and
	 * puts the cursor at 140.
	 */
	private TextWatcher commentTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String inputText = s.toString();
			if (inputText.length() > MAX_INPUT_TEXT_LEN) {
				inputComment.setText(inputText
						.substring(0, MAX_INPUT_TEXT_LEN));
				AlertMessage.show(TweetDetailActivity.this,
						R.string.input_comment_too_long);
				inputComment.setSelection(MAX_INPUT_TEXT_LEN);
			}
		}
	};

	/**
	 * Blocks repeat load-more calls. onLoad sets it, and only the LOAD_MORE response branch clears
	 * it.
	 */
	private boolean isLanuchedRequest;

	/**
	 * Highest comment index the user has scrolled to, kept up to date by onScroll and reset to 0
	 * on each successful refresh. onPause and refreshPostInfo look up the comment at this index to
	 * move the read record forward.
	 */
	private int maxReadPosition;

	/**
	 * Set when a reply attempt started auto-login. It keeps replyCommentPosition from being
	 * cleared on focus loss, and onResume clears it.
	 */
	private boolean isLoging;

	/**
	 * Wires the views, the services and the adapter, then starts the first refresh. The header
	 * must be inflated before initViews, because initViews looks up the header's child views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tweet_detail);
		postManager = new TweetManageService();
		uds = new UserDataService();
		cms = new CommentManageService();

		setTitleBar();

		// The read record is loaded before the first refresh, so refreshPostInfo can already
		// request from the last read comment.
		tweetId = getIntent().getIntExtra("tweet_id", 0);
		/** 记录阅读进度 */
		lastReadCommentId = new ReadRecordUtils(this)
				.getLastReadCommentId(tweetId);

		firstCommentId = lastReadCommentId;

		isPullKeyBoard = getIntent().getBooleanExtra(DATA_PULL_KEYBOARD, false);
		// 是否回到顶部
		isScrollTop = getIntent().getBooleanExtra(DATA_SCROLL_TOP, false);

		userInfo = CircleConfig.getInstance().getUserInfo();

		initActionArea();

		initInputComment();

		refreshListView = (RefreshableListViewTweetDetail) findViewById(R.id.refresh_list);
		// Inflated with the list as parent so layout params resolve, but not attached (false);
		// addHeaderView attaches it below.
		headerView = LayoutInflater.from(this)
				.cloneInContext(this)
				.inflate(R.layout.tweet_detail_header,
						refreshListView.getOriList(), false);

		initViews();
		// Hidden until updateView fills it from the first successful response, so an empty header
		// never shows.
		headerView.setVisibility(View.GONE);
		refreshListView.addHeaderView(headerView);
		refreshListView.setFocusable(true);
		refreshListView.setFocusableInTouchMode(true);

		commentListAdapter = new CommentListAdapter(this);

		refreshListView.setRefreshListener(this);
		refreshListView.setLoadMoreListener(this);
		refreshListView.setListAdapter(commentListAdapter);
		refreshListView.setOnScrollListener(this);
		refreshListView.setEmptyHint(getString(R.string.no_post_detail_hint));
		// The refresh arrives through onRefresh, and refreshPostInfo sends the actual request 100
		// ms later.
		refreshListView.refresh();

		commentListAdapter.setCommentListener(commentListListener);
		headerView.setOnLongClickListener(commentListItemLongClickListener);
		commentListAdapter
				.setCommentLongListener(commentListItemLongClickListener);

		// Aliases the adapter's group so the context menu and reply lookups index the same rows
		// the adapter shows, until the refresh response replaces the group.
		comments = commentListAdapter.getGroup();

		// Long presses on list rows and the header open the context menu built in
		// onCreateContextMenu. longClickPosition has already been set by
		// commentListItemLongClickListener by then.
		registerForContextMenu(refreshListView.getOriList());

		dialog = new ProgressDialog(this);
		// Returns true for key code 4, which consumes that key so the progress dialog's default
		// handling of it does not run while a reply is being sent.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == 4;
			}
		});

		// Screen width minus 65 dp, stored as the image width limit.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		maxImageWidth = screenWidth - Tools.getPixelByDip(this, 65);
		makeProgressDialog();
		// A non-numeric SDK string leaves sdkVersion at -1, which turns off the like animation,
		// since that runs only when sdkVersion > 10.
		try {
			sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		} catch (Exception nfe) {
			sdkVersion = -1;
		}

		// Listens for the circle-login broadcast so a login finished elsewhere refreshes this
		// screen; onDestroy unregisters it.
		eventReceiver = new TweetDetailActivity.CircleLoggedinReceiver();
		eventReceiver.register();
	}

	private void initActionArea() {
		tweetActionArea = findViewById(R.id.tweet_detail_action_area);
		tweetCommentArea = findViewById(R.id.tweet_comment_area);
		shareButton = findViewById(R.id.tweet_detail_share_button);
		shareButton.setOnClickListener(sharePageListener);

		commentButton = findViewById(R.id.tweet_detail_comment_button);
		commentButton.setOnClickListener(showCommentListener);
		likeButton = findViewById(R.id.tweet_detail_like_button);
		likeButton.setOnClickListener(heartLikeListener);
		likeCountIv = (ImageView) findViewById(R.id.tweet_detail_like_icon);
	}

	/**
	 * Moves the read record forward to the furthest comment the user scrolled to. With no record,
	 * it saves only after at least one full page: maxReadPosition 25 with comment id 812 stores
	 * 812, while maxReadPosition 10 stores nothing. With a record of 500, any scroll past row 0
	 * onto a comment id above 500 stores that id.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// getItem is expected to return null when the index has no row; in that case maxCommentId
		// stays 0 and neither save branch can match.
		Comment comment = commentListAdapter.getItem(maxReadPosition);
		int maxCommentId = 0;
		if (comment != null) {
			maxCommentId = comment.getCommentId();
		}
		// The else branch saves tempMaxCommentId, which refreshPostInfo remembered from a deeper
		// scroll. This covers the case where the list was refreshed after that scroll and no
		// longer reaches as far.
		if ((lastReadCommentId == 0 && maxReadPosition >= COMMENT_COUNT_PER_PAGE && maxCommentId > 0)
				|| (lastReadCommentId > 0 && maxReadPosition > 0 && maxCommentId > lastReadCommentId)) {
			new ReadRecordUtils(TweetDetailActivity.this).updateReadRecord(
					tweetId, maxCommentId);
		} else if (lastReadCommentId == 0 && tempMaxCommentId > 0
				&& maxCommentId < tempMaxCommentId) {
			new ReadRecordUtils(TweetDetailActivity.this).updateReadRecord(
					tweetId, tempMaxCommentId);
		}
		inputComment.getText().toString().trim();

	}

	private void initInputComment() {
		inputComment = (EditText) findViewById(R.id.input_comment);
		inputComment.addTextChangedListener(commentTextWatcher);
		// On focus gain it shows the keyboard and the send button and makes comment-row taps
		// ignored. On focus loss it hides them again and restores the action bar.
		inputComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ViewUtils.showKeyboards(TweetDetailActivity.this, v);
					sendTv.setVisibility(View.VISIBLE);
					handleCommentClick = false;
				} else {
					if(isPullKeyBoard) {
						isPullKeyBoard = !isPullKeyBoard;
					}
					ViewUtils.hideKeyboards(TweetDetailActivity.this, v);
					sendTv.setVisibility(View.GONE);
					// Comment-row taps stay ignored for 500 ms after the input loses focus; only
					// then is handleCommentClick set back to true.
					sendTv.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							handleCommentClick = true;
						}
					}, 500);
					// While a login started from the send button is in progress, the reply target
					// is kept so the same comment can still be answered afterwards.
					if(!isLoging) {
						if (replyCommentPosition >= 0) {
							replyCommentPosition = -1;
						}
					}
					inputComment.setHint(R.string.say_sth);
					tweetActionArea.setVisibility(View.VISIBLE);
					tweetCommentArea.setVisibility(View.GONE);
				}
			}
		});
		

	}

	private void setTitleBar() {
		setTitle(getString(R.string.post_detail));
		showTitleBack();
	}

	/**
	 * Compares the logged-in user with the tweet author. postInfo must already be loaded, because
	 * the context menu and dialogs only appear after the header is shown.
	 */
	private boolean isMyPost() {
		return userInfo.getUserId() == postInfo.getTweet().getUserId();
	}

	private boolean isMyReply(Comment comment) {
		return userInfo.getUserId() == comment.getReplyerUserId();
	}

	/**
	 * Builds the context menu for the row long-pressed last. Item 1 always copies. Item 2 is
	 * delete for the user's own comment and report otherwise. Item 3, delete, is added only when
	 * the user owns the tweet but not the comment. On the user's own tweet header only copy is
	 * offered.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			android.view.ContextMenu.ContextMenuInfo menuInfo) {
		if (longClickPosition == -1) {
			if (isMyPost()) {
				menu.add(0, 1, 0, getString(R.string.copy));
			} else {
				menu.add(0, 1, 0, getString(R.string.copy));
				menu.add(0, 2, 0, getString(R.string.report));
			}
		} else {
			Comment comment = comments.get(longClickPosition);
			if (isMyReply(comment)) {
				menu.add(0, 1, 0, getString(R.string.copy));
				menu.add(0, 2, 0, getString(R.string.delete));
			} else {
				menu.add(0, 1, 0, getString(R.string.copy));
				menu.add(0, 2, 0, getString(R.string.report));
				if (isMyPost()) {
					menu.add(0, 3, 0, getString(R.string.delete));
				}
			}
		}
	}

	/**
	 * Clears isLoging when the screen returns, for example after the login screen, and hides the
	 * follow progress dialog in case a request left it showing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isLoging = false;
		if (pDialog != null) {
			pDialog.hide();
		}
	}

	/**
	 * The progress dialog is dismissed and the receiver unregistered here, pairing with
	 * makeProgressDialog and register in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pDialog != null) {
			pDialog.dismiss();
		}
		if (eventReceiver != null) {
			eventReceiver.unRegister();
		}
	}

	/**
	 * Handles the menu built in onCreateContextMenu, using the same item ids and the same branches
	 * on longClickPosition and ownership.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ok = true;
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		if (longClickPosition == -1) {
			// On the user's own tweet the header menu has only a copy item, so every selection
			// copies the display text of the tweet.
			if (isMyPost()) {
				ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clip.setText(ParseNewsInfoUtil.getShowText(postInfo.getTweet()
						.getContent()));
			} else {
				switch (item.getItemId()) {
				case 1:
					ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clip.setText(ParseNewsInfoUtil.getShowText(postInfo
							.getTweet().getContent()));
					break;
				case 2:
					RequestParams params = new RequestParams();
					params.put(HttpParams.TWEET_ID.getParam(), tweetId);
					// A report needs a token. Without one it starts auto-login instead, and the
					// user has to open the menu again afterwards.
					if (!TextUtils.isEmpty(userInfo.getUserToken())) {
						params.put(HttpParams.USER_TOKEN.getParam(),
								userInfo.getUserToken());
						Map<String, Object> extraParams = new HashMap<String, Object>();
						extraParams.put(HttpParams.REQUEST_ID.getParam(),
								REQUEST_ID_REPORT);
						uds.report(this, params, extraParams);
					} else {
						UserInfoService userInfoService = BundleContextFactory
								.getInstance().getUserInfoService();
						if (userInfoService != null) {
							userInfoService.autoLogin();
						}
					}
					break;
				default:
					ok = super.onContextItemSelected(item);
					break;
				}
			}
		} else {
			Comment comment = comments.get(longClickPosition);
			if (isMyReply(comment)) {
				switch (item.getItemId()) {
				case 1:
					ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clip.setText(comment.getContent());
					break;
				case 2:
					/** 判断是否登录 */
					if (userInfo.getUserId() > 0) {
						showDialog(DIALOG_DEL_COMMENT);
					} else {
						UserInfoService userInfoService = BundleContextFactory
								.getInstance().getUserInfoService();
						userInfoService.autoLogin();
					}
					break;
				default:
					ok = super.onContextItemSelected(item);
					break;
				}
			} else {
				switch (item.getItemId()) {
				case 1:
					ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clip.setText(comment.getContent());
					break;
				case 2:
					RequestParams params = new RequestParams();
					params.put(HttpParams.TWEET_ID.getParam(), tweetId);
					params.put(HttpParams.COMMENT_ID.getParam(), comment.getCommentId());
					if (!TextUtils.isEmpty(userInfo.getUserToken())) {
						params.put(HttpParams.USER_TOKEN.getParam(),
								userInfo.getUserToken());
						Map<String, Object> extraParams = new HashMap<String, Object>();
						extraParams.put(HttpParams.REQUEST_ID.getParam(),
								REQUEST_ID_REPORT);
						uds.report(this, params, extraParams);
					} else {
						UserInfoService userInfoService = BundleContextFactory
								.getInstance().getUserInfoService();
						userInfoService.autoLogin();
					}
					break;
				// Item 3 exists only for the tweet owner on someone else's comment, so the owner
				// can remove it.
				case 3:
					showDialog(DIALOG_DEL_COMMENT);
					break;
				default:
					ok = super.onContextItemSelected(item);
					break;
				}
			}
		}
		return ok;
	}

	/**
	 * Builds the two confirmation dialogs once and reuses them later. Both can only be closed with
	 * their buttons, since they are not cancelable.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DEL_POST:
			// On confirm, a logged-in user sends the delete request, and the REQUEST_ID_DEL_POST
			// branch then broadcasts the deleted id and finishes. A logged-out user gets the
			// dialog closed and auto-login started.
			if (delPostDialog == null) {
				delPostDialog = new CustomAlertDialog.Builder(
						TweetDetailActivity.this)
						.setCancelable(false)
						.setMessage(getString(R.string.del_post_hint))
						.setPositiveButton(
								getString(R.string.confirm),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0,
											int arg1) {
										long userId = userInfo.getUserId();
										String token = userInfo.getUserToken();
										if (userId > 0) {
											RequestParams params = new RequestParams();
											params.put(
													HttpParams.TWEET_ID
															.getParam(),
													tweetId);
											params.put(
													HttpParams.USER_ID.getParam(),
													userId);
											params.put(
													HttpParams.USER_TOKEN
															.getParam(), token);
											Map<String, Object> extraParams = new HashMap<String, Object>();
											extraParams
													.put(HttpParams.REQUEST_ID
															.getParam(),
															REQUEST_ID_DEL_POST);
											postManager.delPost(
													TweetDetailActivity.this,
													params, extraParams);
										} else {
											delPostDialog.dismiss();
											UserInfoService userInfoService = BundleContextFactory
													.getInstance()
													.getUserInfoService();
											if (userInfoService != null) {
												userInfoService.autoLogin();
											}
										}
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0,
											int arg1) {
										delPostDialog.dismiss();
									}
								}).create();
			}
			dialog = delPostDialog;
			break;
		case DIALOG_DEL_COMMENT:
			if (delCommentDialog == null) {
				delCommentDialog = new CustomAlertDialog.Builder(
						TweetDetailActivity.this)
						.setCancelable(false)
						.setMessage(getString(R.string.del_comment_hint))
						.setPositiveButton(
								getString(R.string.confirm),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0,
											int arg1) {
										// The comment is read from longClickPosition when confirm
										// is pressed, not when the dialog was built. The comment
										// id is sent both as a request parameter and in
										// extraParams, so the response branch can remove the
										// matching row.
										Comment comment = comments
												.get(longClickPosition);
										RequestParams params = new RequestParams();
										params.put(
												HttpParams.COMMENT_ID
														.getParam(),
												comment.getCommentId());
										params.put(
												HttpParams.USER_ID.getParam(),
												userInfo.getUserId());
										params.put(
												HttpParams.USER_TOKEN
														.getParam(), userInfo
														.getUserToken());
										Map<String, Object> extraParams = new HashMap<String, Object>();
										extraParams.put(
												HttpParams.REQUEST_ID
														.getParam(),
												REQUEST_ID_DEL_COMMENT);
										extraParams.put(
												HttpParams.COMMENT_ID
														.getParam(),
												comment.getCommentId());
										cms.requestDeleteComment(
												TweetDetailActivity.this,
												params, extraParams);
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0,
											int arg1) {
										delCommentDialog.dismiss();
									}
								}).create();
			}
			dialog = delCommentDialog;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Single completion callback for every request. It reads REQUEST_ID from extraParams and
	 * switches on it. Each branch updates the list, the header or the dialogs from the result
	 * code, with 100 being the branch that applies data. After the switch, results 203 and 204
	 * from any request show the server text and start auto-login.
	 */
	@Override
	public void OnRefreshCompleted(CommonResponse commonResponse) {
		int requestId = (Integer) commonResponse.getExtraParams().get(
				HttpParams.REQUEST_ID.getParam());

		// Loaded on each callback, but only the like branch uses it, to animate the heart when an
		// error reverts an unlike.
		Animation likeAnimation = AnimationUtils.loadAnimation(
				BundleContextFactory.getInstance().getContext(),
				R.anim.anim_like_sign);

		switch (requestId) {
		case REQUEST_ID_POSTINFO_REFRESH:
			postInfo = (TweetJson) commonResponse.getResponseJson();

			switch (postInfo.getResult()) {
			// Result -1000 shows the network hint and falls through to default. Default also shows
			// the server description and ends the refresh as failed.
			case -1000:
				AlertMessage.show(this, R.string.network_error_hint2);
			default:
				AlertMessage.show(TweetDetailActivity.this,
						postInfo.getResultDesc());
				refreshListView.finishRefresh(true, false);
				break;
			case 100:
				// The comments of the first page replace the list completely, and maxReadPosition
				// goes back to 0 so tracking starts over for the new rows.
				comments = postInfo.getTweet().getComments();
				commentListAdapter.setGroup(comments);
				maxReadPosition = 0;
				refreshListView.finishRefreshWithHeader(false, false);
				commentListAdapter.refresh();
				// Opens the comment box once after the first good load when the caller asked for
				// it through DATA_PULL_KEYBOARD.
				if(isPullKeyBoard){
					inputComment.requestFocus();
					tweetActionArea.setVisibility(View.GONE);
					tweetCommentArea.setVisibility(View.VISIBLE);
					isPullKeyBoard = false;
				}

				// Only the author of the tweet gets the delete button in the title bar; it opens
				// DIALOG_DEL_POST.
				if (userInfo.getUserId() == postInfo.getTweet().getUserId()) {
					headBar.setRightButtonImage(R.drawable.del_post);
					headBar.setRightListener(delPostListener);
				}
				// Selects row 1 after notifying the adapter, so the selection uses the new data.
				if(isScrollTop) {
					commentListAdapter.notifyDataSetChanged();
					refreshListView.getOriList().setSelection(1);
					isScrollTop = false;
				}
				// Handles the first response to a refresh that started at a read record. An empty
				// page means the recorded comment is gone, so the record is dropped and the
				// refresh runs again, this time from the start because lastReadCommentId is now 0.
				// Otherwise a deeper id kept in tempMaxCommentId is saved and becomes the new
				// starting point.
				if (isFirstRequstReadRecord) {
					if (comments == null || comments.isEmpty()) {
						lastReadCommentId = 0;
						/** 删除掉本地的阅读记录 */
						new ReadRecordUtils(TweetDetailActivity.this)
								.removeReadRecord(postInfo.getTweet()
										.getTweetId());
						refreshListView.refresh();
					} else {
						if (tempMaxCommentId != 0) {
							new ReadRecordUtils(TweetDetailActivity.this)
									.updateReadRecord(tweetId, tempMaxCommentId);
							lastReadCommentId = tempMaxCommentId;
						}
					}
					havePreComments = true;
					loadPreContainer.setClickable(true);
					isFirstRequstReadRecord = false;
				}
				updateView(postInfo);
				break;
			case 404:
			case 500:
				AlertMessage.show(this, postInfo.getResultDesc());
				refreshListView.finishRefresh(true, false);
				break;
			}

			// Every result of a full refresh allows load-more again.
			refreshListView.setNoMoreData(false);
			break;
		case REQUEST_ID_POSTINFO_LOAD_MORE:
			TweetJson postInfoNew = (TweetJson) commonResponse
					.getResponseJson();
			// Cleared first, so onLoad can start another page whatever result this response
			// brings.
			isLanuchedRequest = false;
			switch (postInfoNew.getResult()) {
			// 获取评论失败
			case -1000:
				AlertMessage.show(this, R.string.network_error_hint2);
				AlertMessage.show(TweetDetailActivity.this,
						postInfoNew.getResultDesc());
				refreshListView.finishRefreshWithHeader(false, false);
				refreshListView.setNoMoreData(false);
				break;

			case 100:
				// The adapter's group is read again, so the new page is appended to the rows
				// currently shown.
				comments = commentListAdapter.getGroup();
				List<Comment> commentsMore = postInfoNew.getTweet()
						.getComments();
				// An empty page ends loading with the no-more-data flag set (true), and the header
				// is left as it was.
				if (commentsMore == null || commentsMore.size() <= 0) {
					refreshListView.finishRefreshWithHeader(false, true);
					break;
				}
				// The new response's tweet becomes postInfo, with its comments replaced by the
				// combined list, so updateView shows fresh counts over all loaded rows.
				comments.addAll(commentsMore);
				postInfo = postInfoNew;
				postInfo.getTweet().setComments(comments);
				updateView(postInfo);
				refreshListView.setNoMoreData(false);
				commentListAdapter.refresh();
				refreshListView.finishRefreshWithHeader(false, false);
				break;

			case 404:
			case 500:
				AlertMessage.show(this, postInfoNew.getResultDesc());
				refreshListView.finishRefreshWithHeader(false, false);
				refreshListView.setNoMoreData(false);
				break;
			default:
				AlertMessage.show(TweetDetailActivity.this,
						postInfoNew.getResultDesc());
				refreshListView.finishRefreshWithHeader(false, false);
				refreshListView.setNoMoreData(false);
				break;
			}
			break;
		case REQUEST_ID_LIKEORNOT:
			// The like was already toggled before the request was sent. Result 100 keeps that
			// toggle; every other result, including -1000 after its hint, toggles it back.
			switch (commonResponse.getResponseJson().getResult()) {
			/** 赞提交失败的处理：返回错误提示 */
			case -1000:
				AlertMessage
						.show(this, R.string.network_error_hint2);
			default:
				Map<String, Object> extraParams = commonResponse
						.getExtraParams();
				int postId = (Integer) extraParams
						.get(HttpParams.TWEET_ID.getParam());

				Tweet tweet = postInfo.getTweet();
				// The revert only applies if the response is for the tweet on screen, matched by
				// the TWEET_ID stored in extraParams.
				if (postId == tweet.getTweetId()) {
					if (tweet.amILike()) {
						tweet.setLike(0);
						tweet.setLikeCount(tweet.getLikeCount() - 1);
						likeCountIv.setImageDrawable(getResources().getDrawable(
								R.drawable.icon_notlike));
					} else {
						tweet.setLike(1);
						tweet.setLikeCount(tweet.getLikeCount() + 1);
						likeCountIv.setImageDrawable(getResources().getDrawable(
								R.drawable.icon_like));
						if (sdkVersion > 10) {
							likeCountIv.startAnimation(likeAnimation);
						}
					}
					// Counts above 9999 are shown as "赞 9999+". For example 10000 likes shows the
					// capped text and 57 shows "赞 57".
					if (tweet.getLikeCount() > 9999) {
						likeCountTv.setText("赞 9999+");
					} else {
						likeCountTv.setText("赞 " + tweet.getLikeCount());
					}
				}
				break;
			case 100:
				break;
			}
			// Clears the in-flight flag for every result, so heartLikeListener accepts the next
			// tap.
			isRequestingLikeOrNot = false;
			break;
		// The progress dialog shown by sendReplyListener is dismissed, and the server text is
		// shown before the result is handled.
		case REQUEST_ID_REPLY_POST:
			BaseModelJson replyPostJson = commonResponse.getResponseJson();
			dialog.dismiss();
			AlertMessage.show(this, replyPostJson.getResultDesc());

			switch (replyPostJson.getResult()) {
			case -1000:
				AlertMessage
						.show(this, R.string.network_error_hint2);
				break;
			// Result 202 clears the text and keeps the input focused, so the user can type again.
			case 202:
				inputComment.setText("");
				inputComment.requestFocus();
				break;
			// On success onLoad fetches comments after the last loaded id, which brings in the new
			// reply, and then the input is cleared.
			case 100:
				onLoad();
				inputComment.setText("");
				refreshListView.requestFocus();
				break;
			}

			break;

		case REQUEST_ID_DEL_POST:
			DeletePostJson deletePost = (DeletePostJson) commonResponse
					.getResponseJson();
			AlertMessage.show(TweetDetailActivity.this,
					deletePost.getResultDesc());
			switch (deletePost.getResult()) {
			case -1000:
				AlertMessage
						.show(this, R.string.network_error_hint2);
				break;
			// On success the deleted id is broadcast through INTENT_ACTION_DEL_POST so other
			// screens can drop the tweet, and this screen finishes.
			case 100:
				Intent intent = new Intent();
				intent.setAction(IntentUtils.INTENT_ACTION_DEL_POST);
				intent.putExtra(IntentUtils.DATA_DEL_POST_ID,
						deletePost.getTweetId());
				sendBroadcast(intent);
				finish();
				break;
			}
			break;
		case REQUEST_ID_REPORT:
			BaseModelJson reportJson = commonResponse.getResponseJson();
			switch (reportJson.getResult()) {
			case -1000:
				AlertMessage
						.show(this, R.string.report_fail);
				break;
			case 100:
				AlertMessage.show(TweetDetailActivity.this,
						reportJson.getResultDesc());
				break;
			}
			break;
		case REQUEST_ID_DEL_COMMENT:
			BaseModelJson deleteCommentJson = commonResponse.getResponseJson();
			switch (deleteCommentJson.getResult()) {
			case -1000:
				AlertMessage
						.show(this, R.string.network_error_hint2);
				break;
			case 201:
			case 404:
			case 500:
				AlertMessage.show(this, deleteCommentJson.getResultDesc());
				break;
			case 100:
				AlertMessage.show(TweetDetailActivity.this,
						R.string.del_comment_success);
				int commentId = (Integer) commonResponse.getExtraParams().get(
						HttpParams.COMMENT_ID.getParam());
				// The loop breaks right after remove, so the for-each iterator never advances over
				// the changed list.
				for (Comment item : comments) {
					if (commentId == item.getCommentId()) {
						comments.remove(item);
						break;
					}
				}
				commentListAdapter.refresh();
				break;
			}
			break;
		case REQUEST_ID_UPDATE_FOLLOW_STATE:
			UserFollowState followState = (UserFollowState) commonResponse
					.getResponseJson();
			if (pDialog != null) {
				pDialog.hide();
			}
			// 关注信息提交成功
			if (commonResponse.isSuccessed()) {
				// 显示提示信息： 关注成功，
				if (followState != null && tvFollowBtn != null) {
					if ((followState.getFollowState() == 0)) {
						AlertMessage
								.show(this, "已取消关注", false);
					} else {
						AlertMessage
								.show(this, "关注成功", false);
					}

					if (followState.getFollowState() == 0) {
						setFollowBtnState(tvFollowBtn, 0);
					} else if (followState.getFollowState() == 1) {
						setFollowBtnState(tvFollowBtn, 1);
					} else if (followState.getFollowState() == 2) {
						setFollowBtnState(tvFollowBtn, 2);
					}
				}
				// A follow change also reloads the tweet, so its follow state and the header match
				// the server.
				refreshPostInfo();
			} else {
				if (commonResponse.getResultDesc() == null)
					AlertMessage.show(this, R.string.network_fatal_error);
				else
					AlertMessage
							.show(this, commonResponse.getResultDesc());
			}
			break;
		// Result 100 copies the returned user id, image limits and avatar into the shared
		// CircleConfig user info. Results 201 and 500 show the error and start auto-login;
		// anything else only shows the error.
		case REQUEST_ID_UPLOAD_USER_DATA_MY:
			UpLoadUserDataJson upLoadUserDataJson = (UpLoadUserDataJson) commonResponse
					.getResponseJson();
			if (upLoadUserDataJson != null) {
				if (upLoadUserDataJson.getResult() == 100) {
					UserInfo userInfo = CircleConfig.getInstance()
							.getUserInfo();
					userInfo.setUserId(upLoadUserDataJson.getUserId());
					userInfo.setImageMaxSize(upLoadUserDataJson
							.getImageMaxSize());
					userInfo.setImageZipRate(upLoadUserDataJson
							.getImageZipRate());
					userInfo.setUserAvatar(upLoadUserDataJson.getAvatarUrl());
					AlertMessage.show(TweetDetailActivity.this,
							R.string.loggedin_circle);
				} else if(upLoadUserDataJson.getResult() == 201
						|| upLoadUserDataJson.getResult() == 500){
					AlertMessage.show(this,
							upLoadUserDataJson.getResultDesc());
					UserInfoService userInfoService = BundleContextFactory
							.getInstance().getUserInfoService();
					if (userInfoService != null) {
						userInfoService.autoLogin();
					}
				}else{
					AlertMessage.show(this,
							upLoadUserDataJson.getResultDesc());
				}

			}

			break;
		// 加载评论
		case REQUEST_ID_POSTINFO_LOAD_PRE_COMMENTS:
			TweetJson postInfoPre = (TweetJson) commonResponse
					.getResponseJson();
			// Re-enabled before the result is handled. The empty-page branch then disables it
			// again when no older comments remain.
			loadPreContainer.setClickable(true);
			switch (postInfoPre.getResult()) {
			// 获取评论失败
			case -1000:
				AlertMessage.show(this, R.string.network_error_hint2);
				AlertMessage.show(TweetDetailActivity.this,
						postInfoPre.getResultDesc());
				refreshListView.finishRefreshWithHeader(false, false);
				refreshListView.setNoMoreData(false);
				updateReadRecordView();
				break;

			case 404:
			case 500:
				AlertMessage.show(this, postInfoPre.getResultDesc());
				refreshListView.finishRefreshWithHeader(false, false);
				refreshListView.setNoMoreData(false);
				updateReadRecordView();
				break;
			case 100:
				comments = commentListAdapter.getGroup();
				List<Comment> commentsPre = postInfoPre.getTweet()
						.getComments();

				if (commentsPre != null && commentsPre.size() > 0) {
					// Older comments are put in front of the list (index 0), so the order stays
					// oldest first.
					comments.addAll(0, commentsPre);
					postInfo = postInfoPre;
					postInfo.getTweet().setComments(comments);
					refreshListView.setNoMoreData(false);
					commentListAdapter.refresh();
				}
				// An empty page marks that no older comments remain. updateView then switches the
				// bar to the no-previous-comments text, and the bar can no longer be tapped.
				if (commentsPre == null || commentsPre.isEmpty()) {
					havePreComments = false;
					loadPreContainer.setClickable(false);
				}

				updateView(postInfo);
				refreshListView.finishRefreshWithHeader(false, false);
				break;
			default:
				AlertMessage.show(TweetDetailActivity.this,
						postInfoPre.getResultDesc());
				refreshListView.finishRefreshWithHeader(false, false);
				refreshListView.setNoMoreData(false);
				updateReadRecordView();
				break;
			}
			break;
		}
		// Runs after every branch, so results 203 and 204 trigger auto-login whichever request
		// they answer.
		if (commonResponse.getResponseJson().getResult() == 203
				|| commonResponse.getResponseJson().getResult() == 204) {
			AlertMessage.show(this, commonResponse.getResponseJson()
					.getResultDesc());
			UserInfoService userInfoService = BundleContextFactory.getInstance()
					.getUserInfoService();
			if (userInfoService != null) {
				userInfoService.autoLogin();
			}
		}
	}

	/**
	 * Load-more entry point, also called after a successful reply. The isLanuchedRequest flag lets
	 * only one request run at a time, and the 500 ms delay comes before each request.
	 */
	@Override
	public void onLoad() {
		if(!isLanuchedRequest) {
			isLanuchedRequest = true;
			refreshListView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					requestMoreComment();
				}
			}, 500);
		}
	}

	/**
	 * Asks for comments after the last loaded one (INCLUDE_LAST 0 leaves that one out). When the
	 * list is empty but a read record exists, the record is dropped instead, and the request goes
	 * out without LAST_ID.
	 */
	private void requestMoreComment() {
		RequestParams params = new RequestParams();
		params.put(HttpParams.TWEET_ID.getParam(), tweetId);
		if (comments.size() > 0) {
			params.put(HttpParams.LAST_ID.getParam(), comments
					.get(comments.size() - 1).getCommentId());
			params.put(HttpParams.INCLUDE_LAST.getParam(), 0);
		} else if(lastReadCommentId > 0){
			// An empty list at this point means the recorded comment no longer gives any rows, so
			// the record is removed locally.
			lastReadCommentId = 0;
			/** 删除掉本地的阅读记录 */
			new ReadRecordUtils(TweetDetailActivity.this)
					.removeReadRecord(postInfo.getTweet()
							.getTweetId());
		}
		if (userInfo.getUserId() > 0) {
			params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
			params.put(HttpParams.USER_TOKEN.getParam(),
					userInfo.getUserToken());
		}
		Map<String, Object> extraParams = new HashMap<String, Object>();
		extraParams.put(HttpParams.REQUEST_ID.getParam(),
				REQUEST_ID_POSTINFO_LOAD_MORE);
		postManager.requestPostInfo(this, params, extraParams);

	}

	/**
	 * Loads comments older than the first one shown. DIRECT "1" and LAST_ID set to the first
	 * comment id select that direction. The bar is disabled and shows a spinner until the
	 * LOAD_PRE_COMMENTS response re-enables it, and the error branches restore its text.
	 */
	private void requestPreComment() {
		RequestParams params = new RequestParams();
		params.put(HttpParams.TWEET_ID.getParam(), tweetId);

		// Uses the current first row when there is one. Otherwise it uses the read-record id that
		// firstCommentId was set to in onCreate.
		if (commentListAdapter.getGroup().size() > 0) {
			firstCommentId = commentListAdapter.getGroup().get(0)
					.getCommentId();
		}
		params.put(HttpParams.LAST_ID.getParam(), firstCommentId);
		params.put(HttpParams.DIRECT.getParam(), "1");
		if (LoginUtils.isCircleLoggedIn()) {
			params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
			params.put(HttpParams.USER_TOKEN.getParam(),
					userInfo.getUserToken());
		}
		Map<String, Object> extraParams = new HashMap<String, Object>();
		extraParams.put(HttpParams.REQUEST_ID.getParam(),
				REQUEST_ID_POSTINFO_LOAD_PRE_COMMENTS);
		loadPreContainer.setClickable(false);
		loadPreHint.setText(R.string.loading_more_now);
		loadPreHint.setTextColor(getResources().getColor(R.color.color_std_grey));
		loadPreHintImg.setVisibility(View.GONE);
		loadPreProgress.setVisibility(View.VISIBLE);

		postManager.requestPostInfo(this, params, extraParams);
	}

	@Override
	public void onRefresh(RefreshableView view) {
		refreshPostInfo();

	}

	/**
	 * Sends the first-page request 100 ms after the call. When a read record exists, the page
	 * starts at the larger of that record and the comment at maxReadPosition, and includes that
	 * comment (INCLUDE_LAST 1). Example: a record of 500 with the user scrolled to comment 640
	 * requests from 640, and stores 640 in tempMaxCommentId to be saved.
	 */
	private void refreshPostInfo() {
		headerView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.put(HttpParams.TWEET_ID.getParam(), tweetId);
				if (userInfo != null && userInfo.getUserId() > 0) {
					params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
					params.put(HttpParams.USER_TOKEN.getParam(), userInfo.getUserToken());
				}
				Map<String, Object> extraParams = new HashMap<String, Object>();
				Comment comment = commentListAdapter.getItem(maxReadPosition);
				// The flag makes the REQUEST_ID_POSTINFO_REFRESH branch check the page against the
				// read record once.
				if (lastReadCommentId > 0) {
					isFirstRequstReadRecord = true;
					int reqCommontId = lastReadCommentId;
					if (comment != null && comment.getCommentId() > reqCommontId) {
						reqCommontId = comment.getCommentId();
						/** 更新读记录 */
						tempMaxCommentId = reqCommontId;
					}
					/** 包含最后一条评论 */
					params.put(HttpParams.INCLUDE_LAST.getParam(), 1);
					params.put(HttpParams.LAST_ID.getParam(), reqCommontId);
				} else if(comment != null && tempMaxCommentId < comment.getCommentId()){
					// Without a record, a scroll depth of 20 or more rows is remembered in
					// tempMaxCommentId, so onPause can still save it after this refresh resets
					// maxReadPosition.
					if(maxReadPosition >= 20){
						tempMaxCommentId = comment.getCommentId();
					}
				}
				extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_POSTINFO_REFRESH);
				postManager.requestPostInfo(TweetDetailActivity.this, params,
						extraParams);
			}
		}, 100);
		
	}

	/**
	 * Looks up the header's child views and attaches their click listeners. It must run after
	 * headerView is inflated. The follow button starts hidden, and updateView shows it when the
	 * tweet belongs to another user.
	 */
	private void initViews() {
		sendTv = findViewById(R.id.send_tv);
		userAvatar = (ImageView) headerView.findViewById(R.id.avatar_img);
		nickNameTv = (TextView) headerView.findViewById(R.id.user_name);
		userDescription = (TextView) headerView
				.findViewById(R.id.user_description);
		createTimeTv = (TextView) headerView.findViewById(R.id.create_time);
		boardNameTv = (TextView) headerView.findViewById(R.id.board_name);
		postTextTv = (IntroView) headerView.findViewById(R.id.post_text);
		tvFollowBtn = (TextView) headerView.findViewById(R.id.tv_follow);

		likeCountTv = (TextView) headerView.findViewById(R.id.like_count);

		totalCommentCountTv = (TextView) headerView
				.findViewById(R.id.total_comment_count);

		mediaContent = (LinearLayout) headerView
				.findViewById(R.id.media_content);

		imageList = (TweetImageListView) headerView
				.findViewById(R.id.image_list);

		sharePage = (SharePageItemWidget) headerView
				.findViewById(R.id.share_page);
		
		loadPreContainer = (LinearLayout) headerView
				.findViewById(R.id.load_pre_status_bar);
		loadPreHint = (TextView) headerView.findViewById(R.id.load_pre_hint);
		loadPreHintImg = (ImageView) headerView
				.findViewById(R.id.load_pre_hint_img);
		loadPreProgress = (ProgressBar) headerView
				.findViewById(R.id.load_pre_progress);
		

		tvFollowBtn.setVisibility(View.GONE);
		sharePage.setOnClickListener(showSharePageListener);
		sendTv.setOnClickListener(sendReplyListener);
		userAvatar.setOnClickListener(avatarListener);
		nickNameTv.setOnClickListener(avatarListener);
		tvFollowBtn.setOnClickListener(followBtnClickListener);
		loadPreContainer.setOnClickListener(this);
	}

	/**
	 * OnClickLinkListener Override
	 */
	@Override
	public void onClick(LinkInfo linkInfo) {
		BundleContextFactory.getInstance().openUri(linkInfo.getUrl(), null);
	}

	/**
	 * Handles the follow confirmation popup. It always dismisses the popup; only the confirm
	 * button shows the progress dialog and sends follow action 1 for the tweet's author.
	 */
	private View.OnClickListener followConfirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (followConfirmPopup != null) {
				followConfirmPopup.dismiss();
			}
			if (v.getId() == R.id.btn_follow_confirm_confirm) {
				if (pDialog != null) {
					pDialog.show();
					pDialog.setTitleText(getResources().getString(
							R.string.handling));
				}
				updateFollowState(tweet.getUserId(), 1);

			} else if (v.getId() == R.id.btn_follow_confirm_cancel) {

			}
		}
	};

	/**
	 * Requires a logged-in user, otherwise it starts auto-login and returns. Follow state 0 sends
	 * action 0 at once. States 1 and 2 first show the confirmation popup, whose confirm button
	 * sends action 1. The popup is built on every tap but shown only in those two states.
	 */
	private View.OnClickListener followBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
			if (userInfo.getUserId() <= 0) {
				UserInfoService userInfoService = BundleContextFactory
						.getInstance().getUserInfoService();
				if (userInfoService != null) {
					userInfoService.autoLogin();
				}
				return;
			}
			followConfirmPopup = new FollowConfirmPopupWindow(
					TweetDetailActivity.this, "您要取消关注" + tweet.getNickName()
							+ "吗？", followConfirmClickListener);
			if (tweet.getFollowState() == 0) {
				if (pDialog != null) {
					pDialog.show();
					pDialog.setTitleText(getResources().getString(
							R.string.handling));
				}
				updateFollowState(tweet.getUserId(), 0);
			} else if (tweet.getFollowState() == 1) {
				if (followConfirmPopup != null) {
					followConfirmPopup.showAtLocation(
							(View) findViewById(R.id.LL_post_detail_layout),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			} else if (tweet.getFollowState() == 2) {
				if (followConfirmPopup != null) {
					followConfirmPopup.showAtLocation(
							(View) findViewById(R.id.LL_post_detail_layout),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}

		}
	};

	/**
	 * Opens the author's home screen. For the user's own tweet no extras are passed; in every
	 * other case, including no login, the author's nickname and id are passed.
	 */
	private View.OnClickListener avatarListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent;
			if (userInfo.getUserId() > 0) {

				if (userInfo.getUserId() == postInfo.getTweet().getUserId()) {
					intent = new Intent(TweetDetailActivity.this,
							UserHomeActivity.class);
				} else {
					intent = new Intent(TweetDetailActivity.this,
							UserHomeActivity.class);
					intent.putExtra(IntentUtils.DATA_NICK_NAME, postInfo
							.getTweet().getNickName());
					intent.putExtra(IntentUtils.DATA_USER_ID, postInfo
							.getTweet().getUserId());
				}
			} else {
				intent = new Intent(TweetDetailActivity.this,
						UserHomeActivity.class);
				intent.putExtra(IntentUtils.DATA_NICK_NAME, postInfo.getTweet()
						.getNickName());
				intent.putExtra(IntentUtils.DATA_USER_ID, postInfo.getTweet()
						.getUserId());
			}
			startActivity(intent);
		}
	};

	/**
	 * Reads the image index from the view tag. When pictures are not already loading and the image
	 * has an original URL, it loads that URL into the view, and then it always opens the
	 * full-screen image viewer with the serialized tweet and that index.
	 */
	private View.OnClickListener pictureListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int picIndex = (Integer) view.getTag();
			if (!Tools.isLoadingPics(TweetDetailActivity.this)
					&& !TextUtils.isEmpty(postInfo.getTweet().getImageList()
							.get(picIndex).getOriginalUrl())) {
				PicassoTools.getPicasso(TweetDetailActivity.this)
						.load(postInfo.getTweet().getImageList().get(picIndex)
								.getOriginalUrl())
						.placeholder(PluginUtils.convertToHostDrawableId(
								TweetDetailActivity.this, "place_holder_3g_big"))
						.into((ImageView) view);
			}
			Intent intent = new Intent(TweetDetailActivity.this,
					PostImagesViewActivity.class);
			intent.putExtra("post",
					JsonUtil.getInstance().serialize(postInfo.getTweet()));
			intent.putExtra("pic_index", picIndex);
			startActivity(intent);
		}
	};

	/**
	 * Toggles the like at once, updating the icon and the count, and for a logged-in user sends
	 * the request. isRequestingLikeOrNot rejects new taps with a "tap later" hint until the
	 * response arrives, and the REQUEST_ID_LIKEORNOT branch reverts the toggle if the server did
	 * not return 100.
	 */
	private View.OnClickListener heartLikeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Tweet tweet = postInfo.getTweet();
			int like;
			Animation likeAnimation = AnimationUtils.loadAnimation(
					BundleContextFactory.getInstance().getContext(),
					R.anim.anim_like_sign);

			UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
			// The like is sent only for a logged-in user; a logged-out user gets the local toggle
			// alone.
			if (userInfo.getUserId() > 0) {
				if (!isRequestingLikeOrNot) {
					if (tweet.amILike()) {
						like = 0;
						tweet.setLike(like);
						tweet.setLikeCount(tweet.getLikeCount() - 1);
						likeCountIv.setImageDrawable(getResources().getDrawable(
								R.drawable.icon_notlike));
					} else {
						like = 1;
						tweet.setLike(like);
						tweet.setLikeCount(tweet.getLikeCount() + 1);
						likeCountIv.setImageDrawable(getResources().getDrawable(
								R.drawable.icon_like));
						if (sdkVersion > 10) {
							likeCountIv.startAnimation(likeAnimation);
						}

					}
					RequestParams params = new RequestParams();
					params.put(HttpParams.LIKE.getParam(), like);
					params.put(HttpParams.TWEET_ID.getParam(), tweet.getTweetId());
					params.put(HttpParams.USER_ID.getParam(),
							userInfo.getUserId());
					params.put(HttpParams.USER_TOKEN.getParam(),
							userInfo.getUserToken());
					Map<String, Object> extraParams = new HashMap<String, Object>();
					extraParams.put(HttpParams.TWEET_ID.getParam(),
							tweet.getTweetId());
					extraParams.put(HttpParams.REQUEST_ID.getParam(),
							REQUEST_ID_LIKEORNOT);
					postManager.likeOrNot(TweetDetailActivity.this, params,
							extraParams);
					isRequestingLikeOrNot = true;
				} else {
					AlertMessage.show(TweetDetailActivity.this, R.string.tap_later);
				}
			} else {
				// With no login, only the shown state and count change, and no request is sent.
				if (tweet.amILike()) {
					like = 0;
					tweet.setLike(like);
					tweet.setLikeCount(tweet.getLikeCount() - 1);
					likeCountIv.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_notlike));
				} else {
					like = 1;
					tweet.setLike(like);
					tweet.setLikeCount(tweet.getLikeCount() + 1);
					likeCountIv.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_like));
					if (sdkVersion > 10) {
						likeCountIv.startAnimation(likeAnimation);
					}
				}

			}
			// This text is not capped, unlike the capped count set by the like response branch.
			likeCountTv.setText("赞 " + tweet.getLikeCount());
		}
	};

	/**
	 * Same toggle and in-flight check as heartLikeListener, but it draws the icon on the tapped
	 * TextView and writes the bare count on it.
	 */
	private View.OnClickListener likeListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Tweet tweet = postInfo.getTweet();
			int like;
			Animation likeAnimation = AnimationUtils.loadAnimation(
					TweetDetailActivity.this, R.anim.anim_like_sign);

			UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
			if (userInfo.getUserId() > 0) {
				if (!isRequestingLikeOrNot) {
					if (tweet.amILike()) {
						like = 0;
						tweet.setLike(like);
						tweet.setLikeCount(tweet.getLikeCount() - 1);
						((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.icon_notlike, 0, 0, 0);
					} else {
						like = 1;
						tweet.setLike(like);
						tweet.setLikeCount(tweet.getLikeCount() + 1);
						((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.icon_like, 0, 0, 0);

					}
					RequestParams params = new RequestParams();
					params.put(HttpParams.LIKE.getParam(), like);
					params.put(HttpParams.TWEET_ID.getParam(), tweet.getTweetId());
					params.put(HttpParams.USER_ID.getParam(),
							userInfo.getUserId());
					params.put(HttpParams.USER_TOKEN.getParam(),
							userInfo.getUserToken());
					Map<String, Object> extraParams = new HashMap<String, Object>();
					extraParams.put(HttpParams.TWEET_ID.getParam(),
							tweet.getTweetId());
					extraParams.put(HttpParams.REQUEST_ID.getParam(),
							REQUEST_ID_LIKEORNOT);
					postManager.likeOrNot(TweetDetailActivity.this, params,
							extraParams);
					isRequestingLikeOrNot = true;
					((TextView) view).setText("" + tweet.getLikeCount());
				} else {
					AlertMessage.show(TweetDetailActivity.this, R.string.tap_later);
				}
			} else {
				if (tweet.amILike()) {
					like = 0;
					tweet.setLike(like);
					tweet.setLikeCount(tweet.getLikeCount() - 1);
					((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.icon_notlike, 0, 0, 0);
				} else {
					like = 1;
					tweet.setLike(like);
					tweet.setLikeCount(tweet.getLikeCount() + 1);
					if (sdkVersion > 10) {
						((TextView) view).startAnimation(likeAnimation);
					}
					((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.icon_like, 0, 0, 0);
				}
				((TextView) view).setText("" + tweet.getLikeCount());
			}
		}
	};

	/**
	 * The view tag gives the reply target: -1 replies to the tweet, any other value is a comment
	 * index whose author is put in the input hint.
	 */
	private View.OnClickListener commentListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Integer position = (Integer) view.getTag();
			replyCommentPosition = position;
			if (position == -1) {
				inputComment.requestFocus();
			} else {
				Comment comment = commentListAdapter.getGroup().get(position);
				inputComment.setHint("回复" + comment.getReplyerNickName() + ":");
				inputComment.requestFocus();
			}
		}
	};
	
	

	private View.OnClickListener showCommentListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			tweetActionArea.setVisibility(View.GONE);
			tweetCommentArea.setVisibility(View.VISIBLE);
			inputComment.requestFocus();
		}
	};

	/**
	 * Validates the text, then sends it as a comment on the tweet or as a reply to the chosen
	 * comment. A user replying to their own comment is refused and the input cleared. A logged-out
	 * user starts auto-login with isLoging set, so the reply target survives the focus change.
	 */
	private View.OnClickListener sendReplyListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (TextUtils.isEmpty(inputComment.getText().toString().trim())) {
				AlertMessage.show(TweetDetailActivity.this,
						R.string.input_comment_hint);
				return;
			}
			String text = inputComment.getText().toString();

			Comment replyComment = null;
			int id = 0;
			// Reply target index, or -1 for the tweet; id stays 0 for the tweet itself.
			if (replyCommentPosition != -1) {
				replyComment = comments.get(replyCommentPosition);
				id = replyComment.getCommentId();
			}
			if (userInfo.getUserId() > 0) {
				isLoging = false;
				if (replyComment != null
						&& userInfo.getUserId() == replyComment
								.getReplyerUserId()) {
					AlertMessage.show(TweetDetailActivity.this,
							R.string.dont_reply_your_comment);
					inputComment.setText("");
					refreshListView.requestFocus();
				} else {
					RequestParams params = new RequestParams();
					params.put(HttpParams.CONTENT.getParam(), text);
					// COMMENT_ID is added only for replies; without it the request comments on the
					// tweet.
					if (id != 0) {
						params.put(HttpParams.COMMENT_ID.getParam(), id);
					}
					params.put(HttpParams.TWEET_ID.getParam(), tweetId);
					params.put(HttpParams.USER_ID.getParam(),
							userInfo.getUserId());
					params.put(HttpParams.USER_TOKEN.getParam(),
							userInfo.getUserToken());
					Map<String, Object> extraParams = new HashMap<String, Object>();
					extraParams.put(HttpParams.REQUEST_ID.getParam(),
							REQUEST_ID_REPLY_POST);
					postManager.replyPost(TweetDetailActivity.this, params,
							extraParams);
					dialog.show();
					refreshListView.requestFocus();
				}

			} else {
				UserInfoService userInfoService = BundleContextFactory
						.getInstance().getUserInfoService();
				if (userInfoService != null) {
					isLoging = true;
					userInfoService.autoLogin();
				}
			}
		}
	};

	/**
	 * Shares the loaded tweet. The picture URL is the first image's thumbnail, or the author
	 * avatar when there are no images. The bitmap comes from the image list's share view, or the
	 * avatar view when that is null. Nothing happens before the first load, since tweet is still
	 * null then.
	 */
	private View.OnClickListener sharePageListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (tweet != null) {
				ShareModel shareModel = new ShareModel();

				String imageUrl = tweet.getAvatarUrl();
				List<Image> images = tweet.getImageList();
				if (images != null && images.size() > 0) {
					imageUrl = images.get(0).getThumbnailUrl();
				}

				ImageView imageView = imageList.getShareImageView();
				if (imageView == null) {
					imageView = userAvatar;
				}
				shareModel.setBitmap(imageView);

				shareModel.setImageUrl(imageUrl);
				shareModel.setTitle(tweet.getNickName() + "的动态");
				shareModel.setText(tweet.getContent());
				shareModel.setFunction("tweetDetail");
				shareModel.setParameters("tweetId=" + tweet.getTweetId());

				SharePopupWindow sharePopupWindow = new SharePopupWindow(
						TweetDetailActivity.this, shareModel);
				sharePopupWindow.show(headBar);
			}
		}
	};

	private View.OnClickListener delPostListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			showDialog(DIALOG_DEL_POST);
		}
	};

	private View.OnClickListener showSharePageListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (tweet != null) {
				BundleContextFactory.getInstance().openUri(
						tweet.getSharePage().getUrl(), null);
			}
		}
	};

	/**
	 * Tapping a comment starts a reply to it, unless handleCommentClick is off, which happens
	 * while the input has focus and for 500 ms after it loses focus. The index comes from the tag
	 * on the row's avatar view. Tapping one's own comment shows a hint and resets the target to
	 * -1.
	 */
	private View.OnClickListener commentListListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (handleCommentClick) {
				CommentListAdapter.ViewHolder vh = (CommentListAdapter.ViewHolder) view
						.getTag();
				replyCommentPosition = (Integer) vh.userAvater.getTag();
				Comment comment = commentListAdapter.getGroup().get(
						replyCommentPosition);
				if (comment.getReplyerUserId() != userInfo.getUserId()) {
					tweetActionArea.setVisibility(View.GONE);
					tweetCommentArea.setVisibility(View.VISIBLE);
					inputComment.setHint("回复" + comment.getReplyerNickName() + ":");
					inputComment.requestFocus();
				} else {
					AlertMessage.show(TweetDetailActivity.this,
							R.string.dont_reply_your_comment);
					replyCommentPosition = -1;
				}
			}
		}
	};

	/**
	 * Records what was long-pressed: -1 for the tweet header, or the comment index taken from the
	 * row's avatar tag.
	 */
	private View.OnLongClickListener commentListItemLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			if (view == headerView) {
				longClickPosition = -1;
			} else {
				CommentListAdapter.ViewHolder vh = (CommentListAdapter.ViewHolder) view
						.getTag();
				longClickPosition = (Integer) vh.userAvater.getTag();
			}
			// Returning false leaves the long press unconsumed, so the view goes on to show the
			// context menu registered in onCreate.
			return false;
		}
	};

	/**
	 * Sends a follow or unfollow action for the given author, routed back under
	 * REQUEST_ID_UPDATE_FOLLOW_STATE. Without a login it hides the progress dialog the caller
	 * opened and starts auto-login.
	 */
	private void updateFollowState(int postUserId, int followAction) {
		RequestParams params = new RequestParams();
		Map<String, Object> extraParams = new HashMap<String, Object>();
		UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
		if (userInfo.getUserId() > 0) {
			MyFollowingAndFollowerService followService = new MyFollowingAndFollowerService();
			params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
			params.put(HttpParams.USER_TOKEN.getParam(),
					userInfo.getUserToken());
			params.put(HttpParams.FOLLOWED_USER_ID.getParam(), postUserId);
			params.put(HttpParams.FOLLOW_ACTION.getParam(), followAction);
			extraParams.put(HttpParams.REQUEST_ID.getParam(),
					REQUEST_ID_UPDATE_FOLLOW_STATE);
			followService.myFollowActionRequest(this, params, extraParams);
		} else {
			if (pDialog != null) {
				pDialog.hide();
			}
			UserInfoService userInfoService = BundleContextFactory.getInstance().getUserInfoService();
			if (userInfoService != null) {
				userInfoService.autoLogin();
			}
		}

	}

	/**
	 * Maps follow states 0, 1 and 2 to three button backgrounds. Negative or other values leave
	 * the current background unchanged.
	 */
	private void setFollowBtnState(TextView tvFollowBtn, int followState) {
		if (tvFollowBtn != null && followState >= 0) {
			if (followState == 0) {
				tvFollowBtn.setBackgroundResource(R.drawable.post_follow);
			} else if (followState == 1) {
				tvFollowBtn.setBackgroundResource(R.drawable.post_followed);
			} else if (followState == 2) {
				tvFollowBtn
						.setBackgroundResource(R.drawable.post_follower_followed);
			}
		}
	}

	private void makeProgressDialog() {
		pDialog = new ProgressDialogEx(TweetDetailActivity.this);
		pDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Shows the load-previous bar only while a read record exists, with one text when older
	 * comments may remain and another when the last load found none. It also hides the spinner
	 * that requestPreComment showed.
	 */
	private void updateReadRecordView() {
		if (lastReadCommentId > 0) {
			loadPreContainer.setVisibility(View.VISIBLE);
			loadPreProgress.setVisibility(View.GONE);
			if(havePreComments) {
				loadPreHint.setText(R.string.view_pre_comments);
				loadPreHint.setTextColor(getResources().getColor(R.color.light_blue));
				loadPreHintImg.setVisibility(View.VISIBLE);
			} else {
				loadPreHint.setText(R.string.no_pre_comments);
				loadPreHint.setTextColor(getResources().getColor(R.color.color_std_grey));
				loadPreHintImg.setVisibility(View.GONE);
			}
			
		} else {
			loadPreContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the header from a response and makes it visible; it also sets the tweet field that the
	 * share and follow handlers use. Media depends on the type: 1 hides media, 2 shows the image
	 * list (or hides media when there are no images), 3 shows the share-page widget. Other types
	 * leave the media area unchanged.
	 */
	private void updateView(TweetJson postInfo) {
		headerView.setVisibility(View.VISIBLE);

		tweet = postInfo.getTweet();
		if(!TextUtils.isEmpty(tweet.getAvatarUrl())) {
			PicassoTools.getPicasso(this).load(tweet.getAvatarUrl())
			.placeholder(PluginUtils.convertToHostDrawableId(this, "user_avatar")).into(userAvatar);
		} else {
			PicassoTools.getPicasso(this).load(
					PluginUtils.convertToHostDrawableId(
							TweetDetailActivity.this,
							"user_avatar")).into(userAvatar);
		}

		// The follow button is hidden on the user's own tweet, so nobody is offered a follow of
		// themselves.
		if (tweet.getUserId() == userInfo.getUserId()) {
			tvFollowBtn.setVisibility(View.GONE);
		} else {
			tvFollowBtn.setVisibility(View.VISIBLE);
		}
		setFollowBtnState(tvFollowBtn, tweet.getFollowState());

		likeCountTv.setText("赞 " + tweet.getLikeCount());
		nickNameTv.setText(tweet.getNickName());
		userDescription.setText(tweet.getUserDescription());
		Tools.updatePostCreateTime(this, tweet.getCreateTime(), createTimeTv);
		// The board text is set only when the name is not blank; otherwise the view keeps whatever
		// text it had.
		if (StringUtils.isNotBlank(tweet.getBoardName())) {
			boardNameTv.setText("发表于：" + tweet.getBoardName());
		}
		postTextTv.setTitleList(ParseNewsInfoUtil.parseStr(tweet.getContent()));
		postTextTv.setOnClickLinkListener(this);

		if (tweet.amILike()) {
			likeCountIv.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_like));
		} else {
			likeCountIv.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_notlike));
		}
		if (tweet.getCommentCount() > 9999) {
			totalCommentCountTv.setText("评论 9999+");
		} else {
			totalCommentCountTv
					.setText("评论 " + tweet.getCommentCount());
		}

		updateReadRecordView();
		// Runs after the counts are set, so the load-previous bar also reflects havePreComments
		// from the last older-comments response.
		switch (tweet.getType()) {
		case 1:
			mediaContent.setVisibility(View.GONE);
			break;
		case 2:
			mediaContent.setVisibility(View.VISIBLE);
			imageList.setVisibility(View.VISIBLE);
			sharePage.setVisibility(View.GONE);
			List<Image> images = tweet.getImageList();
			if (images == null || images.isEmpty()) {
				mediaContent.setVisibility(View.GONE);
			} else {
				imageList.setTweetAndPosition(tweet, 0);
				imageList.loadTweetImages();
			}
			break;

		case 3:
			mediaContent.setVisibility(View.VISIBLE);
			imageList.setVisibility(View.GONE);
			sharePage.setVisibility(View.VISIBLE);
			sharePage.setSharePage(tweet.getSharePage());
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.load_pre_status_bar) {
			requestPreComment();
		}
		
	}

	/**
	 * Tracks how far down the user has read, for the read record. Example: firstVisibleItem 5
	 * gives comment index 4, and maxReadPosition only grows until a refresh resets it. An empty
	 * adapter resets it to 0.
	 */
	@Override
	public boolean onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		boolean ok = false;
		int firtsPosition = firstVisibleItem;
		if(commentListAdapter.getCount() > 0) {
			// Subtracts one for the header view added in onCreate, so the value is an index into
			// the comments.
			int position = firtsPosition - 1;
			if(position > maxReadPosition) {
				maxReadPosition = position;
			}
		} else {
			maxReadPosition = 0;
		}

		// Returns true only when a read record exists and the list has rows.
		if (lastReadCommentId > 0 && commentListAdapter.getCount() > 0) {
			ok = true;
		}
		return ok;
	}
	
	/**
	 * On the circle-login broadcast it rereads the shared user info, so token and ownership checks
	 * see the new user, and it refreshes the list with that login.
	 */
	private class CircleLoggedinReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE)) {
				userInfo = CircleConfig.getInstance().getUserInfo();
				refreshListView.refresh();
			}
		}

		/**
		 * Registered with the activity context in onCreate and unregistered in onDestroy, so it is
		 * active for the whole life of the screen.
		 */
		public void register() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE);
			registerReceiver(this, filter);
		}

		public void unRegister() {
			unregisterReceiver(this);
		}
	}

}
