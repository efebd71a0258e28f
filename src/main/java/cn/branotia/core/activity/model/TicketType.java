/*
 * Holds one ticket type of an activity: its id and, as a boxed Integer that may be null, the
 * number of people who must be invited to sign up with it.
 */
package cn.branotia.core.activity.model;

/**
 * 活动的票种. shareValue是邀请报名时需要邀请的人数
 */
public class TicketType {

    private Long typeId;

    private Integer shareValue;

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public Integer getShareValue() {
        return shareValue;
    }

    public void setShareValue(Integer shareValue) {
        this.shareValue = shareValue;
    }
}
