package cn.branotia.core.user.dao;

import cn.branotia.core.base.page.PageBounds;
import cn.branotia.core.user.model.InviteCode;

import java.util.List;

public interface InviteCodeDao {
    /**
     * 查询
     * @param critera
     * @return
     */
    public List<InviteCode> selectInviteCode(InviteCode critera,PageBounds pageBounds);

    /**
     * 插入邀请码
     * @param inviteCode
     * @return
     */
    public int insertInviteCode(InviteCode inviteCode);

    /**
     * 删除邀请码信息
     * @param inviteCode
     * @return
     */
    public int deleteInviteCode(InviteCode inviteCode);

    /**
     * 更新邀请码信息
     * @param inviteCode
     * @return
     */
    public int updateInviteCode(InviteCode inviteCode);
}
