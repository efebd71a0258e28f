/*
 * Implements UserDao on top of BaseService with no storage. Only insertUser and updateUser touch
 * their argument, setting timestamps from DateUtil.getCurrentTime, and both return 0. The lookups
 * return null or a new empty list.
 */
package cn.branotia.core.user.dao;

import cn.branotia.core.base.page.PageBounds;
import cn.branotia.core.base.service.BaseService;
import cn.branotia.core.user.model.User;
import cn.branotia.core.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class UserService  extends BaseService implements UserDao{
    /**
     * 增加用户信息
     */
    public int insertUser(User user){
        // The create and update times are read in two separate calls. A null user throws
        // NullPointerException here.
        user.setCreateTime(DateUtil.getCurrentTime());
        user.setUpdateTime(DateUtil.getCurrentTime());
        return 0;
    }

    /**
     * 查询条件下得用户信息
     * @param critera    查询条件
     */
    public User selectUser(User critera){
        return null;
    }

    /**
     * 查询
     * @return
     */
    public List<User> selectUser(User critera, PageBounds pageBounds){
        return new ArrayList<User>();
    }

    /**
     * 用过户id 查词用户(带锁)
     * @param id
     * @return
     */
    public User selectUserForUpdate(String id){
        return null;
    }

    /**
     * 更新用户信息
     * @param user
     */
    public int updateUser(User user){
        // Only the update time is refreshed, so the creation time set at insert is left as it was.
        user.setUpdateTime(DateUtil.getCurrentTime());
        return 0;
    }

    /**
     * 删除用户
     * @param loginName
     */
    public int deleteUser(String loginName){
        return 0;
    }

    /**
     * 按登录名查询用户
     * @param loginName
     * @return
     */
    public User login(String loginName){
        return null;
    }

}
