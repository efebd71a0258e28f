package stubserver;

import org.codehaus.jackson.type.TypeReference;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stub server's memory: accounts, tokens, issued app ids and keys, SMS codes, and the seeded
 * constants. Seeded from stubs/server/data/*.json.
 */
public class State {

    public final Map<String, Object> constants;
    /** userId -> account (a JSON-like map: mobile, password, name, baseInfo ...). */
    public final Map<Long, Map<String, Object>> users = new LinkedHashMap<Long, Map<String, Object>>();
    public final Map<String, Long> tokens = new HashMap<String, Long>();
    /** token -> the app id it was issued under (seeded tokens: SEED_APP). */
    public final Map<String, String> tokenApps = new HashMap<String, String>();
    public static final String SEED_APP = "app-seed";
    public static final String SEED_KEY = "seed-key";
    /** appId -> AES key issued by /i/common/initial.html. */
    public final Map<String, String> appKeys = new HashMap<String, String>();
    /** mobile + "|" + type -> the last SMS code sent. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    long nextId = 5000;
    public CommunityApi community;
    public final List<Map<String, Object>> banners;

    State() throws Exception {
        appKeys.put(SEED_APP, SEED_KEY);
        constants = read("constants.json", new TypeReference<Map<String, Object>>() { });
        banners = read("banners.json", new TypeReference<List<Map<String, Object>>>() { });
        List<Map<String, Object>> seeded = read("users.json", new TypeReference<List<Map<String, Object>>>() { });
        for (Map<String, Object> user : seeded) {
            Long id = ((Number) user.get("userId")).longValue();
            users.put(id, user);
            String token = (String) user.remove("token");
            if (token != null) {
                tokens.put(token, id);
                tokenApps.put(token, SEED_APP);
            }
        }
    }

    static <T> T read(String name, TypeReference<T> type) throws Exception {
        InputStream in = new FileInputStream("stubs/server/data/" + name);
        try {
            return StubServer.JSON.readValue(in, type);
        } finally {
            in.close();
        }
    }

    public synchronized long newId() {
        return nextId++;
    }

    public String newToken(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public Map<String, Object> userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public Map<String, Object> userByMobile(String mobile) {
        for (Map<String, Object> user : users.values()) {
            if (mobile != null && mobile.equals(user.get("mobile"))) {
                return user;
            }
        }
        return null;
    }

    public static List<Object> list(Object... items) {
        List<Object> list = new ArrayList<Object>();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }
}
