/*
 * Plain bean of one tweet as carried by TweetJson and TweetListJson: author fields, board name,
 * text, creation time, type and tag codes, images or a shared page, counts and attached comments.
 * Each field has a getter and setter, except like, which is written by setLike and read only
 * through amILike.
 */
package cn.branotia.community.model;

import java.util.List;

/**
 * A tweet (post) of the community. type: 1 text, 2 images, 3 shared page; showTag 1 marks an
 * announcement; followState is the viewer's relation to the author (0 none, 1 followed, 2 mutual).
 * like is 1 when the current user likes it.
 */
public class Tweet {
    private int tweetId;
    private int userId;
    private String nickName;
    private String avatarUrl;
    private String userDescription;
    private String boardName;
    private String content;
    /**
     * Kept as received text; it is not parsed or compared here.
     */
    private String createTime;
    /**
     * Selects which content applies: imageList for 2, sharePage for 3. This class neither checks
     * nor clears the other one.
     */
    private int type;
    private int showTag;
    private List<Image> imageList;
    private SharePage sharePage;
    /**
     * Separate from like. setLike does not change it, so toggling a like means updating both.
     */
    private int likeCount;
    /**
     * Stored as a raw int. amILike treats only 1 as liked, so 0, 2 or any other value reads as not
     * liked.
     */
    private int like;
    private int commentCount;
    /**
     * Uses the same 0/1/2 coding as Following and UserHeader.
     */
    private int followState;
    /**
     * Comment is used without an import, so it must sit in this package.
     */
    private List<Comment> comments;

    public int getTweetId() {
        return tweetId;
    }

    public void setTweetId(int tweetId) {
        this.tweetId = tweetId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShowTag() {
        return showTag;
    }

    public void setShowTag(int showTag) {
        this.showTag = showTag;
    }

    public List<Image> getImageList() {
        return imageList;
    }

    public void setImageList(List<Image> imageList) {
        this.imageList = imageList;
    }

    public SharePage getSharePage() {
        return sharePage;
    }

    public void setSharePage(SharePage sharePage) {
        this.sharePage = sharePage;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public boolean amILike() {
        return like == 1;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
