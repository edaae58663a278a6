/*
 * Stand-in for ThinDownloadManager (com.thin.downloadmanager), which no registry serves: see
 * ThinDownloadManager.
 */
package com.thin.downloadmanager;

public interface DownloadStatusListener {

	void onDownloadComplete(int id);

	void onDownloadFailed(int id, int errorCode, String errorMessage);

	void onProgress(int id, long totalBytes, long downlaodedBytes, int progress);
}
