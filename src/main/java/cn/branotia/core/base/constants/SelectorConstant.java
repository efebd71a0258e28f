/*
 * Holds constants shared by job listing selectors: data file names under the index directory,
 * separators, sort and activity codes, paging sizes and the brand prefix. One helper builds a
 * brand property value id.
 */
package cn.branotia.core.base.constants;

import cn.branotia.core.job.model.Job;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SelectorConstant {

    public static final String SELECTOR_DATA_DIR = "index";
    public static final String INDEX_FILE_NAME = "index.txt";
    public static final String PROPERTY_LIST_FILE_NAME = "properties.txt";
    public static final String GOODS_PRICE_MAP_FILE_NAME = "priceMap.txt";
    public static final String BRAND_ID_2_CATEGORY_ID_FILE_NAME = "brandId2CategoryId.txt";
    public static final String ID_2_PSEUDOID_FILE_NAME = "id2PseudoId.txt";
    public static final String PSEUDOID_2_ID_FILE_NAME = "pseudoId2Id.txt";
    public static final String PROPERTY_NAME_BRAND_ID = "brand";
    public static final String PROPERTY_NAME_BRAND_NAME = "品牌";
    public static final String ATTRIBUTE_SEPARATOR = "-";
    public static final String PROPERTY_VALUE_BRAND_PREFIX = "b";
    public static final String SUBCATEGORY_RECOMMEND_FIRST_TRUE = "true";
    public static final String SUBCATEGORY_RECOMMEND_FIRST_FALSE = "false";
    /**
     * The list starts empty. ORDER_NUM reads its size during class initialisation, so ORDER_NUM is
     * 0 and does not follow comparators added later.
     */
    public static final List<Comparator<Job>> COMPARATORS = new ArrayList<Comparator<Job>>();
    public static final int ORDER_NUM = COMPARATORS.size();

    //筛选器选择数量限定  （单选/多选）
    public static final int SELECTOR_SINGLE_ONLY = 1;
    public static final int DEFAULT_VALUE = 0;

    //排序 常量
    public static final int ORDER_DEFAULT = 0;   //默认排序
    public static final int ORDER_CREATE_TIME = 1;//创建时间排序
    public static final int ORDER_HOT = 2;
    public static final int ORDER_COMMENT = 3;

    //active
    public final static int ACTIVITY_STATUS_JOIN = 1;
    public final static int ACTIVITY_STATUS_NOT_JOIN = 2;

    /**
     * The long counterpart of DEFAULT_VALUE; both are zero.
     */
    public final static long DEFAULT_LONG_VALUE = 0;

    public static final String HOST = "http://www.jobsite.example";//主域名

    public static final String PARAM_SEPARATOR = "_";

    public static final String SPLITOR_NAME_AND_VALUE = ":";
    public static final String SPLITOR_VALUE_AND_VALUE = "<,>";

    public static final String EOF = "<<<<<<<<<<EOF>>>>>>>>>>";

    /**
     * Page size defaults to 10, MAX_PAGE_SIZE names 50 as the largest, and START_PAGE numbers the
     * first page as 1.
     */
    public static final int DEFAULT_PAGE_SIZE = 10;
    public static final int MAX_PAGE_SIZE = 50;
    public static final int START_PAGE = 1;

    public static final int RECOMMEND_DEFAULT_PAGE_SIZE = 10;

    public static final int HOT_COMMENT_GOODS_LIST_MAX_SIZE = 4;
    /**
     * Puts the brand prefix before the id, so brand 42 yields b42.
     */
    public static String getPropertyBrandValueIdByBrandId(long brandId) {
        return PROPERTY_VALUE_BRAND_PREFIX + brandId;
    }



}
