/*
 * Shows the tweets of one topic, with a write button that opens the editor and a head-bar right
 * button that shares the topic. The topic id comes from the intent, but the loaded Topic is read
 * back from the TweetListView. Until the list has loaded it, the editor opens without topic extras
 * and sharing does nothing. Posting goes through auto-login first when the user has no id, and a
 * successful editor result is passed on to the list view.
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
import cn.branotia.community.model.Topic;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.ui.widget.SharePopupWindow;
import cn.branotia.community.ui.widget.TweetListView;
import cn.branotia.community.utils.weixin.ShareModel;
import cn.branotia.plugin.community.R;

public class TweetListInTopicActivity extends BaseActivity implements View.OnClickListener{
	
	private TweetListView tweetListView;
	private int topicId;
	private UserInfo userInfo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tweet_list_in_topic);
		
		userInfo = CircleConfig.getInstance().getUserInfo();
		// Defaults to -1 when the caller sends no id; that value is still passed to the list view.
		topicId = getIntent().getIntExtra("data_topic_id", -1);
		
		// list type 4: tweets of a topic
		tweetListView = new TweetListView(this, null, 4, topicId);
		
		findViewById(R.id.write_tweet_button).setOnClickListener(writePostListener);
		headBar.setRightListener(this);
		headBar.getRightButton().setText(R.string.share_post);
	}

	private View.OnClickListener writePostListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
			// Without a user id, auto-login starts only when the token or the login id is empty,
			// and the editor opens only on callback result 1; with both set, the tap does nothing.
			if (userInfo.getUserId() <= 0) {

				if (TextUtils.isEmpty(userInfo.getUserToken())
						|| TextUtils.isEmpty(userInfo.getLoginId())) {

					UserInfoService userInfoService = BundleContextFactory
							.getInstance().getUserInfoService();

					if (userInfoService != null) {
						userInfoService
								.setLoginListener(new CallbackListener() {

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
		// The editor's topic id and title come from the loaded Topic, not from the topicId field.
		if(tweetListView.getTopic() != null){
			intent.putExtra("data_topic_id", tweetListView.getTopic().getTopicId());
			intent.putExtra("data_topic_title", tweetListView.getTopic().getTitle());
		}
		// Request code 0 matches the check in onActivityResult.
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
		tweetListView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// This listener is set only on the head bar, and the id check limits it to the right
		// button; the write button has its own listener.
		if(id == R.id.head_bar_right_btn){
			
			if(tweetListView != null && tweetListView.getTopic() != null){
				
				Topic topic = tweetListView.getTopic();
				
				ShareModel shareModel = new ShareModel();
				
				// The share carries the image URL and, when the topic head view exists, that
				// view's share bitmap as well.
				shareModel.setImageUrl(topic.getSmallImagePath());
				
				if(tweetListView != null && tweetListView.getTopicHead()!= null){
					shareModel.setBitmap(tweetListView.getTopicHead().getShareImage());
				}
				
				shareModel.setTitle(topic.getTitle());
				shareModel.setText(topic.getContent());
				shareModel.setFunction("topic");
				// The function name and query string identify the shared topic; for example, topic
				// 12 gives "topicId=12".
				shareModel.setParameters("topicId="+topic.getTopicId());
				SharePopupWindow sharePopupWindow = new SharePopupWindow(TweetListInTopicActivity.this, shareModel);
				
				sharePopupWindow.show(v);
			}
		}
		
	}


}
