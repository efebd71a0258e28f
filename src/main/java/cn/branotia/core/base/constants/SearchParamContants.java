/*
 * Maps numeric selector types to the short parameter names used in job search URLs, and builds
 * query strings from them. generateQueryParameterMap first gathers the fixed parameters from a
 * SelectorMap and then adds the chosen selector items. generateQueryParameter joins that map into
 * an unencoded key=value string, and addParam and addPageParam append one more pair.
 * getParameterKey resolves a type id through constantsParamMap first and selectorMap second. The
 * maps are public, static and filled once in the static block, and the getters hand out the live
 * objects, so a change by any caller is seen by all later calls.
 */
package cn.branotia.core.base.constants;

import cn.branotia.core.job.search.SelectorItem;
import cn.branotia.core.job.search.SelectorMap;
import cn.branotia.core.util.StringUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class SearchParamContants {
    public static final String SEARCH_TYPE = "searchType";
    public static final String SEARCH_TYPE_JOB = "searchTypeJob";
    public static final String SEARCH_TYPE_COMPANY = "searchTypeCompany";

    public static final String QUERY = "q";
    public static final String CATEGORY_ID = "ca";

    public static final String ORDER = "or";
    public static final String TYPE = "ty";
    public static final String COMPANY = "co";
    public static final String IS_WAP = "wap";
    public static final String IS_SEARCH_PART="sp";

    public static final String INDUSTRY = "in";
    public static final String CITY = "ci";
    public static final String STAGE = "st";
    public static final String LOWEST_SALARY = "ls";
    public static final String HIGHEST_SALARY = "hs";
    public static final String EDUCATION = "ed";
    public static final String WORK_EXPERIENCE = "we";

    public static final String PAGE_SIZE = "ps";
    public static final String PAGE_NO = "pn";

    /**
     * Maps a selector tag type to its parameter name. Type 103 is here and in constantsParamMap,
     * and both give "ca".
     */
    public static Map<Long, String> selectorMap = new LinkedHashMap<Long, String>();
    public static Map<Long, String> companySelectorMap = new LinkedHashMap<Long, String>();
    /**
     * Insertion order q, ca, or, co sets the order in which fixed parameters lead a built query.
     */
    public static Map<Long, String> constantsParamMap = new LinkedHashMap<Long, String>();
    /**
     * Maps sort codes 0 and 1 to their display labels.
     */
    public static Map<Integer, String> orderMap = new LinkedHashMap<Integer, String>();

    static {
        //常量类参数
        constantsParamMap.put(102L, QUERY);
        constantsParamMap.put(103L, CATEGORY_ID);
        constantsParamMap.put(101L, ORDER);
        constantsParamMap.put(104L, COMPANY);

        //筛选器参数
        selectorMap.put(1L, CITY);
        selectorMap.put(2L, EDUCATION);
        selectorMap.put(6L, INDUSTRY);
        selectorMap.put(103L, CATEGORY_ID);


        orderMap.put(0, "热门");
        orderMap.put(1, "最新");

        companySelectorMap.put(103L, CATEGORY_ID);
    }

    /**
     * Returns the shared map itself, not a copy.
     */
    public static Map<Long, String> getSelectorMap() {
        return selectorMap;
    }

    public static Map<Long, String> getCompanyJobSelectorMap() {
        return companySelectorMap;
    }

    public static Map<Integer, String> getOrderMap() {
        return orderMap;
    }

    public static Map<Long, String> getConstantsParamMap() {
        return constantsParamMap;
    }

    /**
     * 根据传入的job搜索条件，组成相应的job搜索url参数
     * @param searchParams  组成url参数的原始条件
     * @param selectorItems 列表中的条件对象
     * @return  拼接生成的url参数，未做编码
     */
    public static String generateQueryParameter(SelectorMap searchParams, Collection<SelectorItem> selectorItems){
        String queryParam = "";
        Map<String, String> queryParamMap = generateQueryParameterMap(searchParams, selectorItems);
        // Each entry becomes key=value& in map order, so {q=java, ci=5} gives q=java&ci=5& before
        // the trim. Values are not URL-encoded.
        for(Map.Entry<String, String> entry : queryParamMap.entrySet()){
            queryParam += entry.getKey() +"=" + entry.getValue() +"&";
        }
        // Drops the trailing ampersand. An empty map leaves the empty string as it is.
        if(queryParam.length() > 0){
            queryParam = queryParam.substring(0, queryParam.length() - 1);
        }
        return queryParam;
    }

    /**
     * 根据传入的job搜索条件，组成相应的job搜索参数map
     * @param searchParams  组成url参数的原始条件
     * @param selectorItems 列表中的条件对象
     * @return  参数名到参数值的map，未做编码
     */
    public static Map<String, String> generateQueryParameterMap(SelectorMap searchParams, Collection<SelectorItem> selectorItems){
        // A LinkedHashMap keeps fixed parameters ahead of selector ones. A later put with an
        // existing name replaces the value but keeps the name's first position.
        Map<String, String> paramMap = new LinkedHashMap<String, String>();
        //先将常量类参数获取
        Collection<String> constantParamKeys = SearchParamContants.getConstantsParamMap().values();
        for(String constantParamKey : constantParamKeys){
            // Each fixed parameter is read from the search params by its parameter name, and blank
            // or missing values are left out.
            String param = searchParams.getConstantsParamMap().get(constantParamKey);
            if (StringUtils.isNotBlank(param)) {
                paramMap.put(constantParamKey, param);
            }
        }

        //将筛选器的参数存入map
        for(SelectorItem si : selectorItems){
            Map<Long, String> map = SearchParamContants.getSelectorMap();
            // The type id is translated through selectorMap. A type with no entry there gives a
            // null name, which the LinkedHashMap accepts as a key.
            String searchTag = map.get(si.getTags().getType());
            // Type 101 has no selectorMap entry, so it is sent as the sort parameter, the same
            // name constantsParamMap gives 101.
            if (si.getTags().getType().longValue() == 101L) {
                searchTag = ORDER;
            }
            // The tag id is written as text, so type 1 with tag id 5 gives ci=5. It overwrites any
            // earlier value under that name, including a fixed one such as ca.
            paramMap.put(searchTag, si.getTags().getTagsId()+"");
        }
        return paramMap;
    }


    /**
     * 功能描述：添加page参数
     * @return java.lang.String
     */
    public static String addPageParam(String paramKey, String params, int page){
        // paramKey comes before params here but after it in addParam. For example,
        // addPageParam("pn", "q=java", 2) gives q=java&pn=2.
        return SearchParamContants.addParam(params, paramKey, page +"");
    }
    /**
     * 功能描述：添加参数
     * @return java.lang.String
     */
    public static String addParam(String params, String paramKey, String paramValue){
        // Blank params start a new string with no leading ampersand. Otherwise the pair is joined
        // on with one.
        return StringUtils.isBlank(params) ? paramKey + "=" + paramValue : params + "&" + paramKey + "=" + paramValue;
    }

    public static String getParameterKey(long type) {
        // Fixed parameters are checked before selectors: 101 gives or, 1 gives ci, and a type
        // found in neither map gives null.
        String result = constantsParamMap.get(type);
        if (StringUtils.isBlank(result)) {
            result = selectorMap.get(type);
        }
        return result;
    }
}
