/*
 * Creates or updates a custom conversation entry with given content and unread count, stamped with
 * the current time, through the conversation service of the shared IM kit.
 */
package cn.branotia.im.helper;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWCustomConversationUpdateModel;

import java.util.Date;

public class ConversationHelper {

  public static void insertOrUpdateCustomConversation(String conversationID, String content, int unreadCount)
  {
    YWCustomConversationUpdateModel mCustomConversation = new YWCustomConversationUpdateModel();
    mCustomConversation.setIdentity(conversationID);
    mCustomConversation.setContent(content);
    mCustomConversation.setUnreadCount(unreadCount);
    // The time is taken at each call, so every update moves the entry's latest time forward.
    mCustomConversation.setLastestTime(new Date().getTime());
    
    // getIMKit first runs checkLoginState, which may start a login before the kit is returned.
    YWIMKit imKit = LoginHelper.getInstance().getIMKit();
    IYWConversationService conversationService = imKit.getConversationService();
    
    conversationService.updateOrCreateCustomConversation(mCustomConversation);
  }

}
