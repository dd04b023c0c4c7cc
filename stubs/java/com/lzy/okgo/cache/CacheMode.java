// Replaces OkGo's cache modes (com.lzy.okgo.cache.CacheMode).
package com.lzy.okgo.cache;

public enum CacheMode {
    /** A cached reply for the request's cache key goes to onCacheSuccess first, then the request is sent. */
    FIRST_CACHE_THEN_REQUEST
}
