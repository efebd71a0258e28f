/*
 * Shows the community's board list in a pull-to-refresh list and gives an entry to the user's own
 * home page. onCreate wires the views, sets the local image cache folder, registers a broadcast
 * receiver and starts the first refresh. Each refresh asks BoardsManageService for the list, with
 * this activity as the callback. OnRefreshCompleted then switches between the list, the empty hint
 * and the network-error view by result code. The shared UserInfo from CircleConfig decides whether
 * the warning query runs while resumed and how the home-page entry behaves.
 */
package cn.branotia.community.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branotia.base.image.LocalImageManager;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.service.CallbackListener;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.EmptyView;
import cn.branotia.base.widget.RefreshableView;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.Board;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.model.json.BoardsListJson;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.UpLoadUserDataJson;
import cn.branotia.community.service.BoardsManageService;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.service.UserDataService;
import cn.branotia.community.ui.adapter.BoardListAdapter;
import cn.branotia.plugin.community.R;

import java.io.File;

public class BoardsActivity extends BaseActivity implements RefreshableView.RefreshListener, RequestDoneListener {

	private RefreshableView refreshView;
	private ListView boardList;
	private ImageView yellowDot;
	private BoardsManageService bms;

	private BoardListAdapter boardListAdapter;

	private EventBroadcastReceiver eventReceiver;
	private UserDataService uds;

	private LinearLayout mLayoutEmpty;
	private TextView mTvEmpty;
	private EmptyView netErrorView;
	private UserInfo userInfo;
	private ImageView viewMe;

	/**
	 * Request id matched in upLoadUserDataListener against the REQUEST_ID extra carried by the
	 * response.
	 */
	private static final int REQUEST_ID_UPLOAD_USER_DATA_MY = 1;

	/**
	 * Set once onCreate has started its refresh, so the first onResume does not start a second
	 * one; onResume clears it.
	 */
	private boolean refreshOnCreate;

