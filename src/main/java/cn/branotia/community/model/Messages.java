/*
 * Plain bean of one message to the user: the replier's id, name and avatar, the message text and
 * time, the name and text it answers, and a summary of the tweet it refers to. Each field has a
 * getter and setter with no checks, so a field never set stays null or 0.
 */
package cn.branotia.community.model;

/**
 * A message addressed to the user (a reply, an @-mention or a like) with the tweet it refers to.
 */
public class Messages {
    /**
     * Identifies the message itself; tweetId below identifies the tweet it refers to.
     */
    private int messageId;
    private int tweetId;
    private String content;
    /**
     * Kept as the string received and not parsed here, so its format and any ordering by time are
     * left to the caller.
     */
    private String createTime;
    private String replyerAvatarUrl;
    private String replyerNickName;
    private int replyerUserId;
    /**
     * toNickName and toUserContent hold the name and text being answered, apart from
     * replyerNickName and content, which belong to the sender of this message.
     */
    private String toNickName;
    private String toUserContent;
    private String tweetAvatar;
    /**
     * A single Image rather than a list, although a Tweet carries a list of them.
     */
    private Image tweetImage;
    private String tweetNickName;
    private String tweetTitle;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getTweetId() {
        return tweetId;
    }

    public void setTweetId(int tweetId) {
        this.tweetId = tweetId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReplyerAvatarUrl() {
        return replyerAvatarUrl;
    }

    public void setReplyerAvatarUrl(String replyerAvatarUrl) {
        this.replyerAvatarUrl = replyerAvatarUrl;
    }

    public String getReplyerNickName() {
        return replyerNickName;
    }

    public void setReplyerNickName(String replyerNickName) {
        this.replyerNickName = replyerNickName;
    }

    public int getReplyerUserId() {
        return replyerUserId;
    }

    public void setReplyerUserId(int replyerUserId) {
        this.replyerUserId = replyerUserId;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getToUserContent() {
        return toUserContent;
    }

    public void setToUserContent(String toUserContent) {
        this.toUserContent = toUserContent;
    }

    public String getTweetAvatar() {
        return tweetAvatar;
    }

    public void setTweetAvatar(String tweetAvatar) {
        this.tweetAvatar = tweetAvatar;
    }

    public Image getTweetImage() {
        return tweetImage;
    }

    public void setTweetImage(Image tweetImage) {
        this.tweetImage = tweetImage;
    }

    public String getTweetNickName() {
        return tweetNickName;
    }

    public void setTweetNickName(String tweetNickName) {
        this.tweetNickName = tweetNickName;
    }

    public String getTweetTitle() {
        return tweetTitle;
    }

    public void setTweetTitle(String tweetTitle) {
        this.tweetTitle = tweetTitle;
    }
}
