/*
 * Holds the one invite code string used at registration.
 */
package cn.branotia.core.user.model;

/**
 * 注册邀请码
 */
public class InviteCode {

    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
