/*
 * Paid question data: an id, the asker as a full User, the text and an Integer price with no
 * stated unit.
 */
package cn.branotia.core.live.model;

import cn.branotia.core.user.model.User;

/**
 * 直播中的付费提问
 */
public class LiveQuestion {

    private Long questionId;

    // 提问者
    private User asker;

    private String content;

    /**
     * Boxed Integer that is null when absent; nothing here checks that it is positive.
     */
    private Integer price;

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public User getAsker() {
        return asker;
    }

    public void setAsker(User asker) {
        this.asker = asker;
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
}
