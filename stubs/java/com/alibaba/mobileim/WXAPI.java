package com.alibaba.mobileim;

/** Stand-in for the IM SDK's legacy account switch (closed OpenIM SDK): keeps the account type shown on top. */
public class WXAPI {

    private static final WXAPI INSTANCE = new WXAPI();
    private YWAccountType topAccountType = YWAccountType.open;

    public static WXAPI getInstance() {
        return INSTANCE;
    }

    public void changeTopAccountType(YWAccountType type) {
        if (type != null) {
            topAccountType = type;
        }
    }
}
