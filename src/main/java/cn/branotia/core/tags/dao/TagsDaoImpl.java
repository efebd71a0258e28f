/*
 * Implements TagsDao without storage: selectTags returns a new empty list whatever the criteria or
 * page bounds are, and insert, delete and update each return 0.
 */
package cn.branotia.core.tags.dao;

import cn.branotia.core.base.page.PageBounds;
import cn.branotia.core.tags.model.Tags;

import java.util.ArrayList;
import java.util.List;

public class TagsDaoImpl implements TagsDao {

    @Override
    public List<Tags> selectTags(Tags critera, PageBounds pageBounds) {
        return new ArrayList<Tags>();
    }

    @Override
    public int insertTags(Tags tags) {
        return 0;
    }

    @Override
    public int deleteTags(Tags tags) {
        return 0;
    }

    @Override
    public int updateTags(Tags tags) {
        return 0;
    }

}
