package stubserver;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The community API under /recruit_quan/: replies {result (100 ok, 203 token invalid),
 * resultDesc, ...}. Boards, topics and the first posts are seeded from data/community.json; posts
 * written later live in State.
 */
public class CommunityApi {

    static final String BASE = "/recruit_quan/";
    static final int OK = 100;
    static final int TOKEN_INVALID = 203;
    static final int PAGE = 10;

    final State state;
    final List<Map<String, Object>> boards;
    final List<Map<String, Object>> topics;
    /** Newest last; ids are positions + 1. */
    final List<Map<String, Object>> tweets = new ArrayList<Map<String, Object>>();

    CommunityApi(State state) throws Exception {
        this.state = state;
        Map<String, List<Map<String, Object>>> seed = State.read("community.json",
                new TypeReference<Map<String, List<Map<String, Object>>>>() { });
        boards = seed.get("boards");
        topics = seed.get("topics");
        for (Map<String, Object> tweet : seed.get("tweets")) {
            addTweet(tweet);
        }
    }

    static void register(State state) throws Exception {
        final CommunityApi api = new CommunityApi(state);
        state.community = api;
        StubServer.route(BASE + "board/list.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                Map<String, Object> reply = ok();
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> board : api.boards) {
                    Map<String, Object> copy = new LinkedHashMap<String, Object>(board);
                    copy.put("tweetCount", String.valueOf(api.count("boardId", board.get("boardId"))));
                    list.add(copy);
                }
                reply.put("boards", list);
                return reply;
            }
        });
        StubServer.Endpoint tweetList = new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                return api.tweetList(request);
            }
        };
        StubServer.route(BASE + "tweet/list.html", tweetList);
        StubServer.route(BASE + "tweet/hot.html", tweetList);
        StubServer.route(BASE + "topic/list.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                int lastId = intParam(request, "lastId");
                List<Object> page = new ArrayList<Object>();
                for (Map<String, Object> topic : api.topics) {
                    if ((lastId <= 0 || ((Number) topic.get("topicId")).intValue() > lastId) && page.size() < PAGE) {
                        Map<String, Object> copy = new LinkedHashMap<String, Object>(topic);
                        copy.put("tweetCount", api.count("topicId", topic.get("topicId")));
                        page.add(copy);
                    }
                }
                Map<String, Object> reply = ok();
                reply.put("topics", page);
                return reply;
            }
        });
    }

    Map<String, Object> addTweet(Map<String, Object> tweet) {
        Map<String, Object> author = state.users.get(((Number) tweet.get("userId")).longValue());
        tweet.put("tweetId", tweets.size() + 1);
        tweet.put("nickName", author.get("nickName"));
        tweet.put("avatarUrl", author.get("avatar"));
        if (!tweet.containsKey("type")) {
            tweet.put("type", 1);
        }
        for (Map<String, Object> board : boards) {
            if (board.get("boardId").equals(tweet.get("boardId"))) {
                tweet.put("boardName", board.get("boardName"));
            }
        }
        tweets.add(tweet);
        return tweet;
    }

    int count(String key, Object value) {
        int count = 0;
        for (Map<String, Object> tweet : tweets) {
            if (value.equals(tweet.get(key))) {
                count++;
            }
        }
        return count;
    }

    /** Posts newest first, of a board or a topic when one is named, PAGE at a time below lastId. */
    Map<String, Object> tweetList(StubServer.Request request) {
        int boardId = intParam(request, "boardId");
        int topicId = intParam(request, "topicId");
        int lastId = intParam(request, "lastId");
        List<Object> page = new ArrayList<Object>();
        for (int i = tweets.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            Map<String, Object> tweet = tweets.get(i);
            if ((boardId <= 0 || tweet.get("boardId").equals(boardId))
                    && (topicId <= 0 || tweet.get("topicId").equals(topicId))
                    && (lastId <= 0 || i + 1 < lastId)) {
                page.add(tweet);
            }
        }
        Map<String, Object> reply = ok();
        reply.put("tweetList", page);
        for (Map<String, Object> board : boards) {
            if (board.get("boardId").equals(boardId)) {
                reply.put("board", board);
            }
        }
        for (Map<String, Object> topic : topics) {
            if (topic.get("topicId").equals(topicId)) {
                reply.put("topic", topic);
            }
        }
        return reply;
    }

    static int intParam(StubServer.Request request, String name) {
        String value = request.get(name);
        try {
            return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> ok() {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("result", OK);
        reply.put("resultDesc", "成功");
        return reply;
    }

    static Map<String, Object> error(int result, String desc) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("result", result);
        reply.put("resultDesc", desc);
        return reply;
    }
}
