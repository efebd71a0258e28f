/*
 * Mutable update-reminder flag, true by default; AppContext fills it from preferences and persists
 * it back.
 */
package cn.branotia.base.device;

/**
 * 更新提醒设置(经AppContext.storeVersion保存)。
 */
public class VersionHelper {

    private boolean remindMe = true;

    public boolean isRemindMe() {
        return remindMe;
    }

    public void setRemindMe(boolean remindMe) {
        this.remindMe = remindMe;
    }
}
