/*
 * Helpers for external storage and file paths. They split path strings into name and extension,
 * read, write, copy and delete files, save a Bitmap as a JPEG, and clear app directories. A
 * background HTTP download reports back on an Activity's UI thread. Most write operations first
 * check isSDCardWritable and give up quietly (log, toast or empty result) when storage is not
 * mounted.
 */
package com.garrotor.api.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.garrotor.api.listener.FileDownloadListener;

public class FileUtils {
    private Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    /**
     * 判断SD卡是否可用
     *
     * @return
     */
    public static boolean isSDCardWritable() {
        // True only when the state is exactly MEDIA_MOUNTED, so a read-only mount
        // (MEDIA_MOUNTED_READ_ONLY) counts as not writable.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return sdCardExist;
    }


    public static String getSdCardAbsoutePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获取文件名   包含扩展名
     *
     * @param path
     * @return
     */
    public static String getFileAllName(String path) {
        String temp = path;
        // An empty path comes back unchanged. With no slash, lastIndexOf gives -1 and the whole
        // path is kept. For example, "/a/b.jpg" gives "b.jpg". A null path throws
        // NullPointerException.
        if (!path.isEmpty())
            temp = path.substring(path.lastIndexOf("/") + 1);
        return temp;
    }

    /**
     * 获取文件名 除去扩展名
     */
    public static String getFileName(String path) {
        String temp = path;
        // For "/a/b.jpg" the slice runs from after the last slash to just before the last dot,
        // giving "b". A path with no dot, or whose last dot comes before its last slash, such as
        // "/a.b/c", makes substring throw StringIndexOutOfBoundsException.
        if (!path.isEmpty())
            temp = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        return temp;
    }

    /**
     * 获取文件扩展名
     *
     * @param path
     * @return
     */
    public static String getFileType(String path) {
        String temp = path;
        // Keeps everything after the last dot, so "/a/b.tar.gz" gives "gz". With no dot,
        // lastIndexOf is -1 and the whole path is returned.
        if (!path.isEmpty())
            temp = path.substring(path.lastIndexOf(".") + 1, path.length());
        return temp;
    }


