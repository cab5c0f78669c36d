/*
 * Builds a 200 by 80 verification picture. It picks four random characters, draws each in its own
 * dark colour at a fixed slot over a light grey fill, and adds four random lines. It then passes
 * both the bitmap and the plain code to the callback before returning. One shared instance and one
 * Random serve every call.
 */
package com.cyvenor.gamesdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a picture of a random four-character code. The callback runs on the calling thread.
 */
public final class ImgoVerifyPicFactory {

    public interface CreatePicCallback {
        void onCompleted(Bitmap bitmap, String code);
    }

    /**
     * Contains 55 characters, leaving out the digits 0 and 1 and the letters I, O, i, l and o.
     */
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz";

    private static final int WIDTH = 200;

    private static final int HEIGHT = 80;

    private static final ImgoVerifyPicFactory INSTANCE = new ImgoVerifyPicFactory();

    private final Random mRandom = new Random();

    private ImgoVerifyPicFactory() {
    }

    public static ImgoVerifyPicFactory factory() {
        return INSTANCE;
    }

    public void createVerifyPic(CreatePicCallback callback) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CHARS.charAt(mRandom.nextInt(CHARS.length())));
        }

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The text size is 48 px and the baseline is at 56 px. Characters start at x = 15, 60, 105
        // and 150, so all four fit inside the 200 px width.
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < code.length(); i++) {
            // Each colour channel is limited to 0 to 149, which keeps the glyphs darker than the
            // 0xEE grey background.
            paint.setColor(Color.rgb(mRandom.nextInt(150), mRandom.nextInt(150), mRandom.nextInt(150)));
            canvas.drawText(String.valueOf(code.charAt(i)), 15 + i * 45, HEIGHT * 0.7f, paint);
        }
        for (int i = 0; i < 4; i++) {
            // Noise lines use channels up to 199, and both end points may fall anywhere in the
            // picture.
            paint.setColor(Color.rgb(mRandom.nextInt(200), mRandom.nextInt(200), mRandom.nextInt(200)));
            canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
        }

        // With a null callback, the picture is drawn and then discarded.
        if (callback != null) {
            callback.onCompleted(bitmap, code.toString());
        }
    }
}
