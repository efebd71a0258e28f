package com.alibaba.mobileim.contact;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the IM SDK's avatar-click hook (closed OpenIM SDK): the chat screen asks it which profile to open. */
public interface IYWContactHeadClickCallback {

    Intent onShowProfileActivity(String userId, String appKey);

    Intent onDisposeProfileHeadClick(Context context, String userId, String appKey);
}
