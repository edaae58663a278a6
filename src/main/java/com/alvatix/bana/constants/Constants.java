package com.alvatix.bana.constants;

/** 
 * 
 * 常量.
 */   
public interface Constants {

	 /**
     * 微博分享使用的 APP_KEY
     */
    public static final String APP_KEY      = "YOUR_WEIBO_APP_KEY";

    /**
     * 授权回调页
     */
    public static final String REDIRECT_URL = "http://www.sina.com";
    
    /**
     * 授权时申请的 Scope 权限，多个权限用逗号分隔。
     */
    public static final String SCOPE = 
            "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
}
