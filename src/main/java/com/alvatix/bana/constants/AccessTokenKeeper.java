/*
 * Rebuilds an Oauth2AccessToken from two strings in a private SharedPreferences file. Only reading
 * is done here.
 */
package com.alvatix.bana.constants;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 读取保存的微博 Token。
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";

	/**
	 * 没有保存过 Token 时返回 null
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String token = pref.getString(KEY_ACCESS_TOKEN, "");
		// A missing key and a stored empty value both read as "", so both cases return null.
		if (token.equals("")) {
			return null;
		}
		// The expiry string is passed as stored. It can still be empty when only the token key
		// exists.
		return new Oauth2AccessToken(token, pref.getString(KEY_EXPIRES_IN, ""));
	}
}
