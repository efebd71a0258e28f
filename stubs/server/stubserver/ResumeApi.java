package stubserver;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The résumé API under /i/resume/ (app envelope, see CoreApi): one résumé per logged-in user, seeded
 * from data/resume.json or blank. Base info and "more info" (tags, assessment) are fields of the
 * résumé; education, work, project, certificate and skill entries are lists whose entries get a new
 * id when added and are replaced by id when edited. Refusals carry the app's ComRetCode code and no
 * text, so the app shows its own message for the code. The completeness is computed on each read.
 */
public class ResumeApi {

    static final String BASE = "/i/resume/";
    static final String PHOTO = BASE + "photo.jpg";
    static final int TAGS_MAX = 5;
    static final int TAG_LENGTH = 6;
    // ComRetCode codes (Integer, so that a chain of checks can end in null)
    static final Integer WRONG_PARAMETER = 301;
    static final Integer NAME = 314, GENDER = 320, BIRTHDAY = 321, EDUCATION = 322, EXPERIENCE = 323, EMAIL = 324;
    static final Integer CITY = 325, COMPANY = 326, PROJECT = 327, POSITION = 328, START = 329, END = 330;
    static final Integer SUMMARY = 331, SCHOOL = 332, MAJOR = 333, LEVEL = 334, TAGS = 335, ASSESSMENT = 336;
    static final Integer PHOTO_FORMAT = 362, CERT_TYPE = 379, CERT_NAME = 380, CERT_SCORE = 381;
    static final Integer SKILL_NAME = 382, SKILL_LEVEL = 383, NO_RIGHT = 391;

    static final String[] BASE_FIELDS = {"name", "birthday", "gender", "education", "workExperience", "city",
            "email", "workDays", "workMonth", "workEntryTime"};
    static final String[] LISTS = {"educationList", "workExperienceList", "projectExperienceList",
            "certificateList", "skillList"};

    private static ResumeApi api;

    final State state;
    final Map<Long, Map<String, Object>> resumes = new HashMap<Long, Map<String, Object>>();
    /** userId -> the last photo uploaded (JPEG or PNG bytes). */
    final Map<Long, byte[]> photos = new HashMap<Long, byte[]>();

    interface Action {
        Object run(long userId, Map<String, Object> resume, StubServer.Request request) throws Exception;
    }

    ResumeApi(State state) throws Exception {
        this.state = state;
        Map<String, Map<String, Object>> seed = State.read("resume.json",
                new TypeReference<Map<String, Map<String, Object>>>() { });
        for (Map.Entry<String, Map<String, Object>> entry : seed.entrySet()) {
            resumes.put(Long.valueOf(entry.getKey()), entry.getValue());
        }
    }

    static void register(final State state) throws Exception {
        api = new ResumeApi(state);
        StubServer.route(BASE + "get.html", api.endpoint((id, resume, r) -> CoreApi.ok(api.view(id))));
        StubServer.route(BASE + "infoCommit.html", api.endpoint((id, resume, r) -> api.commitInfo(id, resume, r)));
        StubServer.route(BASE + "moreInfoCommit.html", api.endpoint((id, resume, r) -> api.commitMore(resume, r)));
        api.section("education", "educationList", "educationId", "educationId");
        api.section("workExperience", "workExperienceList", "experienceId", "experienceId");
        api.section("projectExperience", "projectExperienceList", "experienceId", "experienceId");
        api.section("certificate", "certificateList", "certId", "certId");
        api.section("skill", "skillList", "skillId", "skillId");
        StubServer.route(BASE + "uploadPhoto.html", api::uploadPhoto);
        StubServer.route(PHOTO, r -> {
            byte[] photo = r.get("userId") == null ? null : api.photos.get(Long.valueOf(r.get("userId")));
            return photo != null ? photo : CoreApi.error(WRONG_PARAMETER, null);
        });
    }

    /**
     * The résumé of a user as the app reads it (a copy, with "completeness" and "mobile"); for other
     * areas, e.g. the apply checks (base info filled, work time, completeness).
     */
    public static Map<String, Object> resumeOf(long userId) {
        return api.view(userId);
    }

    /** The résumé's share filled, in percent: each part counts once it is filled. */
    @SuppressWarnings("unchecked")
    public static int completeness(Map<String, Object> resume) {
        int c = 0;
        c += filled(resume, "name", "birthday", "gender", "education", "workExperience", "city", "email") ? 30 : 0;
        c += filled(resume, "workDays", "workMonth", "workEntryTime") ? 10 : 0;
        c += filled(resume, "avatar") ? 5 : 0;
        int[] weights = {15, 10, 10, 5, 5};
        for (int i = 0; i < LISTS.length; i++) {
            List<Object> list = (List<Object>) resume.get(LISTS[i]);
            c += list != null && !list.isEmpty() ? weights[i] : 0;
        }
        c += filled(resume, "tags") ? 5 : 0;
        c += filled(resume, "assessment") ? 5 : 0;
        return c;
    }

