/*
 * Maps community URIs to screens. openUri(String) parses the text into a Uri and hands it to
 * openUri(Uri). That method picks a branch by the URI host, reads query parameters through
 * Tools.parseParams, copies them into Intent extras and starts the matching activity through the
 * shared BundleContextFactory instance. verifyUri only answers whether the host is one of the
 * names in HOSTS and opens nothing. The circleMyPosts branch may wait for an asynchronous
 * auto-login to succeed before it launches.
 */
package cn.branotia.community.uibus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.plugin.UIRouter;
import cn.branotia.base.service.CallbackListener;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.util.Tools;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.ui.activities.BoardsActivity;
import cn.branotia.community.ui.activities.ChooseFollowedActivity;
import cn.branotia.community.ui.activities.MessageListActivity;
import cn.branotia.community.ui.activities.TweetDetailActivity;
import cn.branotia.community.ui.activities.TweetListInBoardActivity;
import cn.branotia.community.ui.activities.TweetListInTopicActivity;
import cn.branotia.community.ui.activities.UserHomeActivity;

import java.util.HashMap;

public class CommunityUIRouter implements UIRouter {

    /**
     * verifyUri accepts a host only when it equals one of these names exactly, including case.
     */
    public static String[] HOSTS = {"board", "tweetList", "tweetDetail", "circleMyPosts",
            "userHome", "replyMe"};

