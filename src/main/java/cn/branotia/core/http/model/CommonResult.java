/*
 * Base reply type filled by Jackson: known properties set retCode, retDesc, ret or a subclass
 * field, and every other top-level key lands in others through setOther. The getRet overloads
 * convert the loosely typed ret or others values into the requested types via JsonUtil, while
 * controllerVariables carries request-side data back and is marked to be ignored by JSON.
 */
package cn.branotia.core.http.model;

import cn.branotia.core.base.common.ComRetCode;
import cn.branotia.core.util.JsonUtil;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用返回：{"retCode":200,"retDesc":"...","ret":...}。其他顶层键(如paginator、notice)放在others里；
 * 子类的字段直接读顶层键。
 */
public class CommonResult {

    private Integer retCode;
    private String retDesc;
    private Object ret;
    private Map<String, Object> others = new HashMap<String, Object>();
    private Map<String, Object> controllerVariables = new HashMap<String, Object>();

    public boolean success() {
        // Checks for null first, since unboxing a null retCode would throw.
        return retCode != null && retCode == ComRetCode.SUCCESS;
    }

    public Integer getRetCode() {
        return retCode;
    }

    public void setRetCode(Integer retCode) {
        this.retCode = retCode;
    }

    public String getRetDesc() {
        return retDesc;
    }

    public void setRetDesc(String retDesc) {
        this.retDesc = retDesc;
    }

    public void setRet(Object ret) {
        this.ret = ret;
    }

    public <T> T getRet(Class<T> clazz) {
        return JsonUtil.getInstance().convert(ret, clazz);
    }

    /**
     * A top-level key of the reply, or else a key inside ret.
     */
    public <T> T getRet(String key, Class<T> clazz) {
        Object value = others.get(key);
        // A key in others wins; ret is searched only when ret itself was deserialized into a Map.
        if (value == null && ret instanceof Map) {
            value = ((Map<?, ?>) ret).get(key);
        }
        return JsonUtil.getInstance().convert(value, clazz);
    }

    public Object getRet(Class<?> collectionClass, Class<?> elementClass) {
        return JsonUtil.getInstance().convert(ret, collectionClass, elementClass);
    }

    @JsonAnySetter
    public void setOther(String key, Object value) {
        others.put(key, value);
    }

    @JsonIgnore
    public Map<String, Object> getControllerVariables() {
        return controllerVariables;
    }

    public boolean getBooleanControllerVariable(String key, boolean defaultValue) {
        Object value = controllerVariables.get(key);
        // Only a real Boolean counts; the string "true" or a missing key yields defaultValue.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
