/*
 * Static hand-off store: one unnamed slot plus keyed slots, where each read clears what it
 * returns. State is process-wide and unsynchronized.
 */
package cn.branotia.plugin.community.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 类似剪切板，用来暂存并传递对象
 */
public class DataHub {
	private static Object data;
	
	private static Map<String,Object> map = new HashMap<String,Object>();
	
	/**
	 * 缓存一个对象
	 * 
	 * @param data
	 */
	public static void save(Object data) {
		DataHub.data = data;
	}

	/**
	 * 取出上次缓存的对象，且只能取一次。
	 */
	public static Object retrieveOnce() {
		// A second call returns null until save is called again.
		Object tmp = data;
		data = null;
		return tmp;
	}
	
	/**
	 * 缓存一个带key的对象
	 * 
	 * @param key
	 * @param value
	 */
	public static void save(String key ,Object value) {
		map.put(key, value);
	}

	/**
	 * 取出key对应的缓存对象，且只能取一次。
	 * 
	 * @param key
	 */
	public static Object retrieveOnce(String key) {
		Object tmp = map.get(key);
		map.remove(key);
		return tmp;
	}
	
	public static void clear() {
		data = null;
		map.clear();
	}
	

}
