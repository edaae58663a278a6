/*
 * Part of the stand-in for the shop server (see ShopServer): a reply that is not JSON, such as an
 * HTML page or a stored file.
 */
package com.alvatix.shopstub;

import java.nio.charset.StandardCharsets;

public class Reply {

	final String contentType;
	final byte[] body;

	public Reply(String contentType, byte[] body) {
		this.contentType = contentType;
		this.body = body;
	}

	public static Reply html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
		return new Reply("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}
}
