/*
 * Reads categories through CategoryDao. It builds them into a tree of CategoryTreeNode, looks them
 * up singly, by leaf path or by id list, and writes changes. Tree building is a single pass that
 * relies on each parent coming before its children in the DAO's list. Write methods turn a
 * negative DAO result into BusinessException(202).
 */
package cn.branotia.core.job.service;

import cn.branotia.core.base.exception.BusinessException;
import cn.branotia.core.base.page.PageBounds;
import cn.branotia.core.job.dao.CategoryDao;
import cn.branotia.core.job.model.Category;
import cn.branotia.core.job.model.CategoryTreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CategoryService {
	
	/**
	 * Every public method dereferences this, so it must be assigned before use.
	 */
	private CategoryDao categoryDao;

	/**
	 * Builds a fresh tree on each call and discards the id-to-node map used while linking.
	 */
	public List<CategoryTreeNode> getCategoryTreeList() {

		List<Category> list = categoryDao.selectAllCategoryList();
		List<CategoryTreeNode> treeList = new ArrayList<CategoryTreeNode>();

		buildCategoryTree(list, treeList, null);
		return treeList;
	}

	/**
	 * 读取全部分类并创建树形结构的分类数据
	 * 
	 * @param categoryMap
	 * @param categoryRootList
	 */
	public void buildCategoryConstants(
			Map<Long, CategoryTreeNode> categoryMap,
			List<CategoryTreeNode> categoryRootList) {

		// Fills both caller-supplied collections, so callers keep the id-to-node index as well as
		// the roots.
		List<Category> list = categoryDao.selectAllCategoryList();
		buildCategoryTree(list, categoryRootList, categoryMap);
		
	}
	
	/**
	 * 根据分类id获取分类
	 * 
	 * @param categoryId
	 * @return
	 */
	public Category getCategoryByCategoryId(long categoryId) {
		
		Category category = categoryDao.selectCategoryById(categoryId);
		return category;

	}


	/**
	 * Skips categories whose isShow is not 1. Level-1 categories become roots; any other category
	 * is attached to its parent's node found in the map. The parent must already be in the map,
	 * which means it was listed earlier and is shown. For example, [A(id 1, level 1), B(level 2,
	 * parent 1)] gives root A with child B. If B came first, its id is printed and B stays out of
	 * the tree, though it is still in the map.
	 */
	private void buildCategoryTree(List<Category> categoryList,
			List<CategoryTreeNode> categoryRootList,
			Map<Long, CategoryTreeNode> categoryMap) {

		// Without a caller map, a local one is still needed to find parents during the pass.
		if (categoryMap == null) {
			categoryMap = new HashMap<Long, CategoryTreeNode>();
		}

		Iterator<Category> i = categoryList.iterator();

		while (i.hasNext()) {
			Category c = i.next();
			if (c.getIsShow() != 1) {
				continue;
			}
			CategoryTreeNode treeNode = new CategoryTreeNode();
			treeNode.setCurrent(c);
			categoryMap.put(c.getCategoryId(), treeNode);

			if (c.getCategoryLevel() != 1) {
				CategoryTreeNode parentNode = categoryMap
						.get(c.getParentId());
				if (parentNode != null) {
					if (parentNode.getChildren() == null) {
						parentNode.setChildren(new ArrayList<CategoryTreeNode>());
					}

					parentNode.getChildren().add(treeNode);
					treeNode.setParent(parentNode);
				} else {
					System.out.println(c.getCategoryId());
				}
			} else {
				categoryRootList.add(treeNode);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public List<String> getAllLevelCategoryNameList() {

		return categoryDao.getAllLevelCategoryNameList();
	}

	/**
	 * 根据分类id获取对应的分类路径
	 * 
	 * @param leafCategoryId
	 * @return
	 */
	public LinkedList<Category> getCategoryPathByLeafCategoryId(
			long leafCategoryId) {

		
		LinkedList<Category> path = new LinkedList<Category>();
		
		List<Category> catList = categoryDao.selectCategoryListByLeafId(leafCategoryId);

		path.addAll(catList);

		// Returns a new list, so the caller may modify it without touching path.
		return new LinkedList<Category>(path);

	}

	/**
	 * 获取分类链表
	 * 
	 * @param idList
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Category> getCategoryListByIdList(List<Long> idList) {

		// Returns null, not an empty list, for null or empty input.
		List<Category> list = null;

		if (idList == null || idList.isEmpty()) {
			return list;
		}

		String[] ss = new String[idList.size()];
		
		Object obj = null;

		if (null == null) {
			list = categoryDao.selectCategoryListByIdList(idList);
			
			// Reorders the DAO rows to follow idList. Ids with no row are dropped, and repeated
			// ids are repeated. For example, [3, 1, 3] with rows for 1 and 3 gives [cat3, cat1,
			// cat3].
			Map<Long, Category> map = new HashMap<Long, Category>();
			List<Category> tmpList = new ArrayList<Category>();
			// 保证链表中，category和id的顺序一致
			for (Category c : list) {
				map.put(c.getCategoryId(), c);
			}

			for (Long id : idList) {
				if (map.containsKey(id)) {
					Category c = map.get(id);
					tmpList.add(c);
				}
			}

			list = tmpList;

		} else {
			
			list = new ArrayList<Category>();
			int len = 0;
			for (Object o : (Object[]) obj) {
				if (o != null && o instanceof Category) {
					
					list.add((Category) o);
					len++;
				}
			}
			
			if (len != idList.size()) {
			
				// 可能cache中不全,读取数据库

				Map<Long, Category> map = new HashMap<Long, Category>();
				List<Category> tmpList = new ArrayList<Category>();

				for (Category c : list) {
					map.put(c.getCategoryId(), c);
				}

				for (Long id : idList) {
					if (map.containsKey(id)) {
						tmpList.add(map.get(id));
					} else {
						
						
						Category c = categoryDao.selectCategoryById(id);
						tmpList.add(c);
					}
				}

				list = tmpList;
			}
		}
		return list;
	}
	
	/**
	 * 插入分类数据
	 * 
	 * @param category
	 */
	public void insertCategory(Category category) {
		
		// Derives the level from the parent: a category with no parent gets 1, and a child of a
		// level-2 parent gets 3.
		if(category.getParentId() == null)
			category.setCategoryLevel(1);
		else{
			Category parent = this.getCategoryByCategoryId(category.getParentId());
			category.setCategoryLevel(parent.getCategoryLevel() + 1);
		}
		
		// Only a negative count counts as failure; a result of 0 passes silently.
		if (categoryDao.insertCategory(category) < 0) {
			throw new BusinessException(202);
		}

	}

	
	/**
	 * 更新分类数据
	 * 
	 * @param category
	 */
	public void updateCategory(Category category) {
		
		if (categoryDao.updateCategory(category) < 0) {
			throw new BusinessException(202);
		}

	}  

	public void deleteCategory(Category category) {
		
		if (categoryDao.deleteCategory(category) < 0) {
			throw new BusinessException(202);
		}

	}
	/**
	 * 根据条件查询分类数据
	 * 
	 * @param category
	 */
	public List<Category> selectCategory(Category category, PageBounds pageBounds) {
		// Passes the example category and paging bounds straight to the DAO.
		return categoryDao.selectCategory(category, pageBounds);
	}
}
