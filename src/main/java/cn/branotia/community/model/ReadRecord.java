/*
 * Pairs a tweet's id with the id of the last comment read in it. The no-argument constructor
 * leaves both at 0, and the other sets both at once.
 */
package cn.branotia.community.model;

/**
 * The last comment read in one tweet.
 */
public class ReadRecord {
    private int postId;
    private int commentId;

    public ReadRecord() {
    }

    public ReadRecord(int postId, int commentId) {
        this.postId = postId;
        this.commentId = commentId;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }
}
