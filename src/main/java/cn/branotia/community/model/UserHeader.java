/*
 * Plain bean of a user's profile head: identity, avatar and description, the viewer's follow state
 * and four counts, each with an unchecked getter and setter.
 */
package cn.branotia.community.model;

/**
 * A user's profile head: name, avatar, description, follow state towards the viewer (0 none,
 * 1 followed, 2 mutual) and counts.
 */
public class UserHeader {
    private int userId;
    private String nickName;
    private String avatarUrl;
    private String userDescription;
    /**
     * Only 0, 1 and 2 have meaning, but the setter accepts any int, so code that branches on it
     * needs a default case.
     */
    private int followState;
    /**
     * followerCount counts users following this one, and followingCount those this one follows. A
     * follow change does not update them here.
     */
    private int followerCount;
    private int followingCount;
    /**
     * messageCount and tweetCount are stored as given and are not derived from any list in this
     * class.
     */
    private int messageCount;
    private int tweetCount;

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

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getTweetCount() {
        return tweetCount;
    }

    public void setTweetCount(int tweetCount) {
        this.tweetCount = tweetCount;
    }
}
