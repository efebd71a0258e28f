/*
 * Supplies titles to the IM kit: a fixed title for the conversation list and, for custom
 * conversations, a name chosen by comparing the body's identity with the three system identities
 * LoginHelper defines.
 */
package cn.branotia.app.im;

import android.content.Context;

import cn.branotia.app.R;
import cn.branotia.im.helper.LoginHelper;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;

/**
 * Names the conversation list and the three system conversations (replies, @-mentions, likes).
 */
public class CustomConversationListUI extends IMConversationListUI {

    public CustomConversationListUI(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.im_conversation_title);
    }

    @Override
    public String getCustomConversationTitle(Context context, YWConversation conversation) {
        // The cast assumes every conversation passed here carries a custom body; the identity
        // alone decides the title.
        String identity = ((YWCustomConversationBody) conversation.getConversationBody()).getIdentity();
        if (LoginHelper.SYSTEM_REPLY_ME_CONVERSATION.equals(identity)) {
            return context.getString(R.string.im_conversation_reply_me);
        } else if (LoginHelper.SYSTEM_AT_ME_CONVERSATION.equals(identity)) {
            return context.getString(R.string.im_conversation_at_me);
        } else if (LoginHelper.SYSTEM_LIKE_CONVERSATION.equals(identity)) {
            return context.getString(R.string.im_conversation_like);
        }
        // Any other identity gets null, so no title is chosen here.
        return null;
    }
}
