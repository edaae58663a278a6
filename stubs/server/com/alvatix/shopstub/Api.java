/*
 * Part of the stand-in for the shop server (see ShopServer): one group of /op/op_* endpoints,
 * with the reply shapes the app reads.
 */
package com.alvatix.shopstub;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Api {

	public interface Endpoint {
		/** A JSONObject is sent as JSON, a Reply as it is. */
		Object handle(Request request) throws JSONException;
	}

	protected ShopServer server;
	protected Store store;

	void attach(ShopServer server) {
		this.server = server;
		this.store = server.store;
		register();
	}

	/** Registers this group's endpoints with on(...). */
	protected abstract void register();

	/** The customer with this customer code or telephone, or null. */
	protected JSONObject member(String code) {
		JSONObject customer = store.find("customers", "customerCode", code);
		return customer != null ? customer : store.find("customers", "telephone", code);
	}

	protected void on(String op, Endpoint endpoint) {
		server.endpoints.put(op, endpoint);
	}

	public static JSONObject ok(Object dataObject) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("success", "true");
		reply.put("msg", "");
		if (dataObject != null) {
			reply.put("dataObject", dataObject);
		}
		return reply;
	}

	public static JSONObject fail(String msg) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("success", "false");
		reply.put("msg", msg);
		return reply;
	}

	/**
	 * One page of rows: result holds the page (pageNo from 1, pageSize 10 unless sent) and
	 * totalPages the page count, at least 1.
	 */
	public static JSONObject page(List<JSONObject> rows, Request request) throws JSONException {
		int size = Math.max(1, request.getInt("pageSize", 10));
		int pageNo = Math.max(1, request.getInt("pageNo", 1));
		JSONArray result = new JSONArray();
		for (int i = (pageNo - 1) * size; i < Math.min(rows.size(), pageNo * size); i++) {
			result.put(rows.get(i));
		}
		JSONObject reply = ok(null);
		reply.put("result", result);
		reply.put("totalPages", Math.max(1, (rows.size() + size - 1) / size));
		return reply;
	}

	/** A failed paged reply still carries totalPages. */
	public static JSONObject failPage(String msg) throws JSONException {
		JSONObject reply = fail(msg);
		reply.put("result", new JSONArray());
		reply.put("totalPages", 1);
		return reply;
	}
}
