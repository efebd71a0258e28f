package stubserver;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's own API (/i/...): the reply envelope {retCode, retDesc, ret} with result-specific
 * top-level keys, the app id and key handshake, and the decryption of "params" with that key.
 */
public class CoreApi {

    public static final int SUCCESS = 200;
    public static final int FAIL = 202;
    public static final int USER_NOT_EXIST = 212;
    public static final int LOGIN_FAIL = 213;
    public static final int NOT_LOGIN = 214;
    public static final int TOKEN_INVALID = 216;

    static void register(final State state) {
        StubServer.route("/i/constants/get.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                return constants(state);
            }
        });
        StubServer.route("/i/common/initial.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                String appId = "app" + state.newId();
                String key = UUID.randomUUID().toString();
                state.appKeys.put(appId, key);
                Map<String, Object> reply = ok(null);
                reply.put("appId", appId);
                reply.put("key", key);
                return reply;
            }
        });
        StubServer.route("/i/common/banner/list.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                List<Object> banners = new ArrayList<Object>();
                for (Map<String, Object> banner : state.banners) {
                    if (String.valueOf(banner.get("type")).equals(request.get("type"))) {
                        banners.add(banner);
                    }
                }
                return ok(banners);
            }
        });
        StubServer.route("/i/user/loginByToken.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                String token = request.get("token");
                Map<String, Object> user = state.userByToken(token);
                if (user == null) {
                    return error(TOKEN_INVALID, "登录已失效，请重新登录");
                }
                return ok(loginToken(user, token, state.tokenApps.get(token)));
            }
        });
    }

    /** Tags grouped by type and the category tree, as the app's ConstantsResult reads them. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> constants(State state) {
        Map<String, Object> tagsMap = new LinkedHashMap<String, Object>();
        Map<String, List<Object>> typeMap = new LinkedHashMap<String, List<Object>>();
        for (Map<String, Object> tags : (List<Map<String, Object>>) state.constants.get("tags")) {
            Map<String, Object> copy = new LinkedHashMap<String, Object>(tags);
            copy.put("status", 1);
            tagsMap.put(String.valueOf(copy.get("tagsId")), copy);
            String type = String.valueOf(copy.get("type"));
            if (!typeMap.containsKey(type)) {
                typeMap.put(type, new ArrayList<Object>());
            }
            typeMap.get(type).add(copy);
        }
        Map<String, Object> nodeMap = new LinkedHashMap<String, Object>();
        List<Object> roots = new ArrayList<Object>();
        for (Map<String, Object> category : (List<Map<String, Object>>) state.constants.get("categories")) {
            roots.add(node(category, null, 1, nodeMap));
        }
        Map<String, Object> reply = ok(null);
        reply.put("tagsMap", tagsMap);
        reply.put("typeMap", typeMap);
        reply.put("categoryTreeNodeList", roots);
        reply.put("categoryTreeNodeMap", nodeMap);
        return reply;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> node(Map<String, Object> category, Object parentId, int level,
                                            Map<String, Object> nodeMap) {
        Map<String, Object> current = new LinkedHashMap<String, Object>();
        current.put("categoryId", category.get("categoryId"));
        current.put("categoryName", category.get("categoryName"));
        current.put("categoryLevel", level);
        current.put("parentId", parentId);
        current.put("isShow", 1);
        List<Object> children = new ArrayList<Object>();
        Map<String, Object> node = new LinkedHashMap<String, Object>();
        node.put("current", current);
        node.put("children", children);
        List<Map<String, Object>> kids = (List<Map<String, Object>>) category.get("children");
        if (kids != null) {
            for (Map<String, Object> kid : kids) {
                children.add(node(kid, category.get("categoryId"), level + 1, nodeMap));
            }
        }
        nodeMap.put(String.valueOf(category.get("categoryId")), node);
        return node;
    }

    /** The user as the app's User model reads it (no password or mobile). */
    static Map<String, Object> user(Map<String, Object> account) {
        Map<String, Object> user = new LinkedHashMap<String, Object>(account);
        user.remove("password");
        user.remove("mobile");
        return user;
    }

    /** The login reply; the token is remembered under the app id it was issued to. */
    static Map<String, Object> loginToken(Map<String, Object> account, String token, String appId) {
        StubServer.state().tokenApps.put(token, appId);
        Map<String, Object> ret = new HashMap<String, Object>();
        ret.put("user", user(account));
        ret.put("token", token);
        ret.put("appId", appId);
        return ret;
    }

    /** The user a request's token names, or null. */
    static Map<String, Object> caller(State state, StubServer.Request request) {
        return state.userByToken(request.get("token"));
    }

    public static Map<String, Object> ok(Object ret) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("retCode", SUCCESS);
        reply.put("retDesc", "操作成功");
        if (ret != null) {
            reply.put("ret", ret);
        }
        return reply;
    }

    /** One page (pn from 1, ps per page, 10 by default) of items as ret, with the paginator beside it. */
    static Map<String, Object> page(StubServer.Request request, List<?> items) {
        List<Object> page = new ArrayList<Object>();
        Map<String, Object> reply = ok(page);
        reply.put("paginator", paginator(request, items, page));
        return reply;
    }

    /** Fills page with the items of page pn (from 1) of size ps (10 by default); returns its paginator. */
    static Map<String, Object> paginator(StubServer.Request request, List<?> items, List<Object> page) {
        int pageNo = Math.max(1, CommunityApi.intParam(request, "pn"));
        int limit = CommunityApi.intParam(request, "ps") > 0 ? CommunityApi.intParam(request, "ps") : 10;
        for (int i = (pageNo - 1) * limit; i < Math.min(items.size(), pageNo * limit); i++) {
            page.add(items.get(i));
        }
        Map<String, Object> paginator = new LinkedHashMap<String, Object>();
        paginator.put("page", pageNo);
        paginator.put("limit", limit);
        paginator.put("totalCount", items.size());
        return paginator;
    }

    public static Map<String, Object> error(int code, String desc) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("retCode", code);
        reply.put("retDesc", desc);
        return reply;
    }

    /**
     * The parameters of an encrypted request: "params" decrypted with the key issued to "appId"
     * (AES/ECB/PKCS5Padding, key = MD5 of the issued key, Base64 text), split at & and =.
     */
    static Map<String, String> decrypt(State state, StubServer.Request request) throws Exception {
        String key = state.appKeys.get(request.get("appId"));
        return key == null ? null : decrypt(key, request.get("params"));
    }

    public static Map<String, String> decrypt(String key, String cipherText) throws Exception {
        byte[] rawKey = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rawKey, "AES"));
        String plain = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(cipherText)), "UTF-8");
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : plain.split("&")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return params;
    }
}