    /**
     * Any exception thrown while parsing or routing is printed and turned into false, so callers
     * of this overload never see it. Examples are a NumberFormatException from a non-numeric id,
     * or from Integer.valueOf on a missing userId.
     */
    @Override
    public boolean openUri(String uri, Bundle extras) {
        boolean canRespond = false;
        try {
            Uri aUri = Uri.parse(uri);
            canRespond = openUri(aUri, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return canRespond;
    }

    /**
     * Returns true as soon as a known host matches, even when nothing is started, such as
     * tweetList without a boardId. It returns false for a null URI, a null host or an unknown
     * host. Number parsing errors thrown here propagate to the caller.
     */
    @Override
    public boolean openUri(Uri aUri, Bundle extras) {
        if(aUri == null) {
            return false;
        }
        // Logs the host before it is checked for null, so a null host is printed as "null".
        System.out.println("UIBus circle " + aUri.getHost());
        String aHost = aUri.getHost();
        if(aHost == null) {
            return false;
        }
        // Opens the board list with an empty Intent and ignores any query parameters.
        if ("board".equals(aHost)) {//概览,圈子列表
            Intent newIntent = new Intent();
            BundleContextFactory.getInstance().startActivity(newIntent, BoardsActivity.class);
            return true;
        }
        if ("tweetList".equals(aHost)) { // 某个圈子的帖子列表
            HashMap<String, String> params = Tools.parseParams(aUri);
            String boardId = params.get("boardId");

            // A missing or empty boardId skips the launch, but the branch still returns true.
            if (!TextUtils.isEmpty(boardId)) {
                Intent newIntent = new Intent();
                // The id is converted here, so "12" becomes the int extra 12 under board_id, while
                // "abc" throws NumberFormatException.
                newIntent.putExtra("board_id", Integer.parseInt(boardId));
                BundleContextFactory.getInstance().startActivity(newIntent, TweetListInBoardActivity.class);
            }
            return true;
        }
        // Follows the tweetList pattern: topicId is read as an int and passed as data_topic_id.
        if ("topic".equals(aHost)) {//话题
            HashMap<String, String> params = Tools.parseParams(aUri);
            String topicId = params.get("topicId");

            if (!TextUtils.isEmpty(topicId)) {
                Intent newIntent = new Intent();
                newIntent.putExtra("data_topic_id", Integer.parseInt(topicId));
                BundleContextFactory.getInstance().startActivity(newIntent, TweetListInTopicActivity.class);
            }
            return true;
        }
        // The query key is tweetId, while the extra key read by the detail screen is tweet_id.
        if ("tweetDetail".equals(aHost)) { // 某条帖子
            HashMap<String, String> params = Tools.parseParams(aUri);
            String postId = params.get("tweetId");

            if (!TextUtils.isEmpty(postId)) {
                Intent newIntent = new Intent();
                newIntent.putExtra("tweet_id", Integer.parseInt(postId));
                BundleContextFactory.getInstance().startActivity(newIntent, TweetDetailActivity.class);
            }

            return true;
        }
        if ("circleMyPosts".equals(aHost)) { // 我的发帖列表
            // The current user comes from CircleConfig, and its token and login id decide whether
            // a login must happen first.
            final UserInfo user = CircleConfig.getInstance().getUserInfo();
            HashMap<String, String> params = Tools.parseParams(aUri);
            final String tab = params.get("tab");

            final Intent newIntent = new Intent();
            // Only the exact string "1" selects tab 1; a missing, empty or other value falls back
            // to 0.
            newIntent.putExtra("tab", "1".equals(tab) ? 1 : 0);

            // The user counts as logged in only when both the token and the login id are
            // non-empty, and then the screen opens at once.
            if (!TextUtils.isEmpty(user.getUserToken()) && !TextUtils.isEmpty(user.getLoginId())) {
                BundleContextFactory.getInstance().startActivity(newIntent, UserHomeActivity.class);
            } else {
                //未登录时先自动登录，登录成功后再跳转
                UserInfoService userInfoService =
                        BundleContextFactory.getInstance().getUserInfoService();
                // With no user info service, nothing is started and no login is attempted, yet the
                // branch still returns true.
                if (userInfoService != null) {
                    // The listener is registered before autoLogin so that the login result can
                    // reach it. newIntent is final so the anonymous callback can capture it.
                    userInfoService.setLoginListener(new CallbackListener() {
                        @Override
                        public void callback(int resultCode) {
                            // Only result code 1 launches the screen; any other code drops the
                            // navigation silently.
                            if (resultCode == 1) {
                                BundleContextFactory.getInstance()
                                        .startActivity(newIntent, UserHomeActivity.class);
                            }
                        }
                    });
                    userInfoService.autoLogin();
                }
            }
            return true;
        }
        if ("userHome".equals(aHost)) { // 用户首页
            HashMap<String, String> params = Tools.parseParams(aUri);
            String userId = params.get("userId");

            // If the id is the logged-in user's own, UserHomeActivity opens without a user id
            // extra; any other id is passed as DATA_USER_ID. For example, userId=42 with a current
            // user id of 42 takes the first branch.
            if (Integer.valueOf(userId) == CircleConfig.getInstance().getUserInfo().getUserId()) {
                Intent newIntent = new Intent();
                BundleContextFactory.getInstance().startActivity(newIntent, UserHomeActivity.class);
            } else {
                Intent newIntent = new Intent();
                newIntent.putExtra(IntentUtils.DATA_USER_ID, Integer.valueOf(userId));
                BundleContextFactory.getInstance().startActivity(newIntent, UserHomeActivity.class);
            }
            return true;
        }
        if ("replyMe".equals(aHost)) { // 我的回复列表
            HashMap<String, String> params = Tools.parseParams(aUri);
            String type = params.get("type");

            Intent newIntent = new Intent();
            // The type is forwarded as a string and is null when the parameter is absent.
            newIntent.putExtra(IntentUtils.DATA_MESSAGE_TYPE, type);
            BundleContextFactory.getInstance().startActivity(newIntent, MessageListActivity.class);
            return true;
        }
        // Both tribe parameters are required: a missing or non-numeric tribeId or tribeType makes
        // the parse throw before any launch.
        if ("contactList".equals(aHost)) {
            HashMap<String, String> params = Tools.parseParams(aUri);
            String tribeId = params.get("tribeId");
            String tribeType = params.get("tribeType");
            Intent newIntent = new Intent();
            // Marks the chooser as opened from IM and passes along the tribe's id (a long) and
            // type (an int).
            newIntent.putExtra(IntentUtils.DATA_IS_IM, true);
            newIntent.putExtra(IntentUtils.DATA_TRIBE_ID, Long.parseLong(tribeId));
            newIntent.putExtra(IntentUtils.DATA_TRIBE_TYPE, Integer.parseInt(tribeType));
            BundleContextFactory.getInstance().startActivity(newIntent, ChooseFollowedActivity.class);
            return true;
        }
        // An unknown host falls through to here without touching any activity.
        return false;
    }

    /**
     * Checks only the host against HOSTS, with no parameter checks; a null URI or a null host
     * yields false.
     */
    @Override
    public boolean verifyUri(Uri aUri) {
        if(aUri != null) {
            String urlHost =  aUri.getHost();
            for(String host : HOSTS) {
                if (host.equals(urlHost)) {
                    return true;
                }
            }
        }
        return false;
    }

}
