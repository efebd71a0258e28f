/*
 * Shows one event's details and an enroll button whose label and enabled state come from the
 * viewer's ticket. onCreate binds the views, then asks an ActivityDetailController for the detail
 * by the id in the launch intent, and setData renders a Ticket it is handed, taking the event from
 * that ticket. Tapping enroll opens ActivityEnrollActivity for a result, and a return with that
 * request code reloads the detail so the button reflects the new ticket. The header's right button
 * opens a share popup whose parameters carry the event id and, when there is one, the ticket id.
 */
package cn.branotia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.app.controller.activity.ActivityDetailController;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.plugin.PluginUtils;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.ui.widget.SharePopupWindow;
import cn.branotia.community.utils.weixin.ShareModel;
import cn.branotia.core.activity.model.Activity;
import cn.branotia.core.activity.model.Ticket;
import cn.branotia.core.util.JsonUtil;
import cn.branotia.core.util.StringUtils;

public class ActivityDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the enrollment screen; onActivityResult reloads the detail only for this
     * code.
     */
    public final static int REQUEST_CODE_ENROLL = 1;

    private TextView titleView;
    private ImageView imageView, shareImageView;

    private View typeArea, organizerArea, timeArea, locationArea, lecturerArea, contentArea, agendaArea, ruleArea;

    private TextView typeView, organizerView, timeView, locationView, lecturerView, contentView, agendaView, ruleView;

    private Button enrollButton, enrollDisableButton;

    /**
     * Assigned only from a ticket in setData, so whenever it is non-null the ticket is non-null
     * too, which enroll relies on.
     */
    private Activity activity;
    /**
     * Invite source from the launch intent, forwarded unchanged to the enrollment screen; it is
     * separate from the ticket id that sharing sends.
     */
    private String inviteFrom;
    private Ticket ticket;
    private ActivityDetailController activityController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);
        initView();
        initData();
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.activity_detail_image);
        shareImageView = (ImageView) findViewById(R.id.activity_detail_share_image);
        titleView = (TextView) findViewById(R.id.activity_detail_title);
        organizerArea = findViewById(R.id.activity_detail_organizer_area);
        organizerView = (TextView) findViewById(R.id.activity_detail_organizer);
        timeArea = findViewById(R.id.activity_detail_time_area);
        timeView = (TextView) findViewById(R.id.activity_detail_time);
        locationArea = findViewById(R.id.activity_detail_location_area);
        locationView = (TextView) findViewById(R.id.activity_detail_location);
        typeArea = findViewById(R.id.activity_detail_type_area);
        typeView = (TextView) findViewById(R.id.activity_detail_type);
        lecturerArea = findViewById(R.id.activity_detail_lecturer_area);
        lecturerView = (TextView) findViewById(R.id.activity_detail_lecturer);
        contentArea = findViewById(R.id.activity_detail_content_area);
        contentView = (TextView) findViewById(R.id.activity_detail_content);
        agendaArea = findViewById(R.id.activity_detail_agenda_area);
        agendaView = (TextView) findViewById(R.id.activity_detail_agenda);
        ruleArea = findViewById(R.id.activity_detail_rule_area);
        ruleView = (TextView) findViewById(R.id.activity_detail_rule);
        enrollButton = (Button) findViewById(R.id.activity_enroll_button);
        enrollDisableButton = (Button) findViewById(R.id.activity_enroll_button_disable);
        // The header's right button reaches onClick, where its id selects the share branch.
        headBar.setRightListener(this);
    }

    private void initData() {
        activityController = new ActivityDetailController(this);
        // A missing id extra arrives as 0 and is still requested.
        long activityId = getIntent().getLongExtra(IntentUtils.DATA_ACTIVITY_ID, 0);
        inviteFrom = getIntent().getStringExtra(IntentUtils.DATA_ACTIVITY_INVITE_FROM);
        // Nothing is drawn until setData receives the result.
        activityController.getActivityDetail(activityId);
    }

    @Override
    public void setData(Object obj) {
        // Any object other than a Ticket is ignored, and a ticket without an event leaves the
        // screen as it was.
        if (obj instanceof Ticket) {
            ticket = (Ticket) obj;
            activity = ticket.getActivity();
            if (activity != null) {
                PicassoTools.getPicasso(this).load(activity.getImageUrl()).placeholder(PluginUtils.convertToHostDrawableId(this, "place_holder_default")).into(imageView);
                PicassoTools.getPicasso(this).load(activity.getWeixinShareImage()).placeholder(PluginUtils.convertToHostDrawableId(this, "for_wx_icon")).into(shareImageView);
                titleView.setText(activity.getName());
                // Each row is hidden when its value is blank, so an event without a lecturer shows
                // no empty lecturer row.
                setContent(organizerArea, organizerView, activity.getOrganizerUserName());
                setContent(timeArea, timeView, activity.getTimeValue());
                setContent(locationArea, locationView, activity.getLocation());
                setContent(typeArea, typeView, activity.getTypeValue());
                setContent(lecturerArea, lecturerView, activity.getLecturer());
                setContent(contentArea, contentView, activity.getContent());
                setContent(agendaArea, agendaView, activity.getAgenda());
                setContent(ruleArea, ruleView, activity.getRuleDescription());
                // The organizer name becomes clickable only when an organizer user exists, and
                // onClick checks this again.
                if (activity.getOrganizerUser() != null) {
                    organizerView.setOnClickListener(this);
                }
                // For event statuses 1 to 3 an existing ticket decides the button; without a
                // ticket only status 1 offers enrollment, while 2 or 3 show the event's status
                // text on the disabled button.
                if (activity.getStatus() == 1 || activity.getStatus() == 2 || activity.getStatus() == 3) {
                    // A ticket counts only with a non-blank id and a status; otherwise the event
                    // status decides.
                    if (StringUtils.isNotBlank(ticket.getTicketId()) && ticket.getStatus() != null) {
                        if (ticket.getStatus() == 1) {
                            // The pay and invite labels show the enabled button but clear its
                            // listener, so tapping it does nothing here.
                            setEnrollButtonContent(getString(R.string.activity_pay), true);
                            enrollButton.setOnClickListener(null);
                        } else if (ticket.getStatus() == 2) {
                            // Shows the invites made against the ticket type's share value, e.g. 2
                            // invites out of 5 gives the invite label followed by "(2/5)".
                            setEnrollButtonContent(getString(R.string.activity_invite) + "(" + ticket.getInviteCount() + "/" + ticket.getTicketType().getShareValue() + ")", true);
                            enrollButton.setOnClickListener(null);
                        } else {
                            setEnrollButtonContent(ticket.getStatusValue(), false);
                        }
                    } else {
                        if (activity.getStatus() == 1) {
                            setEnrollButtonContent(getString(R.string.activity_enroll), true);
                            // Only this branch attaches the click listener that leads to enroll.
                            enrollButton.setOnClickListener(this);
                        } else {
                            setEnrollButtonContent(activity.getStatusValue(), false);
                        }
                    }
                } else {
                    // For any other event status, only a ticket with status 4 shows its own status
                    // text; every other case shows the event's, and the button stays disabled.
                    if (StringUtils.isNotBlank(ticket.getTicketId()) && ticket.getStatus() != null && ticket.getStatus() == 4) {
                        setEnrollButtonContent(ticket.getStatusValue(), false);
                    } else {
                        setEnrollButtonContent(activity.getStatusValue(), false);
                    }
                }
            }
        }
    }

    /**
     * Exactly one of the two buttons is visible afterwards, and only the visible one gets the new
     * text; the hidden one keeps its old label.
     */
    private void setEnrollButtonContent(String content, boolean isEnable) {
        if (isEnable) {
            enrollButton.setText(content);
            enrollButton.setVisibility(View.VISIBLE);
            enrollDisableButton.setVisibility(View.GONE);
        } else {
            enrollDisableButton.setText(content);
            enrollDisableButton.setVisibility(View.VISIBLE);
            enrollButton.setVisibility(View.GONE);
        }
    }

    /**
     * A blank value hides the whole row, label included, and leaves the text view's previous text
     * in place.
     */
    private void setContent(View area, TextView textView, String value) {
        if (StringUtils.isNotBlank(value)) {
            textView.setText(value);
            area.setVisibility(View.VISIBLE);
        } else {
            area.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_detail_organizer) {
            if (activity != null && activity.getOrganizerUser() != null) {
                // Opens the organizer's home page by passing a URI with the organizer's user id to
                // the app's UI bus.
                AppContext.getInstance().getUiBus().openUri("lanchou://userHome?userId=" + activity.getOrganizerUser().getUserId(), null);
            }
        } else if (v.getId() == R.id.activity_enroll_button) {
            if (activity != null) {
                // Logged-out users are sent to LoginActivity instead of the enrollment form.
                if (AppContext.getInstance().isLogin()) {
                    enroll();
                } else {
                    jumpToActivity(LoginActivity.class);
                }
            }
        } else if (v.getId() == R.id.head_bar_right_btn) {
            if (activity != null) {
                ShareModel shareModel = new ShareModel();
                shareModel.setImageUrl(activity.getWeixinShareImage());
                shareModel.setBitmap(shareImageView);
                shareModel.setTitle(activity.getName());
                shareModel.setText(activity.getContent());
                shareModel.setFunction("activityDetail");
                // For event 42 and ticket id "T9" the parameters become
                // "activityId=42&inviteFrom=T9"; without a ticket id only the first part is sent.
                String parameters = "activityId=" + activity.getActivityId();
                if (ticket != null && StringUtils.isNotBlank(ticket.getTicketId())) {
                    parameters += "&inviteFrom=" + ticket.getTicketId();
                }
                shareModel.setParameters(parameters);
                new SharePopupWindow(this, shareModel).show(v);
            }
        }
    }


    private void enroll() {
        Intent intent = new Intent(this, ActivityEnrollActivity.class);
        // The whole event travels as JSON, and the enrollment screen builds its form from it.
        intent.putExtra(IntentUtils.DATA_ACTIVITY, JsonUtil.getInstance().serialize(activity));
        intent.putExtra(IntentUtils.DATA_ACTIVITY_INVITE_FROM, inviteFrom);
        // The ticket type id is sent only when known; otherwise the enrollment screen falls back
        // to the event's first ticket type.
        if (ticket.getTicketType() != null && ticket.getTicketType().getTypeId() != null) {
            intent.putExtra(IntentUtils.DATA_TICKET_TYPE_ID, ticket.getTicketType().getTypeId().longValue());
        }
        startActivityForResult(intent, REQUEST_CODE_ENROLL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ENROLL) {
            // Reloads whatever the result code, so a cancelled enrollment also refreshes the
            // screen.
            activityController.getActivityDetail(activity.getActivityId());
        }
    }
}
