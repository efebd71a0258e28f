/*
 * Data model of a discussion board as filled by Jackson. It holds name, description, id, user and
 * tweet counts kept as strings, an image path and a numeric type. The JSON field "circle" reaches
 * the type through a String setter that parses it.
 */
package cn.branotia.community.model;

import cn.branotia.base.util.Tools;

import org.codehaus.jackson.annotate.JsonProperty;

public class Board {
	public enum BoardType{
		NORMAL(1), LIVELIST(2);
	
		private int value;

		BoardType(int v) {
			this.value = v;
		}

		public int getValue() {
			return value;
		};

		/**
		 * This changes the shared enum constant, so later Board objects would start with, and fall
		 * back to, the new value.
		 */
		public void setValue(int value) {
			this.value = value;
		};
	}


	private String boardName;
	private String boardDesc;
	private int boardId;
	private String userCount;
	private String tweetCount;
	private String imagePath;
	private int type = BoardType.NORMAL.getValue();//1为普通盘 2为直播盘

	public String getBoardDesc() {
		return boardDesc;
	}

	public void setBoardDesc(String boardDesc) {
		this.boardDesc = boardDesc;
	}

	public int getType() {
		return type;
	}

	/**
	 * The JSON key is "circle", not "type". NORMAL's value 1 is passed to Tools.parseInt as its
	 * default.
	 */
	@JsonProperty(value="circle")
	public void setType(String type) {
		this.type = Tools.parseInt(type,BoardType.NORMAL.getValue());
	}

	public int getBoardId() {
		return boardId;
	}

	public void setBoardId(int boardId) {
		this.boardId = boardId;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public String getUserCount() {
		return userCount;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}

	public String getTweetCount() {
		return tweetCount;
	}

	public void setTweetCount(String tweetCount) {
		this.tweetCount = tweetCount;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
