/*
 * Part of the stand-in for the shop server (see ShopServer): the endpoints of the find
 * tab's and the home page's info screens. Tables: businessItems (type "1" join, "0" project),
 * educations, productManages, payTypes, advertisementVideos, streets (by area id), channels (by
 * the street key "province-city-area-street"), customerService.
 */
package com.alvatix.shopstub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FindApi extends Api {

	@Override
	protected void register() {
		on("op_queryBusinessItem", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject row : store.where("businessItems", "type", r.get("type"))) {
				if (row.optString("businessName").contains(r.get("name"))) {
					rows.add(row);
				}
			}
			return page(rows, r);
		});
		on("op_merchantItem", r -> itemPage("businessItems", "businessName", r));
		on("op_businessItem", r -> itemPage("businessItems", "businessName", r));
		on("op_queryEducation", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject row : store.table("educations")) {
				if (row.optString("title").contains(r.get("name"))) {
					rows.add(row);
				}
			}
			return page(rows, r);
		});
		on("op_education", r -> itemPage("educations", "title", r));
		on("op_queryProductManage", r -> page(store.table("productManages"), r));
		on("op_payType", r -> {
			StringBuilder body = new StringBuilder();
			for (JSONObject row : store.table("payTypes")) {
				body.append("<h4>").append(row.optString("name")).append("</h4><p>")
						.append(row.optString("content")).append("</p>");
			}
			return Reply.html("支付方式", body.toString());
		});
		on("op_queryAdvertisementVideo", r -> page(store.table("advertisementVideos"), r));
		on("op_queryStreets", r -> {
			if (r.get("area").equals("")) {
				return fail("请选择省市区");
			}
			JSONArray streets = new JSONArray();
			for (JSONObject row : store.where("streets", "area", r.get("area"))) {
				streets.put(new JSONObject().put("id", row.getString("id")).put("name", row.getString("name")));
			}
			return ok(streets);
		});
		on("op_queryChannels", r -> {
			if (r.get("street").equals("")) {
				return fail("请选择街道");
			}
			return ok(new JSONArray(store.where("channels", "street", r.get("street"))));
		});
		on("op_queryCustomerService", r -> {
			List<JSONObject> rows = store.table("customerService");
			return rows.isEmpty() ? fail("暂无客服信息") : ok(rows.get(0));
		});
	}

	/** The HTML page of one row of the table, by the id in the query string. */
	private Reply itemPage(String table, String titleKey, Request r) throws JSONException {
		JSONObject row = store.find(table, "id", r.get("id"));
		if (row == null) {
			return Reply.html("内容不存在", "<p>没有找到该内容</p>");
		}
		return Reply.html(row.getString(titleKey), "<p>" + row.optString("content") + "</p>");
	}
}
