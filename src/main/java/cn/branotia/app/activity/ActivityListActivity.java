package cn.branotia.app.activity;

import android.os.Bundle;
import android.view.View;

import cn.branotia.app.R;
import cn.branotia.app.adapter.ActivityListAdapter;
import cn.branotia.app.controller.activity.ActivityListController;
import cn.branotia.base.controller.ControllerListener;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.OnLoadMoreListener;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.base.widget.RefreshableView;

/**
 * Shows a pull-to-refresh, load-more list of events in the large item style. Pulling down and
 * reaching the end both ask ActivityListController for data, differing only in the flag passed to
 * getList. The controller fills the shared adapter and, holding this screen as its listener, calls
 * complete, which updates the end-of-list state and ends the refresh indicator.
 */
public class ActivityListActivity extends BaseActivity implements OnLoadMoreListener, RefreshableView.RefreshListener, ControllerListener {
    private ActivityListAdapter listAdapter;
    private RefreshableListView refreshListView;
    private ActivityListController activityController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_activity);
        activityController = new ActivityListController(this, this);
        initView();
    }

    private void initView() {
        refreshListView = (RefreshableListView) findViewById(R.id.refresh_list);
        listAdapter = new ActivityListAdapter(this, IntentUtils.STYLE_BIG);
        refreshListView.addHeaderView(new View(this));
        refreshListView.setEmptyHint(getString(R.string.activity_list_empty));
        refreshListView.setRefreshListener(this);
        refreshListView.setLoadMoreListener(this);
        refreshListView.setListAdapter(listAdapter);
        // Starts the first load as soon as the list is set up.
        refreshListView.refresh();
        activityController.setListAdapter(listAdapter);
    }

    @Override
    public void onLoad() {
        // Load-more passes true, while onRefresh passes false to the same call.
        activityController.getList(true);
    }

    @Override
    public void onRefresh(RefreshableView view) {
        activityController.getList(false);
    }

    @Override
    public void complete() {
        // The list is marked as having no more data exactly when the controller reports none.
        if (activityController.hasMoreData()) {
            refreshListView.setNoMoreData(false);
        } else {
            refreshListView.setNoMoreData(true);
        }
        refreshListView.finishRefresh(false);
    }
}
