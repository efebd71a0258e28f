/*
 * Holds the integer codes and Chinese labels for an activity's type, sign-up rule, auditing flag,
 * required sign-up info and sharing rule, and fills five static lookup maps from them when the
 * class loads. Each group has two getters: one returns the label for a code, or null for an
 * unknown code, and the other returns the whole map in insertion order. The map getters hand out
 * the live maps, so a caller's changes are seen by every later lookup.
 */
package cn.branotia.core.activity.service;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityConstants {
	
	/**
	 * 活动规则的描述
	 */
	protected static Map<Integer, String> typeDescriptionMap = new LinkedHashMap<>();
	protected static Map<Integer, String> ruleDescriptionMap = new LinkedHashMap<>();
	protected static Map<Integer, String> auditingDescriptionMap = new LinkedHashMap<>();
	protected static Map<Integer, String> infoDescriptionMap = new LinkedHashMap<>();
	protected static Map<Integer, String> shareTypeDescriptionMap = new LinkedHashMap<>();
	
	
	/**
	 * 活动类型
	 */
	public static final int TYPE_ONLINE = 1;
	public static final String TYPE_ONLINE_DESC = "线上活动";
	
	public static final int TYPE_OFFLINE = 2;
	public static final String TYPE_OFFLINE_DESC = "线下活动";
	
	
	/**
	 * 活动规则
	 */
	public static final int RULE_NORMAL = 1;
	public static final String RULE_NORMAL_DESC = "正常";
	
	public static final int RULE_PAY = 2;
	public static final String RULE_PAY_DESC = "支付";
	
	public static final int RULE_INVITE = 3;
	public static final String RULE_INVITE_DESC = "邀请";
	
	public static final int RULE_PAY_AND_INVITE = 4;
	public static final String RULE_PAY_AND_INVITE_DESC = "支付且邀请";
	
	public static final int RULE_PAY_OR_INVITE = 5;
	public static final String RULE_PAY_OR_INVITE_DESC = "支付或邀请";
	
	/**
	 * 是否需要审核
	 */
	public static final int AUDITING_NO = 0;
	public static final String AUDITING_NO_DESC = "否";
	
	public static final int AUDITING_YES = 1;
	public static final String AUDITING_YES_DESC = "是";
	
	/**
	 * 是否需要填写详细报名信息
	 */
	public static final int INFO_NO = 1;
	public static final String INFO_NO_DESC = "不需要填写信息";
	
	public static final int INFO_BASE = 2;
	public static final String INFO_BASE_DESC = "需要填写基本信息";
	
	public static final int INFO_COMPLETE = 3;
	public static final String INFO_COMPLETE_DESC = "需要填写较完整信息";
	
	/**
	 * 参与用户分享此活动的规则
	 */
	public static final int SHARE_TO_SUCCESS = 1;
	public static final String SHARE_TO_SUCCESS_DESC = "分享成功";

	public static final int SHARE_TYPE_DECREASE_MONEY = 2;
	public static final String SHARE_TYPE_DECREASE_MONEY_DESC = "分享一人减免n元钱";

	public static final int SHARE_TYPE_OTHER = 3;
	public static final String SHARE_TYPE_OTHER_DESC = "其它分享规则";
	
	public static final int SHARE_TO_PEOPLE= 1;
	public static final String SHARE_TO_PEOPLE_DESC = "分享m人后报名成功";

	
	
	static {
		// The map fields are declared above this block, and Java runs static initializers in text
		// order, so the maps already exist when they are filled here.
		initCodeDescription();
	}
	
	/**
	 * This can be called again: re-putting the same keys overwrites entries rather than
	 * duplicating them, so the maps keep 2, 5, 2, 3 and 3 entries.
	 */
	public static void initCodeDescription() {
		typeDescriptionMap.put(TYPE_ONLINE, TYPE_ONLINE_DESC);
		typeDescriptionMap.put(TYPE_OFFLINE, TYPE_OFFLINE_DESC);
		
		ruleDescriptionMap.put(RULE_NORMAL, RULE_NORMAL_DESC);
		ruleDescriptionMap.put(RULE_PAY, RULE_PAY_DESC);
		ruleDescriptionMap.put(RULE_INVITE, RULE_INVITE_DESC);
		ruleDescriptionMap.put(RULE_PAY_AND_INVITE, RULE_PAY_AND_INVITE_DESC);
		ruleDescriptionMap.put(RULE_PAY_OR_INVITE, RULE_PAY_OR_INVITE_DESC);
		
		auditingDescriptionMap.put(AUDITING_NO, AUDITING_NO_DESC);
		auditingDescriptionMap.put(AUDITING_YES, AUDITING_YES_DESC);
		
		infoDescriptionMap.put(INFO_NO, INFO_NO_DESC);
		infoDescriptionMap.put(INFO_BASE, INFO_BASE_DESC);
		infoDescriptionMap.put(INFO_COMPLETE, INFO_COMPLETE_DESC);
		
		shareTypeDescriptionMap.put(SHARE_TO_SUCCESS, SHARE_TO_PEOPLE_DESC);
		shareTypeDescriptionMap.put(SHARE_TYPE_DECREASE_MONEY, SHARE_TYPE_DECREASE_MONEY_DESC);
		shareTypeDescriptionMap.put(SHARE_TYPE_OTHER, SHARE_TYPE_OTHER_DESC);
	}
	
	/**
	 * A null or unlisted code gives null; for example, getRuleDescriptionMap(4) yields
	 * RULE_PAY_AND_INVITE_DESC, while 6 yields null.
	 */
	public static String getTypeDescriptionMap(Integer code) {
		return typeDescriptionMap.get(code);
	}
	/**
	 * This is the live map, not a copy, so a put or remove on it changes what every later lookup
	 * in this class returns.
	 */
	public static Map<Integer, String> getTypeDescriptionMap() {
		return typeDescriptionMap;
	}

	public static String getRuleDescriptionMap(Integer code) {
		return ruleDescriptionMap.get(code);
	}
	public static Map<Integer, String> getRuleDescriptionMap() {
		return ruleDescriptionMap;
	}
	
	public static String getAuditingDescriptionMap(Integer code) {
		return auditingDescriptionMap.get(code);
	}
	public static Map<Integer, String> getAuditingDescriptionMap() {
		return auditingDescriptionMap;
	}

	public static String getInfoDescriptionMap(Integer code) {
		return infoDescriptionMap.get(code);
	}
	public static Map<Integer, String> getInfoDescriptionMap() {
		return infoDescriptionMap;
	}
	
	public static String getshareTypeDescriptionMap(Integer code) {
		return shareTypeDescriptionMap.get(code);
	}
	public static Map<Integer, String> getshareTypeDescriptionMap() {
		return shareTypeDescriptionMap;
	}
	
	
}
