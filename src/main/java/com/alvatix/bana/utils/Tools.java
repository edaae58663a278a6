/*
 * Static helpers shared across the app: screen and unit conversion, login check, text formatting,
 * toasts and dialling, Alipay payment with a success popup, image loading, QR generation and
 * multipart file upload. Image loading lazily initialises one ImageLoader singleton before every
 * display call. Payment runs the blocking PayTask on a background thread and hands the result back
 * to the main thread. Only there does it touch views.
 */
package com.alvatix.bana.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alvatix.bana.AppConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 公用的工具方法。
 */
public class Tools {

	/** 清单里的 versionName */
	public static String getVersion(Context context) {
		// A NameNotFoundException yields an empty string instead of propagating.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 6dp at density
		// 2.75 is 16.5 + 0.5 = 17.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 本地保存的 userid 不是 "-1" 即已登录 */
	public static boolean isLogin(Context context) {
		// A missing userid falls back to "-1", so a fresh install reads as logged out.
		return !MySharedPreference.get("userid", "-1", context).equals("-1");
	}

	/** 全是数字 */
	public static boolean isNumeric(String str) {
		// The + needs at least one character, so an empty string is not numeric.
		return str.matches("[0-9]+");
	}

	/** 全是字母 */
	public static boolean isChar(String str) {
		return str.matches("[a-zA-Z]+");
	}

	/** 隐藏手机号中间四位 */
	public static String getPhone(String phone) {
		// Keeps the first 3 and everything from index 7 on: "13812345678" becomes "138****5678".
		// The input must have at least 7 characters.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/** 两段文字，各用自己的颜色，颜色为空时不着色 */
	public static CharSequence setTextColor(String a, String colorA, String b, String colorB) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		append(builder, a, colorA);
		append(builder, b, colorB);
		return builder;
	}

	private static void append(SpannableStringBuilder builder, String text, String color) {
		// The start offset is taken before appending, so the span covers only this piece of text.
		// Because it is EXCLUSIVE_EXCLUSIVE, text inserted later at either edge is not coloured.
		int start = builder.length();
		builder.append(text);
		if (color != null && !color.equals("")) {
			builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start,
					builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void hideInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 打开拨号界面 */
	public static void callPhone(Activity activity, String phone) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** 支付成功的提示，两秒后消失 */
	public static void ShowPayOk(View view, Activity activity, String msg) {
		// A green, white-text banner padded 16dp, shown centred over the window that view belongs
		// to.
		TextView tv = new TextView(activity);
		tv.setText(msg);
		tv.setTextSize(18);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(Color.parseColor("#39b95a"));
		int pad = dip2px(activity, 16);
		tv.setPadding(pad, pad, pad, pad);
		final PopupWindow popupWindow = new PopupWindow(tv,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// Dismissal is posted through view, so it runs on the main thread 2000 ms later.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				popupWindow.dismiss();
			}
		}, 2000);
	}

	/** 支付宝支付：支付成功提示 successMsg，否则提示支付未完成 */
	public static void app_alipay(String outTradeNo, String totalFee, final Activity activity,
			final View view, final String successMsg) {
		// The order string sends the trade number, amount and notify URL, each in double quotes.
		final String orderInfo = "out_trade_no=\"" + outTradeNo + "\"&total_fee=\"" + totalFee
				+ "\"&notify_url=\"" + AppConfig.Alipay_Notify + "\"";
		// PayTask.pay blocks until the payment flow ends, so it runs off the main thread.
		new Thread() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo, true);
				// The popup and toast must be shown on the UI thread, so the result is posted to
				// the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Success is decided only by the presence of resultStatus={9000} in the
						// result string. Any other result shows the not-completed toast.
						if (result.contains("resultStatus={9000}")) {
							ShowPayOk(view, activity, successMsg);
						} else {
							Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Every display helper goes through here. The first call initialises the global loader with
	 * defaults and the application context, and later calls reuse it.
	 */
	private static ImageLoader imageLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}

	public static void ImageLoaderShow(Context context, String url, ImageView imageView) {
		imageLoader(context).displayImage(url, imageView);
	}

	public static void MyImageLoaderShow(Context context, String url, ImageView imageView,
			DisplayImageOptions options) {
		imageLoader(context).displayImage(url, imageView, options);
	}

	public static void MyImageLoader(Context context, String url, ImageView imageView,
			ImageLoadingListener listener) {
		imageLoader(context).displayImage(url, imageView, listener);
	}

	/** 生成二维码图片 */
	public static Bitmap createQRImage(String content) {
		// The QR code is a 400x400 bitmap.
		int size = 400;
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Row-major layout: pixel (x=3, y=2) lands at index 2*400+3 = 803. Set modules
					// become black and all others white.
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			return bitmap;
		} catch (WriterException e) {
			// Encoding failure returns null, so callers must check for it.
			return null;
		}
	}

	/** 以 multipart 表单上传文件（阻塞），返回服务器的回复 */
	public static String uploadImage(String url, String filePath, String field, Context context) {
		// A timestamp makes the boundary unlikely to appear inside the file bytes.
		String boundary = "----bana" + System.currentTimeMillis();
		File file = new File(filePath);
		try {
			// This is network I/O, so it must run off the Android main thread.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// The part header names the form field and the file's base name. It ends with a blank
			// line, after which the raw file bytes follow.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field
					+ "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(file);
			copy(in, out);
			in.close();
			// The closing delimiter is the boundary with a trailing "--", which ends the multipart
			// body.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Reading the response sends the request and waits for the server reply. The reply is
			// decoded as UTF-8.
			InputStream reply = conn.getInputStream();
			copy(reply, body);
			reply.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing file, a bad URL or an I/O or HTTP error, yields an
			// empty string.
			return "";
		}
	}

	/**
	 * Streams until read returns -1, writing only the n bytes read each time, so the last partial
	 * buffer is not padded.
	 */
	private static void copy(InputStream in, java.io.OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
