/*
 * Stand-in for ThinDownloadManager (com.thin.downloadmanager), which no registry serves. It really
 * downloads: add() queues the request on a pool of worker threads, which fetch the URL over HTTP
 * into the destination file and report progress, completion or failure to the request's listener
 * on the main thread. query() answers STATUS_NOT_FOUND (32) for an id it does not know.
 */
package com.thin.downloadmanager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

/**
 * Downloads run in arrival order on a fixed pool and are never retried or cancelled. The library,
 * by contrast, orders its queue by priority and offers cancel and a retry policy.
 */
public class ThinDownloadManager {

	public static final int STATUS_PENDING = 1;
	public static final int STATUS_STARTED = 2;
	public static final int STATUS_RUNNING = 4;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;
	public static final int STATUS_NOT_FOUND = 32;

	public static final int ERROR_FILE_ERROR = 1001;
	public static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
	public static final int ERROR_HTTP_DATA_ERROR = 1004;

	private final ExecutorService pool;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<Integer, Integer> states = new HashMap<Integer, Integer>();
	private int lastId = 0;

	public ThinDownloadManager(int threadPoolSize) {
		pool = Executors.newFixedThreadPool(threadPoolSize);
	}

	public synchronized int add(final DownloadRequest request) {
		final int id = ++lastId;
		states.put(id, STATUS_PENDING);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				download(id, request);
			}
		});
		return id;
	}

	public synchronized int query(int downloadId) {
		Integer state = states.get(downloadId);
		return state == null ? STATUS_NOT_FOUND : state;
	}

	private synchronized void setState(int id, int state) {
		states.put(id, state);
	}

	private void download(final int id, DownloadRequest request) {
		final DownloadStatusListener listener = request.getDownloadListener();
		setState(id, STATUS_RUNNING);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				fail(id, listener, ERROR_UNHANDLED_HTTP_CODE, "HTTP " + code);
				return;
			}
			final long total = conn.getContentLength();
			File file = new File(request.getDestinationURI().getPath());
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastProgress = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				final long downloaded = done;
				final int progress = total > 0 ? (int) (done * 100 / total) : 0;
				if (progress != lastProgress && listener != null) {
					lastProgress = progress;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onProgress(id, total, downloaded, progress);
						}
					});
				}
			}
			out.close();
			in.close();
			setState(id, STATUS_SUCCESSFUL);
			if (listener != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onDownloadComplete(id);
					}
				});
			}
		} catch (Exception e) {
			// Every failure after the status check, including failing to create or write the
			// destination file, reaches the listener as ERROR_HTTP_DATA_ERROR. The library reports
			// file problems as ERROR_FILE_ERROR.
			fail(id, listener, ERROR_HTTP_DATA_ERROR, String.valueOf(e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void fail(final int id, final DownloadStatusListener listener, final int errorCode,
			final String message) {
		setState(id, STATUS_FAILED);
		if (listener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onDownloadFailed(id, errorCode, message);
				}
			});
		}
	}
}
