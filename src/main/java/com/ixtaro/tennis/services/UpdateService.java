/*
 * Downloads an update package from a given URL on a background thread, shows its progress in an
 * ongoing notification, and passes the saved file to AppUtils.installApp once it is complete.
 * onCreate builds the notification. onStart reads the "urlString" extra and starts one download
 * thread unless a download is already running. The worker thread writes only progress and file and
 * posts codes to the handler: 1 redraws the notification, 2 installs and stops, and 3 shows a
 * failure toast and stops. AppContext.isDownLoadUpdateVersion is set on each start and cleared on
 * install and in onDestroy.
 */
package com.ixtaro.tennis.services;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.MenuActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.utils.AppUtils;
import com.garrotor.api.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UpdateService extends Service {
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;
    private Notification.Builder builder;
    /**
     * The same id is used for notify and cancel, so each redraw replaces the one notification.
     */
    private int updateNotificationId = 1001;
    private HttpClient httpClient = null;
    private File file;
    /**
     * Set by the worker thread when it starts and cleared only in the install branch. onStart
     * reads it to refuse a second download.
     */
    private boolean isDownloading;
    /**
     * Percentage written by the worker thread and read by the handler when it redraws the
     * notification.
     */
    private int progress;
    private String urlString;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    System.out.println("-------handler-----progress----" + progress);
                    remoteViews.setTextViewText(R.id.updateProgressTV, progress + "%");
                    remoteViews.setProgressBar(R.id.updateNumProgressBar, 100, progress, false);
                    notificationManager.notify(updateNotificationId, notification);
                    break;
                // Completion: show the final percentage, clear the notification and the global
                // flag, launch installation, then stop the service.
                case 2:
                    remoteViews.setTextViewText(R.id.updateProgressTV, progress + "%");
                    remoteViews.setProgressBar(R.id.updateNumProgressBar, 100, progress, false);
                    notificationManager.notify(updateNotificationId, notification);
                    System.out.println("-----------install****ready--------------");
                    isDownloading = false;
                    AppContext.isDownLoadUpdateVersion = false;
                    notificationManager.cancel(updateNotificationId);
                    AppUtils.installApp(UpdateService.this, file);
                    System.out.println("----------install-------------");
                    stopSelf();
                    break;
                // Reached on a non-200 status or on any exception during the download.
                case 3:
                    UI.showIToast(UpdateService.this, "下载失败");
                    stopSelf();
                    break;
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        initNotification();
    }

    @SuppressLint("NewApi")
    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new Notification.Builder(getBaseContext());
        remoteViews = new RemoteViews(getPackageName(), R.layout.ui_view_update_notification);
        remoteViews.setImageViewResource(R.id.updateNotificationIconIV, R.drawable.balance);
        // progress is still 0 here, so the notification first shows 0%.
        remoteViews.setTextViewText(R.id.updateProgressTV, progress + "%");
        remoteViews.setProgressBar(R.id.updateNumProgressBar, 100, progress, false);
        builder.setContent(remoteViews)
                .setWhen(System.currentTimeMillis())
                .setTicker("正在下载：韵动网球")
                .setOngoing(true)
                .setSmallIcon(R.drawable.app_icon_notification);
        Intent intent = new Intent(getBaseContext(), MenuActivity.class);
        PendingIntent pd = PendingIntent.getService(getBaseContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pd);
        notification = builder.build();
        // FLAG_NO_CLEAR stops the user from dismissing the notification, so it goes away only
        // through cancel in the completion branch or in onDestroy.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(updateNotificationId, notification);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A sticky restart after the process was killed comes without the intent and its URL.
        if (intent == null) {
            stopSelf();
            return;
        }
        // Set before the isDownloading check, so a repeated start sets it too.
        AppContext.isDownLoadUpdateVersion = true;
        // A start while a download is running only shows a toast, and its URL is ignored.
        if (!isDownloading) {
            urlString = intent.getStringExtra("urlString");
            startDownload();
        } else {
            UI.showIToast(getBaseContext(), "任务已在进行中");
        }
    }

    private void startDownload() {
        Thread loadInstall = new Thread(new Runnable() {
            @Override
            public void run() {
                isDownloading = true;
                download(urlString);
            }
        });
        loadInstall.start();
    }

    private void download(String urlString) {
        try {
            HttpParams httpparams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpparams, 30000);
            httpClient = new DefaultHttpClient(httpparams);
            HttpGet httpGet = new HttpGet(urlString);
            HttpResponse response = httpClient.execute(httpGet);
            // Only HTTP 200 continues. Any other status posts failure code 3.
            if (response.getStatusLine().getStatusCode() == 200) {
                String dirName = FileUtils.getSdCardAbsoutePath() + "/Sports8/app/";
                File folder = new File(dirName);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // The file name comes from the URL, and FileOutputStream truncates an existing
                // file, so downloading the same URL again overwrites the earlier copy.
                String saveFilePath = dirName + FileUtils.getFileAllName(urlString);
                file = new File(saveFilePath);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                HttpEntity httpEntity = response.getEntity();
                InputStream inputStream = httpEntity.getContent();
                long fileLength = httpEntity.getContentLength();
                byte[] buffer = new byte[1024];
                int len = 0, times = 0;
                FileOutputStream outputStream = new FileOutputStream(file);
                while ((len = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                    long fileSize = file.length();
                    // Progress comes from the bytes on disk, computed in long arithmetic. With
                    // fileLength 2,000,000 and 500,000 bytes written, 500000*100/2000000 gives 25.
                    progress = (int) (fileSize * 100 / fileLength);
                    if (fileSize < fileLength) {
                        // Redraws are throttled by counting reads. The first message 1 goes out on
                        // read 513, then one every 512 reads. Each read takes at most 1024 bytes,
                        // so there is at most one redraw per 512 KiB.
                        if (times == 512) {
                            times = 0;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                        times += 1;
                    } else if (fileSize == fileLength) {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                }
                outputStream.close();
                // A reply without a length (chunked) is complete once the stream ends.
                if (fileLength < 0) {
                    progress = 100;
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            } else {
                handler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (httpClient != null) {
            // Closes the HTTP connections of a download that is still running.
            httpClient.getConnectionManager().shutdown();
        }
        if (handler != null) {
            // Only pending redraws (code 1) are removed. A 2 or 3 that is already queued is still
            // delivered.
            handler.removeMessages(1);
        }
        if (notificationManager != null) {
            notificationManager.cancel(updateNotificationId);
            notificationManager = null;
        }
        AppContext.isDownLoadUpdateVersion = false;
    }

    /**
     * Scans up to 40 running services for one whose class name equals this class's name.
     */
    private boolean isServiccWorking() {
        ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = myManager.getRunningServices(40);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(this.getClass().getName())) {
                return true;
            }
        }
        return false;
    }
}
