/*
 * Static wrappers over OkGo request builders: each sets the URL, the caller's tag and the params,
 * then runs the request asynchronously, with results delivered to the StringCallback. The variants
 * differ only in HTTP method, a cache key, or attached files.
 */
package com.ixtaro.tennis.httpnet;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 网络请求（OkGo）。请求都带上tag，界面销毁时OkGo.getInstance().cancelTag(tag)取消，回调不再执行。
 */
public class HttpUtils {

    /**
     * Plain form POST with no cache key.
     */
    public static void requestPostForOkGo(Context ctx, Object tag, String url, Map<String, String> params, StringCallback callback) {
        OkGo.post(url).tag(tag).params(params).execute(callback);
    }

    /**
     * 带缓存的POST：回复按cacheKey缓存，下次请求先把缓存交给onCacheSuccess，再请求网络
     */
    public static void requestPostForOkGo(Context ctx, Object tag, String url, String cacheKey, Map<String, String> params, StringCallback callback) {
        OkGo.post(url).tag(tag).cacheKey(cacheKey).params(params).execute(callback);
    }

    /**
     * GET，参数放在url的查询串里
     */
    public static void requestGetForOkGo(Context ctx, Object tag, String url, Map<String, String> params, StringCallback callback) {
        OkGo.get(url).tag(tag).params(params).execute(callback);
    }

    /**
     * 上传文件（multipart），文件都放在表单字段fileKey下
     */
    public static void UpdateFileForOkGo(Context ctx, Object tag, String url, Map<String, String> params, String fileKey, List<File> files, StringCallback callback) {
        // The text params travel in the same multipart body, as form fields beside the files.
        OkGo.post(url).tag(tag).params(params).addFileParams(fileKey, files).execute(callback);
    }
}
