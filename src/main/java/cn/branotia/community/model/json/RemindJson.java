/*
 * Response body for the reminder query, adding comment, at and like counts to the common result
 * fields; MsgWarningManager deserializes it and broadcasts the three counts when the result marks
 * success.
 */
package cn.branotia.community.model.json;

public class RemindJson extends BaseModelJson {
    private int commentCount;
    private int atCount;
    private int likeCount;

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getAtCount() {
        return atCount;
    }

    public void setAtCount(int atCount) {
        this.atCount = atCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
