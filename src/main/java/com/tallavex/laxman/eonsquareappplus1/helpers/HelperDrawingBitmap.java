package com.tallavex.laxman.eonsquareappplus1.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import java.io.File;

/**
 * Bitmap helpers for the icon views: loading an icon image from the structure folder, framing it
 * and rounding its corners.
 */
public class HelperDrawingBitmap {
    private String TAG = getClass().getSimpleName();

    /**
     * Decodes the image at imagePath; null when the file is missing or cannot be decoded. The
     * previous bitmap is left alone, as it is still shown until the caller replaces it.
     */
    public Bitmap getScaledBitmap(Bitmap previous, String imagePath, BitmapFactory.Options options) {
        if (imagePath == null || !new File(imagePath).isFile()) {
            Log.d(TAG, "getScaledBitmap -> image not found: " + imagePath);
            return null;
        }
        return BitmapFactory.decodeFile(imagePath, options);
    }

    public Bitmap addBorderColor(Bitmap src, int color, int borderWidthPx) {
        Bitmap output = Bitmap.createBitmap(src.getWidth() + borderWidthPx * 2,
                src.getHeight() + borderWidthPx * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(color);
        canvas.drawBitmap(src, borderWidthPx, borderWidthPx, null);
        return output;
    }

    public static Bitmap toRoundCorner(Bitmap src, int radiusPx) {
        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radiusPx, radiusPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        return output;
    }
}
