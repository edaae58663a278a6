/*
 * Part of the stand-in for the shop server (see ShopServer): SMS codes, registering, logging in
 * and the customer's own record (table customers).
 */
package com.alvatix.shopstub;

import org.json.JSONObject;

class AccountApi extends Api {

	@Override
	protected void register() {
		on("op_sendMsgCode", r -> {
			if (r.get("telephone").equals("")) {
				return fail("请输入手机号");
			}
			store.sendCode(r.get("telephone"));
			return ok(null);
		});
		on("op_registe", this::registe);
		on("op_registerProtocol", r -> Reply.html("注册协议",
				"<p>欢迎注册优品会员。注册即表示您同意遵守本平台的各项规则，并对账号下的行为负责。</p>"));
		on("op_login", r -> {
			JSONObject customer = customerByName(r.get("account"));
			if (customer == null || !customer.optString("originalPassword").equals(r.get("password"))) {
				return fail("用户名或密码错误");
			}
			return ok(customer);
		});
		on("op_queryCustomerInfo", r -> {
			JSONObject customer = store.find("customers", "id", r.get("id"));
			return customer == null ? fail("用户不存在") : ok(customer);
		});
	}

	/** The customer with this account or telephone, or null. */
	JSONObject customerByName(String name) {
		JSONObject customer = store.find("customers", "account", name);
		return customer != null ? customer : store.find("customers", "telephone", name);
	}

	private Object registe(Request r) throws org.json.JSONException {
		String telephone = r.get("telephone");
		String recommender = r.get("recomTelephone");
		JSONObject referee = store.find("customers", "telephone", recommender);
		if (!store.useCode(telephone, r.get("msgCode"))) {
			return fail("验证码错误");
		}
		if (store.find("customers", "telephone", telephone) != null) {
			return fail("该手机号已注册");
		}
		if (store.find("customers", "account", r.get("account")) != null) {
			return fail("该用户名已存在");
		}
		if (!recommender.equals("") && referee == null) {
			return fail("推荐人不存在");
		}
		JSONObject customer = new JSONObject();
		customer.put("telephone", telephone);
		customer.put("account", r.get("account"));
		customer.put("originalPassword", r.get("password"));
		customer.put("payPassword", "");
		customer.put("realName", "");
		customer.put("idNumber", "");
		customer.put("mail", "");
		customer.put("headPictrue", "");
		customer.put("availablePoints", "0");
		customer.put("level", "1");
		customer.put("isSettlementCenter", "0");
		customer.put("recommenderId", referee == null ? "" : referee.getString("id"));
		customer.put("type", r.get("type"));
		store.insert("customers", customer);
		customer.put("customerCode", String.format("YP%06d", Integer.parseInt(customer.getString("id"))));
		customer.put("gmtCreate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		return ok(null);
	}
}
