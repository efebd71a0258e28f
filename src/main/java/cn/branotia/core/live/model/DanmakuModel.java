/*
 * One danmaku message: the sender name and the text, both plain strings with no validation.
 */
package cn.branotia.core.live.model;

/**
 * 一条弹幕: 发送者名称和内容
 */
public class DanmakuModel {

    private String userName;

    private String content;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
