package stubserver;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Jobs and companies (seeded from data/jobs.json): the job search with its filters and paging, a
 * job's detail with the caller's applied and favourite flags, each user's favourites and
 * applications (the seeded ones, then those the user adds), and the company page. Jobs go out with
 * their company inside; only online jobs (status 1) are found by the search.
 */
public class JobApi {

    static final int JOB_NOT_EXIST = 352;
    static final int ALREADY_APPLIED = 354;
    static final int COMPANY_NOT_EXIST = 356;
    static final int RESUME_INCOMPLETE = 338;
    static final int RESUME_NO_BASE_INFO = 389;
    /** The résumé fields an application needs filled (the base info screen's, with the work time). */
    static final String[] BASE_INFO = {"name", "birthday", "gender", "education", "workExperience", "city", "email",
            "workDays", "workMonth"};

    final State state;
    final Map<Long, Map<String, Object>> companies = new LinkedHashMap<Long, Map<String, Object>>();
    final Map<Long, Map<String, Object>> jobs = new LinkedHashMap<Long, Map<String, Object>>();
    /** {userId, jobId}, newest last. */
    final List<Map<String, Object>> favorites;
    /** {userId, jobId, status (ApplyStatus code)}, newest last. */
    final List<Map<String, Object>> applies;
    /** Category id -> the names a keyword is matched against (its own and its root's); child -> root id. */
    final Map<Long, String> categoryNames = new HashMap<Long, String>();
    final Map<Long, Long> categoryRoots = new HashMap<Long, Long>();

    @SuppressWarnings("unchecked")
    JobApi(State state) throws Exception {
        this.state = state;
        Map<String, List<Map<String, Object>>> seed = State.read("jobs.json",
                new TypeReference<Map<String, List<Map<String, Object>>>>() { });
        for (Map<String, Object> company : seed.get("companies")) {
            companies.put(id(company, "companyId"), company);
        }
        for (Map<String, Object> job : seed.get("jobs")) {
            jobs.put(id(job, "jobId"), job);
        }
        favorites = seed.get("favorites");
        applies = seed.get("applies");
        for (Map<String, Object> root : (List<Map<String, Object>>) state.constants.get("categories")) {
            String rootName = (String) root.get("categoryName");
            categoryNames.put(id(root, "categoryId"), rootName);
            for (Map<String, Object> child : (List<Map<String, Object>>) root.get("children")) {
                categoryNames.put(id(child, "categoryId"), child.get("categoryName") + " " + rootName);
                categoryRoots.put(id(child, "categoryId"), id(root, "categoryId"));
            }
        }
    }

    static void register(State state) throws Exception {
        final JobApi api = new JobApi(state);
        StubServer.route("/i/job/jsonList.html", api::search);
        StubServer.route("/i/job/jsonDetail.html", api::detail);
        StubServer.route("/i/applicant/favorite/add.html", api::favoriteAdd);
        StubServer.route("/i/applicant/favorite/remove.html", api::favoriteRemove);
        StubServer.route("/i/applicant/favorite/jsonList.html", api::favoriteList);
        StubServer.route("/i/applicant/apply/do.html", api::apply);
        StubServer.route("/i/applicant/apply/jsonList.html", api::applyList);
        StubServer.route("/i/company/get.html", api::company);
    }

