package cn.branotia.community.model.json;

/**
 * A page of one user's tweets (user/tweet/list.html): a TweetListJson with the owner's avatar and name.
 */
public class MyTweetsJson extends TweetListJson {
    private String avatarUrl;
    private String nickName;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
