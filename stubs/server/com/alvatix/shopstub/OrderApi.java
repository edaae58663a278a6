/*
 * Part of the stand-in for the shop server (see ShopServer): the endpoints of mall
 * orders, settlement records, the secured point transfer and two agreement pages).
 *
 * Table "orders", one row per order (all values strings; others insert rows of this shape):
 *   {"id": (given by store.insert), "userId": customer id, "orderCode": "DD" + digits,
 *    "status": "1" 待发货 | "2" 待收货 | "3" 已完成,
 *    "title", "pictrue": the first item's title and picture URL,
 *    "totalNeedPoints", "bonusLimit", "campaignPresent", "campaignLimit", "totalGain",
 *    "companyRefereePresent", "companyId",
 *    "pickupType": "1" home delivery (then "receivePerson", "telephone", "receiveAddress",
 *       "detailAddress") | "0" self-pickup (then "pickupAddress", "pickupDetailAddress",
 *       "pickupLocation"); keys of the other choice "",
 *    "payType", "sellerLeaveMessage", "gmtCreate": "yyyy-MM-dd HH:mm:ss",
 *    "orderItemList": [{"itemId", "title", "pictrue", "attr", "needPoints" (one piece),
 *       "count"}]}
 * op_getOrderList lists a user's rows (status "0" = all), newest first; op_getOrderDetail
 * answers the row itself.
 *
 * Table "settlementPayments", one row per payment a member made at a settlement centre (the
 * points endpoints' op_createSettlementPayment type 2 inserts these):
 *   {"id", "userId": the paying member, "settlementPaymentCode", "gmtCreate",
 *    "settlementCenterCode", "realName" (as entered), "customerPay" (points paid),
 *    "entityStoreIncome", "bonusLimit", "campaignPresent", "campaignLimit", "totalGain"}
 * Table "securiedTransactions": secured transfers, held ("1") until the code releases them ("2").
 */
