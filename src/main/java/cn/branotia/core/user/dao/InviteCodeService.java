/*
 * Implements InviteCodeDao on top of BaseService, though none of the BaseService members are used
 * here. selectInviteCode returns a new empty list for any criteria and paging. Insert, delete and
 * update each return 0 without reading their argument.
 */
package cn.branotia.core.user.dao;

import cn.branotia.core.base.page.PageBounds;
import cn.branotia.core.base.service.BaseService;
import cn.branotia.core.user.model.InviteCode;

import java.util.ArrayList;
import java.util.List;

public class InviteCodeService  extends BaseService implements InviteCodeDao{
    /**
     * 查询
     * @param critera
     * @return
     */
    public List<InviteCode> selectInviteCode(InviteCode critera, PageBounds pageBounds){
        return new ArrayList<InviteCode>();
    }

    /**
     * 插入邀请码
     * @param inviteCode
     * @return
     */
    public int insertInviteCode(InviteCode inviteCode){
        return 0;
    }

    /**
     * 删除邀请码信息
     * @param inviteCode
     * @return
     */
    public int deleteInviteCode(InviteCode inviteCode){
        return 0;
    }

    /**
     * 更新邀请码信息
     * @param inviteCode
     * @return
     */
    public int updateInviteCode(InviteCode inviteCode){
        return 0;
    }
}
