package stubserver;

import org.codehaus.jackson.type.TypeReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The community's people under /recruit_quan/: user pages, following, the messages made from the
 * comments, @mentions and likes on a user's posts and comments (CommunityApi's state), their
 * unread counts, boards to share into and the avatar update. More users, profile texts and the
 * first follows are seeded from data/people.json.
 */
public class UserApi {

    static final String BASE = CommunityApi.BASE;
    static final int PAGE = 10;
    static final String[] TYPES = {"comment", "at", "like"};

    final State state;
    final Map<Long, String> descriptions = new HashMap<Long, String>();
    /** {followId, follower, followed}, oldest first. */
    final List<long[]> follows = new ArrayList<long[]>();
    long nextFollowId = 1;
    /** Key of each message event ("c12", "l3:1002" ...) -> {message id, time first seen}. */
    final Map<String, Object[]> events = new HashMap<String, Object[]>();
    int nextMessageId = 1;
    /** userId + "|" + type (or "follower") -> the last message (follow) id that user has seen. */
    final Map<String, Long> seen = new HashMap<String, Long>();

    UserApi(State state) throws Exception {
        this.state = state;
        Map<String, Object> seed = State.read("people.json", new TypeReference<Map<String, Object>>() { });
        for (Object item : (List<?>) seed.get("users")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> user = (Map<String, Object>) item;
            Long id = ((Number) user.get("userId")).longValue();
            if (!state.users.containsKey(id)) {
                state.users.put(id, user);
            }
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) seed.get("descriptions")).entrySet()) {
            descriptions.put(Long.valueOf((String) entry.getKey()), (String) entry.getValue());
        }
        for (Object pair : (List<?>) seed.get("follows")) {
            List<?> ids = (List<?>) pair;
            follow(((Number) ids.get(0)).longValue(), ((Number) ids.get(1)).longValue());
        }
    }

    static void register(final State state) throws Exception {
        final UserApi api = new UserApi(state);
        state.community.followState = api::followState;
        StubServer.route(BASE + "user/info.html", api::info);
        StubServer.route(BASE + "user/follow.html", api::followAction);
        StubServer.route(BASE + "user/following/list.html", r -> api.followList(r, "0"));
        StubServer.route(BASE + "user/follower/list.html", r -> api.followList(r, "1"));
        StubServer.route(BASE + "user/tweet/list.html", api::tweetList);
        StubServer.route(BASE + "message/list.html", api::messageList);
        StubServer.route(BASE + "message/remind.html", api::remind);
        StubServer.route(BASE + "message/reply.html", api::replyNum);
        StubServer.route(BASE + "board/list/share.html", api::shareBoards);
        StubServer.route(BASE + "user/update.html", api::update);
    }

    CommunityApi community() {
        return state.community;
    }

    /** The header of the user named by userId (else vUserId, else the caller), seen by the caller. */
    Map<String, Object> info(StubServer.Request request) {
        if (community().badToken(request)) {
            return CommunityApi.error(CommunityApi.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        Long viewer = callerId(request);
        Long id = target(request, viewer);
        Map<String, Object> user = id == null ? null : state.users.get(id);
        if (user == null) {
            return CommunityApi.error(CommunityApi.NOT_FOUND, "用户不存在");
        }
        Map<String, Object> header = new LinkedHashMap<String, Object>();
        header.put("userId", id);
        header.put("nickName", user.get("nickName"));
        header.put("avatarUrl", user.get("avatar"));
        header.put("userDescription", descriptions.get(id));
        header.put("followState", followState(viewer, id));
        header.put("followerCount", ids(id, false).size());
        header.put("followingCount", ids(id, true).size());
        header.put("messageCount", messages(id, "comment").size());
        header.put("tweetCount", community().count("userId", user.get("userId")));
        Map<String, Object> reply = CommunityApi.ok();
        reply.put("userInfo", header);
        return reply;
    }

    /** followAction 0 follows followedUserId, 1 unfollows; the reply holds the state after it. */
    Map<String, Object> followAction(StubServer.Request request) {
        Long me = callerId(request);
        if (me == null) {
            return community().tokenError(request);
        }
        long other = CommunityApi.intParam(request, "followedUserId");
        if (!state.users.containsKey(other)) {
            return CommunityApi.error(CommunityApi.NOT_FOUND, "用户不存在");
        }
        if (other == me) {
            return CommunityApi.error(CommunityApi.NOT_ALLOWED, "不能关注自己");
        }
        if (CommunityApi.intParam(request, "followAction") == 0) {
            follow(me, other);
        } else {
            for (int i = follows.size() - 1; i >= 0; i--) {
                if (follows.get(i)[1] == me && follows.get(i)[2] == other) {
                    follows.remove(i);
                }
            }
        }
        Map<String, Object> reply = CommunityApi.ok();
        reply.put("followState", followState(me, other));
        return reply;
    }

    /**
     * Whom userId follows (type 0) or who follows userId (type 1), newest first, PAGE at a time
     * below lastFollowId; each row with the caller's follow state. The owner's own first page of
     * followers marks them seen.
     */
    Map<String, Object> followList(StubServer.Request request, String defaultType) {
        if (community().badToken(request)) {
            return CommunityApi.error(CommunityApi.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        Long viewer = callerId(request);
        Long owner = target(request, viewer);
        if (owner == null) {
            return community().tokenError(request);
        }
        String type = request.get("type") == null ? defaultType : request.get("type");
        boolean following = "0".equals(type);
        long lastFollowId = CommunityApi.intParam(request, "lastFollowId");
        List<Object> page = new ArrayList<Object>();
        for (int i = follows.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            long[] follow = follows.get(i);
            if (follow[following ? 1 : 2] == owner && (lastFollowId <= 0 || follow[0] < lastFollowId)) {
                long id = follow[following ? 2 : 1];
                Map<String, Object> user = state.users.get(id);
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("userId", id);
                row.put("nickName", user.get("nickName"));
                row.put("iconUrl", user.get("avatar"));
                row.put("followId", follow[0]);
                row.put("followState", followState(viewer, id));
                page.add(row);
            }
        }
        if (!following && owner.equals(viewer) && lastFollowId <= 0) {
            seen.put(owner + "|follower", nextFollowId - 1);
        }
        Map<String, Object> reply = CommunityApi.ok();
        reply.put("followers", page);
        return reply;
    }

    /** The posts of userId, newest first, PAGE at a time below lastId, with the writer's name and avatar. */
    Map<String, Object> tweetList(StubServer.Request request) {
        if (community().badToken(request)) {
            return CommunityApi.error(CommunityApi.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        Map<String, Object> caller = CoreApi.caller(state, request);
        Long owner = target(request, callerId(request));
        Map<String, Object> user = owner == null ? null : state.users.get(owner);
        if (user == null) {
            return CommunityApi.error(CommunityApi.NOT_FOUND, "用户不存在");
        }
        int lastId = CommunityApi.intParam(request, "lastId");
        List<Object> page = new ArrayList<Object>();
        List<Map<String, Object>> tweets = community().tweets;
        for (int i = tweets.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            Map<String, Object> tweet = tweets.get(i);
            if (CommunityApi.sameUser(tweet.get("userId"), owner)
                    && (lastId <= 0 || CommunityApi.id(tweet, "tweetId") < lastId)) {
                page.add(community().view(tweet, caller));
            }
        }
        Map<String, Object> reply = CommunityApi.ok();
        reply.put("tweetList", page);
        reply.put("nickName", user.get("nickName"));
        reply.put("avatarUrl", user.get("avatar"));
        return reply;
    }

    /**
     * The caller's messages of one type (comment when none is named), newest first, PAGE at a time
     * below lastMessageId. The first page marks that type read.
     */
    Map<String, Object> messageList(StubServer.Request request) {
        Long me = callerId(request);
        if (me == null) {
            return community().tokenError(request);
        }
        String type = request.get("type") == null || request.get("type").isEmpty() ? "comment" : request.get("type");
        int lastMessageId = CommunityApi.intParam(request, "lastMessageId");
        List<Map<String, Object>> all = messages(me, type);
        List<Object> page = new ArrayList<Object>();
        for (Map<String, Object> message : all) {
            if (page.size() < PAGE && (lastMessageId <= 0 || (Integer) message.get("messageId") < lastMessageId)) {
                page.add(message);
            }
        }
        if (lastMessageId <= 0 && !all.isEmpty()) {
            seen.put(me + "|" + type, ((Integer) all.get(0).get("messageId")).longValue());
        }
        Map<String, Object> reply = CommunityApi.ok();
        reply.put("messages", page);
        return reply;
    }

    /** Unread comments, @mentions and likes of the caller. */
    Map<String, Object> remind(StubServer.Request request) {
        Long me = callerId(request);
        if (me == null) {
            return community().tokenError(request);
        }
        Map<String, Object> reply = CommunityApi.ok();
        reply.put("commentCount", unread(me, "comment"));
        reply.put("atCount", unread(me, "at"));
        reply.put("likeCount", unread(me, "like"));
        return reply;
    }

    /** Unread replies (comments) and the followers added since the caller last looked. */
    Map<String, Object> replyNum(StubServer.Request request) {
        Long me = callerId(request);
        if (me == null) {
            return community().tokenError(request);
        }
        Long last = seen.get(me + "|follower");
        int newFollowers = 0;
        for (long[] follow : follows) {
            if (follow[2] == me && (last == null || follow[0] > last)) {
                newFollowers++;
            }
        }
        Map<String, Object> reply = CommunityApi.ok();
        reply.put("messageCount", unread(me, "comment"));
        reply.put("newFollowerCount", newFollowers);
        return reply;
    }

    /** The boards a share may go to (the plain ones, not the live lists) and the logo of the shared kind. */
    Map<String, Object> shareBoards(StubServer.Request request) {
        if (community().badToken(request)) {
            return CommunityApi.error(CommunityApi.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        List<Object> boards = new ArrayList<Object>();
        for (Map<String, Object> board : community().boards) {
            if ("1".equals(String.valueOf(board.get("circle")))) {
                boards.add(board);
            }
        }
        String partner = request.get("partnerId") == null ? "" : request.get("partnerId") + "/";
        Map<String, Object> reply = CommunityApi.ok();
        reply.put("boards", boards);
        reply.put("logoUrl", "http://www.circle.example/img/share/" + partner + CommunityApi.intParam(request, "type") + ".png");
        return reply;
    }

    /** Sets the caller's avatar (avatarUrl). */
    Map<String, Object> update(StubServer.Request request) {
        Long me = callerId(request);
        if (me == null) {
            return community().tokenError(request);
        }
        if (CommunityApi.intParam(request, "userId") != me) {
            return CommunityApi.error(CommunityApi.NOT_ALLOWED, "只能修改自己的资料");
        }
        String avatarUrl = request.get("avatarUrl");
        if (avatarUrl == null || avatarUrl.isEmpty()) {
            return CommunityApi.error(CommunityApi.REFUSED, "头像地址不能为空");
        }
        state.users.get(me).put("avatar", avatarUrl);
        return CommunityApi.ok();
    }

    void follow(long follower, long followed) {
        if (!ids(follower, true).contains(followed)) {
            follows.add(new long[] {nextFollowId++, follower, followed});
        }
    }

    /** 0 a does not follow b, 1 a follows b, 2 both follow each other. */
    int followState(Long a, long b) {
        if (a == null || !ids(a, true).contains(b)) {
            return 0;
        }
        return ids(b, true).contains(a) ? 2 : 1;
    }

    /** Whom user follows (following) or who follows user. */
    List<Long> ids(long user, boolean following) {
        List<Long> ids = new ArrayList<Long>();
        for (long[] follow : follows) {
            if (follow[following ? 1 : 2] == user) {
                ids.add(follow[following ? 2 : 1]);
            }
        }
        return ids;
    }

    int unread(long me, String type) {
        Long last = seen.get(me + "|" + type);
        int count = 0;
        for (Map<String, Object> message : messages(me, type)) {
            if (last == null || (Integer) message.get("messageId") > last) {
                count++;
            }
        }
        return count;
    }

    /**
     * The messages of one type addressed to me, newest first. comment: comments by others on my
     * posts, and replies to my comments. at: posts and comments by others that tag me. like:
     * others' likes of my posts and of my comments.
     */
    List<Map<String, Object>> messages(long me, String type) {
        String tag = "\"lanchou://userHome?userId=" + me + "\"";
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> tweet : community().tweets) {
            boolean mine = CommunityApi.sameUser(tweet.get("userId"), me);
            String content = String.valueOf(tweet.get("content"));
            if ("at".equals(type) && !mine && content.contains(tag)) {
                list.add(message("t" + tweet.get("tweetId"), tweet, state.users.get(((Number) tweet.get("userId")).longValue()),
                        content, (String) tweet.get("createTime"), null));
            }
            if ("like".equals(type) && mine) {
                for (Object userId : CommunityApi.likes(tweet)) {
                    if (!CommunityApi.sameUser(userId, me)) {
                        list.add(message("l" + tweet.get("tweetId") + ":" + userId, tweet,
                                state.users.get(((Number) userId).longValue()), "赞了你的动态", null, null));
                    }
                }
            }
            for (Map<String, Object> comment : CommunityApi.comments(tweet)) {
                Object writer = comment.get("replyerUserId");
                Object to = comment.get("toUserId");
                boolean byOther = !CommunityApi.sameUser(writer, me);
                boolean toMe = to == null ? mine : CommunityApi.sameUser(to, me);
                Map<String, Object> user = state.users.get(((Number) writer).longValue());
                String text = String.valueOf(comment.get("content"));
                String time = (String) comment.get("createTime");
                if ("comment".equals(type) && byOther && toMe) {
                    list.add(message("c" + comment.get("commentId"), tweet, user, text, time, to == null ? null : comment));
                }
                if ("at".equals(type) && byOther && text.contains(tag)) {
                    list.add(message("a" + comment.get("commentId"), tweet, user, text, time, null));
                }
                if ("like".equals(type) && !byOther) {
                    for (Object userId : CommunityApi.likes(comment)) {
                        if (!CommunityApi.sameUser(userId, me)) {
                            Map<String, Object> quoted = new HashMap<String, Object>();
                            quoted.put("toNickName", user.get("nickName"));
                            quoted.put("toUserContent", text);
                            list.add(message("k" + comment.get("commentId") + ":" + userId, tweet,
                                    state.users.get(((Number) userId).longValue()), "赞了你的评论", null, quoted));
                        }
                    }
                }
            }
        }
        list.sort((a, b) -> (Integer) b.get("messageId") - (Integer) a.get("messageId"));
        return list;
    }

    /** One message; its id is given when the event is first seen, and stays. */
    Map<String, Object> message(String key, Map<String, Object> tweet, Map<String, Object> from, String content,
                                String time, Map<String, Object> quoted) {
        Object[] event = events.get(key);
        if (event == null) {
            event = new Object[] {nextMessageId++, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())};
            events.put(key, event);
        }
        Map<String, Object> message = new LinkedHashMap<String, Object>();
        message.put("messageId", event[0]);
        message.put("tweetId", tweet.get("tweetId"));
        message.put("content", content);
        message.put("createTime", time == null ? event[1] : time);
        message.put("replyerUserId", from.get("userId"));
        message.put("replyerNickName", from.get("nickName"));
        message.put("replyerAvatarUrl", from.get("avatar"));
        if (quoted != null) {
            message.put("toNickName", quoted.get("toNickName"));
            message.put("toUserContent", quoted.get("toUserContent"));
        }
        message.put("tweetNickName", tweet.get("nickName"));
        message.put("tweetAvatar", tweet.get("avatarUrl"));
        message.put("tweetTitle", tweet.get("content"));
        List<?> images = (List<?>) tweet.get("imageList");
        if (images != null && !images.isEmpty()) {
            message.put("tweetImage", images.get(0));
        }
        return message;
    }

    Long callerId(StubServer.Request request) {
        Map<String, Object> caller = CoreApi.caller(state, request);
        return caller == null ? null : CommunityApi.userId(caller);
    }

    /** The user a request is about: userId, else vUserId, else the caller. */
    static Long target(StubServer.Request request, Long caller) {
        int id = CommunityApi.intParam(request, "userId");
        if (id <= 0) {
            id = CommunityApi.intParam(request, "vUserId");
        }
        return id > 0 ? Long.valueOf(id) : caller;
    }
}
