package cn.branotia.core.user.service;

import cn.branotia.core.base.page.PageBounds;
import cn.branotia.core.user.model.InviteCode;

import java.io.IOException;
import java.util.List;

public interface InviteCodeService {
    /**
     * 查询
     * @param critera
     * @return
     */
    public List<InviteCode> selectInviteCode(InviteCode critera,PageBounds pageBounds);

    /**
     * 查询一条邀请码信息
     * @param inviteCode
     * @return
     */
    public InviteCode selectInviteCode(String inviteCode);
    /**
     * 验证邀请码是否可用
     * @param inviteCode
     * @return
     */
    public InviteCode validateInviteCode(String inviteCode);

    /**
     * 插入邀请码
     * @param inviteCode
     */
    public void insertInviteCode(InviteCode inviteCode) throws IOException;

    /**
     * 删除邀请码信息
     * @param inviteCode
     */
    public void deleteInviteCode(InviteCode inviteCode);

    /**
     * 更新邀请码信息
     * @param inviteCode
     */
    public void updateInviteCode(InviteCode inviteCode) throws IOException;
}