package com.alvatix.shopstub;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class OrderApi extends Api {

	/** The commission on a secured transfer: 1% of the points. */
	static final BigDecimal COMMISSION = new BigDecimal("0.01");

	@Override
	protected void register() {
		on("op_getOrderList", r -> {
			if (customer(r.get("userId")) == null) {
				return failPage("用户不存在");
			}
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject order : store.where("orders", "userId", r.get("userId"))) {
				if (r.get("status").equals("0") || r.get("status").equals(order.optString("status"))) {
					rows.add(order);
				}
			}
			Collections.reverse(rows);
			return page(rows, r);
		});
		on("op_getOrderDetail", r -> {
			JSONObject order = order(r);
			return order == null ? fail("订单不存在") : ok(order);
		});
		on("op_confirmOrder", r -> {
			JSONObject order = order(r);
			if (order == null) {
				return fail("订单不存在");
			}
			if (!order.optString("status").equals("2")) {
				return fail("该订单不是待收货订单");
			}
			order.put("status", "3");
			return ok(null);
		});
		on("op_deleteOrder", r -> {
			JSONObject order = order(r);
			if (order == null) {
				return fail("订单不存在");
			}
			if (!order.optString("status").equals("3")) {
				return fail("只能删除已完成的订单");
			}
			store.delete("orders", order);
			return ok(null);
		});
		on("op_getSettlementPaymentList", r -> {
			if (customer(r.get("userId")) == null) {
				return failPage("用户不存在");
			}
			List<JSONObject> rows = store.where("settlementPayments", "userId", r.get("userId"));
			Collections.reverse(rows);
			return page(rows, r);
		});
		on("op_getSettlementPayment", r -> {
			JSONObject payment = store.find("settlementPayments", "id", r.get("id"));
			if (payment == null || !payment.optString("userId").equals(r.get("userId"))) {
				return fail("结算记录不存在");
			}
			return ok(payment);
		});
		on("op_securiedTransactionCommission", r -> {
			BigDecimal points = points(r.get("points"));
			return points == null ? fail("请输入正确的积分") : ok(commission(points).toPlainString());
		});
		on("op_createSecuriedTransaction", this::createSecuriedTransaction);
		on("op_confirmSecuriedTransaction", r -> {
			JSONObject customer = customer(r.get("userId"));
			if (customer == null) {
				return fail("用户不存在");
			}
			JSONObject held = null;
			for (JSONObject t : store.where("securiedTransactions", "userId", r.get("userId"))) {
				if (t.optString("status").equals("1")) {
					held = t;
				}
			}
			if (held == null) {
				return fail("没有待确认的交易");
			}
			if (!store.useCode(customer.optString("telephone"), r.get("msgCode"))) {
				return fail("验证码错误");
			}
			JSONObject receiver = customer(held.getString("toUserId"));
			receiver.put("availablePoints",
					new BigDecimal(receiver.optString("availablePoints", "0"))
							.add(new BigDecimal(held.getString("points"))).toPlainString());
			held.put("status", "2");
			ProfileApi.record(store, receiver.getString("id"), "+" + held.getString("points"), "担保交易收入");
			return ok(null);
		});
		on("op_securiedTransactionProtocol", r -> Reply.html("交易系统说明",
				"<p>担保交易：买方创建交易后，转账积分及手续费（转账积分的1%）由平台暂为保管，"
						+ "并向买方手机发送验证码。</p><p>买方收到商品或服务后输入验证码确认交易，"
						+ "积分即转入对方账户。</p>"));
		on("op_settlementPaymentProtocol", r -> Reply.html("结算支付说明",
				"<p>会员在实体结算中心消费时，可用积分按平台公布的倍数结算支付。</p>"
						+ "<p>支付后实体店收入、奖励额度与推广额度按规则计入，结算记录可在“结算订单”中查看。</p>"));
	}

	private JSONObject customer(String id) {
		return store.find("customers", "id", id);
	}

	/** The order orderId of the user userId, or null. */
	private JSONObject order(Request r) {
		JSONObject order = store.find("orders", "id", r.get("orderId"));
		return order == null || !order.optString("userId").equals(r.get("userId")) ? null : order;
	}

	/** Positive points, or null. */
	private static BigDecimal points(String text) {
		try {
			BigDecimal points = new BigDecimal(text.trim());
			return points.signum() > 0 ? points : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static BigDecimal commission(BigDecimal points) {
		return points.multiply(COMMISSION).stripTrailingZeros();
	}

	private Object createSecuriedTransaction(Request r) throws JSONException {
		JSONObject customer = customer(r.get("userId"));
		if (customer == null) {
			return fail("用户不存在");
		}
		JSONObject receiver = member(r.get("customerCode"));
		if (receiver == null) {
			return fail("对方会员不存在");
		}
		if (receiver == customer) {
			return fail("不能与自己交易");
		}
		if (!receiver.optString("realName").equals(r.get("realName"))) {
			return fail("对方姓名不正确");
		}
		BigDecimal points = points(r.get("points"));
		if (points == null) {
			return fail("请输入正确的积分");
		}
		BigDecimal total = points.add(commission(points));
		String refused = PointsApi.refuse(customer, r.get("payPassword"), total.doubleValue());
		if (refused != null) {
			return fail(refused);
		}
		BigDecimal available = new BigDecimal(customer.optString("availablePoints", "0"));
		customer.put("availablePoints", available.subtract(total).toPlainString());
		JSONObject t = new JSONObject();
		t.put("userId", customer.getString("id"));
		t.put("toUserId", receiver.getString("id"));
		t.put("points", points.toPlainString());
		t.put("commission", commission(points).toPlainString());
		t.put("payType", r.get("payType"));
		t.put("status", "1");
		t.put("gmtCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		store.insert("securiedTransactions", t);
		ProfileApi.record(store, customer.getString("id"), "-" + total.toPlainString(), "担保交易（含手续费）");
		store.sendCode(customer.optString("telephone"));
		return ok(null);
	}
}
