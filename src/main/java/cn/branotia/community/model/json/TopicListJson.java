/*
 * Reply carrying a list of Topic entries after the result and resultDesc fields inherited from
 * BaseModelJson.
 */
package cn.branotia.community.model.json;

import cn.branotia.community.model.Topic;
import java.util.List;

public class TopicListJson extends BaseModelJson {
    private List<Topic> topics;

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }
}
