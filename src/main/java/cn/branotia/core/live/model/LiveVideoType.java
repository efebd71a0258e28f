/*
 * Maps integer video-type codes to display labels: 0 is normal and 1 is horizontal. The labels sit
 * in an insertion-ordered map that is filled once when the class loads.
 */
package cn.branotia.core.live.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class LiveVideoType {
	public final static int NORMAL = 0;
	public final static String NORMAL_DESCRIPTION = "正常";
	public final static int HORIZONTAL = 1;
	public final static String HORIZONTAL_DESCRIPTION = "横屏";

	protected static Map<Integer, String> codeDescriptionMap = new LinkedHashMap<Integer, String>();
	static {
		initCodeDescriptionMap();
	}

	public static void initCodeDescriptionMap() {
		codeDescriptionMap.put(NORMAL, NORMAL_DESCRIPTION);
		codeDescriptionMap.put(HORIZONTAL, HORIZONTAL_DESCRIPTION);
	}

	/**
	 * A code with no entry, such as 2, yields null.
	 */
	public static String getDescription(Integer code) {
		return codeDescriptionMap.get(code);
	}

	public static Map<Integer, String> getCodeDescriptionMap() {
		return codeDescriptionMap;
	}

}
