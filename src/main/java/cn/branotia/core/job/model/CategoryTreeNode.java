/*
 * Tree node wrapping one Category, with links to its parent and children and a selection flag. The
 * two path methods climb the parent chain to rebuild the root-to-node route, so every node on the
 * chain needs current set and the chain must end at a node whose parent is null.
 */
package cn.branotia.core.job.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类别树结构节点
 */
public class CategoryTreeNode implements Serializable {

    /**
     * Kept fixed so serialized nodes stay readable after this class is recompiled.
     */
    private static final long serialVersionUID = -762343138124959063L;

    private Category current;

    private CategoryTreeNode parent;

    /**
     * Starts as an empty list, so getChildren is non-null unless setChildren passes null.
     */
    private List<CategoryTreeNode> children = new ArrayList<CategoryTreeNode>();

    // 标识该节点是否被选中
    private int isSelected;

    public Category getCurrent() {
        return current;
    }

    public void setCurrent(Category current) {
        this.current = current;
    }

    public CategoryTreeNode getParent() {
        return parent;
    }

    public void setParent(CategoryTreeNode parent) {
        this.parent = parent;
    }

    public List<CategoryTreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<CategoryTreeNode> children) {
        this.children = children;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * 获取从根节点到叶节点的 Id列表 (包含当前节点 current)
     * <p>
     * @return
     */
    public List<Long> getCategoryPathIdList() {
        List<Long> list = new ArrayList<Long>();
        CategoryTreeNode tempParent = parent;
        while (tempParent != null) {
            // Each ancestor is inserted at index 0, so the root ends up first: for root id 1,
            // child 2 and this node 3 the result is [1, 2, 3].
            list.add(0, tempParent.getCurrent().getCategoryId());
            tempParent = tempParent.getParent();
        }
        list.add(current.getCategoryId());

        return list;
    }

    /**
     * 从根节点到当前节点的类别路径
     * <p>
     * @return
     */
    public List<Category> getCategoryPathList() {
        List<Category> list = new ArrayList<Category>();
        list.add(current);
        CategoryTreeNode tempParent = parent;
        while (tempParent != null) {
            // Adding current first and then prepending ancestors gives the same root-first order
            // as getCategoryPathIdList.
            list.add(0, tempParent.getCurrent());
            tempParent = tempParent.getParent();
        }
        return list;
    }
}
