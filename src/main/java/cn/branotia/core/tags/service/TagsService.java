package cn.branotia.core.tags.service;

import cn.branotia.core.base.page.PageBounds;
import cn.branotia.core.tags.model.Tags;

import java.io.IOException;
import java.util.List;

public interface TagsService {
    /**
     * 查询
     * @param critera
     * @param pageBounds
     * @return
     */
    public List<Tags> selectTags(Tags critera, PageBounds pageBounds);

    /**
     * 查询一条
     * @return
     */
    public Tags selectTags(Long id);

    /**
     * 插入标签
     * @param tags
     */
    public void insertTags(Tags tags);

    /**
     * 删除标签
     * @param tags
     */
    public void deleteTags(Tags tags);

    /**
     * 根据标签id删除
     * @param id
     */
    public void deleteTags(Long id);

    /**
     * 更新标签信息
     * @param tags
     */
    public void updateTags(Tags tags);

    /**
     * 插入或更新标签信息
     * @param tags
     * @throws IOException
     */
    void insertOrUpdateTags(Tags tags) throws IOException;

}
