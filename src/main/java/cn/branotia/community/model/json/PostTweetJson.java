package cn.branotia.community.model.json;

/**
 * Reply to posting a tweet; only result and resultDesc are read.
 */
public class PostTweetJson extends BaseModelJson {
}
