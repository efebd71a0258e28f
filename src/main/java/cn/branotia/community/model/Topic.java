/*
 * Plain bean of one topic: its id, title, text, two image paths and a tweet count, each with an
 * unchecked getter and setter. TopicListJson carries a list of these, and TweetListJson carries
 * one.
 */
package cn.branotia.community.model;

public class Topic {
    private int topicId;
    private String title;
    private String content;
    /**
     * imagePath and smallImagePath are separate strings. Nothing here derives one from the other,
     * so each must be set on its own.
     */
    private String imagePath;
    private String smallImagePath;
    private int tweetCount;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getSmallImagePath() {
        return smallImagePath;
    }

    public void setSmallImagePath(String smallImagePath) {
        this.smallImagePath = smallImagePath;
    }

    public int getTweetCount() {
        return tweetCount;
    }

    public void setTweetCount(int tweetCount) {
        this.tweetCount = tweetCount;
    }
}
