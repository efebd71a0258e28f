/*
 * Extended by MyTweetsJson, which adds the owner's avatar and name. All three fields come from one
 * reply, so a page yields the tweets and, where present, the board or topic they belong to.
 */
package cn.branotia.community.model.json;

import cn.branotia.community.model.Board;
import cn.branotia.community.model.Tweet;
import cn.branotia.community.model.Topic;
import java.util.List;

/**
 * A page of tweets; a board or topic list also carries that board or topic.
 */
public class TweetListJson extends BaseModelJson {
    private List<Tweet> tweetList;
    private Board board;
    private Topic topic;

    public List<Tweet> getTweetList() {
        return tweetList;
    }

    public void setTweetList(List<Tweet> tweetList) {
        this.tweetList = tweetList;
    }

    public Board getBoard() {
        return board;
    }

    public void setBoard(Board board) {
        this.board = board;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }
}
