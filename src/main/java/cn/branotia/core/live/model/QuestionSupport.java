/*
 * Flat record of one support: the supporter's avatar and name copied as strings rather than a
 * User, the question text, and two amounts.
 */
package cn.branotia.core.live.model;

/**
 * 对提问的一次打赏支持: 支持者, 提问内容, 提问现价(price)和本次支持的金额(supportAmount)
 */
public class QuestionSupport {

    private String avatarUrl;

    private String userName;

    private String content;

    /**
     * price is the question's price and is kept separate from supportAmount; no code here derives
     * one from the other.
     */
    private Integer price;

    private Integer supportAmount;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getSupportAmount() {
        return supportAmount;
    }

    public void setSupportAmount(Integer supportAmount) {
        this.supportAmount = supportAmount;
    }
}
