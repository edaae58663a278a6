/*
 * Part of the stand-in for the shop server (see ShopServer): the endpoints of the
 * customers' receiving addresses (table addresses: id, customerId, receivePerson, telephone,
 * address, detailAddress, defaultAddressStr "默认" for the one default address or "").
 */
package com.alvatix.shopstub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class AddressApi extends Api {

	@Override
	protected void register() {
		on("op_queryReceiveAddress", r -> {
			if (store.find("customers", "id", r.get("id")) == null) {
				return failPage("用户不存在");
			}
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject row : store.where("addresses", "customerId", r.get("id"))) {
				if (row.optString("defaultAddressStr").equals("默认")) {
					rows.add(0, row);
				} else {
					rows.add(row);
				}
			}
			return page(rows, r);
		});
		on("op_addReceiveAddress", r -> {
			if (store.find("customers", "id", r.get("id")) == null) {
				return fail("用户不存在");
			}
			JSONObject row = new JSONObject();
			row.put("customerId", r.get("id"));
			store.insert("addresses", fill(row, r));
			return ok(null);
		});
		on("op_modifyReceiveAddress", r -> {
			JSONObject row = store.find("addresses", "id", r.get("id"));
			if (row == null) {
				return fail("地址不存在");
			}
			if (r.get("type").equals("0")) {
				store.delete("addresses", row);
			} else {
				fill(row, r);
			}
			return ok(null);
		});
	}

	/** Sets the address fields from the request; a new default address clears the others. */
	private JSONObject fill(JSONObject row, Request r) throws JSONException {
		row.put("receivePerson", r.get("receivePerson"));
		row.put("telephone", r.get("telephone"));
		row.put("address", r.get("address"));
		row.put("detailAddress", r.get("detailAddress"));
		if (r.get("defaultAddress").equals("0")) {
			for (JSONObject other : store.where("addresses", "customerId", row.getString("customerId"))) {
				other.put("defaultAddressStr", "");
			}
			row.put("defaultAddressStr", "默认");
		} else {
			row.put("defaultAddressStr", "");
		}
		return row;
	}
}
