/*
 * Part of the stand-in for the shop server (see ShopServer): the endpoints of points
 * transfers, settlement with a settlement centre, the opening fee, recharging points, orders
 * paid with points and cash orders for points-mall items).
 *
 * A payment of P points gives the figures: customerPay P, entityStoreIncome 90%, bonusLimit 10%,
 * campaignPresent 5%, campaignLimit 10%, totalGain = bonusLimit + campaignLimit.
 * Table "payOrders", one row per order waiting for a cash payment (Alipay or bank transfer):
 *   {"id", "userId", "kind": "settlement" opening fee | "recharge" | "points" points-mall order,
 *    "out_trade_no", "total_fee", "type": the pay type sent, "name", "bankCard",
 *    "rechargePoints", "order": the "orders" row made once paid (kind "points"),
 *    "status": "0" unpaid, "gmtCreate"}
 * Orders paid with points and points-mall orders paid by bank card go to OrderApi's "orders".
 */
package com.alvatix.shopstub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PointsApi extends Api {

	/** 制度积分 = 现金结算额 × MULTIPLE */
	static final String MULTIPLE = "3";
	/** The fee for opening settlement payment, in 元. */
	static final String OPENING_FEE = "300.00";

	@Override
	protected void register() {
		on("op_querySettlementMultiple", r -> ok(MULTIPLE));
		on("op_calculateSettlementPaymentInfo", r -> {
			if (centre(r.get("settlementCenterCode")) == null) {
				return fail("结算中心不存在");
			}
			double points = number(r.get("points"));
			if (points < 1000 || points > 50000) {
				return fail("结算金额限制为1000到50000");
			}
			return ok(figures(points));
		});
		on("op_createSettlementPayment", this::createSettlementPayment);
		on("op_createSettlementPaymentOrder", r -> {
			JSONObject customer = store.find("customers", "id", r.get("userId"));
			if (customer == null) {
				return fail("请先登录");
			}
			if (customer.getString("level").equals("1")) {
				return fail("普通会员暂时无法开通结算支付");
			}
			return payOrder(customer, "settlement", OPENING_FEE, r, new JSONObject());
		});
		on("op_createRechargeOrder", r -> {
			JSONObject customer = store.find("customers", "id", r.get("userId"));
			if (customer == null) {
				return fail("请先登录");
			}
			double points = number(r.get("rechargePoints"));
			if (points <= 0) {
				return fail("请输入正确的积分数额");
			}
			return payOrder(customer, "recharge", String.format("%.2f", points), r,
					new JSONObject().put("rechargePoints", text(points)));
		});
		on("op_preOrderDetail", r -> {
			List<JSONObject[]> lines = lines(r.get("items"));
			return lines == null ? fail("商品不存在") : ok(preview(lines));
		});
		on("op_createOrderPay", this::createOrderPay);
		on("op_prePointsOrderDetail", r -> {
			List<JSONObject[]> lines = lines(r.get("item"));
			if (lines == null) {
				return fail("商品不存在");
			}
			JSONObject data = preview(lines);
			data.put("itemDO", data.getJSONArray("itemList").get(0));
			data.remove("itemList");
			return ok(data);
		});
		on("op_createPointsOrder", this::createPointsOrder);
	}

	/** The settlement centre with this code or telephone, or null. */
	private JSONObject centre(String code) {
		JSONObject centre = store.find("customers", "settlementCenterCode", code);
		if (centre == null) {
			centre = store.find("customers", "telephone", code);
		}
		return centre != null && centre.optString("isSettlementCenter").equals("1") ? centre : null;
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** 1000.0 as "1000", 12.5 as "12.5". */
	static String text(double value) {
		value = Math.round(value * 100) / 100.0;
		return value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	private static JSONObject figures(double points) throws JSONException {
		JSONObject figures = new JSONObject();
		figures.put("customerPay", text(points));
		figures.put("entityStoreIncome", text(points * 0.9));
		figures.put("bonusLimit", text(points * 0.1));
		figures.put("campaignPresent", text(points * 0.05));
		figures.put("campaignLimit", text(points * 0.1));
		figures.put("totalGain", text(points * 0.2));
		return figures;
	}

	private static void add(JSONObject customer, String key, double value) throws JSONException {
		customer.put(key, text(number(customer.optString(key, "0")) + value));
	}

	/** Changes the customer's available points and adds a pointRecords row for it. */
	private void move(JSONObject customer, double points, String remark) throws JSONException {
		add(customer, "availablePoints", points);
		ProfileApi.record(store, customer.getString("id"), (points < 0 ? "" : "+") + text(points),
				remark);
	}

	/** Takes the points from the payer and adds what the payment gains to the payer's totals. */
	private void pay(JSONObject payer, double points, String remark) throws JSONException {
		JSONObject figures = figures(points);
		move(payer, -points, remark);
		add(payer, "totalPay", points);
		add(payer, "totalBonusLimit", number(figures.getString("bonusLimit")));
		add(payer, "totalCampaignLimit", number(figures.getString("campaignLimit")));
	}

	/** null when the pay password is right and the points are there, else the message. */
	static String refuse(JSONObject payer, String payPassword, double points) {
		if (payer.optString("payPassword").equals("")) {
			return "请先设置支付密码";
		}
		if (!payer.optString("payPassword").equals(payPassword)) {
			return "支付密码错误";
		}
		if (number(payer.optString("availablePoints", "0")) < points) {
			return "可用积分不足";
		}
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String code(String prefix, JSONObject row) throws JSONException {
		return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date())
				+ String.format("%04d", Integer.parseInt(row.getString("id")));
	}

	private Object createSettlementPayment(Request r) throws JSONException {
		JSONObject payer = store.find("customers", "id", r.get("userId"));
		if (payer == null) {
			return fail("请先登录");
		}
		double points = number(r.get("points"));
		JSONObject payee;
		if (r.get("type").equals("1")) {
			payee = member(r.get("customerCode"));
			if (payee == null) {
				return fail("对方不存在");
			}
			if (payee == payer) {
				return fail("不能转给自己");
			}
			if (!payee.optString("realName").equals(r.get("realName"))) {
				return fail("对方姓名不正确");
			}
			if (points < 1000 || points > 50000) {
				return fail("转账积分数目限制为1000到50000");
			}
		} else if (r.get("type").equals("2")) {
			payee = centre(r.get("settlementCenterCode"));
			if (payee == null) {
				return fail("结算中心不存在");
			}
			if (points < 1000 || points > 50000) {
				return fail("结算金额限制为1000到50000");
			}
		} else {
			return fail("支付类型错误");
		}
		String refused = refuse(payer, r.get("payPassword"), points);
		if (refused != null) {
			return fail(refused);
		}
		if (r.get("type").equals("1")) {
			move(payer, -points, "积分转赠给" + payee.optString("realName"));
			move(payee, points, payer.optString("realName") + "转赠积分");
			return ok(null);
		}
		JSONObject row = figures(points);
		pay(payer, points, "结算支付");
		move(payee, number(row.getString("entityStoreIncome")), "结算支付收入");
		row.put("userId", payer.getString("id"));
		row.put("gmtCreate", now());
		row.put("settlementCenterCode", payee.getString("settlementCenterCode"));
		row.put("realName", r.get("realName"));
		for (String key : new String[] { "receivePerson", "receiveTelephone", "address",
				"sellerLeaveMessage" }) {
			row.put(key, r.get(key));
		}
		store.insert("settlementPayments", row);
		row.put("settlementPaymentCode", code("JS", row));
		return ok(null);
	}

	/** Adds a payOrders row and answers what the app hands to Alipay. */
	private Object payOrder(JSONObject customer, String kind, String fee, Request r,
			JSONObject row) throws JSONException {
		row.put("userId", customer.getString("id"));
		row.put("kind", kind);
		row.put("total_fee", fee);
		row.put("type", r.get("type").equals("") ? r.get("payType") : r.get("type"));
		row.put("name", r.get("name"));
		row.put("bankCard", r.get("bankCard"));
		row.put("status", "0");
		row.put("gmtCreate", now());
		store.insert("payOrders", row);
		row.put("out_trade_no", code("ZF", row));
		JSONObject data = new JSONObject();
		data.put("out_trade_no", row.getString("out_trade_no"));
		data.put("total_fee", fee);
		data.put("nofity_url", server.url() + "/op/op_alipayNotify");
		return ok(data);
	}

	/** "itemId_skuId_count,…" as {item, sku, count} lines, or null when one is not for sale. */
	private List<JSONObject[]> lines(String items) throws JSONException {
		List<JSONObject[]> lines = new ArrayList<>();
		for (String part : items.split(",")) {
			String[] ids = part.split("_");
			JSONObject item = ids.length == 3 ? store.find("items", "id", ids[0]) : null;
			JSONObject sku = item == null ? null : MallApi.sku(item, ids[1]);
			if (sku == null || number(ids[2]) < 1) {
				return null;
			}
			lines.add(new JSONObject[] { item, sku, new JSONObject().put("count", ids[2]) });
		}
		return lines;
	}

	private static double sum(List<JSONObject[]> lines, String key) throws JSONException {
		double total = 0;
		for (JSONObject[] line : lines) {
			total += number(line[1].getString(key)) * number(line[2].getString("count"));
		}
		return total;
	}

	/** The order preview: pickup place and code, the figures and itemList with skuDO. */
	private JSONObject preview(List<JSONObject[]> lines) throws JSONException {
		double points = sum(lines, "needPoints");
		JSONObject data = figures(points);
		data.put("totalNeedPoints", text(points));
		JSONObject company = store.find("companies", "id", lines.get(0)[0].getString("companyId"));
		data.put("pickupAddress", company.getString("name"));
		data.put("pickupDetailAddress", company.getString("address"));
		data.put("pickupLocation", String.format("%06d", (int) (Math.random() * 1000000)));
		JSONArray itemList = new JSONArray();
		for (JSONObject[] line : lines) {
			JSONObject itemDO = MallApi.itemDO(line[0], line[1]);
			JSONObject skuDO = new JSONObject(line[1].toString());
			skuDO.put("byCount", line[2].getString("count"));
			skuDO.put("pictrue", line[0].getString("itemPicture"));
			itemDO.put("skuDO", skuDO);
			itemList.put(itemDO);
		}
		data.put("itemList", itemList);
		return data;
	}

	/** The "orders" rows (one per company) for these lines, as OrderApi describes them. */
	private List<JSONObject> orders(JSONObject customer, List<JSONObject[]> lines, Request r)
			throws JSONException {
		Map<String, List<JSONObject[]>> byCompany = new LinkedHashMap<>();
		for (JSONObject[] line : lines) {
			String companyId = line[0].getString("companyId");
			if (!byCompany.containsKey(companyId)) {
				byCompany.put(companyId, new ArrayList<JSONObject[]>());
			}
			byCompany.get(companyId).add(line);
		}
		boolean delivery = r.get("pickupType").equals("1");
		List<JSONObject> orders = new ArrayList<>();
		for (Map.Entry<String, List<JSONObject[]>> shop : byCompany.entrySet()) {
			JSONObject order = figures(sum(shop.getValue(), "needPoints"));
			order.remove("customerPay");
			order.remove("entityStoreIncome");
			order.put("userId", customer.getString("id"));
			order.put("status", "1");
			order.put("title", shop.getValue().get(0)[0].getString("itemName"));
			order.put("pictrue", shop.getValue().get(0)[0].getString("itemPicture"));
			order.put("totalNeedPoints", text(sum(shop.getValue(), "needPoints")));
			order.put("companyRefereePresent", "0");
			order.put("companyId", shop.getKey());
			order.put("pickupType", delivery ? "1" : "0");
			for (String key : new String[] { "receivePerson", "telephone", "receiveAddress",
					"detailAddress" }) {
				order.put(key, delivery ? r.get(key) : "");
			}
			for (String key : new String[] { "pickupAddress", "pickupDetailAddress",
					"pickupLocation" }) {
				order.put(key, delivery ? "" : r.get(key));
			}
			order.put("payType", r.get("payType"));
			order.put("sellerLeaveMessage", r.get("sellerLeaveMessage"));
			order.put("gmtCreate", now());
			JSONArray items = new JSONArray();
			for (JSONObject[] line : shop.getValue()) {
				JSONObject orderItem = new JSONObject();
				orderItem.put("itemId", line[0].getString("id"));
				orderItem.put("title", line[0].getString("itemName"));
				orderItem.put("pictrue", line[0].getString("itemPicture"));
				orderItem.put("attr", line[1].getString("attr"));
				orderItem.put("needPoints", line[1].getString("needPoints"));
				orderItem.put("count", line[2].getString("count"));
				items.put(orderItem);
			}
			order.put("orderItemList", items);
			orders.add(order);
		}
		return orders;
	}

	private void insertOrders(List<JSONObject> orders) throws JSONException {
		for (JSONObject order : orders) {
			store.insert("orders", order);
			order.put("orderCode", code("DD", order));
		}
	}

	private Object createOrderPay(Request r) throws JSONException {
		JSONObject customer = store.find("customers", "id", r.get("userId"));
		if (customer == null) {
			return fail("请先登录");
		}
		List<JSONObject[]> lines = lines(r.get("items"));
		if (lines == null) {
			return fail("商品不存在");
		}
		if (!r.get("payType").equals("0")) {
			return fail("暂只支持积分支付");
		}
		double points = sum(lines, "needPoints");
		String refused = refuse(customer, r.get("payPassword"), points);
		if (refused != null) {
			return fail(refused);
		}
		pay(customer, points, "积分购物");
		insertOrders(orders(customer, lines, r));
		for (String id : r.get("cartIds").split(",")) {
			JSONObject cart = store.find("carts", "id", id);
			if (cart != null && cart.getString("userId").equals(customer.getString("id"))) {
				store.delete("carts", cart);
			}
		}
		return ok(null);
	}

	private Object createPointsOrder(Request r) throws JSONException {
		JSONObject customer = store.find("customers", "id", r.get("userId"));
		if (customer == null) {
			return fail("请先登录");
		}
		List<JSONObject[]> lines = lines(r.get("item"));
		if (lines == null) {
			return fail("商品不存在");
		}
		List<JSONObject> orders = orders(customer, lines, r);
		if (r.get("payType").equals("3")) {
			if (r.get("name").equals("") || r.get("bankCard").equals("")) {
				return fail("请输入姓名和银行卡号");
			}
			insertOrders(orders);
			move(customer, sum(lines, "sendPoints"), "购物赠送积分");
			return ok(null);
		}
		if (!r.get("payType").equals("2")) {
			return fail("请选择支付宝或银行卡支付");
		}
		return payOrder(customer, "points", String.format("%.2f", sum(lines, "price")), r,
				new JSONObject().put("order", orders.get(0)));
	}
}
