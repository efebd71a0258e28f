/*
 * Declares the saved-job operations: selectFavorites returns a new empty list whatever the filter
 * or paging, and insert, delete and update each return 0 without reading the Favorite passed in.
 */
package cn.branotia.core.job.dao;

import cn.branotia.core.base.page.PageBounds;
import cn.branotia.core.base.service.BaseService;
import cn.branotia.core.job.model.Favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘收藏
 */
public class FavoriteDao extends BaseService {

    public List<Favorite> selectFavorites(Favorite favorite, PageBounds pageBounds) {
        return new ArrayList<Favorite>();
    }

    public int insertFavorite(Favorite favorite) {
        return 0;
    }

    public int deleteFavorite(Favorite favorite) {
        return 0;
    }

    public int updateFavorite(Favorite favorite) {
        return 0;
    }
}
