/*
 * Holds the community in this object's lists and answers each /recruit_quan/ route from them
 * rather than from a real backend; counts, like flags and followState in replies are worked out
 * per request from the stored lists.
 */
package stubserver;

import org.codehaus.jackson.type.TypeReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * The community API under /recruit_quan/: replies {result (100 ok, 201 not allowed, 202 comment
 * refused, 203 token invalid, 204 no token, 404 not found), resultDesc, ...}. Boards, topics and
 * the first posts and comments are seeded from data/community.json; posts, comments, likes and
 * reports written later live here. A post map holds "comments" (comment maps) and "likeUserIds",
 * a comment map its "likeUserIds"; replies carry the caller's "like" and the counts instead.
 */
public class CommunityApi {

    static final String BASE = "/recruit_quan/";
    static final int OK = 100;
    static final int NOT_ALLOWED = 201;
    static final int REFUSED = 202;
    static final int TOKEN_INVALID = 203;
    static final int NO_TOKEN = 204;
    static final int NOT_FOUND = 404;
    static final int PAGE = 10;
    static final int COMMENT_PAGE = 20;
    static final int MAX_COMMENT = 140;

    final State state;
    public final List<Map<String, Object>> boards;
    public final List<Map<String, Object>> topics;
    /** Newest last; ids grow from 1 and stay with the post when others are deleted. */
    public final List<Map<String, Object>> tweets = new ArrayList<Map<String, Object>>();
    /** {userId, tweetId, commentId (0 for the post)} of each report. */
    public final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
    /** The caller's relation to a writer (0 none, 1 follows, 2 mutual); set by UserApi, which keeps the follows. */
    public BiFunction<Long, Long, Integer> followState = (caller, writer) -> 0;
    int nextTweetId = 1;
    int nextCommentId = 1;

