package com.alibaba.mobileim.contact;

/** Stand-in for the IM SDK's contact service (closed OpenIM SDK): holds the avatar-click hook of one account. */
public class IYWContactService {

    private IYWContactHeadClickCallback headClickCallback;

    public void setContactHeadClickCallback(IYWContactHeadClickCallback callback) {
        this.headClickCallback = callback;
    }

    public IYWContactHeadClickCallback getContactHeadClickCallback() {
        return headClickCallback;
    }
}
