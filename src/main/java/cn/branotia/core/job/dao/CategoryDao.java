package cn.branotia.core.job.dao;

import cn.branotia.core.base.page.PageBounds;
import cn.branotia.core.base.service.BaseService;
import cn.branotia.core.job.model.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类别
 */
public class CategoryDao extends BaseService {

    /**
     * 获取所有的类别
     * <p>
     * @return
     */
    public List<Category> selectAllCategoryList() {
        // Always returns a new empty list, never null.
        return new ArrayList<Category>();
    }

    /**
     * 获取类别IDs获得列表
     * <p>
     * @param categoryIdList
     * @return
     */
    public List<Category> selectCategoryListByIdList(List<Long> categoryIdList) {
        Map<String, List<Long>> content1 = new HashMap<String, List<Long>>();
        content1.put("idList", categoryIdList);
        return new ArrayList<Category>();
    }

    /**
     * 获取某个CategoryId的Category详细信息
     * <p>
     * @param categoryId
     * @return
     */
    public Category selectCategoryById(Long categoryId) {
        // Always returns a new Category, never null, whatever the id.
        return new Category();
    }

    /**
     * 根据rootCategoryId 查询自身和所有孩子category
     * <p>
     * @param rootCategoryId
     * @return
     */
    public List<Category> selectCategoryListByRootId(long rootCategoryId) {
        // The root and leaf lookups always return a new empty list.
        return new ArrayList<Category>();
    }

    /**
     * 根据叶类别ID重新获得顶层类别
     * <p>
     * @param leafCategoryId
     * @return
     */
    public List<Category> selectCategoryListByLeafId(long leafCategoryId) {
        return new ArrayList<Category>();
    }

    /**
     * 获取所有层级的分类名称List
     * <p>
     * @return
     */
    public List<String> getAllLevelCategoryNameList() {
        // Always a new empty list of names, never null.
        return new ArrayList<String>();
    }

    /**
     * 类别添加
     * <p>
     * @param dict
     * @return
     */
    public int insertCategory(Category dict) {
        // Insert, update and delete here always report 0.
        return 0;
    }

    /**
     * 类别更新
     * <p>
     * @param dict
     * @return
     */
    public int updateCategory(Category dict) {
        return 0;
    }

    /**
     * 类别删除
     * <p>
     * @param dict
     * @return
     */
    public int deleteCategory(Category dict) {
        return 0;
    }

    /**
     * 类别搜索
     * <p>
     * @param dict
     * @param pageBounds
     * @return
     */
    public List<Category> selectCategory(Category dict, PageBounds pageBounds) {
        // Always a new empty list; the filter and page bounds are not read.
        return new ArrayList<Category>();
    }
}
