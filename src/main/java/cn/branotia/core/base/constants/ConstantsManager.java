/*
 * Keeps app-wide lookup tables in static fields: tags by id, tag lists by type, type names and
 * descriptions, one default tag per type, and the job category tree. The asynchronous init fetches
 * the constants payload, and init(ConstantsResult) then adopts its tables before rebuilding the
 * derived ones in a fixed order. Type descriptions must exist first, because the locally built
 * constants tags read them and refreshTagsMap keeps only tags whose type is described. The static
 * getters read whatever tables are current, and the instance refresh methods rebuild tables into
 * fresh collections before swapping them in.
 */
package cn.branotia.core.base.constants;

import android.content.Context;

import cn.branotia.core.base.common.ComRetCode;
import cn.branotia.core.base.common.ServiceListener;
import cn.branotia.core.base.page.PageBounds;
import cn.branotia.core.base.service.BaseService;
import cn.branotia.core.base.status.CommonStatus;
import cn.branotia.core.http.HttpUtils;
import cn.branotia.core.http.model.CommonRequest;
import cn.branotia.core.http.util.VolleyListener;
import cn.branotia.core.job.model.CategoryTreeNode;
import cn.branotia.core.job.service.CategoryService;
import cn.branotia.core.tags.model.Tags;
import cn.branotia.core.tags.model.TagsType;
import cn.branotia.core.tags.service.TagsService;
import cn.branotia.core.util.JsonUtil;
import cn.branotia.core.util.LoggerUtil;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ConstantsManager extends BaseService {
    /**
     * 城市
     */
    public static final long CITY = 1L;
    /**
     * 学历
     */
    public static final long EDUCATION = 2L;
    /**
     * 学历要求
     */
    public static final long REQUIRED_EDUCATION = 2l;
    /**
     * 性别
     */
    public static final long GENDER = 0L;
    /**
     * 工作经验要求
     */
    public static final long REQUIRED_WORK_EXPERIENCE = 3l;

    /**
     * 工作经验
     */
    public static final long WORK_EXPERIENCE = 4l;
    /**
     * 职位性质
     */
    public static final long TYPE = 5L;
    /**
     * 行业领域
     */
    public static final long INDUSTRY = 6L;
    /**
     * 公司阶段
     */
    public static final long STAGE = 7L;
    /**
     * 公司规模
     */
    public static final long STAFF_SIZE = 8L;
    /**
     * 金融类
     */
    public static final long FINANCE_CERTIFICATE = 9L;

    /**
     * 外语类
     */
    public static final long LANGUAGE_CERTIFICATE = 10L;
    /**
     * 其他证书
     */
    public static final long OTHER_CERTIFICATE = 11L;
    /**
     * 排序
     */
    public static final long ORDER = 101L;
    /**
     * 职位类别
     */
    public static final long CATEGORY_ID = 103L;
    /**
     * 搜索职位名称
     */
    public static final long QUERY = 102L;
    /**
     * 公司ID
     */
    public static final long COMPANY_ID = 104;
    /**
     * 个人标签
     */
    public static final long RESUME_TAGS = 12l;
    /**
     * 海外手机
     */
    public static final long OVERSEA_MOBILE_TAGS = 13l;

    /**
     * Name given to every per-type default tag built by initDefaultTags; those defaults carry no
     * tag id.
     */
    public static final String DEFAULT_TAGS_NAME = "不限";
    public static final String TAGS_SPLIT = ",";
    /**
     * 实习工作天数
     */
    public static final long WORK_DAYS = 1001l;
    /**
     * 实习月数
     */
    public static final long WORK_MONTH = 1002l;
    /**
     * 证书类型
     */
    public static final long CERT_TYPE = 1003l;

    /**
     * Type id to name and description; filled only by initTypeDescription, and also the filter
     * that decides which tag types get a type list.
     */
    private static Map<Long, TagsType> tagsTypeMap = new HashMap<Long, TagsType>();
    /**
     * Tag id to tag, taken from the server result or rebuilt by refreshTags; the locally built
     * constants tags are not in this map.
     */
    private static Map<Long, Tags> tagsMap = new HashMap<Long, Tags>();
    /**
     * Type id to the server's tag lists; getTagsList consults it before constantsTypeMap, so a
     * type present here hides the local list of the same type.
     */
    private static Map<Long, List<Tags>> typeMap = new HashMap<Long, List<Tags>>();
    /**
     * Type id to the locally built tags (order, categories, work days, months, certificate types),
     * rebuilt by refreshConstantsTags.
     */
    private static Map<Long, List<Tags>> constantsTypeMap = new HashMap<Long, List<Tags>>();
    /**
     * One default tag per described type, keyed by type id.
     */
    private static Map<Long, Tags> defaultTagsMap = new HashMap<Long, Tags>();
    // ====================for category tree==============================
    // 职位目录
    private static List<CategoryTreeNode> categoryRootList = new ArrayList<CategoryTreeNode>();
    // 职位目录映射
    private static Map<Long, CategoryTreeNode> categoryTreeNodeMap = new HashMap<Long, CategoryTreeNode>();

    private TagsService tagsService;
    private CategoryService categoryService;

    /**
     * Returns true when id equals the tag id of any tag listed under any of the given types. Types
     * are looked up through getTagsList, so local constants types count too. Example: after init,
     * types {WORK_DAYS} with id 3 give true, since work day ids run 0 to 5, unless the server
     * sends its own WORK_DAYS list; an empty types array gives false.
     */
    public static boolean validateConstants(long[] types, Long id) {

        for (long type : types) {
            List<Tags> tagsList = getTagsList(type);

            for (Tags tags : tagsList) {
                if (tags.getTagsId().equals(id)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static String getTagsValue(Long id) {
        Tags tags = tagsMap.get(id);

        if (tags != null)
            return tags.getName();

        return null;
    }

    /**
     * Looks only in tagsMap, so locally built constants tags are not found here; getConstantsTags
     * reaches those.
     */
    public static Tags getTags(Long tagsId) {
        Tags tags = tagsMap.get(tagsId);

        if (tags == null)
            return null;

        return tags;
    }

    /**
     * Same lookup, but returns null unless the tag's type equals typeId; a null typeId always
     * gives null.
     */
    public static Tags getTags(Long typeId, Long tagsId) {
        Tags tags = tagsMap.get(tagsId);

        if (tags == null || typeId == null)
            return null;

        if (!typeId.equals(tags.getType()))
            return null;

        return tags;
    }

    /**
     * May return null when the type has no locally built tags; getTagsList is the variant that
     * falls back to an empty list.
     */
    public static List<Tags> getConstantsTagsListByType(Long type) {
        return constantsTypeMap.get(type);
    }

    /**
     * Linear scan of the type's local list; null when the type has no list, tagsId is null or no
     * tag matches.
     */
    public static Tags getConstantsTags(Long type, Long tagsId) {
        List<Tags> tagsList = getConstantsTagsListByType(type);

        if (tagsList == null || tagsId == null)
            return null;

        for (Tags tags : tagsList) {
            if (tagsId.equals(tags.getTagsId()))
                return tags;
        }

        return null;
    }

    /**
     * Name of the category node with this id, or null when the id is not in the current category
     * map.
     */
    public static String getCategoryValue(Long id) {
        CategoryTreeNode category = categoryTreeNodeMap.get(id);

        if (category != null)
            return category.getCurrent().getCategoryName();

        return null;
    }

    /**
     * Server list first, then the local constants list, else a new empty list, so the result is
     * never null; a list that is found is the live one held in the map.
     */
    public static List<Tags> getTagsList(Long type) {
        List<Tags> list = typeMap.get(type);

        if (list != null)
            return list;

        list = constantsTypeMap.get(type);

        if (list != null)
            return list;

        return new ArrayList<Tags>();
    }

    /**
     * Asynchronous: the tables change only when the response arrives. Until then getters see the
     * previous data, which starts out empty. An error response changes nothing. The listener, when
     * given, then gets the result, or a FAIL result after an error.
     */
    public static void init(Context c, final ServiceListener listener) {
        LoggerUtil.info("init InitBean");

        VolleyListener responseListener = new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    ConstantsResult result = new ConstantsResult();
                    result.setRetCode(ComRetCode.FAIL);
                    result.setRetDesc(ComRetCode.FAIL_DESC);
                    // No service name is available here, so the listener receives null for it.
                    listener.complete(result, null);
                }
            }

            @Override
            public void onResponse(String contents) {

                ConstantsResult result = JsonUtil.getInstance().deserialize(contents, ConstantsResult.class);
                // Tables are replaced before the listener runs, so the listener already sees the
                // new data.
                ConstantsManager.init(result);
                if (listener != null) {
                    listener.complete(result, null);
                }
            }
        };

        HttpUtils.getVolley(c, HttpConstants.GET_CONSTANTS, "", responseListener);
    }

    /**
     * Order matters: server tables are adopted first, descriptions are registered before the
     * default and constants tags read them, and the QUERY list and category tags are built from
     * the category roots just adopted.
     */
    public static void init(ConstantsResult result) {
        initConstantsData(result);
        initTypeDescription();
        initDefaultTags();
        initHotSearchTags();
        refreshConstantsTags();
    }

    /**
     * Holds the result's own collections rather than copies, so later writes, such as the QUERY
     * list, land in the result object too.
     */
    private static void initConstantsData(ConstantsResult result) {
        tagsMap = result.getTagsMap();
        typeMap = result.getTypeMap();
        categoryRootList = result.getCategoryTreeNodeList();
        categoryTreeNodeMap = result.getCategoryTreeNodeMap();
    }
    
    /**
     * Builds the category map and root list into fresh collections through the category service,
     * then swaps the references so readers do not see a collection while it is being filled.
     */
    private void refreshCategoryList(){
        Map<Long, CategoryTreeNode> tempCategoryMap = new HashMap<Long, CategoryTreeNode>();
        List<CategoryTreeNode> tempCategoryRootList = new ArrayList<CategoryTreeNode>();
        categoryService.buildCategoryConstants(tempCategoryMap, tempCategoryRootList);   
        categoryTreeNodeMap = tempCategoryMap;
        categoryRootList = tempCategoryRootList;
    }

    /**
     * Registers each known type's name and description; running it again on a later init
     * overwrites the same keys.
     */
    private static void initTypeDescription() {
        tagsTypeMap.put(GENDER, new TagsType(GENDER, "gender", "性别"));
        tagsTypeMap.put(CITY, new TagsType(CITY, "city", "工作地点"));
        tagsTypeMap.put(REQUIRED_EDUCATION, new TagsType(REQUIRED_EDUCATION, "education", "学历要求"));
        // EDUCATION and REQUIRED_EDUCATION are both 2, so this entry replaces the one above and
        // type 2 ends up described as 学历.
        tagsTypeMap.put(EDUCATION, new TagsType(EDUCATION, "education", "学历"));
        tagsTypeMap.put(REQUIRED_WORK_EXPERIENCE, new TagsType(REQUIRED_WORK_EXPERIENCE, "requiredWorkExperience",
                "工作经验"));
        tagsTypeMap.put(WORK_EXPERIENCE, new TagsType(WORK_EXPERIENCE, "workExperience", "工作经验"));

        tagsTypeMap.put(TYPE, new TagsType(TYPE, "type", "工作性质"));
        tagsTypeMap.put(INDUSTRY, new TagsType(INDUSTRY, "industry", "行业领域"));
        tagsTypeMap.put(STAGE, new TagsType(STAGE, "stage", "公司阶段"));
        tagsTypeMap.put(STAFF_SIZE, new TagsType(STAFF_SIZE, "staffSize", "公司规模"));
        tagsTypeMap.put(FINANCE_CERTIFICATE, new TagsType(FINANCE_CERTIFICATE, "financeCert", "金融类"));
        tagsTypeMap.put(LANGUAGE_CERTIFICATE, new TagsType(LANGUAGE_CERTIFICATE, "languageCert", "外语类"));
        tagsTypeMap.put(OTHER_CERTIFICATE, new TagsType(OTHER_CERTIFICATE, "otherCert", "其他"));
        tagsTypeMap.put(RESUME_TAGS, new TagsType(RESUME_TAGS, "resumeTags", "个人标签"));

        tagsTypeMap.put(OVERSEA_MOBILE_TAGS, new TagsType(OVERSEA_MOBILE_TAGS, "overseaMobileTags", "海外手机"));

        tagsTypeMap.put(ORDER, new TagsType(ORDER, "order", "排序"));
        tagsTypeMap.put(CATEGORY_ID, new TagsType(CATEGORY_ID, "categoryId", "职位类别"));
        tagsTypeMap.put(QUERY, new TagsType(QUERY, "query", "搜索"));
        tagsTypeMap.put(WORK_DAYS, new TagsType(WORK_DAYS, "workDays", "实习天数"));
        tagsTypeMap.put(WORK_MONTH, new TagsType(WORK_MONTH, "workMonth", "实习月数"));
        tagsTypeMap.put(CERT_TYPE, new TagsType(CERT_TYPE, "certType", "证书类型"));
    }

    /**
     * For each described type, creates a tag with the default name and that type but no tag id;
     * the twenty distinct type keys give twenty defaults, and a later run replaces them.
     */
    private static void initDefaultTags() {
        Set<Entry<Long, TagsType>> set = tagsTypeMap.entrySet();

        for (Entry<Long, TagsType> e : set) {
            Tags tags = new Tags();
            tags.setName(DEFAULT_TAGS_NAME);
            tags.setType(e.getKey());
            defaultTagsMap.put(e.getKey(), tags);
        }
    }

    /**
     * Puts a QUERY list into typeMap with one tag per category root, carrying only the root's name
     * and no id or type; it replaces any QUERY list the server sent and needs typeMap to be
     * non-null.
     */
    private static void initHotSearchTags() {
        List<Tags> hotSearchTags = new ArrayList<Tags>();
        
        for (CategoryTreeNode root : categoryRootList) {
            Tags tags = new Tags();
            tags.setName(root.getCurrent().getCategoryName());
            hotSearchTags.add(tags);
        }
        
        typeMap.put(QUERY, hotSearchTags);
    }

    /**
     * Reloads tags with status 1 from the tags service, builds both maps into fresh collections
     * and swaps them in. The new typeMap replaces the whole map, so the QUERY list added by
     * initHotSearchTags is not carried over.
     */
    public synchronized void refreshTags() {
        Map<Long, Tags> tempTagsMap = new HashMap<Long, Tags>();
        Map<Long, List<Tags>> tempTypeMap = new HashMap<Long, List<Tags>>();
        Tags tags = new Tags();
        tags.setStatus(1);

        List<Tags> tagsList = tagsService.selectTags(tags, new PageBounds());

        refreshTagsMap(tempTagsMap, tempTypeMap, tagsList);

        tagsMap = tempTagsMap;
        typeMap = tempTypeMap;
    }

    /**
     * Rebuilds only constantsTypeMap from the locally built tags; the id map filled alongside is
     * dropped, which is why getTags cannot find these tags.
     */
    public static synchronized void refreshConstantsTags() {
        Map<Long, Tags> tempTagsMap = new HashMap<Long, Tags>();
        Map<Long, List<Tags>> tempTypeMap = new HashMap<Long, List<Tags>>();

        List<Tags> tagsList = buildConstantsTags();

        refreshTagsMap(tempTagsMap, tempTypeMap, tagsList);

        constantsTypeMap = tempTypeMap;
    }

    /**
     * Every tag goes into the id map, a later tag with the same id replacing the earlier one; only
     * tags whose type is described are also appended, in input order, to their type's list.
     * Example: a tag of type 50 lands in the id map but in no type list.
     */
    public static void refreshTagsMap(Map<Long, Tags> tempTagsMap, Map<Long, List<Tags>> tempTypeMap, List<Tags> tagsList) {

        for (Tags t : tagsList) {
            tempTagsMap.put(t.getTagsId(), t);

            if (tagsTypeMap.get(t.getType()) == null) {
                continue;
            }

            List<Tags> list = tempTypeMap.get(t.getType());

            if (list == null) {
                list = new ArrayList<Tags>();
                tempTypeMap.put(t.getType(), list);
            }

            list.add(t);

        }

        LoggerUtil.info("refresh " + (tagsList == null ? 0 : tagsList.size()) + " inis");
    }

    /**
     * Builds the local constants: ORDER ids 0 and 1, one CATEGORY_ID tag per category root with
     * its id and name, WORK_DAYS ids 5 down to 0, WORK_MONTH ids 6 down to 0, and three CERT_TYPE
     * tags. With 4 roots that is 2+4+6+7+3 = 22 tags.
     */
    private static List<Tags> buildConstantsTags() {

        List<Tags> list = new ArrayList<Tags>();

        Tags tags = createTag(ORDER, 0L, "热门");
        list.add(tags);

        tags = createTag(ORDER, 1L, "最新");
        list.add(tags);

        for (CategoryTreeNode category : categoryRootList) {
            tags = createTag(CATEGORY_ID, category.getCurrent().getCategoryId(), category.getCurrent().getCategoryName());
            list.add(tags);
        }

        // Counts down, so the list starts with the largest value: 5天/周 comes first and 0天/周 last.
        for (int i = 5; i >= 0; i--) {
            tags = createTag(WORK_DAYS, i, i + "天/周");
            list.add(tags);
        }

        for (int i = 6; i >= 0; i--) {
            tags = createTag(WORK_MONTH, i, i + "个月");
            list.add(tags);
        }

        // Certificate tags use the certificate type ids 9, 10 and 11 as tag ids and the registered
        // descriptions as names, so initTypeDescription must have run first.
        tags = createTag(CERT_TYPE, FINANCE_CERTIFICATE, tagsTypeMap.get(FINANCE_CERTIFICATE).getTypeDescription());
        list.add(tags);
        tags = createTag(CERT_TYPE, LANGUAGE_CERTIFICATE, tagsTypeMap.get(LANGUAGE_CERTIFICATE).getTypeDescription());
        list.add(tags);
        tags = createTag(CERT_TYPE, OTHER_CERTIFICATE, tagsTypeMap.get(OTHER_CERTIFICATE).getTypeDescription());
        list.add(tags);

        return list;
    }

    private static Tags createTag(long type, long id, String name) {
        Tags tags = new Tags();
        tags.setTagsId(id);
        tags.setName(name);
        tags.setType(type);

        return tags;
    }

    /**
     * Returns the live static map, not a copy; changes made by a caller affect every reader, as
     * with the other table getters below.
     */
    public static Map<Long, TagsType> getTagsTypeMap() {
        return tagsTypeMap;
    }

    public static TagsType getTagsType(Long key) {
        return tagsTypeMap.get(key);
    }

    /**
     * Throws NullPointerException for a key with no registered type; getTagsType is the
     * null-returning variant.
     */
    public static String getTypeDescription(Long key) {
        return tagsTypeMap.get(key).getTypeDescription();
    }

    /**
     * Same precondition as getTypeDescription: the key must be a registered type.
     */
    public static String getTypeName(Long key) {
        return tagsTypeMap.get(key).getTypeName();
    }

    public static Map<Long, Tags> getTagsMap() {
        return tagsMap;
    }

    public static Map<Long, List<Tags>> getTypeMap() {
        return typeMap;
    }

    public static Map<Long, Tags> getDefaultTagsMap() {
        return defaultTagsMap;
    }

    public static List<CategoryTreeNode> getCategoryTreeNodeList() {
        return categoryRootList;
    }

    public static Map<Long, CategoryTreeNode> getCategoryTreeNodeMap() {
        return categoryTreeNodeMap;
    }

    /**
     * Keys each typeMap type by its type name plus "List", so CITY becomes cityList and QUERY
     * becomes queryList; every type in typeMap must be registered, or getTypeName throws. Status
     * codes are added under commonStatusList as the entry set of their code-description map.
     */
    public static Map<String, Object> getConstantsMap() {
        Map<String, Object> constantsMap = new HashMap<String, Object>();

        for (Entry<Long, List<Tags>> e : getTypeMap().entrySet()) {
            String name = getTypeName(e.getKey());
            constantsMap.put(name + "List", e.getValue());
        }

        constantsMap.put("commonStatusList", CommonStatus.getCodeDescriptionMap().entrySet());
        return constantsMap;
    }
    
    /**
     * Sends the constants request through the inherited sendRequest, passing a new empty
     * ConstantsResult.
     */
    public void getConstants(CommonRequest request) {
        this.sendRequest(request, HttpConstants.GET_CONSTANTS, new ConstantsResult());
    }
}
