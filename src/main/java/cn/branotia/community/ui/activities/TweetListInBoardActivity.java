/*
 * Shows the tweets of one board and lets the user open the tweet editor for that board from the
 * head bar's right button. The board id is read from the intent and handed both to the
 * TweetListView and to the editor. If the user has no id, posting goes through auto-login first,
 * and a successful editor result is passed on to the list view.
 */
package cn.branotia.community.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.service.CallbackListener;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.ui.widget.TweetListView;
import cn.branotia.plugin.community.R;

public class TweetListInBoardActivity extends BaseActivity {
	
	private TweetListView tweetListView;
	private int boardId;
	private UserInfo userInfo;
	public static final String DATA_BOARD_ID = "board_id";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tweet_list_in_board);
		headBar.setRightListener(writePostListener);
		headBar.getRightButton().setText(R.string.write_post);
		
		userInfo = CircleConfig.getInstance().getUserInfo();
		// A missing extra gives -1, and that value still goes to the list view and the editor.
		boardId = getIntent().getIntExtra(DATA_BOARD_ID, -1);
		
		// list type 2: tweets of a board
		tweetListView = new TweetListView(this, null, 2, boardId);

	}

	private View.OnClickListener writePostListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
			// Without a user id, auto-login starts only when the token or the login id is empty,
			// and the editor opens only when login reports result 1; if both are set, the tap does
			// nothing.
			if (userInfo.getUserId() <= 0) {

				if (TextUtils.isEmpty(userInfo.getUserToken())
						|| TextUtils.isEmpty(userInfo.getLoginId())) {

					UserInfoService userInfoService = BundleContextFactory.getInstance().getUserInfoService();

					if (userInfoService != null) {
						userInfoService.setLoginListener(new CallbackListener() {
							@Override
							public void callback(int result) {
								if (result == 1) {
									tryToPost();
								}
							}
						});
						userInfoService.autoLogin();
					}

				}

			} else {
				tryToPost();
			}

		}
	};

	private void tryToPost() {
		Intent intent = new Intent(this, WriteTweetActivity.class);
		intent.putExtra("boardId", boardId);
		// Request code 0 is the one onActivityResult checks before forwarding the result to the
		// list view.
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK && requestCode == 0){
			tweetListView.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// The list view is released before the activity's own teardown runs.
		tweetListView.onDestroy();
		super.onDestroy();
	}

}
