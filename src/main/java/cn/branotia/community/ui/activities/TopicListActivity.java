/*
 * Shows a pull-to-refresh, paged list of topics and, when started with the return flag, hands the
 * tapped topic back to the caller as the activity result. onCreate reads the style and return flag
 * from the intent, builds the adapter and list view, and starts the first refresh. Refresh and
 * load-more both call TopicManageService with a request id in the extra params. OnRefreshCompleted
 * reads that id back to decide whether the response replaces or extends the adapter's group. The
 * topics field mirrors that group after each successful response and supplies the paging cursor
 * for the next load.
 */
package cn.branotia.community.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.widget.OnLoadMoreListener;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.base.widget.RefreshableView;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.Topic;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.TopicListJson;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.service.TopicManageService;
import cn.branotia.community.ui.adapter.TopicListAdapter;
import cn.branotia.plugin.community.R;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own refresh, load-more, request-done and click listener, so every callback lands
 * in this one instance.
 */
public class TopicListActivity extends BaseActivity implements RefreshableView.RefreshListener,
		RequestDoneListener, OnLoadMoreListener, View.OnClickListener {

	private RefreshableListView refreshListView;
	private TopicManageService topicService;
	private TopicListAdapter listAdapter;
	private List<Topic> topics;
	private String style;
	/**
	 * When true, the adapter gets this activity as its click listener and onClick returns the
	 * chosen topic; otherwise taps are not handled here.
	 */
	private boolean returnData;
	/**
	 * Sent with each request in the extra params and echoed back in the response, so
	 * OnRefreshCompleted can tell a full reload (1) from an appended page (2).
	 */
	private static final int REQUEST_ID_REFRESH_LIST = 1;
	private static final int REQUEST_ID_LOAD_MORE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_list);
		style = getIntent().getStringExtra("data_topic_style");
		returnData = getIntent().getBooleanExtra("data_topic_click_return",
				false);
		topicService = new TopicManageService();
		initView();
	}

	private void initView() {

		refreshListView = (RefreshableListView) findViewById(R.id.refresh_list);
		if (returnData) {
			// The three-argument constructor wires this activity in as the item click listener,
			// which onClick needs in order to return a topic.
			listAdapter = new TopicListAdapter(this, style, this);
		} else {
			listAdapter = new TopicListAdapter(this, style);
		}

		refreshListView.addHeaderView(new View(this));
		refreshListView.setEmptyHint(getString(R.string.topic_list_empty));
		refreshListView.setRefreshListener(this);
		refreshListView.setLoadMoreListener(this);
		refreshListView.setListAdapter(listAdapter);

		refresh();

	}

	private void refresh() {
		queryMessage();

		Map<String, Object> extraParams = new HashMap<String, Object>();
		extraParams.put(HttpParams.REQUEST_ID.getParam(),
				REQUEST_ID_REFRESH_LIST);
		// No last-id cursor is sent, and the response for this request id replaces the adapter's
		// group rather than extending it.
		topicService.requestTopicList(this, new RequestParams(), extraParams);
	};

	@Override
	public void onLoad() {
		queryMessage();

		Map<String, Object> extraParams = new HashMap<String, Object>();
		extraParams.put(HttpParams.REQUEST_ID.getParam(), REQUEST_ID_LOAD_MORE);
		RequestParams params = new RequestParams();
		// The paging cursor is the id of the last topic currently shown. topics is assigned only in
		// OnRefreshCompleted, so a load relies on an earlier completed response.
		params.put(HttpParams.LAST_ID.getParam(), topics.get(topics.size() - 1).getTopicId());
		topicService.requestTopicList(this, params, extraParams);
	}

	@Override
	public void onRefresh(RefreshableView view) {
		refresh();
	}

	@Override
	public void OnRefreshCompleted(CommonResponse commonResponse) {
		int requestId = (Integer) commonResponse.getExtraParams().get(
				HttpParams.REQUEST_ID.getParam());
		TopicListJson topicListJson = (TopicListJson) commonResponse
				.getResponseJson();

		// Code 100 fills the list, 203 and 204 start an auto-login, -1000 shows a network hint,
		// and any other code just ends the refresh.
		switch (topicListJson.getResult()) {
		case 100:
			List<Topic> topicList = topicListJson.getTopics();
			// A null or empty page marks the end of data; the shown list stays unchanged, and
			// topics is still re-read from the adapter.
			if (topicList != null && topicList.size() > 0) {

				if (requestId == REQUEST_ID_LOAD_MORE) {
					// Load-more appends to the shown list, so 20 shown plus a 20-topic page gives
					// 40, and the next cursor becomes the 40th topic's id.
					listAdapter.getGroup().addAll(topicList);
				} else {
					listAdapter.setGroup(topicList);
				}
				refreshListView.setNoMoreData(false);
			} else {
				refreshListView.setNoMoreData(true);
			}
			// Keeps topics pointing at the adapter's group, which is the list onLoad takes the
			// last id from.
			topics = listAdapter.getGroup();
			listAdapter.refresh();
			refreshListView.finishRefresh(false);
			break;
		case 203:
		case 204:
			// The server's description is shown and, if the host supplies a user service, an
			// auto-login starts; the list is not reloaded afterwards.
			refreshListView.finishRefresh(false);
			AlertMessage.show(this, topicListJson.getResultDesc());
			UserInfoService userInfoService = BundleContextFactory
					.getInstance().getUserInfoService();
			if (userInfoService != null) {
				userInfoService.autoLogin();
			}
			break;
		case -1000:
			AlertMessage.show(this, R.string.network_error_hint2);
			// network error: show the hint, then finish like any other failure
		default:
			// Ends the refresh with true here, while the success and login branches pass false.
			refreshListView.finishRefresh(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Acts only in return mode and only for views tagged with a Topic; the id and title go
		// back on the starting intent with RESULT_OK before the activity closes.
		if (returnData) {
			Object object = v.getTag();
			if (object instanceof Topic) {
				Topic topic = (Topic) object;
				Intent intent = getIntent();
				intent.putExtra("data_topic_id", topic.getTopicId());
				intent.putExtra("data_topic_title", topic.getTitle());
				setResult(RESULT_OK,intent);
				finish();
			}
		}
	}
}
