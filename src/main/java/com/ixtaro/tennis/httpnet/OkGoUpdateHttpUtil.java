/*
 * Implements the update library's HttpManager on top of OkGo. Version checks reuse HttpUtils with
 * a StringCallback that relays the body or the error message to the library's Callback. Downloads
 * use OkGo's FileCallback and report progress. Each request is tagged with this instance, so
 * cancelling that tag on OkGo stops them.
 */
package com.ixtaro.tennis.httpnet;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 版本更新用的网络请求，检查版本和下载安装包都走OkGo
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callBack) {
        HttpUtils.requestGetForOkGo(null, this, url, params, relay(callBack));
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callBack) {
        HttpUtils.requestPostForOkGo(null, this, url, params, relay(callBack));
    }

    private static StringCallback relay(final Callback callBack) {
        return new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                callBack.onResponse(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                callBack.onError(e.getMessage());
            }
        };
    }

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        // OkGo's FileCallback writes the body to fileName inside the path directory and hands the
        // resulting File to onSuccess.
        OkGo.get(url).tag(this).execute(new com.lzy.okgo.callback.FileCallback(path, fileName) {
            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress) {
                // Passes OkGo's progress value on unchanged, together with the total size;
                // currentSize is not forwarded.
                callback.onProgress(progress, totalSize);
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                callback.onResponse(file);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                callback.onError("下载失败：" + e.getMessage());
            }
        });
    }
}
