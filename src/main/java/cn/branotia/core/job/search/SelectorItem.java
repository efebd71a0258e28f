/*
 * Represents one clickable tag in a search filter, holding whether it is currently chosen and the
 * query string its link should carry. setSelectorMap derives both from the shared SelectorMap of
 * current choices.
 */
package cn.branotia.core.job.search;

import cn.branotia.core.base.constants.SearchParamContants;
import cn.branotia.core.tags.model.Tags;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择器里面的条目对象
 */
public class SelectorItem {

    /**
     * 标签，属性对象
     */
    private Tags tags;

    private boolean selected;

    /**
     * 条目全部的链接参数
     */
    private String params = "";

    public Tags getTags() {
        return tags;
    }

    public void setTags(Tags tags) {
        this.tags = tags;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /**
     * Works on a copy so the shared selection map is never changed. The copy drops the current
     * choice for this tag's type, then adds this item, so the link switches that type to this tag.
     * The "不限" item with no id adds nothing, so its link clears the type, and it is marked
     * selected when nothing of its type is chosen. For example, if type 5 holds tag 12 and this
     * item is tag 14 of type 5, this item stays unselected and its params carry tag 14.
     */
    public void setSelectorMap(SelectorMap selectedItem) {
        Map<Long, SelectorItem> map = new HashMap<Long, SelectorItem>();
        map.putAll(selectedItem.getSelectedItemMap());

        SelectorItem item = map.get(tags.getType());
        if (item != null) {
            if (item.getTags().getTagsId().equals(this.getTags().getTagsId())) {
                this.selected = true;
            }

            map.remove(tags.getType());
        }

        if ("不限".equals(tags.getName()) && tags.getTagsId() == null) {
            if (item == null) {
                this.selected = true;
            }
        } else {
            map.put(tags.getType(), this);
        }

        this.params = SearchParamContants.generateQueryParameter(selectedItem,
                map.values());
    }
}
