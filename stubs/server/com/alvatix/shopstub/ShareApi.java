/*
 * Part of the stand-in for the shop server (see ShopServer): the endpoints for resetting
 * the login password, the user's share page and QR codes, news (table news) and platform notices
 * (table notices).
 */
package com.alvatix.shopstub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

class ShareApi extends Api {

	@Override
	protected void register() {
		on("op_resetPassword", r -> {
			JSONObject customer = store.find("customers", "telephone", r.get("telephone"));
			if (!store.useCode(r.get("telephone"), r.get("msgCode"))) {
				return fail("验证码错误");
			}
			if (customer == null) {
				return fail("该手机号未注册");
			}
			customer.put("originalPassword", r.get("password"));
			return ok(null);
		});
		on("op_getMySharePage", r -> {
			if (store.find("customers", "id", r.get("userId")) == null) {
				return fail("用户不存在");
			}
			return ok(sharePage(r.get("userId")));
		});
		on("op_mySharePage", r -> {
			JSONObject customer = store.find("customers", "id", r.get("userId"));
			if (customer == null) {
				return Reply.html("我的分享页", "<p>用户不存在</p>");
			}
			return Reply.html("我的分享页", "<p>" + customer.optString("realName") + "（"
					+ customer.optString("customerCode") + "）邀请您加入优品。</p><p>推荐人手机号："
					+ customer.optString("telephone") + "</p><p>下载优品App，注册时填写推荐人手机号即可。</p>");
		});
		on("op_getAppQrCode", r -> {
			if (store.find("customers", "id", r.get("userId")) == null) {
				return fail("用户不存在");
			}
			String name = "appQrCode" + r.get("userId") + ".png";
			return ok(server.url() + store.putFile(name, qrPng(sharePage(r.get("userId")))));
		});
		on("op_sharePageInstruction", r -> Reply.html("分享说明",
				"<p>1. 把我的二维码或分享页发给好友，好友扫码下载App并注册。</p>"
						+ "<p>2. 注册时填写您的手机号作为推荐人，好友即成为您的推荐会员。</p>"
						+ "<p>3. 您也可以在“代为注册”里直接为好友注册账号。</p>"));
		on("op_queryNews", r -> page(store.table("news"), r));
		on("op_newsDetail", r -> {
			JSONObject news = store.find("news", "id", r.get("newsId"));
			return news == null ? Reply.html("新闻详情", "<p>新闻不存在</p>")
					: Reply.html(news.getString("title"), "<p>" + news.getString("gmtCreate") + "</p><p>"
							+ news.getString("content") + "</p>");
		});
		on("op_queryNotices", r -> page(store.table("notices"), r));
		on("op_noticeDetail", r -> {
			JSONObject notice = store.find("notices", "id", r.get("id"));
			return notice == null ? Reply.html("通知详情", "<p>通知不存在</p>")
					: Reply.html(notice.getString("title"), "<p>" + notice.getString("gmtCreate")
							+ "</p><p>" + notice.getString("content") + "</p>");
		});
		on("op_viewNoticeDetial", r -> {
			JSONObject notice = store.find("notices", "id", r.get("id"));
			return notice == null ? fail("通知不存在") : ok(notice);
		});
	}

	/** The customer's share page, which the share links and QR codes point at. */
	private String sharePage(String userId) {
		return server.url() + "/op/op_mySharePage?userId=" + userId;
	}

	private static byte[] qrPng(String content) throws JSONException {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
			BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (WriterException | IOException e) {
			throw new JSONException(e.toString());
		}
	}
}
