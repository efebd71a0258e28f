/*
 * Defines activity lifecycle status codes, from 0 before sign-up opens through 5 when the activity
 * ends, plus -1 for deleted, each paired with a Chinese label. The static block loads these pairs
 * into one map when the class loads. getDescription returns a label, or null for an unknown code,
 * and getCodeDescriptionMap returns the live, insertion-ordered map.
 */
package cn.branotia.core.activity.service;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 *  活动的状态定义
 */
public class ActivityStatus {
	
	protected static Map<Integer, String> codeDescriptionMap = new LinkedHashMap<>();
	// 未开始报名
	public static final int INITIAL = 0;
	public static final String INITIAL_DESCRIPTION = "未开始报名";

	// 报名中
	public static final int APPLYING = 1;
	public static final String APPLYING_DESCRIPTION = "报名中";
	
	// 报名截止
	public static final int AUDITING = 2;
	public static final String AUDITING_DESCRIPTION = "报名截止";
	
	// 通知结果
	public static final int RESULT = 3;
	public static final String RESULT_DESCRIPTION = "通知结果";
	
	// 活动开始
	public static final int START = 4;
	public static final String START_DESCRIPTION = "活动开始";
	
	// 活动结束
	public static final int END = 5;
	public static final String END_DESCRIPTION = "活动结束";

	/**
	 * Negative, so it lies outside the 0 to 5 range of the lifecycle codes above.
	 */
	public static final int DELETE = -1;
	public static final String DELETE_DESCRIPTION = "已删除";
	
	
	static {
		initCodeDescriptionMap();
	}
	
	public static void initCodeDescriptionMap() {
		codeDescriptionMap.put(INITIAL, INITIAL_DESCRIPTION);
		codeDescriptionMap.put(APPLYING, APPLYING_DESCRIPTION);
		codeDescriptionMap.put(AUDITING, AUDITING_DESCRIPTION);
		codeDescriptionMap.put(RESULT, RESULT_DESCRIPTION);
		codeDescriptionMap.put(START, START_DESCRIPTION);
		codeDescriptionMap.put(END, END_DESCRIPTION);
		codeDescriptionMap.put(DELETE, DELETE_DESCRIPTION);
	}
	
	public static String getDescription(Integer code) {
		// getDescription(3) returns RESULT_DESCRIPTION, while getDescription(6) or null returns
		// null.
		return codeDescriptionMap.get(code);
	}
	public static Map<Integer, String> getCodeDescriptionMap() {
		return codeDescriptionMap;
	}
}
