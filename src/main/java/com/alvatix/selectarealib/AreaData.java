/*
 * Loads the province, city and area tree from a JSON asset once and caches it for the process.
 */
package com.alvatix.selectarealib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;

import android.content.Context;

/**
 * 省市区数据，读自 assets/area.json：
 * [{"id","name","cities":[{"id","name","areas":[{"id","name"}]}]}]
 */
public class AreaData {

	/**
	 * Process-wide cache, filled by the first successful parse.
	 */
	private static JSONArray provinces;

	public static JSONArray provinces(Context context) {
		// On failure, a new empty array is returned and nothing is cached, so the next call tries
		// to read the asset again.
		if (provinces == null) {
			try {
				InputStream in = context.getAssets().open("area.json");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
				// The whole asset is read into memory first, then decoded as UTF-8 and parsed in
				// one step.
				provinces = new JSONArray(new String(out.toByteArray(), "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				return new JSONArray();
			}
		}
		return provinces;
	}
}
