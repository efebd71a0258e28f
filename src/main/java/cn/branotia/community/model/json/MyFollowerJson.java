package cn.branotia.community.model.json;

/**
 * A page of a follower list, read the same way as MyFollowingJson.
 */
public class MyFollowerJson extends MyFollowingJson {
}
