/*
 * Fetches a URL on a new background thread for each download call and buffers the whole body in
 * memory as text. Each listener call is posted to the main looper through one Handler: connect
 * once the connection opens, progress while reading, and finally complete with the text or error
 * with the exception. setListener must be called before download, since the posted callbacks call
 * the listener without a null check.
 */
package com.ixtaro.tennis.qr.decode;

import android.os.Handler;
import android.os.Looper;

import com.ixtaro.tennis.controls.listener.OnQRDownloadListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Description 下载二维码链接的内容(文本)，在主线程回调OnQRDownloadListener
 */
public class QRDownloadManager {
    private OnQRDownloadListener listener;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void setListener(OnQRDownloadListener listener) {
        this.listener = listener;
    }

    public void download(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.connect();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadConnect(QRDownloadManager.this);
                        }
                    });
                    int total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        // Progress is reported only when the server sends a length, because
                        // getContentLength returns -1 otherwise; for example, 3000 of 4000 bytes
                        // gives 3000*100/4000 = 75.
                        if (total > 0) {
                            final int progress = out.size() * 100 / total;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownloadUpdate(QRDownloadManager.this, progress);
                                }
                            });
                        }
                    }
                    in.close();
                    // The body is decoded as UTF-8 whatever charset the server declares.
                    final String result = out.toString("UTF-8");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete(QRDownloadManager.this, result);
                        }
                    });
                } catch (final Exception e) {
                    // Any failure, from a malformed URL to a timeout past the 10 s limits, ends
                    // here; the error is queued after any progress updates already posted.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadError(QRDownloadManager.this, e);
                        }
                    });
                } finally {
                    // Runs on success and failure alike, releasing the connection.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
