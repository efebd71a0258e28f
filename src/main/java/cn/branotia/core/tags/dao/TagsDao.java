package cn.branotia.core.tags.dao;

import cn.branotia.core.base.page.PageBounds;
import cn.branotia.core.tags.model.Tags;

import java.util.List;

public interface TagsDao {
    /**
     * 查询
     * @param critera
     * @return
     */
    public List<Tags> selectTags(Tags critera, PageBounds pageBounds);

    /**
     * 插入标签
     * @param tags
     * @return
     */
    public int insertTags(Tags tags);

    /**
     * 删除标签
     * @param tags
     * @return
     */
    public int deleteTags(Tags tags);

    /**
     * 更新标签信息
     * @param tags
     * @return
     */
    public int updateTags(Tags tags);
}
