/*
 * Keeps a static reference to the running Application, set in onCreate and returned by getIntance,
 * and an instance flag for download state with a getter and setter. onCreate also builds a Bugtags
 * options object and starts JPush with debug logging off.
 */
package com.alvatix.bana;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.bugtags.library.BugtagsOptions;

/**
 * 该类是自定义全局的类
 * 
 */
public class MyApplication extends Application {
	/**
	 * Stays null until onCreate runs, so getIntance returns null before then.
	 */
	static MyApplication applicationContext;
	/**
	 * False on start; only setDownLoad changes it.
	 */
	boolean downLoad = false;

	public static synchronized MyApplication getIntance() {

		return applicationContext;
	}

	public boolean isDownLoad() {
		return downLoad;
	}

	public void setDownLoad(boolean downLoad) {
		this.downLoad = downLoad;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		applicationContext = this;
		
		// 设置其他可选参数
		BugtagsOptions options = new BugtagsOptions.Builder()
                    .trackingLocation(true)//是否获取位置
                    .trackingCrashLog(true)//是否收集crash
                    .trackingConsoleLog(true)//是否收集console log
                    .trackingUserSteps(true)//是否收集用户操作步骤
                    .crashWithScreenshot(true)//收集crash时是否附带截图
                    .build();

		// The debug mode is set before init.
		JPushInterface.setDebugMode(false); 	// 关闭日志
        JPushInterface.init(this);     		// 初始化 JPush

	}

}
