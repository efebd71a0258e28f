/*
 * Shows a pull-to-refresh list of live entries that a controller loads and feeds into a shared
 * adapter. The head bar's right button opens the camera screen for a logged-in user and otherwise
 * opens the login URI. The layout is inflated and set up once, then cached in a field. The list's
 * refresh and load-more callbacks ask the controller for data. The controller reports back through
 * onComplete or onError, which end the list's refresh state and set its no-more-data flag.
 */
package cn.branotia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branotia.app.R;
import cn.branotia.app.activity.ActivityConstants;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.controller.ControllerListener;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.CommonHeadBar;
import cn.branotia.base.widget.OnLoadMoreListener;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.base.widget.RefreshableView;
import cn.branotia.live.activity.LiveCameraActivity;
import cn.branotia.live.adapter.LiveListAdapter;
import cn.branotia.live.controller.LiveListController;

public class LiveFragment extends Fragment implements RefreshableView.RefreshListener, OnLoadMoreListener, ControllerListener {
    private RefreshableListView refreshListView;
    private LiveListAdapter listAdapter;
    private LiveListController liveListController;
    private View layout;
    private int requestCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view means inflation, controller creation and list setup run only
        // on the first call for this fragment instance.
        if (layout != null) return layout;
        // Post-increment takes the shared counter's current value and then bumps it, so each new
        // fragment gets its own value, e.g. a counter at 5 yields 5 and leaves 6.
        requestCode = ActivityConstants.REQUEST_CODE_MAINACTIVITY++;
        layout = inflater.inflate(R.layout.fragment_live, null, false);
        // The controller must exist before initView, because initView hands it the adapter at its
        // end.
        liveListController = new LiveListController(getActivity(), this);
        initView();
        return layout;
    }

    private void initView() {
        CommonHeadBar headBar = (CommonHeadBar) layout.findViewById(R.id.activity_head_bar);
        headBar.setRightListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Login is checked on every click, so the target screen depends on the login state
                // at click time.
                if (AppContext.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), LiveCameraActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    AppContext.getInstance().getUiBus().openUri(IntentUtils.URL_LOGIN, null);
                }
            }
        });

        refreshListView = (RefreshableListView) layout.findViewById(R.id.refresh_list);
        listAdapter = new LiveListAdapter(getActivity());
        refreshListView.addHeaderView(new View(getActivity()));
        refreshListView.setEmptyHint(getString(R.string.live_list_empty));
        refreshListView.setRefreshListener(this);
        refreshListView.setLoadMoreListener(this);
        refreshListView.setListAdapter(listAdapter);
        refreshListView.refresh();
        liveListController.setListAdapter(listAdapter);
    }

    /**
     * Load-more passes true to getList while pull-to-refresh passes false, so the controller tells
     * the two requests apart by that flag.
     */
    @Override
    public void onLoad() {
        liveListController.getList(true);
    }

    @Override
    public void onRefresh(RefreshableView view) {
        liveListController.getList(false);
    }

    @Override
    public void onComplete(String action) {
        // The list's no-more-data flag is the inverse of the controller's hasMoreData after each
        // completed request.
        if (liveListController.hasMoreData()) {
            refreshListView.setNoMoreData(false);
        } else {
            refreshListView.setNoMoreData(true);
        }
        refreshListView.finishRefresh(false);
    }

    @Override
    public void onError(String action) {
        // Failed requests still end the refresh state, but they leave the no-more-data flag as it
        // was.
        refreshListView.finishRefresh(true);
    }
}
