/*
 * Holds constants shared across the app: the preferences file name and its keys, the broadcast
 * action names, contact values and web links. SApplication, SBaseService and SNotification read
 * these directly, so renaming a key changes where stored data is looked up.
 */
package com.albelia.project.stylor.app;

public class SConfig {
	
	public static final boolean Complete   = false;
	/** 厂商邮箱*/
	public static final String EMAIL 	   = "contact@vendor.example";
	/** 厂商电话*/
	public static final String KEFUNUM 	   = "01000000000";
	
	public static final String XIAONUM	   = "01000000001";
	/** 本地存储关键字*/
	public static final String F_LOCAL_STORE = "localStore";
	/** 通知栏内闹钟的结构 */
	public static final String KEY_NOTIFY_JSON = "notifyJson";
	/** 登陆的账号关键字*/
	public static final String KEY_LOGIN_CODE = "login_code";
	
	public static final String KEY_START_OVER = "start_over";
	
	public static final String KEY_LOAD_ID    = "load_id";
	
	public static final String KEY_LAST_CHECK	= "last_check";
	/** 厂商主页地址*/
	public static final String F_LINK_LOGO    = "http://www.vendor.example";
	/** 检测更新链接*/
	public static final String F_LINK_CHECK_UPDATE = "http://download.vendor.example:8080/CheckUpdate";
	/** 天猫店铺*/
	public static final String F_LINK_TMALL	= "http://shop-one.example/";
	/** 京东店铺*/
	public static final String F_LINK_JINGDONG = "http://shop-two.example/";
	
	public static final String CLEAR_ACTION = "android.albelia.stylor.clear";
	
	/**
	 * SBaseService tags its alarm intent with this action, so adding and cancelling the alarm both
	 * depend on it staying the same.
	 */
	public static final String ALARM_ACTION = "android.albelia.stylor.alarm";
	
	/**
	 * Matches the literal "value" array key that SApplication uses in the reminder JSON.
	 */
	public static final String KEY_VALUE = "value";
	
	public static final String KEY_DATA = "data";
	
	public static final String KEY_HOUR = "hour";
	
	public static final String KEY_MINUTE = "minute";
	
	/**
	 * Stores an index into STabSetting.RING_ID; SNotification reads it with a default of 0.
	 */
	public static final String KEY_RING = "ring";
	
	public static final String KEY_TYPE = "type";
	
	public static final String KEY_RESULT = "result";

}
