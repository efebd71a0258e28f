/*
 * Reply to deleting a tweet; it adds the affected tweet's id to the inherited result fields.
 */
package cn.branotia.community.model.json;

public class DeletePostJson extends BaseModelJson {
    private int tweetId;

    public int getTweetId() {
        return tweetId;
    }

    public void setTweetId(int tweetId) {
        this.tweetId = tweetId;
    }
}
