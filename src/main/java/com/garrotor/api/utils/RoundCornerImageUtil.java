/*
 * Masks a bitmap into a rounded shape. It draws a rounded rectangle first and then draws the image
 * over it with SRC_IN, so only pixels inside the shape survive.
 */
package com.garrotor.api.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundCornerImageUtil {
    /** 返回一张圆角图片（圆角半径为短边的一半，方图即为圆形） */
    public static Bitmap toRoundCorner(Bitmap bitmap) {
        // ARGB_8888 gives the output an alpha channel, so the corners outside the shape stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // For a 200x100 image the radius is 50, which gives a pill shape with fully round ends.
        float roundPx = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
