/*
 * Reply carrying a single Tweet after the result and resultDesc fields inherited from
 * BaseModelJson.
 */
package cn.branotia.community.model.json;

import cn.branotia.community.model.Tweet;

public class TweetJson extends BaseModelJson {
    private Tweet tweet;

    public Tweet getTweet() {
        return tweet;
    }

    public void setTweet(Tweet tweet) {
        this.tweet = tweet;
    }
}
