/*
 * Holds one event: its text fields, organiser, time span, location, and the codes for type,
 * sign-up rule, status and the current user's ticket status, plus its ticket types and sign-up
 * form fields. Getters ending in Value or Description turn the stored codes into display text
 * through ActivityConstants, ActivityStatus and TicketStatus, and getTimeValue formats the time
 * span. ticketTypeList starts as an empty list, while ticketFieldList starts null.
 */
package cn.branotia.core.activity.model;

import cn.branotia.core.activity.service.ActivityConstants;
import cn.branotia.core.activity.service.ActivityStatus;
import cn.branotia.core.activity.service.TicketStatus;
import cn.branotia.core.user.model.User;
import cn.branotia.core.util.DateUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动
 */
public class Activity {

    /**
     * Boxed, so it is null until set, as are the other Long and Integer fields here.
     */
    private Long activityId;

    private String name;

    private String imageUrl;

    // 微信分享用的小图
    private String weixinShareImage;

    /**
     * The organiser's name and User object are set separately; nothing in this class keeps them in
     * step.
     */
    private String organizerUserName;

    private User organizerUser;

    /**
     * startTime and endTime are read only by getTimeValue in this class, which needs both for the
     * full range.
     */
    private Timestamp startTime;

    private Timestamp endTime;

    private String location;

    // 活动类型, 见ActivityConstants.TYPE_*
    private Integer type;

    // 报名规则, 见ActivityConstants.RULE_*
    private Integer rule;

    private String lecturer;

    private String content;

    private String agenda;

    // 见ActivityStatus
    private Integer status;

    // 当前用户门票的状态(见TicketStatus), 由我的门票列表填入
    private Integer ticketStatus;

    /**
     * Starts empty, so getTicketTypeList returns a non-null list unless setTicketTypeList is given
     * null.
     */
    private List<TicketType> ticketTypeList = new ArrayList<TicketType>();

    /**
     * No initial value, so getTicketFieldList returns null until set.
     */
    private List<TicketField> ticketFieldList;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWeixinShareImage() {
        return weixinShareImage;
    }

    public void setWeixinShareImage(String weixinShareImage) {
        this.weixinShareImage = weixinShareImage;
    }

    public String getOrganizerUserName() {
        return organizerUserName;
    }

    public void setOrganizerUserName(String organizerUserName) {
        this.organizerUserName = organizerUserName;
    }

    public User getOrganizerUser() {
        return organizerUser;
    }

    public void setOrganizerUser(User organizerUser) {
        this.organizerUser = organizerUser;
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    public Timestamp getEndTime() {
        return endTime;
    }

    public void setEndTime(Timestamp endTime) {
        this.endTime = endTime;
    }

    /**
     * "yyyy-MM-dd HH:mm 至 yyyy-MM-dd HH:mm"; the end part is left out without an end time, and
     * the whole text is empty without a start time.
     */
    public String getTimeValue() {
        // DateUtil.format is called before any null check, so its handling of a null start decides
        // the result when startTime is null.
        String time = DateUtil.format(startTime, "yyyy-MM-dd HH:mm");
        if (startTime != null && endTime != null) {
            // The end is written in full, date included, even when it falls on the same day as the
            // start.
            time += " 至 " + DateUtil.format(endTime, "yyyy-MM-dd HH:mm");
        }
        return time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTypeValue() {
        // Passes the raw type code to ActivityConstants, so a null or unknown code gets whatever
        // that lookup returns.
        return ActivityConstants.getTypeDescriptionMap(type);
    }

    public Integer getRule() {
        return rule;
    }

    public void setRule(Integer rule) {
        this.rule = rule;
    }

    public String getRuleDescription() {
        // Same lookup pattern for the sign-up rule code.
        return ActivityConstants.getRuleDescriptionMap(rule);
    }

    public String getLecturer() {
        return lecturer;
    }

    public void setLecturer(String lecturer) {
        this.lecturer = lecturer;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAgenda() {
        return agenda;
    }

    public void setAgenda(String agenda) {
        this.agenda = agenda;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusValue() {
        // The event status goes to ActivityStatus, not TicketStatus; mixing the two codes gives
        // wrong text.
        return ActivityStatus.getDescription(status);
    }

    public Integer getTicketStatus() {
        return ticketStatus;
    }

    public void setTicketStatus(Integer ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    public String getTicketStatusValue() {
        // ticketStatus is null unless a ticket list filled it, so this text depends on how
        // TicketStatus handles null.
        return TicketStatus.getDescription(ticketStatus);
    }

    public List<TicketType> getTicketTypeList() {
        return ticketTypeList;
    }

    public void setTicketTypeList(List<TicketType> ticketTypeList) {
        // Replaces the list reference; the empty default list is dropped.
        this.ticketTypeList = ticketTypeList;
    }

    public List<TicketField> getTicketFieldList() {
        return ticketFieldList;
    }

    public void setTicketFieldList(List<TicketField> ticketFieldList) {
        this.ticketFieldList = ticketFieldList;
    }
}
