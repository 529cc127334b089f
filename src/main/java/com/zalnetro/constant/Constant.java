/*
 * Process-wide mutable state held in static fields. Screens read and write login, card-binding and
 * navigation values here directly. It also holds the SMS SDK keys.
 */
package com.zalnetro.constant;

/**
 * 全局静态变量
 */
public class Constant {
	/** 当前版本号 */
	public static String VERSION;
	/** 是否登录成功 */
	public static boolean ISLOGINSUCCESS = false;
	/**
	 * The user id sent as userId when a share is posted.
	 */
	public static int USERID;
	public static String USER_NAME;
	public static String USER_PHONE;
	public static String TOKEN;
	/** 是否已绑定合疗号 */
	public static boolean ISBINDING = false;
	public static String PERSONID;
	public static String HEALTHCARDNO;
	/** 回到主界面时要显示的页面, -1 为不切换 */
	public static int CURRENTITEM = -1;
	public static boolean ISCURRENTITEM = false;
	/** 最近一个闹钟的时间 */
	public static long ALARM_TIME;
	/** 短信验证 SDK */
	public static final String SMSSDK_APPKEY = "";
	public static final String SMSSDK_APPSECRET = "";
}
