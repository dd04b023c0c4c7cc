// Replaces OkGo's request builder base (com.lzy.okgo.request): tag, cache key and parameters, then execute.
package com.lzy.okgo.request;

import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest<R>> {

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected Object tag;
    protected String cacheKey;

    /**
     * No common headers or parameters are added to the request here, unlike OkGo, whose requests
     * pick up the common headers and parameters set on OkGo.
     */
    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** With a cache key the text reply is kept, and handed to onCacheSuccess on the next request with this key. */
    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    /** A null map adds nothing. */
    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (R) this;
    }

    protected abstract Request generateRequest();

    /**
     * In this stub, onBefore is never called on the callback, unlike OkGo, which calls it before
     * the request goes out.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        final Request request = generateRequest();
        final String debugTag = okGo.getDebugTag();
        if (debugTag != null) {
            Log.d(debugTag, request.method() + " " + url + " " + params.keySet());
        }
        final Call first = okGo.getOkHttpClient().newCall(request);
        // In this stub, a cached reply reaches the callback only when it is a StringCallback in
        // FIRST_CACHE_THEN_REQUEST mode. The IF_NONE_CACHE_REQUEST and REQUEST_FAILED_READ_CACHE
        // modes read nothing here, while in OkGo they do.
        if (cacheKey != null && okGo.getCacheMode() == CacheMode.FIRST_CACHE_THEN_REQUEST
                && callback instanceof StringCallback) {
            final String cached = okGo.getCache(cacheKey);
            if (cached != null) {
                okGo.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!first.isCanceled()) {
                            ((StringCallback) callback).onCacheSuccess(cached, first);
                        }
                    }
                });
            }
        }
        first.enqueue(new Callback() {
            private int retried;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                if (retried < okGo.getRetryCount()) {
                    retried++;
                    call.clone().enqueue(this);
                    return;
                }
                if (debugTag != null) {
                    Log.d(debugTag, url + " failed: " + e);
                }
                deliverError(okGo, callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (debugTag != null) {
                    Log.d(debugTag, url + " -> " + response.code());
                }
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(okGo, callback, call, response, new IOException("HTTP " + response.code()));
                    return;
                }
                final T data;
                try {
                    data = callback.convertResponse(response);
                } catch (Exception e) {
                    deliverError(okGo, callback, call, response, e);
                    return;
                } finally {
                    response.close();
                }
                if (cacheKey != null && data instanceof String) {
                    okGo.putCache(cacheKey, (String) data);
                }
                deliverSuccess(okGo, callback, call, response, data);
            }
        });
    }

    private static <T> void deliverSuccess(OkGo okGo, final AbsCallback<T> callback, final Call call,
                                           final Response response, final T data) {
        okGo.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                callback.onSuccess(data, call, response);
                callback.onAfter(data, null);
            }
        });
    }

    private static <T> void deliverError(OkGo okGo, final AbsCallback<T> callback, final Call call,
                                         final Response response, final Exception e) {
        okGo.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
