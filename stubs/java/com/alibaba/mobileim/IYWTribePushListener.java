package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

/** Stand-in for the IM SDK's group message listener (closed OpenIM SDK). */
public interface IYWTribePushListener {

    void onPushMessage(YWTribe tribe, YWMessage message);
}
