/*
 * Builds and drives a pull-to-refresh tweet list inside an activity. The type passed to the
 * constructor picks one of four headers: a banner with board shortcuts, a single board, a user's
 * home, or a topic. The constructor runs onCreate, which finds the list, builds the header, makes
 * this object the refresh, load-more and click listener, starts the first load and registers a
 * broadcast receiver. Each load goes through refreshPostList, which tags the request with a
 * request id in its extra params. OnRefreshCompleted reads that id back and hands the response to
 * refreshTweetList or loadMoreTweet. The owning activity must forward onActivityResult and call
 * onDestroy so the receiver is released.
 */
package cn.branotia.community.ui.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.branotia.base.context.AppContext;
import cn.branotia.base.controller.BannerController;
import cn.branotia.base.controller.ControllerListener;
import cn.branotia.base.image.CropSquareTransformation;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.plugin.PluginUtils;
import cn.branotia.base.service.CallbackListener;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.OnLoadMoreListener;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.base.widget.RefreshableView;
import cn.branotia.base.widget.banner.ImageCycleView;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.config.Preference;
import cn.branotia.community.log.AppLog;
import cn.branotia.community.model.Board;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.Topic;
import cn.branotia.community.model.Tweet;
import cn.branotia.community.model.Urls;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.BoardsListJson;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.TweetListJson;
import cn.branotia.community.model.json.UpLoadUserDataJson;
import cn.branotia.community.request.MsgWarningManager;
import cn.branotia.community.service.BoardsManageService;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.service.TweetListService;
import cn.branotia.community.service.UserDataService;
import cn.branotia.community.ui.activities.BoardsActivity;
import cn.branotia.community.ui.activities.TweetListInBoardActivity;
import cn.branotia.community.ui.activities.UserHomeActivity;
import cn.branotia.community.ui.activities.WriteTweetActivity;
import cn.branotia.community.ui.adapter.TweetListAdapter;
import cn.branotia.core.common.model.Banner;
import cn.branotia.plugin.community.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TweetListView implements RefreshableView.RefreshListener, OnLoadMoreListener, RequestDoneListener,
		View.OnClickListener {

	/**
	 * Registered in onCreate and unregistered in onDestroy; it removes deleted posts from the list
	 * and reloads an empty list after login.
	 */
	private EventBroadcastReceiver eventReceiver;
	/**
	 * Values for the constructor's type argument; they decide which header onCreate builds and
	 * which URL and parameters refreshPostList sends.
	 */
	public static final int TYPE_BANNER = 1;
	public static final int TYPE_BOARD = 2;
	public static final int TYPE_USER_HOME = 3;
	public static final int TYPE_TOPIC = 4;

	/**
	 * Ids stored under the REQUEST_ID key of each request's extra params; OnRefreshCompleted reads
	 * them back to pick the handler for the response.
	 */
	private static final int REQUEST_ID_REFRESH_LIST = 0;
	private static final int REQUEST_ID_LOAD_MORE = 1;
	private static final int REQUEST_ID_UPLOAD_USER_DATA_WRITE = 2;
	private static final int REQUEST_ID_UPLOAD_USER_DATA_MY = 3;
	private static final int REQUEST_ID_GET_BOARDS = 4;
	private static final int REQUEST_ID_MY_HEADER_REFRESH = 5;
	/**
	 * Boolean extra read in onActivityResult; when it is true on a write-post result, the list
	 * scrolls to the top and reloads.
	 */
	public static final String DATA_REFRESH_LIST = "refresh_list";

	private Button sortBtn;
	private LinearLayout sortBtnParent, sortBtnGrandParent;
	private Activity activity;
	private TweetListAdapter listAdapter;
	private View headerView;
	private RefreshableListView refreshListView;
	private ImageCycleView bannerView;

	private View boardArea;
	private ImageView[] boardsIconArray;

	private TextView[] boardsNameArray;

	private TweetListService tweetService;

	private BannerController bannerController;

	private MsgWarningManager warningManager;

	private UserInfo userInfo;

	/**
	 * Holds the tweets from the last refresh, or the adapter's group after a load more; onLoad
	 * takes the id of its last entry as the paging cursor.
	 */
	private List<Tweet> tweets;

	/**
	 * Its meaning follows type: the viewed user for TYPE_USER_HOME, the topic for TYPE_TOPIC and
	 * the board for TYPE_BOARD; TYPE_BANNER requests do not send it.
	 */
	private final int objectId;

	private View parentView;

	private Preference pref;
	/**
	 * Full-screen guide popup, built only while the show_post_list_userguide preference is still
	 * true.
	 */
	private PopupWindow pop;

	private UserHomeHeaderView userHomeHeaderView;

	private UserDataService uds;

	/**
	 * Request code checked in onActivityResult; it is also passed to the warning manager's query
	 * before each list request that is not for a user home.
	 */
	public static final int REQUEST_CODE_WRITE_POST = 0;

	private CharSequence[] sortRulesEn;
	private CharSequence[] sortRules;
	private BoardsManageService boardsManager;

	private int currentSortRule;

	private TextView boardName;

	private ImageView boardIcon;

	private TextView boardDescription;

	private final int type;

	/**
	 * Stores every argument before calling onCreate, because onCreate reads type and objectId, and
	 * uses parentView to find the list.
	 */
	public TweetListView(Activity activity, View view, int type, int objectId) {
		this.activity = activity;
		this.parentView = view;
		this.type = type;
		this.objectId = objectId;
		this.onCreate();
	}

	protected void onCreate() {
		tweetService = new TweetListService();
		uds = new UserDataService();
		boardsManager = new BoardsManageService();

		// The list must be found before any header is built, because each header is inflated
		// against the list's inner view as its parent.
		refreshListView = (RefreshableListView) findViewById(R.id.refresh_list);

		if (type == TYPE_BANNER) {
			createBannerAndBoardList();
		} else if (type == TYPE_BOARD) {
			createOneBoardHeader();
		} else if (type == TYPE_USER_HOME) {
			userHomeHeaderView = new UserHomeHeaderView(activity, refreshListView.getOriList(), objectId);
			headerView = userHomeHeaderView.createUserHomeHeader(false);
			userHomeHeaderView.setData(false);
		} else if (type == TYPE_TOPIC) {
			createTopicHeader();
		}

		// Adds whichever header the branch above built; a type outside the four constants leaves
		// headerView unset.
		refreshListView.addHeaderView(headerView);

		refreshListView.setEmptyHint(activity.getString(R.string.posts_empty_list_hint));

		// Width of the default display in pixels, passed to the adapter.
		int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		listAdapter = new TweetListAdapter(activity, screenWidth);

		refreshListView.setRefreshListener(this);
		refreshListView.setLoadMoreListener(this);
		refreshListView.setListAdapter(listAdapter);

		warningManager = new MsgWarningManager(activity);

		// Called only after the adapter and both listeners are attached, so the refresh callback
		// and its results reach this object.
		refreshListView.refresh();

		eventReceiver = new EventBroadcastReceiver();
		eventReceiver.register();

		pref = new Preference(activity);
		// The flag defaults to true when unset; dismissing the popup writes false, so later lists
		// skip the guide. This method builds the popup but does not show it.
		if (pref.getBoolean("show_post_list_userguide", true)) {
			View newUserGuide = LayoutInflater.from(activity).inflate(R.layout.boards_new_user_guide, null);
			newUserGuide.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					pop.dismiss();
				}
			});
			int width = activity.getWindowManager().getDefaultDisplay().getWidth();
			int height = activity.getWindowManager().getDefaultDisplay().getHeight();
			pop = new PopupWindow(newUserGuide, width, height);
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					pref.putBoolean("show_post_list_userguide", false);
				}
			});
		}
	}

	/**
	 * Inflates against the list without attaching it (false), so the header gets layout params for
	 * the list; refreshTweetList later fills in the icon, name and description.
	 */
	private void createOneBoardHeader() {
		headerView = LayoutInflater.from(activity).cloneInContext(activity)
				.inflate(R.layout.tweet_list_head_with_board, refreshListView.getOriList(), false);
		boardIcon = (ImageView) headerView.findViewById(R.id.board_icon);
		boardName = (TextView) headerView.findViewById(R.id.board_name);
		boardDescription = (TextView) headerView.findViewById(R.id.board_description);
	}

	private TopicListItem topicHead;

	/**
	 * Topic header; refreshTweetList hands the response's topic to topicHead.setTopic.
	 */
	private void createTopicHeader() {
		headerView = LayoutInflater.from(activity).cloneInContext(activity)
				.inflate(R.layout.tweet_list_head_with_topic, refreshListView.getOriList(), false);
		topicHead = (TopicListItem) headerView.findViewById(R.id.topic_list_item);

	}

	public TopicListItem getTopicHead() {
		return topicHead;
	}

	/**
	 * When the banner controller's request completes, it fills the cycling banner, and tapping an
	 * image opens its link through the UI bus. Then four icon and name slot pairs are looked up,
	 * and the board list is requested, with the answer going to getBoardsListener.
	 */
	private void createBannerAndBoardList() {
		headerView = LayoutInflater.from(activity).cloneInContext(activity)
				.inflate(R.layout.tweet_list_head_with_banner, refreshListView.getOriList(), false);
		bannerView = (ImageCycleView) headerView.findViewById(R.id.banner_view);
		bannerController = new BannerController(activity, new ControllerListener() {

			@Override
			public void complete() {
				bannerView.setImageResources(bannerController.getBannerList(),
						new ImageCycleView.ImageCycleViewListener() {

					@Override
					public void onImageClick(Banner info, int postion, View imageView) {
						AppContext.getInstance().getUiBus().openUri(info.getLink(), null);
					}

					@Override
					public void displayImage(String imageURL, ImageView imageView) {

					}
				});
			}
		});
		// refresh repeats this same request with the same argument of 3.
		bannerController.requestBannerList(3);

		boardArea = headerView.findViewById(R.id.board_area);
		// Four slots: up to three boards, followed by one slot that opens the full board list.
		boardsIconArray = new ImageView[4];
		boardsNameArray = new TextView[4];

		boardsIconArray[0] = (ImageView) headerView.findViewById(R.id.board_icon_0);
		boardsNameArray[0] = (TextView) headerView.findViewById(R.id.board_name_0);
		boardsIconArray[1] = (ImageView) headerView.findViewById(R.id.board_icon_1);
		boardsNameArray[1] = (TextView) headerView.findViewById(R.id.board_name_1);
		boardsIconArray[2] = (ImageView) headerView.findViewById(R.id.board_icon_2);
		boardsNameArray[2] = (TextView) headerView.findViewById(R.id.board_name_2);
		boardsIconArray[3] = (ImageView) headerView.findViewById(R.id.board_icon_3);
		boardsNameArray[3] = (TextView) headerView.findViewById(R.id.board_name_3);

		boardsManager.requestBoardsList(getBoardsListener);
	}

	/**
	 * Acts on the result code of the board list response: 100 fills the slots; 0 and 404 hide the
	 * board area; 203 and 204 show the server message and ask the user info service to auto login;
	 * -1000 shows the network error hint; any other code does nothing.
	 */
	private RequestDoneListener getBoardsListener = new RequestDoneListener() {
		@Override
		public void OnRefreshCompleted(CommonResponse commonResponse) {
			BoardsListJson boardsListJson = (BoardsListJson) commonResponse.getResponseJson();
			switch (boardsListJson.getResult()) {
			case 100:
				List<Board> boards = boardsManager.getBoardsListJson().getBoards();
				if (boards == null || boards.size() == 0) {
					boardArea.setVisibility(View.GONE);
				} else {
					boardArea.setVisibility(View.VISIBLE);
					int index;
					// Stops one short of the array length so a slot is always left for the more
					// entry. For example, 5 boards fill slots 0 to 2 and leave index at 3, while 1
					// board fills slot 0 and leaves index at 1, so slots 2 and 3 keep their
					// inflated content.
					for (index = 0; index < boards.size() && index < boardsIconArray.length - 1; index++) {
						final Board board = boards.get(index);
						PicassoTools.getPicasso(activity).load(board.getImagePath())
								.transform(new CropSquareTransformation()).into(boardsIconArray[index]);
						boardsNameArray[index].setText(board.getBoardName());
						boardsIconArray[index].setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Only boards whose type equals NORMAL open the in-board list;
								// taps on other board types are ignored.
								if (board.getType() == Board.BoardType.NORMAL.getValue()) {
									Intent intent = new Intent(activity, TweetListInBoardActivity.class);
									intent.putExtra("board_id", board.getBoardId());
									activity.startActivity(intent);
								}
							}
						});
					}
					// the slot after the listed boards opens the full board list
					PicassoTools.getPicasso(activity).load(R.drawable.board_more)
							.transform(new CropSquareTransformation()).into(boardsIconArray[index]);
					boardsNameArray[index].setText(activity.getString(R.string.boards_more));
					boardsIconArray[index].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, BoardsActivity.class);
							activity.startActivity(intent);
						}
					});
				}
				return;
			case 0:
				boardArea.setVisibility(View.GONE);
				return;
			case 203:
			case 204:
				AlertMessage.show(activity, boardsListJson.getResultDesc());
				UserInfoService service = BundleContextFactory.getInstance().getUserInfoService();
				if (service != null) {
					service.autoLogin();
				}
				return;
			case 404:
				boardArea.setVisibility(View.GONE);
				return;
			case -1000:
				AlertMessage.show(activity, R.string.network_error_hint2);
				return;
			default:
				return;
			}
		}
	};

	/**
	 * A logged-in user (id above 0) goes straight to the user home. Otherwise a login callback is
	 * set that opens the user home when the result is 1, and then auto login starts. With no user
	 * info service, the tap does nothing.
	 */
	private View.OnClickListener myCircleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UserInfo currentUser = CircleConfig.getInstance().getUserInfo();
			if (currentUser.getUserId() <= 0) {
				UserInfoService service = BundleContextFactory.getInstance().getUserInfoService();
				if (service != null) {
					service.setLoginListener(new CallbackListener() {
						@Override
						public void callback(int isLogin) {
							if (isLogin == 1) {
								Intent intent = new Intent(activity, UserHomeActivity.class);
								activity.startActivity(intent);
							}
						}
					});
					service.autoLogin();
				}
			} else {
				Intent intent = new Intent(activity, UserHomeActivity.class);
				activity.startActivity(intent);
			}
		}
	};

	/**
	 * The owner must call this to release the receiver registered in onCreate; unregistering a
	 * receiver that is not registered throws IllegalArgumentException.
	 */
	public void onDestroy() {
		eventReceiver.unregister();
	}

	/**
	 * Searches the supplied view when there is one; otherwise it searches the activity's content
	 * view.
	 */
	private View findViewById(int resid) {
		return parentView != null ? parentView.findViewById(resid) : activity.findViewById(resid);
	}

	/**
	 * Full reload: the banner type requests banners and boards again, the user home type reloads
	 * its header data, and then the list reloads with lastId -1, which refreshPostList treats as a
	 * fresh refresh.
	 */
	private void refresh() {
		if (type == TYPE_BANNER && bannerController != null) {
			bannerController.requestBannerList(3);
		}
		if (type == TYPE_BANNER && boardsManager != null) {
			boardsManager.requestBoardsList(getBoardsListener);
		}
		if (type == TYPE_USER_HOME && userHomeHeaderView != null) {
			userHomeHeaderView.setData(false);
		}
		refreshPostList(-1);
	}

	/**
	 * A lastId above 0 adds LAST_ID and tags the request as LOAD_MORE. Any other value (0 from an
	 * empty onLoad, -1 from refresh) tags it REFRESH_LIST, so the response replaces the list
	 * instead of appending to it.
	 */
	private void refreshPostList(int lastId) {
		userInfo = CircleConfig.getInstance().getUserInfo();
		RequestParams params = new RequestParams();
		Map<String, Object> extraParams = new HashMap<String, Object>();
		if (lastId > 0) {
			params.put(HttpParams.LAST_ID.getParam(), lastId);
			extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_LOAD_MORE);
		} else {
			extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_REFRESH_LIST);
		}

		// The user home path sends objectId as both the viewed user and the user id, with a since
		// id of 0, and adds no login token.
		if (type == TYPE_USER_HOME) {
			// 查看首页
			params.put(HttpParams.VUSER_ID.getParam(), objectId);
			params.put(HttpParams.SINCE_ID.getParam(), 0);
			params.put(HttpParams.USER_ID.getParam(), objectId);
			tweetService.requestMyPosts(this, params, extraParams);
		} else {
			// 版块列表
			if (userInfo != null && userInfo.getUserId() > 0 && !TextUtils.isEmpty(userInfo.getUserToken())) {
				warningManager.startQuery(REQUEST_CODE_WRITE_POST);
			}
			String url = Urls.TWEET_LIST.getRelativeUrl();
			if (type == TYPE_TOPIC) {
				params.put(HttpParams.TOPIC_ID.getParam(), objectId);
			} else if (type == TYPE_BOARD) {
				params.put(HttpParams.BOARD_ID.getParam(), objectId);
			} else if (type == TYPE_BANNER) {
				url = Urls.TWEET_HOT_LIST.getRelativeUrl();
			}
			// Credentials are added whenever the id is positive, even if the token is empty, which
			// the warning check above would reject.
			if (userInfo != null && userInfo.getUserId() > 0) {
				params.put(HttpParams.USER_ID.getParam(), userInfo.getUserId());
				params.put(HttpParams.USER_TOKEN.getParam(), userInfo.getUserToken());
			}
			tweetService.requestPostsOnBoard(this, params, extraParams, url);
		}
	}

	/**
	 * The paging cursor is the id of the last tweet held. For example, if the list ends with tweet
	 * id 812, the request sends LAST_ID 812; with no tweets, lastId stays 0 and the call becomes a
	 * plain refresh.
	 */
	@Override
	public void onLoad() {
		int lastId = 0;
		if (tweets != null && tweets.size() > 0) {
			lastId = tweets.get(tweets.size() - 1).getTweetId();
		}
		refreshPostList(lastId);
	}

	@Override
	public void onRefresh(RefreshableView view) {
		this.refresh();
	}

	@Override
	public void OnRefreshCompleted(CommonResponse commonResponse) {
		// Picks the handler from the request id stored in the response's extra params.
		switch ((Integer) commonResponse.getExtraParams().get(HttpParams.REQUEST_ID.getParam())) {
		case REQUEST_ID_REFRESH_LIST:
			refreshTweetList(commonResponse);
			break;
		case REQUEST_ID_LOAD_MORE:
			loadMoreTweet(commonResponse);
			break;
		// On 100, copies the user id, image limits and avatar into the shared user info, then
		// opens WriteTweetActivity with objectId as boardId. On 201 or 500, it shows the message
		// and auto logs in; on any other code, it only shows the message.
		case REQUEST_ID_UPLOAD_USER_DATA_WRITE:
			UpLoadUserDataJson upLoadUserDataJson = (UpLoadUserDataJson) commonResponse.getResponseJson();
			switch (upLoadUserDataJson.getResult()) {
			case 100:
				UserInfo userInfo2 = CircleConfig.getInstance().getUserInfo();
				userInfo2.setUserId(upLoadUserDataJson.getUserId());
				userInfo2.setImageMaxSize(upLoadUserDataJson.getImageMaxSize());
				userInfo2.setImageZipRate(upLoadUserDataJson.getImageZipRate());
				userInfo2.setUserAvatar(upLoadUserDataJson.getAvatarUrl());
				Intent intent = new Intent(activity, WriteTweetActivity.class);
				intent.putExtra("boardId", objectId);
				activity.startActivity(intent);
				break;
			case 201:
			case 500:
				AlertMessage.show(activity, upLoadUserDataJson.getResultDesc());
				BundleContextFactory.getInstance().autoLogin();
				break;
			default:
				AlertMessage.show(activity, upLoadUserDataJson.getResultDesc());
				break;
			}
			break;
		// Handled the same way as the write case, except that success opens the user home instead
		// of the write screen.
		case REQUEST_ID_UPLOAD_USER_DATA_MY:
			UpLoadUserDataJson upLoadUserDataJson2 = (UpLoadUserDataJson) commonResponse.getResponseJson();
			switch (upLoadUserDataJson2.getResult()) {
			case 100:
				UserInfo userInfo2 = CircleConfig.getInstance().getUserInfo();
				userInfo2.setUserId(upLoadUserDataJson2.getUserId());
				userInfo2.setImageMaxSize(upLoadUserDataJson2.getImageMaxSize());
				userInfo2.setImageZipRate(upLoadUserDataJson2.getImageZipRate());
				userInfo2.setUserAvatar(upLoadUserDataJson2.getAvatarUrl());
				Intent intent = new Intent(activity, UserHomeActivity.class);
				activity.startActivity(intent);
				break;
			case 201:
			case 500:
				AlertMessage.show(activity, upLoadUserDataJson2.getResultDesc());
				BundleContextFactory.getInstance().autoLogin();
				break;
			default:
				AlertMessage.show(activity, upLoadUserDataJson2.getResultDesc());
				break;
			}
			break;
		}

		// Runs after the routed handler for every request id, so a 203 or 204 refresh both shows
		// the login hint in refreshTweetList and prompts for login here.
		if (commonResponse.getResponseJson().getResult() == 203
				|| commonResponse.getResponseJson().getResult() == 204) {
			AlertMessage.show(activity, commonResponse.getResponseJson().getResultDesc());
			BundleContextFactory.getInstance().autoLogin();
		}
	}

	/**
	 * On 100, new tweets are appended to the adapter's group; an empty page marks no more data and
	 * shows a toast. A -1000 result shows the network toast and then falls through to default,
	 * which ends the refresh with true and keeps load more enabled.
	 */
	private void loadMoreTweet(CommonResponse commonResponse) {
		TweetListJson postsJson = (TweetListJson) commonResponse.getResponseJson();
		switch (postsJson.getResult()) {
		case 100:
			tweets = listAdapter.getGroup();

			Board board = postsJson.getBoard();
			// Updates the board header only when the response carries a board and objectId is
			// positive.
			if (board != null && objectId > 0) {
				boardName.setText(board.getBoardName());
				boardDescription.setText(activity.getString(R.string.post_comma) + board.getTweetCount());
				activity.setTitle(board.getBoardName());
			}

			List<Tweet> moreTweets = postsJson.getTweetList(); // 加载更多得到的数据列表
			if (moreTweets != null && moreTweets.size() > 0) {
				tweets.addAll(postsJson.getTweetList());
				this.refreshListView.setNoMoreData(false);
			} else {
				this.refreshListView.setNoMoreData(true);
				AlertMessage.show(activity, R.string.no_more_post);
			}
			listAdapter.refresh();
			this.refreshListView.finishRefresh(false);
			return;
		case -1000:
			AlertMessage.show(activity, R.string.network_error_hint2);
		default:
			this.refreshListView.setNoMoreData(false);
			this.refreshListView.finishRefresh(true);
			return;
		}
	}

	private Board board;
	private Topic topic;

	/**
	 * 刷新列表
	 * 
	 * @param commonResponse
	 */
	private void refreshTweetList(CommonResponse commonResponse) {
		// On 100, the list is replaced and the board or topic header filled. On 201, 203 or 204,
		// the list is cleared and the login HTML becomes the empty hint; on 208 or 209, it is
		// cleared and the server's description becomes the hint. On -1000, the network toast is
		// followed by the description toast through fall-through.
		TweetListJson tweetListJson = (TweetListJson) commonResponse.getResponseJson();
		switch (tweetListJson.getResult()) {
		case 100:
			if (pref.getBoolean("show_post_list_userguide", true)) {
			}
			tweets = tweetListJson.getTweetList();
			if (type == TYPE_BOARD) {
				board = tweetListJson.getBoard();
				if (board != null) {
					// An empty image path loads the host's placeholder drawable directly;
					// otherwise that same drawable is shown while loading and on error.
					if (TextUtils.isEmpty(board.getImagePath())) {
						PicassoTools.getPicasso(activity).load(
								PluginUtils.convertToHostDrawableId(activity, "place_holder_default")).into(boardIcon);
					} else {
						PicassoTools.getPicasso(activity).load(board.getImagePath())
								.placeholder(PluginUtils.convertToHostDrawableId(activity, "place_holder_default"))
								.error(PluginUtils.convertToHostDrawableId(activity, "place_holder_default"))
								.into(boardIcon);
					}
					if (objectId > 0) {
						boardName.setText(board.getBoardName());

						String peopleNum = activity.getString(R.string.circle_people) + board.getUserCount();

						SpannableStringBuilder builder = new SpannableStringBuilder(peopleNum);
						ForegroundColorSpan blueSpan = new ForegroundColorSpan(activity.getResources().getColor(
								R.color.text_color_yellow));
						// The span starts one character after the first colon; with no colon,
						// indexOf gives -1, so it starts at 0 and covers the whole string. For
						// example, "People:12" colours indexes 7 to 9.
						builder.setSpan(blueSpan, peopleNum.indexOf(":") + 1, peopleNum.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						String postNum = activity.getString(R.string.post_comma) + board.getTweetCount();
						SpannableStringBuilder builder2 = new SpannableStringBuilder(postNum);
						ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(activity.getResources().getColor(
								R.color.text_color_yellow));
						builder2.setSpan(blueSpan2, postNum.indexOf(":") + 1, postNum.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						boardDescription.setText(board.getBoardDesc());
					}
				}
			} else if (type == TYPE_TOPIC) {
				topic = tweetListJson.getTopic();
				topicHead.setTopic(topic);
			}
			// An empty result empties the list and sets the empty hint.
			if (tweets != null && tweets.size() > 0) {
				listAdapter.setGroup(tweets);
			} else {
				listAdapter.clear();
				// 空列表提示
				refreshListView.setEmptyHint(activity.getString(R.string.posts_empty_list_hint));
			}
			listAdapter.refresh();
			this.refreshListView.finishRefresh(false);
			break;
		case 201:
		case 203:
		case 204:
			TweetListJson responseJson = (TweetListJson) commonResponse.getResponseJson();
			listAdapter.setGroup(new ArrayList<Tweet>());
			listAdapter.refresh();
			refreshListView.setEmptyHint(Html.fromHtml(activity.getString(R.string.login_html)));
			this.refreshListView.finishRefresh(false);
			break;
		case 208:
		case 209:
			TweetListJson responseJson1 = (TweetListJson) commonResponse.getResponseJson();
			listAdapter.setGroup(new ArrayList<Tweet>());
			listAdapter.refresh();
			refreshListView.setEmptyHint(responseJson1.getResultDesc());
			this.refreshListView.finishRefresh(false);
			break;
		case -1000:
			AlertMessage.show(activity, R.string.network_error_hint2);
		default:
			AlertMessage.show(activity, tweetListJson.getResultDesc());
			this.refreshListView.finishRefresh(true);
			break;
		}
		// Runs after every result, so paging is enabled again even after a load more that found no
		// more data.
		refreshListView.setNoMoreData(false);
	}

	/**
	 * The owner forwards its own results here; only RESULT_OK together with
	 * REQUEST_CODE_WRITE_POST triggers any action.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_WRITE_POST:
				boolean isRefreshList = data.getBooleanExtra(DATA_REFRESH_LIST, false);
				if (isRefreshList) {
					listAdapter.notifyDataSetChanged();
					// Scrolls to the first row before reloading so the fresh first page is in
					// view.
					refreshListView.getOriList().setSelection(0);
					refreshListView.refresh();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only refresh_btn is handled; it does the same scroll-to-top reload as onActivityResult.
		if (v.getId() == R.id.refresh_btn) {
			listAdapter.notifyDataSetChanged();
			refreshListView.getOriList().setSelection(0);
			refreshListView.refresh();
		}
	}

	public UserHomeHeaderView getUserHomeHeaderView() {
		return userHomeHeaderView;
	}

	/**
	 * Returns the board or topic stored by the last successful refresh, and null before one has
	 * happened.
	 */
	public Board getBoard() {
		return board;
	}

	public Topic getTopic() {
		return topic;
	}

	/**
	 * Listens for three actions registered in register: post deletion, login and circle warning.
	 */
	private class EventBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(IntentUtils.INTENT_ACTION_CIRCLE_WARNING)) {
				intent.getBooleanExtra("is_warning", false);
			} else if (IntentUtils.INTENT_ACTION_DEL_POST.equals(action)) {
				// A missing extra yields 0, which the check below skips.
				int postId = intent.getIntExtra(IntentUtils.DATA_DEL_POST_ID, 0);
				AppLog.getInstance().debug("circle_debug", "postId:" + postId);
				if (postId > 0) {
					for (Tweet p : listAdapter.getGroup()) {
						if (postId == p.getTweetId()) {
							// Returning right after the remove ends the for-each loop, so it never
							// steps on over the list it just changed; only the first matching
							// tweet is removed.
							listAdapter.getGroup().remove(p);
							listAdapter.refresh();
							return;
						}
					}
				}
			} else if (IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE.equals(action)) {
				// Reloads only when the list is empty, such as after a refresh that ended with the
				// login hint.
				if (listAdapter.getGroup().size() <= 0) {
					refresh();
				}
			}
		}

		public void register() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(IntentUtils.INTENT_ACTION_CIRCLE_WARNING);
			intentFilter.addAction(IntentUtils.INTENT_ACTION_DEL_POST);
			intentFilter.addAction(IntentUtils.INTENT_ACTION_LOGGEDIN_CIRCLE);
			// Registered on the activity itself, so onDestroy must unregister it there.
			activity.registerReceiver(this, intentFilter);
		}

		public void unregister() {
			activity.unregisterReceiver(this);
		}
	}
}
