/*
 * Part of the stand-in for the shop server (see ShopServer): the shop's endpoints
 * (catalogue, product detail, cart, companies and their collections).
 *
 * Table "items" (all values strings):
 *   {"id", "itemName", "itemPicture", "sendPoints", "needPoints", "price", "saledCount",
 *    "count", "companyId", "categoryId", "type": "0" shop item paid in points | "1" points-mall
 *    item priced in 元,
 *    "attributeList": [{"title": "颜色" or another, "attributeValueList": [{"id", "value"}]}],
 *    "skuList": [{"id", "itemId", "attributeValueId": the value ids joined with ",", "" when the
 *       item has no attributes, "attr": the values joined with " ", "count", "saledCount",
 *       "sendPoints", "needPoints", "price"}]}
 * Table "categories": {"id", "name", "pic"}. Table "companies": {"id", "name", "telephone",
 * "address", "pictrue"}. Table "carts": {"id", "userId", "itemId", "skuId", "count",
 * "companyId"}. Table "companyCollects": {"id", "userId", "companyId"}.
 * itemDO(item, sku) is the item as the cart and the order previews send it.
 */
package com.alvatix.shopstub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MallApi extends Api {

	@Override
	protected void register() {
		on("op_getCategoryList", r -> ok(new JSONArray(store.table("categories"))));
		on("op_getItemList", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject item : store.where("items", "type", "0")) {
				if (item.getString("itemName").contains(r.get("itemName"))
						&& any(r.get("categoryId"), item.getString("categoryId"))
						&& any(r.get("companyId"), item.getString("companyId"))) {
					rows.add(item);
				}
			}
			return page(rows, r);
		});
		on("op_getPointsItemList", r -> page(store.where("items", "type", "1"), r));
		on("op_getItem", r -> {
			JSONObject item = store.find("items", "id", r.get("id"));
			return item == null ? fail("商品不存在") : ok(item);
		});
		on("op_itemDetail", r -> itemPage(r.get("itemId")));
		on("op_productDetials", r -> itemPage(r.get("id")));
		on("op_addCart", this::addCart);
		on("op_getCartItemList", this::cartItemList);
		on("op_deleteCartItem", r -> {
			for (String id : r.get("ids").split(",")) {
				JSONObject cart = store.find("carts", "id", id);
				if (cart != null && cart.getString("userId").equals(r.get("userId"))) {
					store.delete("carts", cart);
				}
			}
			return ok(null);
		});
		on("op_queryCompanys", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject company : store.table("companies")) {
				if (company.getString("name").contains(r.get("name"))) {
					rows.add(company);
				}
			}
			return page(rows, r);
		});
		on("op_queryCompany", r -> {
			JSONObject company = store.find("companies", "id", r.get("companyId"));
			if (company == null) {
				return fail("商家不存在");
			}
			JSONObject data = new JSONObject();
			data.put("company", company.getString("name"));
			data.put("telephone", company.getString("telephone"));
			data.put("address", company.getString("address"));
			data.put("pictrue", company.getString("pictrue"));
			data.put("isCollected", collect(r) == null ? "0" : "1");
			return ok(data);
		});
		on("op_queryCompanyGoods", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject item : store.where("items", "companyId", r.get("companyId"))) {
				if (item.getString("type").equals("0")) {
					rows.add(item);
				}
			}
			return page(rows, r);
		});
		on("op_addCompanyCollect", r -> {
			if (store.find("customers", "id", r.get("userId")) == null) {
				return fail("请先登录");
			}
			if (collect(r) == null) {
				JSONObject row = new JSONObject();
				row.put("userId", r.get("userId"));
				row.put("companyId", r.get("companyId"));
				store.insert("companyCollects", row);
			}
			return ok(null);
		});
		on("op_deleteCompanyCollect", r -> {
			store.delete("companyCollects", collect(r));
			return ok(null);
		});
		on("op_getCompanyCollectList", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject row : store.where("companyCollects", "userId", r.get("userId"))) {
				JSONObject company = store.find("companies", "id", row.getString("companyId"));
				JSONObject out = new JSONObject();
				out.put("id", row.getString("id"));
				out.put("companyId", row.getString("companyId"));
				out.put("name", company.getString("name"));
				rows.add(out);
			}
			return page(rows, r);
		});
	}

	/** An empty or "0" filter matches every value. */
	private static boolean any(String filter, String value) {
		return filter.equals("") || filter.equals("0") || filter.equals(value);
	}

	private JSONObject collect(Request r) throws JSONException {
		for (JSONObject row : store.where("companyCollects", "userId", r.get("userId"))) {
			if (row.getString("companyId").equals(r.get("companyId"))) {
				return row;
			}
		}
		return null;
	}

	private Object itemPage(String id) throws JSONException {
		JSONObject item = store.find("items", "id", id);
		if (item == null) {
			return Reply.html("商品详情", "<p>商品不存在</p>");
		}
		return Reply.html(item.getString("itemName"), "<p><img src=\"" + item.getString("itemPicture")
				+ "\" width=\"100%\"/></p><p>" + item.getString("itemName") + "，正品保证，"
				+ "库存 " + item.getString("count") + " 件。</p>");
	}

	/** The SKU of the item with this id, or null. */
	static JSONObject sku(JSONObject item, String skuId) throws JSONException {
		JSONArray skus = item.getJSONArray("skuList");
		for (int i = 0; i < skus.length(); i++) {
			if (skus.getJSONObject(i).getString("id").equals(skuId)) {
				return skus.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * The item as a cart line or an order preview shows it: itemName, itemPicture, companyId,
	 * needPoints, and attributeList holding only the values of this SKU.
	 */
	static JSONObject itemDO(JSONObject item, JSONObject sku) throws JSONException {
		JSONObject itemDO = new JSONObject();
		for (String key : new String[] { "itemName", "itemPicture", "companyId", "needPoints" }) {
			itemDO.put(key, item.getString(key));
		}
		List<String> ids = Arrays.asList(sku.getString("attributeValueId").split(","));
		JSONArray attributes = new JSONArray();
		JSONArray all = item.getJSONArray("attributeList");
		for (int i = 0; i < all.length(); i++) {
			JSONArray values = new JSONArray();
			JSONArray allValues = all.getJSONObject(i).getJSONArray("attributeValueList");
			for (int j = 0; j < allValues.length(); j++) {
				if (ids.contains(allValues.getJSONObject(j).getString("id"))) {
					values.put(allValues.getJSONObject(j));
				}
			}
			attributes.put(new JSONObject().put("title", all.getJSONObject(i).getString("title"))
					.put("attributeValueList", values));
		}
		itemDO.put("attributeList", attributes);
		return itemDO;
	}

	private Object addCart(Request r) throws JSONException {
		if (store.find("customers", "id", r.get("userId")) == null) {
			return fail("请先登录");
		}
		JSONObject item = store.find("items", "id", r.get("itemId"));
		JSONObject sku = item == null ? null : sku(item, r.get("skuId"));
		int count = r.getInt("count", 0);
		if (sku == null || count < 1) {
			return fail("商品不存在");
		}
		for (JSONObject cart : store.where("carts", "userId", r.get("userId"))) {
			if (cart.getString("skuId").equals(r.get("skuId"))) {
				count += cart.getInt("count");
				if (count > sku.getInt("count")) {
					return fail("库存不足");
				}
				cart.put("count", String.valueOf(count));
				return ok(null);
			}
		}
		if (count > sku.getInt("count")) {
			return fail("库存不足");
		}
		JSONObject cart = new JSONObject();
		cart.put("userId", r.get("userId"));
		cart.put("itemId", item.getString("id"));
		cart.put("skuId", sku.getString("id"));
		cart.put("count", String.valueOf(count));
		cart.put("companyId", item.getString("companyId"));
		store.insert("carts", cart);
		return ok(null);
	}

	/** The user's cart lines grouped by shop, shops in the order of their first line. */
	private Object cartItemList(Request r) throws JSONException {
		Map<String, JSONArray> shops = new LinkedHashMap<>();
		for (JSONObject cart : store.where("carts", "userId", r.get("userId"))) {
			JSONObject item = store.find("items", "id", cart.getString("itemId"));
			JSONObject sku = sku(item, cart.getString("skuId"));
			JSONObject line = new JSONObject();
			for (String key : new String[] { "id", "itemId", "skuId", "count" }) {
				line.put(key, cart.getString(key));
			}
			line.put("skuDO", sku);
			line.put("itemDO", itemDO(item, sku));
			shops.computeIfAbsent(cart.getString("companyId"), k -> new JSONArray()).put(line);
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, JSONArray> shop : shops.entrySet()) {
			JSONObject company = store.find("companies", "id", shop.getKey());
			list.put(new JSONObject().put("companyName", company.getString("name"))
					.put("cartList", shop.getValue()));
		}
		return ok(list);
	}
}
