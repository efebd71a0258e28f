/*
 * Lists the user's tickets in a refreshable list with paging. The activity implements
 * ControllerListener and passes itself to TicketListController, and it also handles the list's
 * refresh and load-more events. Pulls and scrolls ask the controller for data, and complete() then
 * updates the list's no-more-data flag and ends the refresh. Tapping a row opens either a ticket
 * detail or an activity detail screen, depending on the ticket's status.
 */
package cn.branotia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.branotia.app.R;
import cn.branotia.app.adapter.ActivityListAdapter;
import cn.branotia.app.controller.activity.TicketListController;
import cn.branotia.base.controller.ControllerListener;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.widget.OnLoadMoreListener;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.base.widget.RefreshableView;
import cn.branotia.core.activity.model.Ticket;

import java.util.List;

public class MyTicketActivity extends BaseActivity implements OnLoadMoreListener,
		RefreshableView.RefreshListener, ControllerListener
{
	private RefreshableListView refreshListView;
	
	private ActivityListAdapter listAdapter;
	
	private TicketListController ticketListController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ticket);

		ticketListController = new TicketListController(this, this);
		initView();
	}
	
	private void initView()
	{
		refreshListView = (RefreshableListView) findViewById(R.id.refresh_list);
		listAdapter = new ActivityListAdapter(this, IntentUtils.STYLE_BIG, ticketListener);
		refreshListView.addHeaderView(new View(this));
		refreshListView.setEmptyHint(getString(R.string.activity_list_empty));
		refreshListView.setRefreshListener(this);
		refreshListView.setLoadMoreListener(this);
		refreshListView.setListAdapter(listAdapter);
		refreshListView.refresh();
		
		ticketListController.setListAdapter(listAdapter);
	}
	
	@Override
	public void onLoad()
	{
		// Load-more passes true and refresh passes false to getList.
		ticketListController.getList(true);
	}

	@Override
	public void onRefresh(RefreshableView view)
	{
		ticketListController.getList(false);
	}

	@Override
	public void complete()
	{
		// After each load, the no-more-data flag is set to the opposite of hasMoreData.
		if (ticketListController.hasMoreData())
		{
			refreshListView.setNoMoreData(false);
		} else
		{
			refreshListView.setNoMoreData(true);
		}

		refreshListView.finishRefresh(false);
	}
	
	private View.OnClickListener ticketListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Rows carry the activity id as a Long tag, and the matching ticket is found by a full
			// scan; if ids repeat, the last match wins.
			Long activityId = (Long)v.getTag();
			Ticket ticket = null;
			List<Ticket> activityList = ticketListController.getTicketList();
			for(Ticket t : activityList)
			{
				if(t.getActivityId().equals(activityId))
				{
					ticket = t;
				}
			}
			// A tag with no matching ticket opens nothing; status 4 opens the ticket detail, and
			// any other or null status opens the activity detail.
			if(ticket != null)
			{
				if(ticket.getStatus() != null && ticket.getStatus().intValue() == 4)
				{
					Intent intent = new Intent(MyTicketActivity.this, TicketDetailActivity.class);
					intent.putExtra(IntentUtils.DATA_ACTIVITY_ID, activityId);
					startActivity(intent);
				}else
				{
					Intent intent = new Intent(MyTicketActivity.this, ActivityDetailActivity.class);
					intent.putExtra(IntentUtils.DATA_ACTIVITY_ID, activityId);
					startActivity(intent);
				}
			}
		}
	};
}
