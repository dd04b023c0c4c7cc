/*
 * A process-wide crash handler. init registers the singleton as the default uncaught exception
 * handler. On a crash it formats the stack trace, posts it with a device hash, timestamp and MD5
 * signature, and waits for that send. It then schedules LoginActivity to start a second later and
 * kills the process. init must run before any crash, since sending and restarting both use
 * mContext.
 */
package com.ixtaro.tennis.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixtaro.tennis.R;
import com.garrotor.api.utils.MD5Utils;
import com.garrotor.api.utils.Utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CrashHandler";

	private Context mContext;

	// CrashHandler实例
	private static CrashHandler INSTANCE = new CrashHandler();

	private final String THROWABLE_URI = "http://203.0.113.10:8080/YDBSERVER/servlet/AppExceptionServlet";

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		// The previous default handler is not stored, so it is not called after this one.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 把异常上传到服务器
		collectAndSendThrowable(ex);

		// 重启应用
		Intent intent = new Intent();
		// The restart target is named by fixed package and class strings, which must change if the
		// package or activity is renamed.
		intent.setClassName("com.ixtaro.tennis", "com.ixtaro.tennis.activity.LoginActivity");
		PendingIntent restartIntent = PendingIntent.getActivity(mContext, -1, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// The alarm uses wall-clock time and fires about 1000 ms from now. The system holds it, so
		// it still fires after the process is killed below.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void collectAndSendThrowable(Throwable ex) {
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		// result is final so the anonymous sender thread can capture it.
		final String result = writer.toString();
		// The report goes out on its own thread, since the main thread may not use the network,
		// and is waited for.
		Thread sender = new Thread() {
			public void run() {
				sendThrowable(result);
			}
		};
		sender.start();
		try {
			// Blocking here makes the report run before uncaughtException goes on to kill the
			// process.
			sender.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void sendThrowable(String Throwable) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(THROWABLE_URI);
		try {
			List<NameValuePair> nvpr = new ArrayList<NameValuePair>();
			String type = "0";
			// The content is the device-id MD5, a colon, the "yyyy-MM-dd HH:mm:ss" timestamp, then
			// the trace, with no separator between timestamp and trace.
			String content = Utils.getDeviceIdMd5(mContext) + ":" + Utils.getNowDate("yyyy-MM-dd HH:mm:ss") + Throwable;
			String keySecret = mContext.getResources().getString(R.string.key_secret);
			// The signature is the MD5 of key_secret followed by exactly the type and content
			// posted, so changing either field or the concatenation order changes the sign.
			String sign = MD5Utils.ecode(keySecret + type + content);
			nvpr.add(new BasicNameValuePair("type", type));
			nvpr.add(new BasicNameValuePair("content", content));
			nvpr.add(new BasicNameValuePair("sign", sign));
			httpPost.setEntity(new UrlEncodedFormEntity(nvpr, "UTF-8"));
			// 发送请求，得到响应
			HttpResponse httpResp = httpClient.execute(httpPost);
			// 判断返回是否正确
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				System.err.println("-------response-------");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
