/*
 * Loads one activity's detail by id and hands the parsed result to the screen that owns the
 * controller. getActivityDetail tags the request with ACTIVITY_DETAIL_ACTION. onComplete uses that
 * tag to parse the payload as a Ticket and passes it to the activity through setData.
 */
package cn.branotia.app.controller.activity;

import android.content.Context;

import cn.branotia.app.activity.BaseActivity;
import cn.branotia.base.controller.BaseController;
import cn.branotia.core.activity.model.Ticket;
import cn.branotia.core.activity.service.ActivityService;
import cn.branotia.core.http.model.CommonResult;

public class ActivityDetailController extends BaseController {

    private final ActivityService activityService;
    private BaseActivity context;

    public final static String ACTIVITY_DETAIL_ACTION = "activiyDetail";
    public final static String ENROLL_ACTION = "favorite";


    public ActivityDetailController(BaseActivity context) {
        this.context = context;
        this.activityService = new ActivityService();
    }

    public void getActivityDetail(long activityId) {
        // Sends the id as the query string, for example id 42 becomes "activityId=42".
        activityService.getActivityDetail(getRequest(ACTIVITY_DETAIL_ACTION, "activityId=" + activityId));
    }

    @Override
    protected void onComplete(CommonResult result, String action) {
        // Results carrying any other action are ignored.
        if (ACTIVITY_DETAIL_ACTION.equals(action)) {
            Ticket ticket = result.getRet(Ticket.class);
            context.setData(ticket);
        }
    }

    @Override
    protected Context getContext() {
        return context;
    }

}
