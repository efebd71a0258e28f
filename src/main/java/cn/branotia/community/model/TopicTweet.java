/*
 * Serializable link from a product id to a tweet id and a topic id. The ids are Integer rather
 * than int, so either can be null when unset.
 */
package cn.branotia.community.model;

import java.io.Serializable;

public class TopicTweet implements Serializable{

	/**
	 * A fixed serialVersionUID lets stored instances load after compatible field changes; changing
	 * it makes older serialized forms unreadable.
	 */
	private static final long serialVersionUID = -6727468386770141459L;

	private String productId;
	private Integer tweetId;
	private Integer topicId;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public Integer getTweetId() {
		return tweetId;
	}

	public void setTweetId(Integer tweetId) {
		this.tweetId = tweetId;
	}

	public Integer getTopicId() {
		return topicId;
	}

	public void setTopicId(Integer topicId) {
		this.topicId = topicId;
	}


}
