/*
 * Defines the status codes of a user's ticket for an activity: 1 to 8 cover stages from awaiting
 * payment through success, cancellation and expiry, plus -1 for deleted, each with a Chinese
 * label. The static block fills one insertion-ordered map from these pairs at class load.
 * getDescription resolves a code to its label or to null, and getCodeDescriptionMap exposes the
 * live map, so changes made to it affect later lookups.
 */
package cn.branotia.core.activity.service;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 *  用户与活动的关联的状态
 */
public class TicketStatus {
	
	/**
	 * Declared above the static block so it exists when initCodeDescriptionMap fills it; no status
	 * uses 0, so looking up code 0 gives null.
	 */
	protected static Map<Integer, String> codeDescriptionMap = new LinkedHashMap<>();
	// 等待支付
	public static final int PAY = 1;
	public static final String PAY_DESCRIPTION = "等待支付";

	// 等待邀请
	public static final int INVITE = 2;
	public static final String INVITE_DESCRIPTION = "邀请好友";
	
	// 等待审核
	public static final int AUDITING = 3;
	public static final String AUDITING_DESCRIPTION = "等待审核";
	
	// 报名成功
	public static final int SUCCESS = 4;
	public static final String SUCCESS_DESCRIPTION = "报名成功";
	
	// 报名未通过
	public static final int FAIL = 5;
	public static final String FAIL_DESCRIPTION = "报名未通过";
	
    // 已参加
    public static final int CHECKED = 6;
    public static final String CHECKED_DESCRIPTION = "已参加";
            
	// 已退票
	public static final int CANCELED = 7;
	public static final String CANCELED_DESCRIPTION = "已退票";
	
	// 已过期
    public static final int OVERDUE = 8;
    public static final String OVERDUE_DESCRIPTION = "已过期";
    
	public static final int DELETE = -1;
	public static final String DELETE_DESCRIPTION = "已删除";
	
	
	static {
		initCodeDescriptionMap();
	}
	
	/**
	 * Re-running this overwrites the same nine keys, so the map stays at nine entries.
	 */
	public static void initCodeDescriptionMap() {
		codeDescriptionMap.put(PAY, PAY_DESCRIPTION);
		codeDescriptionMap.put(INVITE, INVITE_DESCRIPTION);
		codeDescriptionMap.put(AUDITING, AUDITING_DESCRIPTION);
		codeDescriptionMap.put(SUCCESS, SUCCESS_DESCRIPTION);
		codeDescriptionMap.put(FAIL, FAIL_DESCRIPTION);
		codeDescriptionMap.put(CHECKED, CHECKED_DESCRIPTION);
		codeDescriptionMap.put(CANCELED, CANCELED_DESCRIPTION);
		codeDescriptionMap.put(OVERDUE, OVERDUE_DESCRIPTION);
		codeDescriptionMap.put(DELETE, DELETE_DESCRIPTION);
	}
	
	public static String getDescription(Integer code) {
		return codeDescriptionMap.get(code);
	}
	public static Map<Integer, String> getCodeDescriptionMap() {
		return codeDescriptionMap;
	}
}
