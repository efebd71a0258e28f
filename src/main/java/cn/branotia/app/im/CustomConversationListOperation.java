/*
 * Intercepts taps in the chat conversation list to handle the app's own custom conversations. For
 * a Custom conversation whose identity is replayMe, at or like, it opens the reply-list page
 * through the UI bus with the matching message type. It then rewrites that conversation entry
 * through ConversationHelper with null and 0.
 */
package cn.branotia.app.im;

import android.support.v4.app.Fragment;

import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.im.helper.ConversationHelper;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;

public class CustomConversationListOperation extends IMConversationListOperation{

	public CustomConversationListOperation(Pointcut pointcut) {
		super(pointcut);
	}

	@Override
	public boolean onItemClick(Fragment fragment, YWConversation conversation) {
		// Non-custom conversations return false and leave the tap to the library; every custom one
		// returns true, even when its identity matches none of the three.
		boolean result = false;
        YWConversationType type = conversation.getConversationType();
        if(type == YWConversationType.Custom)
        {
        	// The cast relies on Custom conversations carrying a YWCustomConversationBody.
        	YWCustomConversationBody body = (YWCustomConversationBody) conversation.getConversationBody();
        	String conversationId = body.getIdentity();
        	if ("replayMe".equals(conversationId)) {
        		AppContext.getInstance().getUiBus().openUri("lanchou://replyMe?type=" + IntentUtils.DATA_MESSAGE_TYPE_COMMENT,
						null);
        		ConversationHelper.insertOrUpdateCustomConversation("replayMe", null, 0);
			} else if ("at".equals(conversationId)) {
				AppContext.getInstance().getUiBus().openUri("lanchou://replyMe?type=" + IntentUtils.DATA_MESSAGE_TYPE_AT,
						null);
				ConversationHelper.insertOrUpdateCustomConversation("at", null, 0);
			} else if ("like".equals(conversationId)) {
				AppContext.getInstance().getUiBus().openUri("lanchou://replyMe?type=" + IntentUtils.DATA_MESSAGE_TYPE_LIKE,
						null);
				ConversationHelper.insertOrUpdateCustomConversation("like", null, 0);
			}
        	result = true;
        }
        return result;
	}
}
