/*
 * Lazily created singleton that posts chat notifications opening IMBoxActivity. The
 * NotificationManager and builder are made from the first context passed and then kept. Each call
 * sets the same builder fields again before posting. The clear methods act only after one
 * notification has been posted.
 */
package com.ixtaro.tennis.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.NotificationCompat;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.IMBoxActivity;

public class NotificationUtil {
	
	private static NotificationUtil mNotificationUtil;
	
	private NotificationManager nManager;  
	
	private NotificationCompat.Builder builder;
	
	/**
	 * 获取单例对象
	 * @return
	 */
	public static NotificationUtil getInstance(){
		if(mNotificationUtil == null){
			mNotificationUtil = new NotificationUtil();
		}
		return mNotificationUtil;
	}
	
	/**
	 * 设置通知栏通知
	 * @param context	上下文对象
	 * @param notifyId	id
	 * @param title		标题
	 * @param content	内容
	 * @param stateContent 状态栏显示的内容
	 */
	public void setNotification(Context context, int notifyId,String title, String content, String stateContent){
		
		if(nManager == null){
			nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
        }
		if(builder == null){
			builder = new NotificationCompat.Builder(context);
		}
        Intent intent = new Intent(context, IMBoxActivity.class);  
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one pending
        // intent to the same screen.
        PendingIntent pendingIntent= PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.app_icon);  
        builder.setWhen(System.currentTimeMillis());  
        builder.setAutoCancel(true);  
        // Concatenating with an empty string turns a null title into the text "null" instead of
        // failing.
        builder.setContentTitle(""+title);  
        builder.setContentText(""+content);  
        builder.setTicker(""+stateContent);  
        builder.setOngoing(true);  
        builder.setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,"5"));  
        Notification notify = builder.build();  
        // Posting with an id that is already shown replaces that notification instead of adding
        // another.
        nManager.notify(notifyId, notify);  
	}
	
	public void clearNotify(int notifyId){
		// Before setNotification has run, nManager is null and this does nothing.
		if(nManager != null){
			nManager.cancel(notifyId);  
		}
	}
	
	public void clearAllNotify(){
		if(nManager != null){
			nManager.cancelAll();  
		}
	}
	
}
