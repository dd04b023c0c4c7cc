// Replaces the update library's download service (com.vector.update_app.service): APK download with progress, then the installer.
package com.vector.update_app.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.vector.update_app.HttpManager;
import com.vector.update_app.UpdateAppBean;

import java.io.File;

/**
 * Here a plain class whose static download hands the transfer straight to HttpManager.download,
 * unlike the library, where DownloadService is an Android Service that the manager binds to.
 */
public class DownloadService {

    public interface DownloadCallback {
        void onStart();

        /** progress runs from 0 to 1 */
        void onProgress(float progress, long totalSize);

        void setMax(long total);

        /** Returning true opens the installer for the file. */
        boolean onFinish(File file);

        void onError(String msg);
    }

    /** callback may be null: the APK is then downloaded and installed without progress. */
    public static void download(final Context context, HttpManager httpManager, UpdateAppBean updateApp,
                                String targetPath, final DownloadCallback callback) {
        String url = updateApp.getApkFileUrl();
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        if (callback != null) {
            callback.onStart();
        }
        httpManager.download(url, targetPath, fileName, new HttpManager.FileCallback() {
            private long max = -1;

            @Override
            public void onProgress(float progress, long total) {
                if (callback != null) {
                    if (total != max) {
                        max = total;
                        callback.setMax(total);
                    }
                    callback.onProgress(progress, total);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onResponse(File file) {
                if (callback == null || callback.onFinish(file)) {
                    install(context, file);
                }
            }
        });
    }

    /** Through the app's FileProvider, authority package name + ".fileProvider". */
    private static void install(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
