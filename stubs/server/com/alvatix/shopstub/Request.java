/*
 * Part of the stand-in for the shop server (see ShopServer): one request's form fields, query
 * parameters and uploaded files.
 */
package com.alvatix.shopstub;

import java.util.HashMap;
import java.util.Map;

public class Request {

	public final String op;
	final Map<String, String> params = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();

	Request(String op) {
		this.op = op;
	}

	/** The parameter, or "" when it was not sent. */
	public String get(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	public boolean has(String name) {
		return params.containsKey(name);
	}

	public int getInt(String name, int def) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** An uploaded file of a multipart form, or null. */
	public byte[] file(String field) {
		return files.get(field);
	}
}
