/*
 * A plain data holder for one comment. It has the comment's id, text and creation time as a
 * string, its like state and like count, and the ids, nicknames and content for the replying user
 * and the user replied to. The like field has two writers: a String setter that maps "1" to 1, and
 * an int setter that stores the value as it is. amILike() compares against 1.
 */
package cn.branotia.community.model;

/**
 * A comment under a tweet. like is 1 when the current user likes it; it arrives in JSON as "like"
 * and both setLike(String) and setIsLike(int) write it.
 */
public class Comment {
    private int commentId;
    private String content;
    private String createTime;
    private int like;
    private int likeCount;
    private int replyerUserId;
    private String replyerNickName;
    private String replyerAvatarUrl;
    private int toUserId;
    private String toNickName;
    private String toUserContent;
    private int showTop;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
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

    public int getLike() {
        return like;
    }

    public void setLike(String like) {
        // Only the exact string "1" gives 1. "0", "true", an empty string and null all give 0.
        this.like = "1".equals(like) ? 1 : 0;
    }

    /**
     * Stores any int unchanged. setIsLike(2), for example, makes getLike() return 2 but amILike()
     * return false.
     */
    public void setIsLike(int like) {
        this.like = like;
    }

    /**
     * True only for exactly 1, whichever setter wrote the field.
     */
    public boolean amILike() {
        return like == 1;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReplyerUserId() {
        return replyerUserId;
    }

    public void setReplyerUserId(int replyerUserId) {
        this.replyerUserId = replyerUserId;
    }

    public String getReplyerNickName() {
        return replyerNickName;
    }

    public void setReplyerNickName(String replyerNickName) {
        this.replyerNickName = replyerNickName;
    }

    public String getReplyerAvatarUrl() {
        return replyerAvatarUrl;
    }

    public void setReplyerAvatarUrl(String replyerAvatarUrl) {
        this.replyerAvatarUrl = replyerAvatarUrl;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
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

    public int getShowTop() {
        return showTop;
    }

    public void setShowTop(int showTop) {
        this.showTop = showTop;
    }
}
