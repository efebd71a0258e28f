/*
 * Wraps one Jackson ObjectMapper behind a singleton. It reads JSON into classes, writes objects to
 * JSON, and converts already-parsed values such as maps into typed objects or collections. Every
 * method logs a failure through LoggerUtil.error and returns null, so a null result can mean a
 * failure or a JSON null.
 */
package cn.branotia.core.util;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * JSON读写(Jackson)。读取失败时返回null。
 */
public class JsonUtil {

    /**
     * Created when the class loads, so getInstance needs no locking, and the mapper is configured
     * before any caller can reach it.
     */
    private static final JsonUtil INSTANCE = new JsonUtil();

    private final ObjectMapper mapper = new ObjectMapper();

    private JsonUtil() {
        // Computed getters (industryValue, publishDate ...) are serialised but have no setter.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public <T> T deserialize(String json, Class<T> clazz) {
        try {
            return mapper.readValue(json, clazz);
        } catch (Exception e) {
            LoggerUtil.error("deserialize " + clazz.getName(), e);
            return null;
        }
    }

    public String serialize(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            LoggerUtil.error("serialize", e);
            return null;
        }
    }

    /**
     * Converts to a collection of elementClass, e.g. ArrayList of Education.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object convert(Object object, Class<?> collectionClass, Class<?> elementClass) {
        try {
            // The raw Class cast is needed because constructCollectionType wants a Collection
            // subclass while the parameter is Class<?>. Callers must cast the returned Object
            // themselves, for example to an ArrayList of Education.
            return mapper.convertValue(object, mapper.getTypeFactory()
                    .constructCollectionType((Class) collectionClass, elementClass));
        } catch (Exception e) {
            LoggerUtil.error("convert " + elementClass.getName(), e);
            return null;
        }
    }

    public <T> T convert(Object object, Class<T> clazz) {
        try {
            return mapper.convertValue(object, clazz);
        } catch (Exception e) {
            LoggerUtil.error("convert " + clazz.getName(), e);
            return null;
        }
    }
}
