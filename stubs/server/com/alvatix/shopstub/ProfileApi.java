/*
 * Part of the stand-in for the shop server (see ShopServer): the endpoints of the
 * customer's profile, passwords, friends and operation records.
 *
 * Table pointRecords holds the point movements the records screen lists, one row each:
 *   {"id", "customerId", "points" (signed text: "+100", "-100"), "remark" (what happened),
 *    "gmtCreate" ("yyyy-MM-dd HH:mm:ss")}
 * Endpoints that move points add a row for each customer with ProfileApi.record(...).
 */
package com.alvatix.shopstub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileApi extends Api {

	@Override
	protected void register() {
		on("op_modifyCustomerInfo", this::modifyCustomerInfo);
		on("op_uploadHeadPictrue", r -> {
			JSONObject customer = store.find("customers", "id", r.get("userId"));
			byte[] picture = r.file("file");
			if (customer == null) {
				return fail("用户不存在");
			}
			if (picture == null || picture.length == 0) {
				return fail("请选择图片");
			}
			String path = store.putFile("head" + customer.getString("id") + "_" + System.currentTimeMillis()
					+ ".png", picture);
			customer.put("headPictrue", server.url() + path);
			return ok(customer.getString("headPictrue"));
		});
		on("op_payPasswordManage", r -> {
			JSONObject customer = store.find("customers", "id", r.get("id"));
			String newPass = r.get("newPayPassword");
			if (customer == null) {
				return fail("用户不存在");
			}
			if (!customer.optString("payPassword").equals(r.get("payPassword"))) {
				return fail("原支付密码错误");
			}
			if (!newPass.matches("\\d{6}")) {
				return fail("支付密码必须为6位数字");
			}
			if (!newPass.equals(r.get("rePayPassword"))) {
				return fail("两次输入的密码不一致");
			}
			customer.put("payPassword", newPass);
			return ok(null);
		});
		on("op_sendRestPayPwdMsgCode", r -> {
			JSONObject customer = store.find("customers", "id", r.get("id"));
			if (customer == null) {
				return fail("用户不存在");
			}
			store.sendCode(customer.getString("telephone"));
			return ok(null);
		});
		on("op_resetPayPassword", r -> {
			JSONObject customer = store.find("customers", "id", r.get("id"));
			if (customer == null) {
				return fail("用户不存在");
			}
			if (!r.get("payPassword").matches("\\d{6}")) {
				return fail("支付密码必须为6位数字");
			}
			if (!store.useCode(customer.getString("telephone"), r.get("msgCode"))) {
				return fail("验证码错误");
			}
			customer.put("payPassword", r.get("payPassword"));
			return ok(null);
		});
		on("op_queryFriends", r -> {
			if (store.find("customers", "id", r.get("id")) == null) {
				return failPage("用户不存在");
			}
			List<JSONObject> friends = new ArrayList<>();
			for (JSONObject customer : store.where("customers", "recommenderId", r.get("id"))) {
				JSONObject friend = new JSONObject();
				for (String key : new String[] { "customerCode", "realName", "telephone", "headPictrue" }) {
					if (!customer.optString(key).equals("")) {
						friend.put(key, customer.optString(key));
					}
				}
				friends.add(friend);
			}
			return page(friends, r);
		});
		on("op_queryOperateRecords", r -> {
			if (store.find("customers", "id", r.get("id")) == null) {
				return failPage("用户不存在");
			}
			List<JSONObject> records = store.where("pointRecords", "customerId", r.get("id"));
			Collections.reverse(records);
			return page(records, r);
		});
	}

	/** Adds a pointRecords row: the customer's points changed by points ("+100", "-100"). */
	static JSONObject record(Store store, String customerId, String points, String remark)
			throws JSONException {
		JSONObject row = new JSONObject();
		row.put("customerId", customerId);
		row.put("points", points);
		row.put("remark", remark);
		row.put("gmtCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return store.insert("pointRecords", row);
	}

	private Object modifyCustomerInfo(Request r) throws JSONException {
		JSONObject customer = store.find("customers", "id", r.get("id"));
		if (customer == null) {
			return fail("用户不存在");
		}
		if (r.has("account")) {
			JSONObject other = store.find("customers", "account", r.get("account"));
			if (r.get("account").trim().equals("")) {
				return fail("请输入用户名");
			}
			if (other != null && other != customer) {
				return fail("该用户名已存在");
			}
			customer.put("account", r.get("account"));
		}
		if (r.has("realName")) {
			if (r.get("idNumber").length() != 18) {
				return fail("身份证号输入有误");
			}
			customer.put("realName", r.get("realName"));
			customer.put("idNumber", r.get("idNumber"));
		}
		if (r.has("mail")) {
			customer.put("mail", r.get("mail"));
		}
		if (r.get("type").equals("1")) {
			String password = r.get("password");
			if (password.length() < 8 || password.length() > 16 || password.matches("[a-zA-Z]+")
					|| password.matches("[0-9]+")) {
				return fail("密码必须8-16位字母加数字");
			}
			if (!password.equals(r.get("rePassword"))) {
				return fail("两次输入的密码不一致");
			}
			if (r.has("oldPassword") && !r.get("oldPassword").equals(customer.optString("originalPassword"))) {
				return fail("原密码输入有误");
			}
			customer.put("originalPassword", password);
		}
		return ok(null);
	}
}