    private static boolean filled(Map<String, Object> map, String... fields) {
        for (String field : fields) {
            Object value = map.get(field);
            if (value == null || String.valueOf(value).trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private StubServer.Endpoint endpoint(final Action action) {
        return request -> {
            Map<String, Object> user = CoreApi.caller(state, request);
            if (user == null) {
                return CoreApi.error(CoreApi.NOT_LOGIN, null);
            }
            long id = ((Number) user.get("userId")).longValue();
            return action.run(id, resume(id), request);
        };
    }

    private Map<String, Object> resume(long userId) {
        Map<String, Object> resume = resumes.get(userId);
        if (resume == null) {
            resume = new LinkedHashMap<String, Object>();
            resumes.put(userId, resume);
        }
        for (String list : LISTS) {
            if (resume.get(list) == null) {
                resume.put(list, new ArrayList<Object>());
            }
        }
        return resume;
    }

    Map<String, Object> view(long userId) {
        Map<String, Object> view = new LinkedHashMap<String, Object>(resume(userId));
        Map<String, Object> account = state.users.get(userId);
        view.put("mobile", account == null ? null : account.get("mobile"));
        view.put("completeness", completeness(view));
        return view;
    }

    @SuppressWarnings("unchecked")
    private Object commitInfo(long userId, Map<String, Object> resume, StubServer.Request request) throws Exception {
        Map<String, Object> info = StubServer.JSON.readValue(request.bodyText(), Map.class);
        Integer error = !length(info.get("name"), 50) ? NAME
                : info.get("birthday") == null ? BIRTHDAY
                : !isTag(info.get("gender"), 0) ? GENDER
                : !isTag(info.get("education"), 2) ? EDUCATION
                : !isTag(info.get("workExperience"), 4) ? EXPERIENCE
                : !length(info.get("city"), 50) ? CITY
                : !length(info.get("email"), 50) || !String.valueOf(info.get("email")).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                ? EMAIL : null;
        if (error != null) {
            return CoreApi.error(error, null);
        }
        for (String field : BASE_FIELDS) {
            resume.put(field, info.get(field));
        }
        state.users.get(userId).put("name", info.get("name"));
        return CoreApi.ok(view(userId));
    }

    private Object commitMore(Map<String, Object> resume, StubServer.Request request) {
        String tags = request.get("tags");
        String assessment = request.get("assessment");
        if (tags != null) {
            List<String> list = new ArrayList<String>();
            for (String tag : tags.isEmpty() ? new String[0] : tags.split(",")) {
                if (tag.isEmpty() || tag.length() > TAG_LENGTH || list.contains(tag)) {
                    return CoreApi.error(TAGS, null);
                }
                list.add(tag);
            }
            if (list.size() > TAGS_MAX) {
                return CoreApi.error(TAGS, null);
            }
            resume.put("tags", tags);
        } else if (assessment != null) {
            if (assessment.trim().isEmpty() || assessment.length() > 5000) {
                return CoreApi.error(ASSESSMENT, null);
            }
            resume.put("assessment", assessment);
        } else {
            return CoreApi.error(WRONG_PARAMETER, null);
        }
        return CoreApi.ok(null);
    }

    /** "<name>Commit.html" (a JSON array of one entry: add without id, edit with one) and "delete<Name>.html". */
    private void section(final String name, final String list, final String idField, final String deleteParam) {
        StubServer.route(BASE + name + "Commit.html", endpoint((userId, resume, request) -> {
            List<?> body = StubServer.JSON.readValue(request.bodyText(), List.class);
            @SuppressWarnings("unchecked")
            Map<String, Object> entry = body.isEmpty() ? null : (Map<String, Object>) body.get(0);
            if (entry == null) {
                return CoreApi.error(WRONG_PARAMETER, null);
            }
            Map<String, Object> saved = new LinkedHashMap<String, Object>();
            Integer error = check(list, entry, saved);
            if (error != null) {
                return CoreApi.error(error, null);
            }
            List<Map<String, Object>> entries = entries(resume, list);
            Object id = entry.get(idField);
            if (id == null) {
                saved.put(idField, state.newId());
                entries.add(saved);
            } else {
                int index = indexOf(entries, idField, id);
                if (index < 0) {
                    return CoreApi.error(NO_RIGHT, null);
                }
                saved.put(idField, entries.get(index).get(idField));
                entries.set(index, saved);
            }
            return CoreApi.ok(State.list(saved));
        }));
        String delete = "delete" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + ".html";
        StubServer.route(BASE + delete, endpoint((userId, resume, request) -> {
            List<Map<String, Object>> entries = entries(resume, list);
            int index = indexOf(entries, idField, request.get(deleteParam));
            if (index < 0) {
                return CoreApi.error(NO_RIGHT, null);
            }
            entries.remove(index);
            return CoreApi.ok(null);
        }));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> entries(Map<String, Object> resume, String list) {
        return (List<Map<String, Object>>) resume.get(list);
    }

    private static int indexOf(List<Map<String, Object>> entries, String idField, Object id) {
        for (int i = 0; i < entries.size(); i++) {
            if (String.valueOf(entries.get(i).get(idField)).equals(String.valueOf(id))) {
                return i;
            }
        }
        return -1;
    }

    /** Checks an entry of the given list and copies its stored fields into saved; the refusal code or null. */
    private Integer check(String list, Map<String, Object> entry, Map<String, Object> saved) {
        String[] fields;
        Integer error;
        if ("certificateList".equals(list)) {
            fields = new String[]{"certType", "certName", "certScore"};
            Map<String, Object> type = tag(entry.get("certType"), 9, 10, 11);
            error = type == null ? CERT_TYPE
                    : ((Number) type.get("type")).intValue() == 11 && !length(entry.get("certName"), 50) ? CERT_NAME
                    : entry.get("certScore") != null && String.valueOf(entry.get("certScore")).length() > 50
                    ? CERT_SCORE : null;
            if (error == null && ((Number) type.get("type")).intValue() != 11) {
                // A certificate picked from a list is named after its tag.
                entry.put("certName", type.get("name"));
            }
        } else if ("skillList".equals(list)) {
            fields = new String[]{"skillName", "skillLevel", "skillLevelName"};
            Object level = entry.get("skillLevel");
            error = !length(entry.get("skillName"), 50) ? SKILL_NAME
                    : !(level instanceof Number) || ((Number) level).intValue() < 1 || ((Number) level).intValue() > 5
                    ? SKILL_LEVEL : null;
        } else {
            boolean education = "educationList".equals(list);
            boolean work = "workExperienceList".equals(list);
            fields = education ? new String[]{"schoolName", "major", "educationLevel", "startTime", "endTime"}
                    : new String[]{work ? "companyName" : "projectName", "position", "startTime", "endTime", "summary"};
            error = !length(entry.get(fields[0]), 50) ? (education ? SCHOOL : work ? COMPANY : PROJECT)
                    : !length(entry.get(fields[1]), 50) ? (education ? MAJOR : POSITION)
                    : education && !isTag(entry.get("educationLevel"), 2) ? LEVEL
                    : !(entry.get("startTime") instanceof Number) ? START
                    : !(entry.get("endTime") instanceof Number)
                    || ((Number) entry.get("endTime")).longValue() < ((Number) entry.get("startTime")).longValue() ? END
                    : !education && !length(entry.get("summary"), 5000) ? SUMMARY : null;
        }
        for (String field : fields) {
            saved.put(field, entry.get(field));
        }
        return error;
    }

    private static boolean length(Object value, int max) {
        return value instanceof String && !((String) value).isEmpty() && ((String) value).length() <= max;
    }

    private boolean isTag(Object id, int... types) {
        return tag(id, types) != null;
    }

    /** The seeded tag with this id under one of these types, or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> tag(Object id, int... types) {
        if (!(id instanceof Number)) {
            return null;
        }
        for (Map<String, Object> tag : (List<Map<String, Object>>) state.constants.get("tags")) {
            for (int type : types) {
                if (((Number) tag.get("type")).intValue() == type
                        && ((Number) tag.get("tagsId")).longValue() == ((Number) id).longValue()) {
                    return tag;
                }
            }
        }
        return null;
    }

    /**
     * The résumé photo: a multipart form with "token" and "file" (a JPEG or PNG). The photo is kept
     * here and served at PHOTO; its URL becomes the résumé's avatar and is the reply's "ret".
     */
    private Object uploadPhoto(StubServer.Request request) throws Exception {
        Map<String, byte[]> parts = multipart(request);
        Map<String, Object> user = parts.get("token") == null ? null
                : state.userByToken(new String(parts.get("token"), "UTF-8"));
        if (user == null) {
            return CoreApi.error(CoreApi.NOT_LOGIN, null);
        }
        byte[] file = parts.get("file");
        boolean jpeg = file != null && file.length > 2 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8;
        boolean png = file != null && file.length > 4 && (file[0] & 0xff) == 0x89 && file[1] == 'P' && file[2] == 'N';
        if (!jpeg && !png) {
            return CoreApi.error(PHOTO_FORMAT, null);
        }
        long id = ((Number) user.get("userId")).longValue();
        photos.put(id, file);
        String url = "http://www.resume-site.example" + PHOTO + "?userId=" + id + "&v=" + state.newId();
        resume(id).put("avatar", url);
        return CoreApi.ok(url);
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(StubServer.Request request) throws Exception {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int at = request.contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + request.contentType.substring(at + 9).split(";")[0].replace("\"", "");
        String body = new String(request.body, "ISO-8859-1");
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head || !part.endsWith("\r\n")) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            parts.put(key, part.substring(head + 4, part.length() - 2).getBytes("ISO-8859-1"));
        }
        return parts;
    }
}
