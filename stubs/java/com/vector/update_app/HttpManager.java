// Replaces the update library's HTTP interface (com.vector.update_app): the app supplies the version check and APK download.
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface HttpManager {

    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    /** Saves url to path/fileName; callbacks on the main thread. */
    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        /** progress runs from 0 to 1 */
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);
    }
}
