/*
 * Carries one sign-up record: the ticket id, the activity id and the Activity itself, a status
 * code, an invite count and the chosen TicketType. getStatusValue turns the status code into text
 * through TicketStatus.
 */
package cn.branotia.core.activity.model;

import cn.branotia.core.activity.service.TicketStatus;

/**
 * 活动门票(报名记录). 未报名的活动也以Ticket返回, 此时只有activity, ticketId为空
 */
public class Ticket {

    /**
     * A String, unlike the Long ids elsewhere; null marks an activity that has no sign-up yet.
     */
    private String ticketId;

    /**
     * Set separately from activity; nothing here checks that the two agree.
     */
    private Long activityId;

    private Activity activity;

    // 见TicketStatus
    private Integer status;

    // 已邀请的人数
    private Integer inviteCount;

    private TicketType ticketType;

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusValue() {
        // A null status is passed on to TicketStatus as it is.
        return TicketStatus.getDescription(status);
    }

    public Integer getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(Integer inviteCount) {
        this.inviteCount = inviteCount;
    }

    public TicketType getTicketType() {
        return ticketType;
    }

    public void setTicketType(TicketType ticketType) {
        this.ticketType = ticketType;
    }
}
