/*
 * Routers open in-app pages named by the short keys defined here. verifyUri reports whether a
 * router handles a given Uri.
 */
package cn.branotia.base.plugin;

import android.net.Uri;
import android.os.Bundle;

public interface UIRouter
{
    /**
     * Scheme prefix for full URIs; the page keys below carry no scheme.
     */
    String HOST = "lanchou://";
    
    String URI_LOGIN = "login"; //用户-登录
    String URI_LOGOUT = "logout"; //用户-注销
    String URI_CHANGE_BASE_INFO = "changeBaseInfo";//打开 更改基本资料页
    
    
    String URI_TWEET_DETAIL = "tweetDetail"; //冒泡-详情
    String URI_TWEET_LIST = "tweetList"; //冒泡-列表
    String URI_MYPOSTS = "circleMyPosts";//我发的帖子
    String URI_REPLY_ME = "replyMe";//回复我的帖子
    
    
    String URI_CONTACT_LIST = "contactList"; //联系人-列表
    String URI_USER_HOME = "userHome"; //用户主页

    String URI_BOARD = "board"; //看板

    String URI_ACTIVIY_DETAIL = "activityDetail"; //活动-详情

    String URI_TOPIC = "topic"; //话题主页


    //公司招聘
    String URI_COMPANY_JOBS = "companyJobs";//打开  公司招聘
    String URI_COMPANY_HOME = "companyHome";//公司名片
    String URI_JOB_DETAIL = "jobDetail";//职位详情界面
    
    
    boolean openUri(String uri,Bundle params);
    boolean openUri(Uri uri,Bundle params);
    boolean verifyUri(Uri uri);
}