	private AdapterView.OnItemClickListener boardListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The position indexes straight into the adapter's group; only NORMAL boards open
			// their tweet list and other board types ignore the tap.
			Board board = boardListAdapter.getGroup().get(position);
			if (board.getType() == Board.BoardType.NORMAL.getValue()) {
				Intent intent = new Intent(BoardsActivity.this, TweetListInBoardActivity.class);
				intent.putExtra("board_id", board.getBoardId());
				startActivity(intent);

			}
		}
	};

	private View.OnClickListener netErrorViewListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the network-error view retries by driving the refresh view, the same path as
			// a pull gesture.
			refreshView.refresh();

		}

	};

	private RequestDoneListener upLoadUserDataListener = new RequestDoneListener() {

		@Override
		public void OnRefreshCompleted(CommonResponse commonResponse) {
			// The request id travels in the response's extra params; only
			// REQUEST_ID_UPLOAD_USER_DATA_MY is handled, and any other id does nothing.
			int requestId = (Integer) commonResponse.getExtraParams().get(HttpParams.REQUEST_ID
					.getParam());
			UpLoadUserDataJson upLoadUserDataJson = (UpLoadUserDataJson) commonResponse
					.getResponseJson();
			switch (requestId) {
			case REQUEST_ID_UPLOAD_USER_DATA_MY: {
				switch (upLoadUserDataJson.getResult()) {
				// Result 100 copies the server-assigned user id and image limits into the shared
				// UserInfo, then opens the home page with that id.
				case 100:
					userInfo.setUserId(upLoadUserDataJson.getUserId());
					userInfo.setImageMaxSize(upLoadUserDataJson
							.getImageMaxSize());
					userInfo.setImageZipRate(upLoadUserDataJson
							.getImageZipRate());

					Intent intent = new Intent(BoardsActivity.this,
							UserHomeActivity.class);
					intent.putExtra(
							IntentUtils.DATA_USER_ID, userInfo.getUserId());
					startActivity(intent);
					break;

				// Any other result shows the server's description and asks the host user service,
				// when one exists, to log in again.
				default:
					AlertMessage.show(BoardsActivity.this,
							upLoadUserDataJson.getResultDesc());
					UserInfoService userInfoService = BundleContextFactory
							.getInstance().getUserInfoService();
					if (userInfoService != null) {
						userInfoService.autoLogin();
					}
					break;
				}
				break;
			}
			}
		}
	};

	private View.OnClickListener myCircleListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
			// A positive user id means the community account already exists, so the home page
			// opens directly.
			if (userInfo.getUserId() > 0) {
				Intent intent = new Intent(BoardsActivity.this,
						UserHomeActivity.class);
				startActivity(intent);
			} else {
				// Without a token or login id, a login callback is set first and autoLogin runs
				// after it; the home page opens only when the callback reports 1. If both values
				// are present but the id is not positive, the tap does nothing.
				if (TextUtils.isEmpty(userInfo.getUserToken())
						|| TextUtils.isEmpty(userInfo.getLoginId())) {
					UserInfoService userInfoService = BundleContextFactory
							.getInstance().getUserInfoService();
					if (userInfoService != null) {
						userInfoService.setLoginListener(new CallbackListener() {

							@Override
							public void callback(int isLogin) {
								if (isLogin == 1) {
									Intent intent = new Intent(
											BoardsActivity.this,
											UserHomeActivity.class);
									BoardsActivity.this.startActivity(intent);
								}
							}
						});
						userInfoService.autoLogin();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.boards_activity);

		bms = new BoardsManageService();
		uds = new UserDataService();
		userInfo = CircleConfig.getInstance().getUserInfo();
		netErrorView = (EmptyView) findViewById(R.id.neterror_view);
		mTvEmpty = (TextView) findViewById(R.id.empty_text);
		mLayoutEmpty = (LinearLayout) findViewById(R.id.ll_empty);
		mTvEmpty.setText(R.string.boards_empty_list_hint);
		mTvEmpty.setClickable(true);
		netErrorView.setClickable(true);
		netErrorView.showNetSetting(false);
		netErrorView.setOnClickListener(netErrorViewListener);

		refreshView = (RefreshableView) findViewById(R.id.refresh_view);
		refreshView.setRefreshEnabled(true);
		refreshView.setRefreshListener(this);

		boardList = (ListView) findViewById(R.id.board_list);
		boardListAdapter = new BoardListAdapter(this);
		boardList.setAdapter(boardListAdapter);
		boardList.setOnItemClickListener(boardListItemClickListener);
		setLocalImageCachePath();

		eventReceiver = new EventBroadcastReceiver();
		eventReceiver.register();
		
		refreshView.refresh();
		refreshOnCreate = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate already asked the refresh view to refresh, so the first resume after it only
		// clears the flag; every later resume reloads the list.
		if (!refreshOnCreate) {
			refresh();
		} else {
			refreshOnCreate = false;
		}
		// The warning query runs only for a user with both an id and a token; onPause stops the
		// same query id 0.
		if (userInfo.getUserId() > 0
				&& !TextUtils.isEmpty(userInfo.getUserToken())) {
			warningManager.startQuery(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		eventReceiver.unregister();
		PicassoTools.clearCache();

	}

	@Override
	protected void onPause() {
		super.onPause();
		warningManager.stopQuery(0);
	}

	private void setLocalImageCachePath() {

		String localImagePath = null;
		// External storage is used when mounted, otherwise the app's private files dir; both paths
		// end in the same folder name with a trailing separator.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			localImagePath = Environment.getExternalStorageDirectory()
					+ File.separator + "lanchou" + File.separator;
		} else {
			localImagePath = getFilesDir().getPath() + File.separator
					+ "lanchou" + File.separator;
		}
		LocalImageManager.setPath(localImagePath);
	}

	@Override
	public void OnRefreshCompleted(CommonResponse commonResponse) {
		BoardsListJson boardsListJson = (BoardsListJson) commonResponse
				.getResponseJson();
		// 100 fills the list, 203 and 204 show the error view and re-login, and -1000 alerts and
		// then falls through into default, which, like any unknown code, shows the error view.
		switch (boardsListJson.getResult()) {
		case -1000:
			AlertMessage.show(this, R.string.network_error_hint2);
		default:
			// Rows already loaded are kept on failure; the error view replaces the list only when
			// nothing has loaded yet.
			if (boardListAdapter.getCount() <= 0) {
				boardList.setVisibility(View.GONE);
				netErrorView.setVisibility(View.VISIBLE);
				mLayoutEmpty.setVisibility(View.GONE);
			}
			
			// finishRefresh is posted 200 ms later through the empty layout's handler instead of
			// being called right away.
			mLayoutEmpty.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					refreshView.finishRefresh();
				}
			}, 200);
			break;
		case 100:
			// A success with a null or empty board list keeps any earlier rows and shows the empty
			// hint only when the adapter has none.
			if (bms.getBoardsListJson().getBoards() != null && !bms.getBoardsListJson().getBoards().isEmpty()) {
			boardListAdapter.setGroup(bms.getBoardsListJson().getBoards());
			boardListAdapter.refresh();
			refreshView.finishRefresh();
			} else {
				if (boardListAdapter.getCount() <= 0) {
					boardList.setVisibility(View.GONE);
					netErrorView.setVisibility(View.GONE);
					mLayoutEmpty.setVisibility(View.VISIBLE);
				}
				
				mLayoutEmpty.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						refreshView.finishRefresh();
					}
				}, 200);
			}
			break;
		case 203:
		case 204:
			if (boardListAdapter.getCount() <= 0) {
				boardList.setVisibility(View.GONE);
				netErrorView.setVisibility(View.VISIBLE);
				mLayoutEmpty.setVisibility(View.GONE);
			}
			
			mLayoutEmpty.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					refreshView.finishRefresh();
				}
			}, 200);

			// 203 and 204 also show the server message and trigger a host auto-login when a user
			// service is available.
			AlertMessage.show(this, boardsListJson.getResultDesc());
			UserInfoService userInfoService = BundleContextFactory
					.getInstance().getUserInfoService();
			if (userInfoService != null) {
				userInfoService.autoLogin();
			}
			break;
		}
	}

	/**
	 * Sends the requests and shows the list right away, hiding both fallback views until
	 * OnRefreshCompleted decides otherwise.
	 */
	private void refresh() {
		queryMessage();
		bms.requestBoardsList(this);
		boardList.setVisibility(View.VISIBLE);
		netErrorView.setVisibility(View.GONE);
		mLayoutEmpty.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh(RefreshableView view) {
		refresh();
	}

	/**
	 * Registered on the activity's context in onCreate and unregistered in onDestroy; these calls
	 * must stay paired, since unregistering a receiver that was never registered throws.
	 */
	private class EventBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(IntentUtils.INTENT_ACTION_CIRCLE_WARNING)) {
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			}
		}

		public void register() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction(IntentUtils.INTENT_ACTION_CIRCLE_WARNING);

			// The filter holds only the circle warning action.
			registerReceiver(this, intentFilter);
		}

		public void unregister() {
			unregisterReceiver(this);
		}
	}
}
