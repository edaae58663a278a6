/*
 * Part of the stand-in for the shop server (see ShopServer): the start's endpoints
 * (app version, share address, banners). Table appVersions holds one row: the version the server
 * offers ("vesion", as the app spells it), the package's url and the share address; a test tells
 * the server of a newer version by changing that row. Table banners: url (picture), itemId.
 */
package com.alvatix.shopstub;

import org.json.JSONArray;
import org.json.JSONObject;

class StartApi extends Api {

	@Override
	protected void register() {
		on("op_getAppVersion", r -> {
			JSONObject version = store.table("appVersions").get(0);
			JSONObject data = new JSONObject();
			data.put("vesion", version.getString("vesion"));
			data.put("url", version.getString("url"));
			return ok(data);
		});
		on("op_getAppShareAddr", r -> ok(store.table("appVersions").get(0).getString("shareAddr")));
		on("op_appShare", r -> Reply.html("优品",
				"<p>优品商城，积分购物更实惠。</p><p><a href=\""
						+ store.table("appVersions").get(0).getString("url") + "\">下载优品</a></p>"));
		on("op_queryBanners", r -> ok(new JSONArray(store.table("banners"))));
	}
}
