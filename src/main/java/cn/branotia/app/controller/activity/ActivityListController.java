/*
 * Fetches pages of activities for a list screen and for a discover view. getList builds paging
 * parameters and tags the request with a load-more flag. onComplete reads that flag back from the
 * result to decide whether new items are appended to the adapter or replace its data. Both actions
 * update the paginator and notify the listener.
 */
package cn.branotia.app.controller.activity;

import android.content.Context;

import cn.branotia.app.adapter.ActivityListAdapter;
import cn.branotia.base.controller.BasePaginatorController;
import cn.branotia.base.controller.ControllerListener;
import cn.branotia.core.activity.model.Activity;
import cn.branotia.core.activity.service.ActivityService;
import cn.branotia.core.base.page.PageList;
import cn.branotia.core.base.page.Paginator;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityListController extends BasePaginatorController {

    private ActivityListAdapter listAdapter;

    public static final String ACTION_LIST = "activityList";
    public static final String ACTION_DISCOVER = "discoverList";
    public static final String LOAD_MORE = "loadMore";

    private ActivityService activityService = new ActivityService();
    private Integer status = null;

    private List<Activity> activityList;

    private final Context context;
    private final ControllerListener controllerListener;

    public ActivityListController(Context context, ControllerListener controllerListener) {
        this.context = context;
        this.controllerListener = controllerListener;
    }

    public void getList(boolean loadMore) {
        // When the paginator gives no parameters (null), no request is sent.
        String parameters = getPaginatorParameters(loadMore);
        if (status != null && parameters != null) {
            // Adds the optional status filter, so parameters p with status 3 are sent as p +
            // "&status=3".
            parameters += "&status=" + status;
        }
        if (parameters != null) {

            // The load-more flag travels with the request as a controller variable and is read
            // back in onComplete.
            activityService.getActivityList(getRequest(ACTION_LIST, parameters).addControllerVariable(LOAD_MORE, loadMore).setLock());
        }
    }

    public void getActivityListInDiscover() {
        String parameters = "";
        // Sends an empty parameter string, so the discover request carries no paging or status.
        activityService.getActivityList(getRequest(ACTION_DISCOVER, parameters).setLock());
    }

    @Override
    public void onComplete(CommonResult result, String action) {
        // When the result has no page list, nothing changes and the listener is not called.
        PageList pageList = result.getRet(PageList.class);
        if (pageList != null) {
            List<Activity> activities = new ArrayList<Activity>();
            for (Object object : pageList) {
                // Entries that fail to convert to Activity are dropped, so the list can be shorter
                // than the page.
                Activity activity = JsonUtil.getInstance().convert(object, Activity.class);
                if (activity != null) {
                    activities.add(activity);
                }
            }

            Paginator paginator = result.getRet("paginator", Paginator.class);
            // Updated for both actions, so a discover response also moves the paging state that
            // getList uses.
            this.setPaginator(paginator);

            if (ACTION_LIST.equals(action)) {
                if (listAdapter != null) {
                    Boolean loadMore = (Boolean) result.getControllerVariables().get(LOAD_MORE);
                    // true appends to the adapter's current data; false replaces it, as on a first
                    // load or refresh.
                    if (loadMore) {
                        listAdapter.getDataList().addAll(activities);
                    } else {
                        listAdapter.setDataList(activities);
                    }

                }
                // Holds only the items of the most recent page, even after a load-more, and is set
                // whether or not an adapter is attached.
                this.activityList = activities;
            } else if (ACTION_DISCOVER.equals(action)) {

            }

            if (controllerListener != null) {
                controllerListener.complete();
            }
        }
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    protected Context getContext() {
        return context;
    }

    public void setListAdapter(ActivityListAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    public List<Activity> getActivityList() {
        return activityList;
    }
}
