/*
 * Builds and launches the intents that pick a photo from the gallery, take one with the camera or
 * crop one, then loads, scales and encodes the resulting images. Activity and fragment variants
 * share the same intent builders and request codes. openCamera records the target file in
 * YD8API.PaizhaoPath before launching, so the OPEN_CAMERA result handler must read the photo from
 * that path. resizeBitmap decodes a file at reduced size, and zoomBitmap then scales the decoded
 * image to exact dimensions.
 */
package com.garrotor.api.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.garrotor.api.YD8API;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 拍照、相册选图、裁剪与图片缩放
 */
public class PhotoUtils {

    /** 打开相册，结果以 YD8API.OPEN_ALBUM 返回 */
    public static void openAlbum(Activity activity) {
        activity.startActivityForResult(albumIntent(), YD8API.OPEN_ALBUM);
    }

    public static void openAlbumInFragment(Fragment fragment) {
        fragment.startActivityForResult(albumIntent(), YD8API.OPEN_ALBUM);
    }

    /** 打开相机，照片路径记在 YD8API.PaizhaoPath，结果以 YD8API.OPEN_CAMERA 返回 */
    public static void openCamera(Activity activity) {
        activity.startActivityForResult(cameraIntent(), YD8API.OPEN_CAMERA);
    }

    public static void openCameraInFragment(Fragment fragment) {
        fragment.startActivityForResult(cameraIntent(), YD8API.OPEN_CAMERA);
    }

    /** 裁剪图片的 Intent，裁剪结果以 Bitmap 放在返回数据的 "data" 中 */
    public static Intent createPhotoPick(Uri uri, int outputX, int outputY) {
        // The crop action is an implicit intent, so whether any app handles it depends on the
        // device.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // The aspect extras fix a 1:1 crop; return-data asks for the cropped Bitmap inline in the
        // result Intent.
        intent.putExtra("return-data", true);
        return intent;
    }

    public static Intent createPhotoPick(Context context, String filePath, int outputX, int outputY) {
        return createPhotoPick(Uri.fromFile(new File(filePath)), outputX, outputY);
    }

    /** 由图片 Uri 得到文件路径 */
    public static String getFilePath(Uri uri, Context context) {
        // A file: URI already holds the path; other URIs are looked up in the media store's DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        // A null cursor or no matching row leaves the result null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /** 按不超过 width x height 的采样率读取图片 */
    public static Bitmap resizeBitmap(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // Doubles the sample size while the next halving still meets both targets. A 4000x3000
        // photo with target 800x600 stops at 4, giving 1000x750.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /** 缩放到 width x height */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // Separate x and y scales, so an image with a different aspect ratio is stretched.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 100; any transparency in the source is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    private static Intent albumIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    private static Intent cameraIntent() {
        File dir = new File(YD8API.CAMERA_IMGPATH);
        // Creates the folder if needed; the file name comes from the current time in milliseconds.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // Stored globally so the OPEN_CAMERA result handler can find the photo, since the image
        // goes to this file instead of into the result.
        YD8API.PaizhaoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }
}
