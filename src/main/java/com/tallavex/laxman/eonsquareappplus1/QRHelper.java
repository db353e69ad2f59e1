/*
 * Uses ZXing to render a string as a square QR code bitmap. It can optionally merge a logo into
 * the code and merge a text caption with the result. Any exception during encoding or merging is
 * logged, and the method then returns null.
 */
package com.tallavex.laxman.eonsquareappplus1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.HashMap;
import java.util.Map;

public class QRHelper {
    public Bitmap getQRImage(Context ctx,
                             String qrCodeData,
                             int qrCodeheight,
                             int qrCodeWidth,
                             String txtToAdd,
                             boolean doAddLogo,
                             boolean doAddText){

        /**
         * height or width should be not 0, if its 0, auto, set the width and height required
         */
        if(qrCodeWidth == 0 || qrCodeheight == 0){
            // A zero in either dimension resets both to 300.
            qrCodeheight = 300;
            qrCodeWidth = 300;
        }

        // The square side becomes the smaller of the two values, e.g. 400 wide by 250 high gives
        // 250. Only the width is used from here on.
        if(qrCodeWidth>=qrCodeheight) qrCodeWidth = qrCodeheight;

        Bitmap bitmap = null;
        try {

                Bitmap qrBitmap;
                if(doAddLogo) {
                    Map<EncodeHintType, ErrorCorrectionLevel> hintMap = new HashMap<>();
                    // Level H keeps the most redundancy, which leaves room for the merged logo to
                    // cover some modules.
                    hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                    MultiFormatWriter writer = new MultiFormatWriter();

                    final BitMatrix result = writer.encode(new String(qrCodeData.getBytes("UTF-8"), "UTF-8"),
                            BarcodeFormat.QR_CODE,
                            qrCodeWidth,
                            qrCodeWidth,
                            hintMap);
                    // Sizes are read from the matrix rather than the request, because ZXing may
                    // return a larger matrix when the requested side is below the code's minimum.
                    final int WIDTH = result.getWidth();
                    final int HEIGHT = result.getHeight();
                    int[] pixels = new int[WIDTH * HEIGHT];
                    for (int y = 0; y < HEIGHT; y++) {
                        // Row-major layout: with WIDTH 300, the pixel at x 5, y 2 is at index 605.
                        int offset = y * WIDTH;
                        for (int x = 0; x < WIDTH; x++) {
                            // Set modules take the black_effective colour and all other pixels are
                            // white; the colour is looked up again for every set pixel.
                            pixels[offset + x] = result.get(x, y) ? ResourcesCompat.getColor(ctx.getResources(), R.color.black_effective, null) : Color.WHITE;
                        }
                    }

                    Bitmap plainBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
                    plainBitmap.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);

                    /**
                     * add the logo onto the QR bitmap
                     */

                    Bitmap icon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.logo_50x50);
                    qrBitmap = UtilityFunctions.mergeBitmaps(icon, plainBitmap);
                } else {
                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                    // Without a logo, BarcodeEncoder is used with its default hints instead of the
                    // level H map.
                    qrBitmap = barcodeEncoder.encodeBitmap(qrCodeData, BarcodeFormat.QR_CODE, qrCodeWidth, qrCodeWidth);

                }

                // The caption is drawn at size 64 in black_effective and then merged with the QR
                // bitmap.
                if(doAddText) {
                    /**
                     * draw text
                     */
                    Bitmap txtbitmap = UtilityFunctions.textAsBitmap(txtToAdd + "", 64, ResourcesCompat.getColor(ctx.getResources(), R.color.black_effective, null), true);
                    bitmap = UtilityFunctions.mergeTextBitmap(txtbitmap, qrBitmap);
                } else {
                    bitmap = qrBitmap;
                }

        } catch (Exception e) {
            // On failure, bitmap keeps its null start value, so callers receive null.
            Log.e("QrGenerate", "" + e.getMessage());
        }

        return bitmap;
    }
}