    /**
     * Online jobs, newest first, matching every filter sent: q (keyword in the position, company
     * name or category names), ca (category or its root), co (company), ci (city), ed (education),
     * in (company industry). Reply: "result" {jobPage, jobPaginator}.
     */
    Map<String, Object> search(StubServer.Request request) {
        String query = request.get("q");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> job : jobs.values()) {
            Map<String, Object> company = companies.get(id(job, "companyId"));
            Long category = id(job, "category");
            if (num(job.get("status")) == 1
                    && (blank(query) || contains(job.get("position"), query) || contains(company.get("name"), query)
                            || contains(categoryNames.get(category), query))
                    && (blank(request.get("ca")) || request.get("ca").equals(String.valueOf(category))
                            || request.get("ca").equals(String.valueOf(categoryRoots.get(category))))
                    && matches(request, "co", job.get("companyId")) && matches(request, "ci", job.get("city"))
                    && matches(request, "ed", job.get("education")) && matches(request, "in", company.get("industry"))) {
                found.add(job);
            }
        }
        Collections.sort(found, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(num(b.get("publishTime")), num(a.get("publishTime")));
            }
        });
        List<Object> page = new ArrayList<Object>();
        Map<String, Object> paginator = CoreApi.paginator(request, found, page);
        for (int i = 0; i < page.size(); i++) {
            page.set(i, withCompany((Map<String, Object>) page.get(i)));
        }
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("jobPage", page);
        result.put("jobPaginator", paginator);
        Map<String, Object> reply = CoreApi.ok(null);
        reply.put("result", result);
        return reply;
    }

    /** The job with "applied" and "favorite" ("true"/"false") for the caller, false when logged out. */
    Map<String, Object> detail(StubServer.Request request) {
        Map<String, Object> job = jobs.get(longParam(request, "jobId"));
        if (job == null) {
            return CoreApi.error(JOB_NOT_EXIST, "您选择的职位信息不存在");
        }
        Map<String, Object> caller = CoreApi.caller(state, request);
        Long userId = caller == null ? null : id(caller, "userId");
        Map<String, Object> reply = CoreApi.ok(null);
        reply.put("job", withCompany(job));
        reply.put("applied", String.valueOf(find(applies, userId, job) != null));
        reply.put("favorite", String.valueOf(find(favorites, userId, job) != null));
        return reply;
    }

    Map<String, Object> favoriteAdd(StubServer.Request request) {
        Map<String, Object> caller = CoreApi.caller(state, request);
        Map<String, Object> job = jobs.get(longParam(request, "jobId"));
        if (caller == null) {
            return CoreApi.error(CoreApi.NOT_LOGIN, "账户未登录");
        }
        if (job == null) {
            return CoreApi.error(JOB_NOT_EXIST, "您选择的职位信息不存在");
        }
        if (find(favorites, id(caller, "userId"), job) == null) {
            Map<String, Object> favorite = new LinkedHashMap<String, Object>();
            favorite.put("userId", caller.get("userId"));
            favorite.put("jobId", job.get("jobId"));
            favorites.add(favorite);
        }
        return CoreApi.ok(null);
    }

    Map<String, Object> favoriteRemove(StubServer.Request request) {
        Map<String, Object> caller = CoreApi.caller(state, request);
        if (caller == null) {
            return CoreApi.error(CoreApi.NOT_LOGIN, "账户未登录");
        }
        favorites.remove(find(favorites, id(caller, "userId"), jobs.get(longParam(request, "jobId"))));
        return CoreApi.ok(null);
    }

    /** The caller's favourites, newest first, [{job}], filtered by the job's status (jobStatus). */
    Map<String, Object> favoriteList(StubServer.Request request) {
        return userList(request, favorites, "jobStatus");
    }

    /**
     * Applies to an online job: 214 logged out, 352 no such job, 354 applied before, 389 when the
     * caller's résumé (ResumeApi) lacks base info (BASE_INFO, with the work time), 338 when it is
     * not more than 50% complete; else the application is kept with status 0 (applied).
     */
    Map<String, Object> apply(StubServer.Request request) {
        Map<String, Object> caller = CoreApi.caller(state, request);
        Map<String, Object> job = jobs.get(longParam(request, "jobId"));
        if (caller == null) {
            return CoreApi.error(CoreApi.NOT_LOGIN, "账户未登录");
        }
        if (job == null || num(job.get("status")) != 1) {
            return CoreApi.error(JOB_NOT_EXIST, "您选择的职位信息不存在");
        }
        Long userId = id(caller, "userId");
        if (find(applies, userId, job) != null) {
            return CoreApi.error(ALREADY_APPLIED, "该职位您已经投递过，请关注投递状态");
        }
        Map<String, Object> resume = ResumeApi.resumeOf(userId);
        for (String field : BASE_INFO) {
            if (resume.get(field) == null || String.valueOf(resume.get(field)).trim().isEmpty()) {
                return CoreApi.error(RESUME_NO_BASE_INFO, "请确认你的实习时间");
            }
        }
        if (num(resume.get("completeness")) <= 50) {
            return CoreApi.error(RESUME_INCOMPLETE, "你的简历完成度过低，只有完成度超过50%才能投递哦");
        }
        Map<String, Object> applied = new LinkedHashMap<String, Object>();
        applied.put("userId", userId);
        applied.put("jobId", job.get("jobId"));
        applied.put("status", 0);
        applies.add(applied);
        return CoreApi.ok(null);
    }

    /** The caller's applications, newest first, [{job, status}], filtered by status. */
    Map<String, Object> applyList(StubServer.Request request) {
        return userList(request, applies, "status");
    }

    Map<String, Object> company(StubServer.Request request) {
        Map<String, Object> company = companies.get(longParam(request, "companyId"));
        if (company == null) {
            return CoreApi.error(COMPANY_NOT_EXIST, "请您选择正确的公司");
        }
        return CoreApi.ok(company);
    }

    /**
     * One page of the caller's entries, newest first, each {job, other fields of the entry}; the
     * filter parameter, when sent, is compared with the entry's status ("status") or the job's
     * ("jobStatus").
     */
    private Map<String, Object> userList(StubServer.Request request, List<Map<String, Object>> entries, String filter) {
        Map<String, Object> caller = CoreApi.caller(state, request);
        if (caller == null) {
            return CoreApi.error(CoreApi.NOT_LOGIN, "账户未登录");
        }
        String wanted = request.get(filter);
        List<Object> mine = new ArrayList<Object>();
        for (int i = entries.size() - 1; i >= 0; i--) {
            Map<String, Object> entry = entries.get(i);
            Map<String, Object> job = jobs.get(id(entry, "jobId"));
            Object status = "status".equals(filter) ? entry.get("status") : job.get("status");
            if (id(entry, "userId").equals(id(caller, "userId"))
                    && (blank(wanted) || wanted.equals(String.valueOf(status)))) {
                Map<String, Object> item = new LinkedHashMap<String, Object>(entry);
                item.remove("userId");
                item.put("job", withCompany(job));
                mine.add(item);
            }
        }
        return CoreApi.page(request, mine);
    }

    private Map<String, Object> withCompany(Map<String, Object> job) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>(job);
        copy.put("company", companies.get(id(job, "companyId")));
        return copy;
    }

    private static Map<String, Object> find(List<Map<String, Object>> entries, Long userId, Map<String, Object> job) {
        for (Iterator<Map<String, Object>> it = entries.iterator(); userId != null && job != null && it.hasNext(); ) {
            Map<String, Object> entry = it.next();
            if (id(entry, "userId").equals(userId) && id(entry, "jobId").equals(id(job, "jobId"))) {
                return entry;
            }
        }
        return null;
    }

    private static boolean matches(StubServer.Request request, String name, Object value) {
        return blank(request.get(name)) || request.get(name).equals(String.valueOf(value));
    }

    private static boolean contains(Object text, String query) {
        return text != null && text.toString().toLowerCase().contains(query.toLowerCase());
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static Long id(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? null : ((Number) value).longValue();
    }

    private static long num(Object value) {
        return value == null ? 0 : ((Number) value).longValue();
    }

    private static Long longParam(StubServer.Request request, String name) {
        try {
            return Long.valueOf(request.get(name));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
