package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;

/** Stand-in for the IM SDK's one-to-one message listener (closed OpenIM SDK). */
public interface IYWP2PPushListener {

    void onPushMessage(IYWContact contact, YWMessage message);
}
