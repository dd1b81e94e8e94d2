/*
 * Shared helpers for the tests. solid builds a one-colour bitmap, and png writes it where the app
 * can reach it by file uri. read decodes such a uri back into a bitmap. idle and drag run the main
 * looper's clock forward, so that posted or delayed work finishes before the test asserts.
 */
package com.ixlador.dittoeachmirroreffect;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * What the tests share: pictures written and read back as the app does, the app's delays, and
 * touches.
 */
final class TestPictures {

    static Bitmap solid(int width, int height, int color) {
        // ARGB_8888 keeps each colour exact, so pixels read back compare equal to the colour
        // given.
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        return bm;
    }

    /**
     * Writes bm as a PNG in the app's files folder and returns the file's uri as a string.
     */
    static String png(Bitmap bm, String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality of 100, so the pixels survive the round trip
            // unchanged.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    static Bitmap read(String uri) {
        // Only file uris work here, since the path is taken straight from the uri; decodeFile
        // gives null when the file cannot be decoded.
        return BitmapFactory.decodeFile(Uri.parse(uri).getPath());
    }

    /**
     * Lets the main thread's clock run on, so that the app's delayed work runs.
     */
    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A finger pressed at the first point, moved through the others and lifted at the last.
     */
    static void drag(View view, float... xy) {
        long down = SystemClock.uptimeMillis();
        // xy holds x,y pairs and must have an even length; for three pairs, i takes the values 0,
        // 2 and 4.
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is DOWN, the last UP and the rest MOVE; with a single pair, i == 0
            // wins, so only a DOWN is sent.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares the down time and is stamped i ms after it, giving 0, 2, 4 and so
            // on.
            MotionEvent event = MotionEvent.obtain(down, down + i, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Lets 20 ms pass, so work the touches posted runs before the caller checks.
        idle(20);
    }
}
