package com.alibaba.mobileim.gingko.model.tribe;

/** Stand-in for the IM SDK's group member (closed OpenIM SDK): a member account and who invited it. */
public class YWTribeMember {

    private final String userId;
    private final String inviterId;

    public YWTribeMember(String userId, String inviterId) {
        this.userId = userId;
        this.inviterId = inviterId;
    }

    public String getUserId() {
        return userId;
    }

    public String getInviterId() {
        return inviterId;
    }
}
