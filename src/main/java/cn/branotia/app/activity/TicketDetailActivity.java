/*
 * Shows a single ticket: the activity header, the ticket number and a QR image loaded from a URL
 * that holds the ticket id. The data is requested through ActivityDetailController using the
 * activity id extra, and the result arrives through the setData override. Until a Ticket arrives,
 * the ticket field is null and both click actions do nothing. The head bar's right button builds a
 * share model from the ticket's activity and opens a share popup.
 */
package cn.branotia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.controller.activity.ActivityDetailController;
import cn.branotia.app.widget.ActivityListItem;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.ui.widget.SharePopupWindow;
import cn.branotia.community.utils.weixin.ShareModel;
import cn.branotia.core.activity.model.Activity;
import cn.branotia.core.activity.model.Ticket;
import cn.branotia.core.util.StringUtils;

public class TicketDetailActivity extends BaseActivity implements View.OnClickListener {

	private ActivityListItem activityView;
	private TextView ticketNumber;
	private ImageView ticketQRCode;
	private ActivityDetailController activityController;
	private Ticket ticket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_detail);
		initView();
		initData();
	}

	private void initView() {
		activityView = (ActivityListItem) findViewById(R.id.ticket_activity_head);
		ticketNumber = (TextView) findViewById(R.id.ticket_number);
		ticketQRCode = (ImageView) findViewById(R.id.ticket_qr_code);
		findViewById(R.id.ticket_activity_area).setOnClickListener(this);
		// headBar comes from BaseActivity; its right button shares the ticket.
		headBar.setRightListener(this);
	}

	private void initData() {
		activityController = new ActivityDetailController(this);
		// Defaults to 0 when the extra is missing.
		long activityId = getIntent().getLongExtra(IntentUtils.DATA_ACTIVITY_ID, 0l);
		activityController.getActivityDetail(activityId);
	}

	@Override
	public void setData(Object data) {
		// Any data that is not a Ticket is ignored.
		if (data instanceof Ticket) {
			ticket = (Ticket) data;
			activityView.setActivity(ticket.getActivity());
			ticketNumber.setText("票号：" + ticket.getTicketId());
			// The QR image shows the default placeholder until it loads.
			PicassoTools.getPicasso(TicketDetailActivity.this).load("http://www.appsite.example/i/ticket/qrticket.html?ticketId=" + ticket.getTicketId()).placeholder(R.drawable.place_holder_default).into(ticketQRCode);
		}
	}

	@Override
	public void onClick(View v) {
		// Opens the activity detail screen only once a ticket has loaded.
		if (v.getId() == R.id.ticket_activity_area && ticket != null) {
			Intent intent = new Intent(TicketDetailActivity.this, ActivityDetailActivity.class);
			intent.putExtra(IntentUtils.DATA_ACTIVITY_ID, ticket.getActivityId());
			startActivity(intent);
		} else if (v.getId() == R.id.head_bar_right_btn) {
			if(ticket != null) {
				Activity activity = ticket.getActivity();
				ShareModel shareModel = new ShareModel();
				shareModel.setImageUrl(activity.getWeixinShareImage());
				if(activityView != null) {
					shareModel.setBitmap(activityView.getShareImage());
				}
				shareModel.setTitle(activity.getName());
				shareModel.setText(activity.getContent());
				shareModel.setFunction("activityDetail");
				// For activity 7 and ticket "T1", this builds "activityId=7&inviteFrom=T1"; a
				// blank ticket id leaves only the activityId part.
				String parameters = "activityId=" + activity.getActivityId();
				if(ticket != null && StringUtils.isNotBlank(ticket.getTicketId())) {
					parameters += "&inviteFrom=" + ticket.getTicketId();
				}
				shareModel.setParameters(parameters);
				SharePopupWindow sharePopup = new SharePopupWindow(this, shareModel);
				sharePopup.show(v);
			}
		}
	}
}
