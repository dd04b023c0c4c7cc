// Replaces OkGo's FileCallback (com.lzy.okgo.callback): saves the reply body to a file, reporting progress.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destDir;
    private final String fileName;

    public FileCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    /** Main thread; progress runs from 0 to 1, totalSize is -1 when the server does not say. */
    public void downloadProgress(long currentSize, long totalSize, float progress) {
    }

    @Override
    public File convertResponse(Response response) throws Exception {
        File dir = new File(destDir);
        dir.mkdirs();
        // In the stub a null fileName throws here, whereas OkGo falls back to a name taken from
        // the reply's headers or its URL.
        File file = new File(dir, fileName);
        final long total = response.body().contentLength();
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long current = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                final long size = current;
                final float progress = total > 0 ? (float) size / total : 0;
                // one report per percent keeps the main thread's queue short
                if ((int) (progress * 100) != lastPercent) {
                    lastPercent = (int) (progress * 100);
                    OkGo.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgress(size, total, progress);
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