    /**
     * @param data     保存的数据
     * @param fileName 文件名
     */
    public static void saveFile(byte[] data, String fileName) {
        // fileName is used as a complete path. Nothing is written when storage isn't mounted
        // writable, and errors are only printed, so the caller gets no signal of failure. An
        // existing file is overwritten.
        if (isSDCardWritable()) {
            File file = new File(fileName);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(data);
                } finally {
                    // Closing in finally releases the file even when write fails. An exception
                    // from close then reaches the outer catch.
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取文件中的字节
     *
     * @param fileName
     * @return
     */
    public static byte[] readFile(String fileName) {
        FileInputStream fis = null;
        byte data[] = null;
        try {
            File file = new File(fileName);
            // The whole file is read into memory in 1 KB chunks. If opening or reading fails, data
            // stays null and null is returned.
            fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) != -1)
                bos.write(buffer, 0, len);
            data = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    // Runs whether or not the read succeeded. It is guarded because fis is null
                    // when the constructor threw.
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * 删除文件夹以及目录下的文件
     *
     * @param file
     */
    public static void deleteFile(File file) {
        // Deletes depth first, children before their directory, because File.delete only removes
        // an empty directory.
        if (file.exists()) {//判断文件是否存在
            if (file.isFile()) {//判断是否是文件
                file.delete();//删除文件
            } else if (file.isDirectory()) {//否则如果它是一个目录
                File[] childFile = file.listFiles();//声明目录下所有的文件 files[];
                // listFiles returns null when the directory cannot be listed. The delete is still
                // attempted, and it only succeeds if the directory is really empty.
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return;
                }
                for (File f : childFile) {
                    deleteFile(f);//遍历目录下所有的文件
                } file.delete();//删除文件夹
            }
        }
    }

    /**
     * @param oldFileName 原文件名
     * @param newFileName 新文件名
     */
    public static void copyFile(String oldFileName, String newFileName) {
        // The copy is skipped, with only a log entry, when external storage is not mounted
        // writable.
        if (!isSDCardWritable()) {
            Log.e("copyFile", "SD卡不可用，拷贝失");
            return;
        }
        File oldFile = new File(oldFileName);
        File newFile = new File(newFileName);
        try {
            // The nested try/finally blocks close the output before the input and close each even
            // if the copy fails. A FileNotFoundException from either constructor is caught below.
            // An existing newFile is truncated and replaced.
            FileInputStream inStream = new FileInputStream(oldFile); //读入原文件
            try {
                FileOutputStream outStream = new FileOutputStream(newFile);
                try {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, length);
                    }
                } finally {
                    outStream.close();
                }
            } finally {
                inStream.close();
            }
        } catch (FileNotFoundException e) {
            Log.e("copyFile", e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("copyFile", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 将Bitmap保存成图片，再返回图片的绝对路径
     *
     * @param context
     * @param bitmap
     * @return
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        // Every failure path returns "". The two precondition failures also show a toast, so
        // callers detect failure by an empty result.
        if (!FileUtils.isSDCardWritable()) {
            Toast.makeText(context, "SD卡不可用", Toast.LENGTH_SHORT).show();
            return "";
        }
        if (bitmap == null) {
            Toast.makeText(context, "bitmap为空", Toast.LENGTH_SHORT).show();
            return "";
        }
        // The name is the current epoch milliseconds plus ".JPEG", for example "12345.JPEG". Two
        // saves in the same millisecond target the same file, and the later one overwrites it.
        String filename = System.currentTimeMillis() + ".JPEG";
        try {
            FileOutputStream outStream;
            File file = new File(FileUtils.getSdCardAbsoutePath() + "/Sports8/app/img", filename);
            File filef = new File(FileUtils.getSdCardAbsoutePath() + "/Sports8/app/img");
            // The directory chain under the external storage root must exist before the file can
            // be created, and mkdirs builds every missing level.
            if (!filef.exists()) {
                filef.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            outStream = new FileOutputStream(file);
            try {
                // Quality 100 is the highest JPEG quality setting. flush pushes buffered bytes out
                // before the stream is closed in finally.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
            } finally {
                outStream.close();
            }
            String savedPath = file.getAbsolutePath();
            return savedPath;
        } catch (Exception e) {
            Log.e("saveBitmap", e.getMessage());
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 清除所有本地暂存的信息
     *
     * @param context
     * @return
     */
    public static boolean clearAllInfo(Context context) {
        // Removes only the direct entries of the app's external files directory. Non-empty
        // subdirectories are left in place because File.delete fails on them, and the per-entry
        // results are ignored, so true is returned either way.
        if (!isSDCardWritable()) {
            Log.e("clearAllCaches", "SD卡不可用，保存失");
            return false;
        }
        // A null directory means external storage is not available to the app. That is treated as
        // nothing to clear.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) return true;
        for (File file : dir.listFiles()) {
            file.delete();
        }
        return true;
    }

    /**
     * 清除 cache 文件夹里面的所有内容
     *
     * @param context
     * @return
     */
    public static boolean clearCache(Context context) {
        if (!isSDCardWritable()) {
            Log.e("clearAllCaches", "SD卡不可用，保存失");
            return false;
        }
        // Same approach as clearAllInfo but on the app's external cache directory: only top-level
        // entries are deleted, and the result is true once storage is writable.
        File dir = context.getExternalCacheDir();
        if (dir == null) return true;
        for (File file : dir.listFiles()) {
            file.delete();
        }
        return true;
    }

    /**
     * 判断外部文件目录下的图片文件是否存在
     *
     * @param context
     * @param fileName
     * @return
     */
    public static boolean isBitmapExists(Context context, String fileName) {
        // If getExternalFilesDir returns null, new File(null, fileName) resolves fileName as a
        // plain path instead of one inside the app directory.
        File dir = context.getExternalFilesDir(null);
        File file = new File(dir, fileName);
        return file.exists();
    }

    /**
     * 后台下载url到filePath，在activity的主线程回调结果
     */
    public void downloadFile(final Activity activity, final String url, final String filePath, final FileDownloadListener listener) {
        // Each call starts a new thread for the blocking HTTP transfer, so the caller's thread is
        // never blocked. The listener is always invoked on the activity's UI thread: success with
        // filePath, otherwise fail.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    try {
                        // Creates or truncates the file at filePath. Bytes are copied in 4 KB
                        // chunks until read returns -1.
                        FileOutputStream out = new FileOutputStream(filePath);
                        try {
                            byte[] buffer = new byte[4096];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    // ok only becomes true after both streams have closed without error. Any
                    // IOException leaves it false, including the one getInputStream throws for an
                    // HTTP error status.
                    ok = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Copied into a final local because the anonymous Runnable below can only capture
                // final or effectively final variables.
                final boolean success = ok;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.success(filePath);
                        } else {
                            listener.fail();
                        }
                    }
                });
            }
        }).start();
    }
}
