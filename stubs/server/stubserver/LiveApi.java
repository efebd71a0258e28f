/*
 * Serves live-stream endpoints from in-memory lists seeded from lives.json: register builds one
 * LiveApi and binds each path to a handler that calls its methods. tick stamps each comment,
 * question, support and answer with a time that is at least the wall clock and above the previous
 * stamp. polling returns the current clock as "time" and the live's items stamped after the time
 * sent, so sending back the returned time yields only newer items. setStatus keeps playUrl in step
 * with the status. The watch count is the live's watchCount field plus the distinct tokens that
 * joined it, and each join without a token adds a new guest. A support raises a question's price
 * by one and is logged for polling, and questionList sorts questions by price, then by id.
 */
package stubserver;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lives, their comments (danmaku) and paid questions (/i/live/..., /i/danmaku/...). Lives are
 * seeded from data/lives.json; viewers, comments, questions, supports and status changes live
 * here. Every event carries a time from one increasing clock, and a poll with "time" returns only
 * what came after it. Play addresses answer while the live is on (status 1) or a replay (3).
 * The community's live comment panel reads its post through circle_matchPostInfo.
 */
public class LiveApi {

    static final String STREAM = "http://www.service-host.example/live/play.flv?liveId=";
    static final String PUSH = "rtmp://www.service-host.example/live/push?liveId=";
    /** Each support raises a question's price by this much. */
    static final int SUPPORT_AMOUNT = 1;

    final State state;
    final List<Map<String, Object>> lives = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> danmaku = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> supports = new ArrayList<Map<String, Object>>();
    final Map<Object, Set<String>> viewers = new LinkedHashMap<Object, Set<String>>();
    long clock;

    LiveApi(State state) throws Exception {
        this.state = state;
        Map<String, List<Map<String, Object>>> seed = State.read("lives.json",
                new TypeReference<Map<String, List<Map<String, Object>>>>() { });
        for (Map<String, Object> live : seed.get("lives")) {
            setStatus(live, (Integer) live.get("status"));
            lives.add(live);
        }
        for (Map<String, Object> question : seed.get("questions")) {
            addQuestion(question);
        }
        for (Map<String, Object> item : seed.get("danmaku")) {
            addDanmaku(item);
        }
    }

