/*
 * Stand-in for ThinDownloadManager (com.thin.downloadmanager), which no registry serves: see
 * ThinDownloadManager.
 */
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {

	public enum Priority {
		LOW, NORMAL, HIGH, IMMEDIATE
	}

	private final Uri uri;
	private Uri destinationURI;
	private Priority priority = Priority.NORMAL;
	private DownloadStatusListener listener;

	public DownloadRequest(Uri uri) {
		this.uri = uri;
	}

	public DownloadRequest setDestinationURI(Uri destinationURI) {
		this.destinationURI = destinationURI;
		return this;
	}

	/**
	 * Only stored here: this stub's manager ignores priority, while the library's queue orders
	 * requests by it.
	 */
	public DownloadRequest setPriority(Priority priority) {
		this.priority = priority;
		return this;
	}

	public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
		this.listener = listener;
		return this;
	}

	public Uri getUri() {
		return uri;
	}

	public Uri getDestinationURI() {
		return destinationURI;
	}

	public Priority getPriority() {
		return priority;
	}

	public DownloadStatusListener getDownloadListener() {
		return listener;
	}
}
