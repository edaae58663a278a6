/*
 * Keeps app-wide settings as public static fields that any class can change at runtime: server
 * base URLs, share text and logos, the service phone and the payment and download flags.
 * MainActivity replaces shareUrl with the server's value and writes DownLoadUrl before it starts
 * the download service.
 */
package com.alvatix.bana;

public class AppConfig {
	
	//正式地址
	public static String LOGIN_URL = "http://app.example/shop";
	
	public static String Alipay_Notify = "http://203.0.113.10:8888/shop";
	
	public static String shareUrl = "http://203.0.113.11:8088/project/Shop/index.html";
	public static String shareTitle = "优品";
	public static String shareContent = "优品";
	public static String Logo = "http://images.example/shop/images/16830370474198.png";
	public static String QQShare_Logo = "http://images.example/shop/images/16830370474198.png";

	public static String mAppid = "YOUR_QQ_APP_ID";

	public static String Service_Phone = "400-555-0100";   //客服电话
	public static boolean isTestPay = false;//是否是测试支付
	public static String DownLoadUrl = "";//下载地址
	
}
