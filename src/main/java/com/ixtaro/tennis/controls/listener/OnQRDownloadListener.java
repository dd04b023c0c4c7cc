/*
 * Callback for a QRDownloadManager's connect, progress, completion and error events; every call
 * carries the manager that raised it.
 */
package com.ixtaro.tennis.controls.listener;

import com.ixtaro.tennis.qr.decode.QRDownloadManager;

public interface OnQRDownloadListener {
	public void onDownloadComplete(QRDownloadManager manager, Object result);

	public void onDownloadConnect(QRDownloadManager manager);

	public void onDownloadUpdate(QRDownloadManager manager, int progress);

	public void onDownloadError(QRDownloadManager manager, Exception error);
}
