/*
 * Part of the stand-in for the shop server (see ShopServer): the in-memory data, seeded from
 * stubs/server/seed/NAME.json (a JSON array of rows for table NAME, "{server}" standing for the
 * server's address), the files it serves, and the SMS codes it has sent.
 */
package com.alvatix.shopstub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

	static final File SEED = new File("stubs/server/seed");
	static final File FILES = new File("stubs/server/files");

	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	private final Random random = new Random();

	synchronized void load(String serverUrl) throws IOException, JSONException {
		tables.clear();
		codes.clear();
		files.clear();
		File[] seeds = SEED.listFiles();
		if (seeds != null) {
			for (File seed : seeds) {
				if (seed.getName().endsWith(".json")) {
					String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)
							.replace("{server}", serverUrl);
					JSONArray rows = new JSONArray(text);
					List<JSONObject> table = table(seed.getName().replace(".json", ""));
					for (int i = 0; i < rows.length(); i++) {
						table.add(rows.getJSONObject(i));
					}
				}
			}
		}
		File[] served = FILES.listFiles();
		if (served != null) {
			for (File file : served) {
				files.put(file.getName(), Files.readAllBytes(file.toPath()));
			}
		}
	}

	/** The rows of a table; an unknown table is empty. */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> table = tables.get(name);
		if (table == null) {
			table = new ArrayList<>();
			tables.put(name, table);
		}
		return table;
	}

	/** The first row whose key has this value, or null. */
	public synchronized JSONObject find(String table, String key, String value) {
		for (JSONObject row : table(table)) {
			if (value != null && value.equals(row.optString(key, null))) {
				return row;
			}
		}
		return null;
	}

	/** The rows whose key has this value, in table order. */
	public synchronized List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject row : table(table)) {
			if (value != null && value.equals(row.optString(key, null))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Adds the row with the next free numeric id (as a string) and returns it. */
	public synchronized JSONObject insert(String table, JSONObject row) throws JSONException {
		long max = 0;
		for (JSONObject other : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(other.optString("id", "0")));
			} catch (NumberFormatException e) {
				// ids that are not numbers do not count
			}
		}
		row.put("id", String.valueOf(max + 1));
		table(table).add(row);
		return row;
	}

	public synchronized boolean delete(String table, JSONObject row) {
		return table(table).remove(row);
	}

	/** The SMS gateway stand-in: keeps a new 6-digit code for the telephone and prints it. */
	public synchronized String sendCode(String telephone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(telephone, code);
		System.out.println("[sms] " + telephone + " code " + code);
		return code;
	}

	/** The last code sent to the telephone, or null. */
	public synchronized String code(String telephone) {
		return codes.get(telephone);
	}

	/** True when the code is the one sent to the telephone; a used code is spent. */
	public synchronized boolean useCode(String telephone, String code) {
		if (code == null || code.equals("") || !code.equals(codes.get(telephone))) {
			return false;
		}
		codes.remove(telephone);
		return true;
	}

	/** Stores a file that the server serves at {server}/files/NAME; returns its URL path part. */
	public synchronized String putFile(String name, byte[] content) {
		files.put(name, content);
		return "/files/" + name;
	}
}
