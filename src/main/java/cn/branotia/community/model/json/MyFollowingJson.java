package cn.branotia.community.model.json;

import cn.branotia.community.model.Following;
import java.util.List;

/**
 * A page of a following or follower list; both lists come in the field followers.
 */
public class MyFollowingJson extends BaseModelJson {
    private List<Following> followers;

    public List<Following> getFollowers() {
        return followers;
    }

    public void setFollowers(List<Following> followers) {
        this.followers = followers;
    }
}
