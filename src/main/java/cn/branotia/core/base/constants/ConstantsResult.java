/*
 * Carries the constants payload: a tag id map, a type-to-tags map and the category tree as a root
 * list plus an id map, on top of CommonResult's return code and description. Each collection
 * starts empty, so a freshly built result is usable before anything is set. ConstantsManager.init
 * adopts these exact instances as its shared tables, so changing them afterwards changes what its
 * getters return.
 */
package cn.branotia.core.base.constants;

import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.job.model.CategoryTreeNode;
import cn.branotia.core.tags.model.Tags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConstantsResult extends CommonResult{

    private Map<Long, Tags> tagsMap = new HashMap<Long, Tags>();
    private Map<Long, List<Tags>> typeMap = new HashMap<Long, List<Tags>>();
    private List<CategoryTreeNode> categoryTreeNodeList = new ArrayList<CategoryTreeNode>();
    private Map<Long, CategoryTreeNode> categoryTreeNodeMap = new HashMap<Long, CategoryTreeNode>();

    public Map<Long, Tags> getTagsMap() {
        return tagsMap;
    }

    /**
     * Stores the given reference as is; passing null makes the getter return null.
     */
    public void setTagsMap(Map<Long, Tags> tagsMap) {
        this.tagsMap = tagsMap;
    }

    public Map<Long, List<Tags>> getTypeMap() {
        return typeMap;
    }

    public void setTypeMap(Map<Long, List<Tags>> typeMap) {
        this.typeMap = typeMap;
    }

    public List<CategoryTreeNode> getCategoryTreeNodeList() {
        return categoryTreeNodeList;
    }

    public void setCategoryTreeNodeList(List<CategoryTreeNode> categoryTreeNodeList) {
        this.categoryTreeNodeList = categoryTreeNodeList;
    }

    public Map<Long, CategoryTreeNode> getCategoryTreeNodeMap() {
        return categoryTreeNodeMap;
    }

    public void setCategoryTreeNodeMap(Map<Long, CategoryTreeNode> categoryTreeNodeMap) {
        this.categoryTreeNodeMap = categoryTreeNodeMap;
    }

}
