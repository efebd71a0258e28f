package cn.branotia.core.user.dao;

import cn.branotia.core.base.page.PageBounds;
import cn.branotia.core.user.model.User;

import java.util.List;

public interface UserDao {
    /**
     * 增加用户信息
     */
    public int insertUser(User user);

    /**
     * 查询条件下得用户信息
     * @param critera    查询条件
     */
    public User selectUser(User critera);

    /**
     * 查询
     * @return
     */
    public List<User> selectUser(User critera, PageBounds pageBounds);

    /**
     * 用过户id 查词用户(带锁)
     * @param id
     * @return
     */
    public User selectUserForUpdate(String id);

    /**
     * 更新用户信息
     * @param user
     */
    public int updateUser(User user);

    /**
     * 删除用户
     * @param loginName
     */
    public int deleteUser(String loginName);

    /**
     * 按登录名查询用户
     * @param loginName
     * @return
     */
    public User login(String loginName);


}