    static void register(State state) throws Exception {
        final LiveApi api = new LiveApi(state);
        route("/i/live/jsonList.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                return api.liveList(request);
            }
        });
        StubServer.Endpoint join = new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                Map<String, Object> live = api.live(request.get("liveId"));
                if (live == null) {
                    return CoreApi.error(CoreApi.FAIL, "直播不存在");
                }
                api.join(live, request);
                return CoreApi.ok(api.reply(live, CoreApi.caller(api.state, request)));
            }
        };
        route("/i/live/getLive.html", join);
        route("/i/live/join.html", join);
        route("/i/live/getLastLive.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                Map<String, Object> user = CoreApi.caller(api.state, request);
                if (user == null) {
                    return CoreApi.error(CoreApi.NOT_LOGIN, "请先登录");
                }
                Map<String, Object> last = null;
                for (Map<String, Object> live : api.lives) {
                    if (live.get("userId").equals(user.get("userId"))) {
                        last = live;
                    }
                }
                return CoreApi.ok(last == null ? null : api.reply(last, user));
            }
        });
        route("/i/live/commit.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                return api.commit(CoreApi.caller(api.state, request));
            }
        });
        route("/i/live/stop.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                Map<String, Object> user = CoreApi.caller(api.state, request);
                Map<String, Object> live = api.live(request.get("liveId"));
                if (user == null || live == null || !live.get("userId").equals(user.get("userId"))) {
                    return CoreApi.error(CoreApi.FAIL, "只有主播可以结束直播");
                }
                api.setStatus(live, 2);
                return CoreApi.ok(api.reply(live, user));
            }
        });
        route("/i/live/polling.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                return api.polling(request);
            }
        });
        route("/live/play.flv", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                Map<String, Object> live = api.live(request.get("liveId"));
                if (live == null || live.get("playUrl") == null) {
                    throw new IllegalStateException("no stream");
                }
                return new byte[0];
            }
        });
        // The community's live comment panel (talk ball): the live's post and its comments after
        // lastId, as the post detail gives them.
        route(CommunityApi.BASE + "circle_matchPostInfo", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                return api.state.community.tweetGet(request);
            }
        });
        route("/i/danmaku/list.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                return CoreApi.ok(api.since(api.danmaku, request.get("liveId"), 0));
            }
        });
        route("/i/danmaku/commit.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                Map<String, Object> user = CoreApi.caller(api.state, request);
                if (user == null) {
                    return CoreApi.error(CoreApi.NOT_LOGIN, "请先登录");
                }
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("liveId", Long.valueOf(request.get("liveId")));
                item.put("userId", user.get("userId"));
                item.put("content", request.get("content"));
                api.addDanmaku(item);
                return CoreApi.ok(null);
            }
        });
        route("/i/live/question/list.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                return api.questionList(request);
            }
        });
        route("/i/live/question/commit.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                Map<String, Object> user = CoreApi.caller(api.state, request);
                if (user == null) {
                    return CoreApi.error(CoreApi.NOT_LOGIN, "请先登录");
                }
                Map<String, Object> question = new LinkedHashMap<String, Object>();
                question.put("liveId", Long.valueOf(request.get("liveId")));
                question.put("userId", user.get("userId"));
                question.put("content", request.get("content"));
                return CoreApi.ok(api.question(api.addQuestion(question)));
            }
        });
        route("/i/live/question/support.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                return api.support(CoreApi.caller(api.state, request), api.questionById(request.get("questionId")));
            }
        });
        route("/i/live/question/answer.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                Map<String, Object> user = CoreApi.caller(api.state, request);
                Map<String, Object> question = api.questionById(request.get("questionId"));
                Map<String, Object> live = question == null ? null : api.live(String.valueOf(question.get("liveId")));
                if (user == null || live == null || !live.get("userId").equals(user.get("userId"))) {
                    return CoreApi.error(CoreApi.FAIL, "只有主播可以回答");
                }
                question.put("answered", api.tick());
                return CoreApi.ok(api.question(question));
            }
        });
    }

    private static void route(String path, StubServer.Endpoint endpoint) {
        StubServer.route(path, endpoint);
    }

    long tick() {
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        return clock;
    }

    /** On (1) and replay (3) have a play address; not started (0) and ended (2) have none. */
    void setStatus(Map<String, Object> live, int status) {
        live.put("status", status);
        live.put("playUrl", status == 1 || status == 3 ? STREAM + live.get("liveId") : null);
    }

    Map<String, Object> live(String liveId) {
        for (Map<String, Object> live : lives) {
            if (String.valueOf(live.get("liveId")).equals(liveId)) {
                return live;
            }
        }
        return null;
    }

    Map<String, Object> questionById(String questionId) {
        for (Map<String, Object> question : questions) {
            if (String.valueOf(question.get("questionId")).equals(questionId)) {
                return question;
            }
        }
        return null;
    }

    /** A viewer is counted once per token (each visitor without one counts anew). */
    void join(Map<String, Object> live, StubServer.Request request) {
        Object liveId = live.get("liveId");
        if (!viewers.containsKey(liveId)) {
            viewers.put(liveId, new HashSet<String>());
        }
        String token = request.get("token");
        viewers.get(liveId).add(token == null || token.isEmpty() ? "guest" + state.newId() : token);
    }

    int watchCount(Map<String, Object> live) {
        Set<String> joined = viewers.get(live.get("liveId"));
        return ((Number) live.get("watchCount")).intValue() + (joined == null ? 0 : joined.size());
    }

    /** The live as the app's Live reads it; inviteFrom is the reader's own id, passed on in shares. */
    Map<String, Object> reply(Map<String, Object> live, Map<String, Object> reader) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>(live);
        copy.put("user", CoreApi.user(state.users.get(((Number) live.get("userId")).longValue())));
        copy.put("watchCount", watchCount(live));
        if (reader != null) {
            copy.put("inviteFrom", String.valueOf(reader.get("userId")));
        }
        return copy;
    }

    /** On first, then not started, replays and ended ones; newest first within each. */
    Map<String, Object> liveList(StubServer.Request request) {
        Map<String, Object> reader = CoreApi.caller(state, request);
        final List<Integer> rank = java.util.Arrays.asList(1, 0, 3, 2);
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> live : lives) {
            if (request.get("userId") == null || String.valueOf(live.get("userId")).equals(request.get("userId"))) {
                found.add(live);
            }
        }
        Collections.sort(found, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int byStatus = rank.indexOf(a.get("status")) - rank.indexOf(b.get("status"));
                return byStatus != 0 ? byStatus
                        : Long.compare(((Number) b.get("liveId")).longValue(), ((Number) a.get("liveId")).longValue());
            }
        });
        List<Object> replies = new ArrayList<Object>();
        for (Map<String, Object> live : found) {
            replies.add(reply(live, reader));
        }
        return CoreApi.page(request, replies);
    }

    /** The caller's pending (not started) live goes on; without one, a new live is opened. */
    Map<String, Object> commit(Map<String, Object> user) {
        if (user == null) {
            return CoreApi.error(CoreApi.NOT_LOGIN, "请先登录");
        }
        Map<String, Object> live = null;
        for (Map<String, Object> pending : lives) {
            if (pending.get("userId").equals(user.get("userId")) && Integer.valueOf(0).equals(pending.get("status"))) {
                live = pending;
            }
        }
        if (live == null) {
            live = new LinkedHashMap<String, Object>();
            live.put("liveId", state.newId());
            live.put("userId", user.get("userId"));
            live.put("name", user.get("name") + "的直播");
            live.put("videoType", 0);
            live.put("watchCount", 0);
            lives.add(live);
        }
        setStatus(live, 1);
        Map<String, Object> ret = new LinkedHashMap<String, Object>();
        ret.put("live", reply(live, user));
        ret.put("pushUrl", PUSH + live.get("liveId"));
        return CoreApi.ok(ret);
    }

    Map<String, Object> polling(StubServer.Request request) {
        Map<String, Object> live = live(request.get("liveId"));
        if (live == null) {
            return CoreApi.error(CoreApi.FAIL, "直播不存在");
        }
        long time = request.get("time") == null ? 0 : Long.parseLong(request.get("time"));
        Map<String, Object> ret = new LinkedHashMap<String, Object>();
        ret.put("time", clock);
        ret.put("live", reply(live, CoreApi.caller(state, request)));
        ret.put("watchCount", watchCount(live));
        ret.put("questionCount", since(questions, request.get("liveId"), -1).size());
        ret.put("danmakuList", since(danmaku, request.get("liveId"), time));
        ret.put("questionSupportList", since(supports, request.get("liveId"), time));
        for (Map<String, Object> question : questions) {
            if (String.valueOf(question.get("liveId")).equals(request.get("liveId")) && question.get("answered") != null
                    && ((Number) question.get("answered")).longValue() > time) {
                ret.put("answeringQuestion", question(question));
            }
        }
        return CoreApi.ok(ret);
    }

    /** The items of a live stamped after time (all of them for time -1). */
    List<Object> since(List<Map<String, Object>> items, String liveId, long time) {
        List<Object> found = new ArrayList<Object>();
        for (Map<String, Object> item : items) {
            if (String.valueOf(item.get("liveId")).equals(liveId) && ((Number) item.get("time")).longValue() > time) {
                found.add(item);
            }
        }
        return found;
    }

    void addDanmaku(Map<String, Object> item) {
        item.put("userName", state.users.get(((Number) item.get("userId")).longValue()).get("name"));
        item.put("time", tick());
        danmaku.add(item);
    }

    Map<String, Object> addQuestion(Map<String, Object> question) {
        question.put("questionId", state.newId());
        question.put("price", 0);
        question.put("time", tick());
        questions.add(question);
        return question;
    }

    /** The question as the app's LiveQuestion reads it: its asker as a user. */
    Map<String, Object> question(Map<String, Object> question) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>(question);
        copy.put("asker", CoreApi.user(state.users.get(((Number) question.get("userId")).longValue())));
        return copy;
    }

    /** A live's questions, of one asker when userId is given; dearest first, then newest. */
    Map<String, Object> questionList(StubServer.Request request) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Object item : since(questions, request.get("liveId"), -1)) {
            Map<String, Object> question = (Map<String, Object>) item;
            if (request.get("userId") == null || String.valueOf(question.get("userId")).equals(request.get("userId"))) {
                found.add(question);
            }
        }
        Collections.sort(found, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int byPrice = ((Number) b.get("price")).intValue() - ((Number) a.get("price")).intValue();
                return byPrice != 0 ? byPrice
                        : Long.compare(((Number) b.get("questionId")).longValue(), ((Number) a.get("questionId")).longValue());
            }
        });
        List<Object> replies = new ArrayList<Object>();
        for (Map<String, Object> question : found) {
            replies.add(question(question));
        }
        return CoreApi.page(request, replies);
    }

    Map<String, Object> support(Map<String, Object> user, Map<String, Object> question) {
        if (user == null) {
            return CoreApi.error(CoreApi.NOT_LOGIN, "请先登录");
        }
        if (question == null) {
            return CoreApi.error(CoreApi.FAIL, "问题不存在");
        }
        int price = ((Number) question.get("price")).intValue() + SUPPORT_AMOUNT;
        question.put("price", price);
        Map<String, Object> support = new LinkedHashMap<String, Object>();
        support.put("liveId", question.get("liveId"));
        support.put("questionId", question.get("questionId"));
        support.put("avatarUrl", user.get("avatar"));
        support.put("userName", user.get("name"));
        support.put("content", question.get("content"));
        support.put("supportAmount", SUPPORT_AMOUNT);
        support.put("price", price);
        support.put("time", tick());
        supports.add(support);
        return CoreApi.ok(question(question));
    }
}
