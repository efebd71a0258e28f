/*
 * Reply carrying a page of Messages after the result and resultDesc fields inherited from
 * BaseModelJson.
 */
package cn.branotia.community.model.json;

import cn.branotia.community.model.Messages;
import java.util.List;

public class ReplyMeJson extends BaseModelJson {
    private List<Messages> messages;

    public List<Messages> getMessages() {
        return messages;
    }

    public void setMessages(List<Messages> messages) {
        this.messages = messages;
    }
}
