/*
 * Fetches pages of the user's tickets and shows them in an activity list adapter. Each ticket's
 * activity takes on the ticket's status, so the adapter, which holds Activity items, can show it.
 * The load-more flag sent with the request decides whether the page is appended or replaces both
 * the adapter data and ticketList.
 */
package cn.branotia.app.controller.activity;

import android.content.Context;

import cn.branotia.app.adapter.ActivityListAdapter;
import cn.branotia.base.controller.BasePaginatorController;
import cn.branotia.base.controller.ControllerListener;
import cn.branotia.core.activity.model.Activity;
import cn.branotia.core.activity.model.Ticket;
import cn.branotia.core.activity.service.ActivityService;
import cn.branotia.core.base.page.PageList;
import cn.branotia.core.base.page.Paginator;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class TicketListController extends BasePaginatorController {

    private ActivityListAdapter listAdapter;

    public static final String ACTION_LIST = "ticketList";
    public static final String LOAD_MORE = "loadMore";

    private ActivityService activityService = new ActivityService();
    private Integer status = null;

    private List<Ticket> ticketList;

    private final Context context;
    private final ControllerListener controllerListener;

    public TicketListController(Context context, ControllerListener controllerListener) {
        this.context = context;
        this.controllerListener = controllerListener;
    }

    public void getList(boolean loadMore) {
        // When the paginator gives no parameters (null), no request is sent.
        String parameters = getPaginatorParameters(loadMore);
        if (status != null && parameters != null) {
            // The optional status filter is added as "&status=" followed by the value, after the
            // paging parameters.
            parameters += "&status=" + status;
        }
        if (parameters != null) {
            activityService.getTicketList(getRequest(ACTION_LIST, parameters).addControllerVariable(LOAD_MORE, loadMore).setLock());
        }
    }

    @Override
    public void onComplete(CommonResult result, String action) {
        // When the result has no page list, nothing changes and the listener is not called.
        PageList pageList = result.getRet(PageList.class);
        if (pageList != null) {
            List<Activity> activities = new ArrayList<Activity>();
            List<Ticket> tickets = new ArrayList<Ticket>();
            for (Object object : pageList) {
                Ticket ticket = JsonUtil.getInstance().convert(object, Ticket.class);
                if (ticket != null) {
                    Activity activity = ticket.getActivity();
                    // Copies the ticket status onto its activity so the list item can show it; the
                    // activity and ticket lists stay in the same order.
                    activity.setTicketStatus(ticket.getStatus());
                    activities.add(activity);


                    tickets.add(ticket);
                }
            }

            Paginator paginator = result.getRet("paginator", Paginator.class);
            // The paginator is replaced on every page that arrives, and later getList calls build
            // their parameters from it.
            this.setPaginator(paginator);

            if (ACTION_LIST.equals(action)) {
                if (listAdapter != null) {
                    Boolean loadMore = (Boolean) result.getControllerVariables().get(LOAD_MORE);
                    // Appending extends ticketList in place, so it must already hold a list from
                    // an earlier non-load-more page.
                    if (loadMore) {
                        listAdapter.getDataList().addAll(activities);
                        ticketList.addAll(tickets);
                    } else {
                        listAdapter.setDataList(activities);
                        // ticketList changes only when an adapter is attached; without one, the
                        // parsed tickets are discarded.
                        this.ticketList = tickets;
                    }

                }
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

    public List<Ticket> getTicketList() {
        return ticketList;
    }
}
