/*
 * Calls the résumé endpoints of the stub server straight over HTTP as user 1002, with no screens
 * involved. Each test sends a form or JSON body and checks the numeric retCode, the first entry of
 * the ret list, or the server-side résumé read back through ResumeApi.resumeOf. call opens the
 * connection and writes a body only when one is given. form wraps call for the form-encoded
 * more-info endpoint and json wraps it for the JSON list endpoints. The stub server is started
 * before each test.
 */
package cn.branotia.app.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import stubserver.ResumeApi;
import stubserver.StubServer;

/**
 * The résumé rules the jobs rest on, at the stub server as the app calls it (user 1002): the tag
 * limits, the certificate category, add versus edit by id (the job tests check the completeness).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResumeRulesTest {

    /**
     * Query suffix for the JSON and GET calls; form carries the same token in its body instead.
     */
    private static final String TOKEN = "?token=seed-token-1002";

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void tagsAreAtMostFiveDistinctOfAtMostSixCharacters() throws Exception {
        // Six tags in one value are refused with 335.
        assertEquals(335, code(form("tags", "a,b,c,d,e,f")));
        // A single tag of seven characters is refused with the same code.
        assertEquals(335, code(form("tags", "七个字的标签啊")));
        // A tag that appears twice is refused too.
        assertEquals(335, code(form("tags", "细心,细心")));
        // Five tags, the first exactly six characters long, are accepted.
        assertEquals(200, code(form("tags", "六个字的标签,b,c,d,e")));
        // The accepted value is stored exactly as sent, in the same order and with the same
        // commas.
        assertEquals("六个字的标签,b,c,d,e", ResumeApi.resumeOf(1002).get("tags"));
    }

    @Test
    public void certificateCategoryDecidesTheName() throws Exception {
        // For certType 101 the server ignores the sent name "随便" and answers with its own name for
        // that type.
        Map<String, Object> listed = json("certificateCommit.html", "[{\"certType\":101,\"certName\":\"随便\"}]");
        assertEquals("英语六级", entry(listed).get("certName"));
        // Type 111 takes its name from the request, so an empty name is refused with 380.
        assertEquals(380, code(json("certificateCommit.html", "[{\"certType\":111,\"certName\":\"\"}]")));
        Map<String, Object> other = json("certificateCommit.html", "[{\"certType\":111,\"certName\":\"驾照\"}]");
        assertEquals("驾照", entry(other).get("certName"));
        // Type 22 is refused outright with 379.
        assertEquals(379, code(json("certificateCommit.html", "[{\"certType\":22,\"certName\":\"本科\"}]")));
    }

    @Test
    public void addGivesANewIdAndEditReplacesById() throws Exception {
        // Name, level, and an optional trailing skillId fragment; an empty fragment makes the
        // request an add.
        String skill = "{\"skillName\":\"%s\",\"skillLevel\":%d%s}";
        // With no skillId sent, the reply's entry carries the id the server assigned.
        Object id = entry(json("skillCommit.html", "[" + String.format(skill, "Java", 3, "") + "]")).get("skillId");
        assertNotNull(id);
        // Sending that id back makes the request an edit of the same entry.
        Map<String, Object> edited = entry(json("skillCommit.html",
                "[" + String.format(skill, "Kotlin", 5, ",\"skillId\":" + id) + "]"));
        assertEquals(id, edited.get("skillId"));
        List<?> skills = (List<?>) ResumeApi.resumeOf(1002).get("skillList");
        // Still one skill, so the edit replaced the entry instead of adding a second.
        assertEquals(1, skills.size());
        assertEquals("Kotlin", ((Map<?, ?>) skills.get(0)).get("skillName"));
        // A level of 6 is refused with 383, while 3 and 5 above were accepted.
        assertEquals(383, code(json("skillCommit.html", "[" + String.format(skill, "Go", 6, "") + "]")));
        // Another user's entry can be neither edited nor deleted.
        assertEquals(391, code(json("educationCommit.html", "[{\"educationId\":4001,\"schoolName\":\"x\",\"major\":\"y\","
                + "\"educationLevel\":22,\"startTime\":1,\"endTime\":2}]")));
        // Deleting that same foreign entry by id is refused with the same 391.
        assertEquals(391, code(call("deleteEducation.html" + TOKEN + "&educationId=4001", null, null)));
        // The delete call has no body, so it goes out as a GET with the id in the query.
        assertEquals(200, code(call("deleteSkill.html" + TOKEN + "&skillId=" + id, null, null)));
        assertEquals(0, ((List<?>) ResumeApi.resumeOf(1002).get("skillList")).size());
        // Without a token, get.html answers 214.
        assertEquals(214, code(call("get.html", null, null)));
    }

    /**
     * retCode is read as a Number so that any numeric type the mapper produces converts to int.
     */
    private static int code(Map<String, Object> reply) {
        return ((Number) reply.get("retCode")).intValue();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> entry(Map<String, Object> reply) {
        // Assumes ret is a list and returns its first object.
        return ((List<Map<String, Object>>) reply.get("ret")).get(0);
    }

    /**
     * The value is URL-encoded because the tags contain commas and Chinese characters.
     */
    private static Map<String, Object> form(String name, String value) throws Exception {
        return call("moreInfoCommit.html", "application/x-www-form-urlencoded",
                name + "=" + URLEncoder.encode(value, "UTF-8") + "&token=seed-token-1002");
    }

    private static Map<String, Object> json(String path, String body) throws Exception {
        return call(path + TOKEN, "application/json", body);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> call(String path, String type, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://www.jobsite.example/i/resume/" + path)
                .openConnection();
        // setDoOutput turns the request into a POST; a call without a body stays a GET.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        // The reply body is parsed with the stub server's own mapper into a plain map.
        return StubServer.JSON.readValue(connection.getInputStream(), Map.class);
    }
}
