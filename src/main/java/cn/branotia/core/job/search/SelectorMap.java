/*
 * Holds the state shared by a filter panel: fixed query parameters, and the chosen SelectorItem
 * for each tag type. Both are LinkedHashMaps, so insertion order is kept when parameters are
 * generated.
 */
package cn.branotia.core.job.search;

import java.util.LinkedHashMap;
import java.util.Map;

public class SelectorMap {
	
    /** 常量参数 **/
    private Map<String, String> constantsParamMap = new LinkedHashMap<String, String>();

    /** 条件对象 **/
    private Map<Long, SelectorItem> selectedItemMap = new LinkedHashMap<Long, SelectorItem>();

    public Map<String, String> getConstantsParamMap() {
        return constantsParamMap;
    }

    public void setConstantsParamMap(Map<String, String> constantsParamMap) {
        this.constantsParamMap = constantsParamMap;
    }

    public Map<Long, SelectorItem> getSelectedItemMap() {
        return selectedItemMap;
    }

    public void setSelectedItemMap(Map<Long, SelectorItem> selectedItemMap) {
        this.selectedItemMap = selectedItemMap;
    }
}