    CommunityApi(State state) throws Exception {
        this.state = state;
        Map<String, List<Map<String, Object>>> seed = State.read("community.json",
                new TypeReference<Map<String, List<Map<String, Object>>>>() { });
        boards = seed.get("boards");
        topics = seed.get("topics");
        for (Map<String, Object> tweet : seed.get("tweets")) {
            List<Map<String, Object>> seedComments = comments(tweet);
            tweet.remove("comments");
            addTweet(tweet);
            for (Map<String, Object> comment : seedComments) {
                addComment(tweet, ((Number) comment.get("userId")).longValue(), (String) comment.get("content"), null);
            }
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
        // Hot posts come from the same handler as the plain list, so they are the newest first;
        // nothing here ranks posts by popularity.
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
        StubServer.route(BASE + "tweet/get.html", api::tweetGet);
        StubServer.route(BASE + "tweet/like.html", api::like);
        StubServer.route(BASE + "comment/add.html", api::commentAdd);
        StubServer.route(BASE + "comment/delete.html", api::commentDelete);
        StubServer.route(BASE + "tweet/delete.html", api::tweetDelete);
        StubServer.route(BASE + "user/report.html", api::report);
    }

    public Map<String, Object> addTweet(Map<String, Object> tweet) {
        Map<String, Object> author = state.users.get(((Number) tweet.get("userId")).longValue());
        tweet.put("tweetId", nextTweetId++);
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
        if (badToken(request)) {
            return error(TOKEN_INVALID, "登录已失效，请重新登录");
        }
        Map<String, Object> caller = CoreApi.caller(state, request);
        int boardId = intParam(request, "boardId");
        int topicId = intParam(request, "topicId");
        int lastId = intParam(request, "lastId");
        List<Object> page = new ArrayList<Object>();
        for (int i = tweets.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            Map<String, Object> tweet = tweets.get(i);
            if ((boardId <= 0 || tweet.get("boardId").equals(boardId))
                    && (topicId <= 0 || tweet.get("topicId").equals(topicId))
                    && (lastId <= 0 || id(tweet, "tweetId") < lastId)) {
                page.add(view(tweet, caller));
            }
        }
        Map<String, Object> reply = ok();
        reply.put("tweetList", page);
        for (Map<String, Object> board : boards) {
            if (board.get("boardId").equals(boardId)) {
                Map<String, Object> copy = new LinkedHashMap<String, Object>(board);
                copy.put("tweetCount", String.valueOf(count("boardId", boardId)));
                reply.put("board", copy);
            }
        }
        for (Map<String, Object> topic : topics) {
            if (topic.get("topicId").equals(topicId)) {
                Map<String, Object> copy = new LinkedHashMap<String, Object>(topic);
                copy.put("tweetCount", count("topicId", topicId));
                reply.put("topic", copy);
            }
        }
        return reply;
    }

    /**
     * A post with a page of its comments, oldest first: from the start; after lastId (includeLast
     * 0) or from it (includeLast 1); or with direct=1 the page just before lastId.
     */
    Map<String, Object> tweetGet(StubServer.Request request) {
        if (badToken(request)) {
            return error(TOKEN_INVALID, "登录已失效，请重新登录");
        }
        Map<String, Object> tweet = tweet(intParam(request, "tweetId"));
        if (tweet == null) {
            return error(NOT_FOUND, "该帖子已被删除");
        }
        Map<String, Object> caller = CoreApi.caller(state, request);
        int lastId = intParam(request, "lastId");
        boolean earlier = "1".equals(request.get("direct"));
        boolean includeLast = intParam(request, "includeLast") == 1;
        List<Map<String, Object>> all = comments(tweet);
        List<Object> page = new ArrayList<Object>();
        if (earlier) {
            int end = 0;
            while (end < all.size() && id(all.get(end), "commentId") < lastId) {
                end++;
            }
            for (int i = Math.max(0, end - COMMENT_PAGE); i < end; i++) {
                page.add(commentView(all.get(i), caller));
            }
        } else {
            for (Map<String, Object> comment : all) {
                int id = id(comment, "commentId");
                if (page.size() < COMMENT_PAGE && (lastId <= 0 || id > lastId || (includeLast && id == lastId))) {
                    page.add(commentView(comment, caller));
                }
            }
        }
        Map<String, Object> view = view(tweet, caller);
        view.put("comments", page);
        Map<String, Object> reply = ok();
        reply.put("tweet", view);
        return reply;
    }

    /** like=1 / 0 for the caller on the comment named by commentId, else on the post tweetId. */
    Map<String, Object> like(StubServer.Request request) {
        Map<String, Object> caller = CoreApi.caller(state, request);
        if (caller == null) {
            return tokenError(request);
        }
        int commentId = intParam(request, "commentId");
        Map<String, Object> target = commentId > 0 ? comment(commentId) : tweet(intParam(request, "tweetId"));
        if (target == null) {
            return error(NOT_FOUND, "内容已被删除");
        }
        List<Object> likes = likes(target);
        Long userId = userId(caller);
        likes.remove(userId);
        if (intParam(request, "like") == 1) {
            likes.add(userId);
        }
        Map<String, Object> reply = ok();
        reply.put("likeCount", likes.size());
        return reply;
    }

    /** A comment on tweetId, or with commentId a reply to that comment (not one's own). */
    Map<String, Object> commentAdd(StubServer.Request request) {
        Map<String, Object> caller = CoreApi.caller(state, request);
        if (caller == null) {
            return tokenError(request);
        }
        Map<String, Object> tweet = tweet(intParam(request, "tweetId"));
        if (tweet == null) {
            return error(NOT_FOUND, "该帖子已被删除");
        }
        String content = request.get("content");
        if (content == null || content.trim().isEmpty()) {
            return error(REFUSED, "评论内容不能为空");
        }
        if (content.length() > MAX_COMMENT) {
            return error(REFUSED, "评论不能超过" + MAX_COMMENT + "字");
        }
        Map<String, Object> to = null;
        int commentId = intParam(request, "commentId");
        if (commentId > 0) {
            to = comment(commentId);
            if (to == null || !comments(tweet).contains(to)) {
                return error(NOT_FOUND, "该评论已被删除");
            }
            if (sameUser(to.get("replyerUserId"), caller.get("userId"))) {
                return error(REFUSED, "不能回复自己的评论");
            }
        }
        Map<String, Object> comment = addComment(tweet, userId(caller), content, to);
        Map<String, Object> reply = ok();
        reply.put("resultDesc", "评论成功");
        reply.put("commentId", comment.get("commentId"));
        return reply;
    }

    /** Deletes a comment: its writer or the post's writer may. */
    Map<String, Object> commentDelete(StubServer.Request request) {
        Map<String, Object> caller = CoreApi.caller(state, request);
        if (caller == null) {
            return tokenError(request);
        }
        int commentId = intParam(request, "commentId");
        for (Map<String, Object> tweet : tweets) {
            for (Map<String, Object> comment : comments(tweet)) {
                if (id(comment, "commentId") == commentId) {
                    Object userId = caller.get("userId");
                    if (!sameUser(userId, comment.get("replyerUserId")) && !sameUser(userId, tweet.get("userId"))) {
                        return error(NOT_ALLOWED, "只能删除自己的评论或自己帖子下的评论");
                    }
                    comments(tweet).remove(comment);
                    return ok();
                }
            }
        }
        return error(NOT_FOUND, "该评论已被删除");
    }

    /** Deletes the caller's own post; the reply names it. */
    Map<String, Object> tweetDelete(StubServer.Request request) {
        Map<String, Object> caller = CoreApi.caller(state, request);
        if (caller == null) {
            return tokenError(request);
        }
        Map<String, Object> tweet = tweet(intParam(request, "tweetId"));
        if (tweet == null) {
            return error(NOT_FOUND, "该帖子已被删除");
        }
        if (!sameUser(caller.get("userId"), tweet.get("userId"))) {
            return error(NOT_ALLOWED, "只能删除自己的帖子");
        }
        tweets.remove(tweet);
        Map<String, Object> reply = ok();
        reply.put("resultDesc", "删除成功");
        reply.put("tweetId", tweet.get("tweetId"));
        return reply;
    }

    /** Records a report of a post, or of one of its comments when commentId is given. */
    Map<String, Object> report(StubServer.Request request) {
        Map<String, Object> caller = CoreApi.caller(state, request);
        if (caller == null) {
            return tokenError(request);
        }
        Map<String, Object> tweet = tweet(intParam(request, "tweetId"));
        int commentId = intParam(request, "commentId");
        if (tweet == null || (commentId > 0 && !comments(tweet).contains(comment(commentId)))) {
            return error(NOT_FOUND, "内容已被删除");
        }
        Map<String, Object> report = new LinkedHashMap<String, Object>();
        report.put("userId", userId(caller));
        report.put("tweetId", tweet.get("tweetId"));
        report.put("commentId", commentId);
        // The report is only appended to reports; nothing here hides or reviews the reported post
        // or comment.
        reports.add(report);
        Map<String, Object> reply = ok();
        reply.put("resultDesc", "举报成功，我们会尽快处理");
        return reply;
    }

    public Map<String, Object> addComment(Map<String, Object> tweet, long userId, String content, Map<String, Object> to) {
        Map<String, Object> author = state.users.get(userId);
        Map<String, Object> comment = new LinkedHashMap<String, Object>();
        comment.put("commentId", nextCommentId++);
        comment.put("content", content);
        // The time is taken when the comment is added, so seeded comments all carry the server's
        // start-up time rather than a time from community.json.
        comment.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        comment.put("replyerUserId", userId);
        comment.put("replyerNickName", author.get("nickName"));
        comment.put("replyerAvatarUrl", author.get("avatar"));
        if (to != null) {
            comment.put("toUserId", to.get("replyerUserId"));
            comment.put("toNickName", to.get("replyerNickName"));
            comment.put("toUserContent", to.get("content"));
        }
        comment.put("likeUserIds", new ArrayList<Object>());
        comments(tweet).add(comment);
        return comment;
    }

    /** The post as the caller sees it: without the comments and like lists, with the counts. */
    Map<String, Object> view(Map<String, Object> tweet, Map<String, Object> caller) {
        Map<String, Object> view = new LinkedHashMap<String, Object>(tweet);
        view.remove("comments");
        view.remove("likeUserIds");
        view.put("likeCount", likes(tweet).size());
        view.put("like", caller != null && likes(tweet).contains(userId(caller)) ? 1 : 0);
        view.put("commentCount", comments(tweet).size());
        view.put("followState", caller == null ? 0 : followState.apply(userId(caller), userId(tweet)));
        return view;
    }

    Map<String, Object> commentView(Map<String, Object> comment, Map<String, Object> caller) {
        Map<String, Object> view = new LinkedHashMap<String, Object>(comment);
        view.remove("likeUserIds");
        view.put("likeCount", likes(comment).size());
        view.put("like", caller != null && likes(comment).contains(userId(caller)) ? "1" : "0");
        return view;
    }

    public Map<String, Object> tweet(int tweetId) {
        for (Map<String, Object> tweet : tweets) {
            if (id(tweet, "tweetId") == tweetId) {
                return tweet;
            }
        }
        return null;
    }

    public Map<String, Object> comment(int commentId) {
        for (Map<String, Object> tweet : tweets) {
            for (Map<String, Object> comment : comments(tweet)) {
                if (id(comment, "commentId") == commentId) {
                    return comment;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> comments(Map<String, Object> tweet) {
        if (!tweet.containsKey("comments")) {
            tweet.put("comments", new ArrayList<Map<String, Object>>());
        }
        return (List<Map<String, Object>>) tweet.get("comments");
    }

    @SuppressWarnings("unchecked")
    static List<Object> likes(Map<String, Object> item) {
        if (!item.containsKey("likeUserIds")) {
            item.put("likeUserIds", new ArrayList<Object>());
        }
        return (List<Object>) item.get("likeUserIds");
    }

    static int id(Map<String, Object> item, String key) {
        return ((Number) item.get(key)).intValue();
    }

    static Long userId(Map<String, Object> user) {
        return ((Number) user.get("userId")).longValue();
    }

    static boolean sameUser(Object a, Object b) {
        return ((Number) a).longValue() == ((Number) b).longValue();
    }

    /** A token sent that names no user. */
    boolean badToken(StubServer.Request request) {
        String token = request.get("token");
        return token != null && !token.isEmpty() && CoreApi.caller(state, request) == null;
    }

    /** 204 without a token, 203 with one that names no user. */
    Map<String, Object> tokenError(StubServer.Request request) {
        return badToken(request) ? error(TOKEN_INVALID, "登录已失效，请重新登录") : error(NO_TOKEN, "请先登录");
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
