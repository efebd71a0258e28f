package stubserver;

import org.codehaus.jackson.type.TypeReference;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings area: the update check (releases per mobile_os_type from data/version.json, which the
 * app compares with its own version), the update files they name, feedback kept per user, and
 * the about, contact and terms pages.
 */
public class SettingsApi {

    /** mobile_os_type -> minorVersion (lowest usable), version (latest), description, downloadUrl, size. */
    public static Map<String, Map<String, Object>> releases;
    /** userId (0 when sent without one) -> the feedback sent, each {email, message}. */
    public static final Map<Long, List<Map<String, Object>>> feedback = new HashMap<Long, List<Map<String, Object>>>();

    private static final String[][] PAGES = {
            {"/about.html", "关于我们", "一款帮助大学生找实习、找工作的应用。"},
            {"/contact.html", "联系我们", "客服邮箱: service@jobs.example"},
            {"/protocal.html", "用户协议", "使用本应用即表示您同意遵守本协议的各项条款。"}};

    static void register(final State state) throws Exception {
        releases = State.read("version.json", new TypeReference<Map<String, Map<String, Object>>>() { });
        StubServer.route("/i/common/checkAppUpdate.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                Map<String, Object> release = releases.get(request.get("mobile_os_type"));
                if (release == null) {
                    return CoreApi.error(CoreApi.FAIL, "不支持的系统类型");
                }
                Map<String, Object> reply = CoreApi.ok(null);
                for (String key : new String[] {"minorVersion", "version", "description", "downloadUrl"}) {
                    reply.put(key, release.get(key));
                }
                return reply;
            }
        });
        for (final Map<String, Object> release : releases.values()) {
            StubServer.route(URI.create((String) release.get("downloadUrl")).getPath(), new StubServer.Endpoint() {
                @Override
                public Object handle(StubServer.Request request) {
                    byte[] file = new byte[((Number) release.get("size")).intValue()];
                    for (int i = 0; i < file.length; i++) {
                        file[i] = (byte) (i % 251);
                    }
                    return file;
                }
            });
        }
        StubServer.route("/i/common/feedback/commit.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                String message = request.get("message");
                if (message == null || message.trim().isEmpty()) {
                    return CoreApi.error(CoreApi.FAIL, "请填写反馈内容");
                }
                Long userId = request.get("userId") == null ? 0L : Long.valueOf(request.get("userId"));
                if (!feedback.containsKey(userId)) {
                    feedback.put(userId, new ArrayList<Map<String, Object>>());
                }
                Map<String, Object> entry = new LinkedHashMap<String, Object>();
                entry.put("email", request.get("email"));
                entry.put("message", message);
                feedback.get(userId).add(entry);
                return CoreApi.ok(null);
            }
        });
        for (final String[] page : PAGES) {
            StubServer.route(page[0], new StubServer.Endpoint() {
                @Override
                public Object handle(StubServer.Request request) {
                    return "<html><head><meta charset=\"utf-8\"><title>" + page[1] + "</title></head><body><h2>"
                            + page[1] + "</h2><p>" + page[2] + "</p></body></html>";
                }
            });
        }
    }
}
