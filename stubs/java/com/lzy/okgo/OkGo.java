// Replaces OkGo (com.lzy.okgo): HTTP requests over okhttp3, callbacks on the main thread, tags to cancel by.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static OkGo instance;

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private Application context;
    private String debugTag;
    private CacheMode cacheMode;
    private long cacheTime = -1;
    private int retryCount;

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static void init(Application app) {
        getInstance().context = app;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Logs each request and its reply under this log tag. */
    public OkGo debug(String tag) {
        debugTag = tag;
        return this;
    }

    public OkGo setConnectTimeout(long millis) {
        builder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setReadTimeOut(long millis) {
        builder.readTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setWriteTimeOut(long millis) {
        builder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    /** Milliseconds a cached reply stays valid; -1 keeps it for ever. */
    public OkGo setCacheTime(long millis) {
        cacheTime = millis;
        return this;
    }

    /** How many times a request that failed to connect is sent again. */
    public OkGo setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    /** Cancels the queued and running calls made with this tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        OkHttpClient c = getOkHttpClient();
        for (Call call : c.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : c.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = builder.build();
        }
        return client;
    }

    public Handler getDelivery() {
        return delivery;
    }

    public String getDebugTag() {
        return debugTag;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getCache(String key) {
        SharedPreferences sp = cachePrefs();
        long time = sp.getLong(key + "#time", 0);
        if (!sp.contains(key) || (cacheTime >= 0 && System.currentTimeMillis() - time > cacheTime)) {
            return null;
        }
        return sp.getString(key, null);
    }

    public void putCache(String key, String value) {
        cachePrefs().edit().putString(key, value).putLong(key + "#time", System.currentTimeMillis()).apply();
    }

    /**
     * The stub keeps the cache in the app's SharedPreferences, whereas OkGo keeps its cache in a
     * database. Because the store is reached through the Application given to init(), init() must
     * run before getCache or putCache.
     */
    private SharedPreferences cachePrefs() {
        return context.getSharedPreferences("okgo_cache", Context.MODE_PRIVATE);
    }
}
