/*
 * Holds a mutable ARGB copy of the picture and erases it in one of two ways: a round-capped CLEAR
 * stroke along the finger, or a flood fill from the touched pixel across pixels of similar colour.
 * Every committed edit goes through startEdit, which pushes the current bitmap onto the undo list
 * and draws into a fresh copy. Each list entry is therefore a whole earlier picture, and undo and
 * redo only move bitmaps between the two lists. The mode lives in EraseActivity's static flags,
 * which the setters write and getMode reads. A hand stroke stays in a path, drawn as a preview,
 * until the finger lifts or applyPendingEdit is called.
 */
package com.ixlador.dittoeachmirroreffect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * EraseActivity's canvas: shows an editable copy of the bitmap at 0,0 and erases it by hand or by
 * colour, in the mode that EraseActivity's static flags select. Erasing happens at the offset
 * distance above the finger, so that the finger does not hide it.
 */
@SuppressLint("ViewConstructor")
public class EraseCanvasView extends View {
    private Bitmap bitmap;
    /**
     * Earlier pictures, newest last; redoList holds pictures that undo stepped back from, in the
     * same order.
     */
    private final List<Bitmap> undoList = new ArrayList<Bitmap>();
    private final List<Bitmap> redoList = new ArrayList<Bitmap>();
    /**
     * The erase stroke under way, not yet drawn into the bitmap.
     */
    private final Path stroke = new Path();
    /**
     * True from the ACTION_DOWN of a hand stroke until the stroke is drawn into the bitmap.
     */
    private boolean pending = false;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX, touchY;
    private boolean touching = false;
    /**
     * offsetDistance is how many pixels the erase point sits above the touch; threshold is the
     * per-channel tolerance that auto erase uses.
     */
    private int offsetDistance, threshold;

    public EraseCanvasView(Context context, Bitmap source) {
        super(context);
        // Edits go into this copy and never into the source bitmap, and ARGB_8888 gives it an
        // alpha channel to clear.
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR makes every covered pixel fully transparent, whatever colour the paint has.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.RED);
    }

    /**
     * 1 zoom, 2 erase, 3 auto erase.
     */
    public int getMode() {
        // The zoom flag wins over the others, so the canvas ignores touches while it is set.
        if (EraseActivity.isZoomMode) {
            return 1;
        }
        // With neither zoom nor auto erase set, the mode is 2, hand erase.
        return EraseActivity.isAutoEraseMode ? 3 : 2;
    }

    public void setEraseMode(boolean erase) {
        EraseActivity.isEraseMode = erase;
        if (erase) {
            // Turning hand erase on switches auto erase off, so the two flags are never both set
            // through these setters.
            EraseActivity.isAutoEraseMode = false;
        }
    }

    public void disableZoom() {
        EraseActivity.isZoomMode = false;
    }

    public void enableAutoErase() {
        EraseActivity.isAutoEraseMode = true;
        EraseActivity.isEraseMode = false;
    }

    public void setBrushSize(int size) {
        erasePaint.setStrokeWidth(size);
    }

    public void setOffsetDistanceSize(int distance) {
        offsetDistance = distance;
    }

    public void setThreshold(int value) {
        threshold = value;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void refreshCanvas() {
        invalidate();
    }

    public boolean hasPendingEdit() {
        return pending;
    }

    public void applyPendingEdit() {
        if (pending) {
            // startEdit runs first, so the picture as it was before the stroke goes onto the undo
            // list and redo is dropped.
            new Canvas(startEdit()).drawPath(stroke, erasePaint);
            stroke.reset();
            pending = false;
            invalidate();
        }
    }

    public void undo() {
        step(undoList, redoList);
    }

    public void redo() {
        step(redoList, undoList);
    }

    private void step(List<Bitmap> from, List<Bitmap> to) {
        // On an empty list the call does nothing.
        if (!from.isEmpty()) {
            // The current picture moves to the opposite list, so the opposite call brings it back.
            to.add(bitmap);
            bitmap = from.remove(from.size() - 1);
            invalidate();
        }
    }

    /**
     * Keeps the current picture for undo, drops what redo could bring back, and returns the copy
     * that the new edit is drawn into.
     */
    private Bitmap startEdit() {
        undoList.add(bitmap);
        redoList.clear();
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        return bitmap;
    }

    /**
     * Clears the pixels connected to (x, y) whose red, green and blue each lie within the
     * threshold of that pixel's.
     */
    private void autoErase(int x, int y) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A touch off the picture or on an already transparent pixel does nothing and adds no undo
        // step.
        if (x < 0 || y < 0 || x >= w || y >= h || Color.alpha(bitmap.getPixel(x, y)) == 0) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int seed = pixels[y * w + x];
        // Each pixel is made transparent before it is pushed, so it is pushed at most once and w *
        // h slots always suffice.
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = y * w + x;
        pixels[y * w + x] = Color.TRANSPARENT;
        while (top > 0) {
            int i = stack[--top];
            int px = i % w;
            // Left and right neighbours count only within the same row. With w = 50, i = 100 is x
            // 0 of row 2, so i - 1 = 99, the end of row 1, is excluded. Up and down neighbours
            // that fall off the picture are caught by the range test below.
            int[] next = {px > 0 ? i - 1 : -1, px < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int n : next) {
                if (n >= 0 && n < pixels.length && Color.alpha(pixels[n]) != 0 && near(pixels[n], seed)) {
                    pixels[n] = Color.TRANSPARENT;
                    stack[top++] = n;
                }
            }
        }
        // The cleared pixels are written back in one setPixels call, as a single undo step.
        startEdit().setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private boolean near(int c, int seed) {
        // Each channel matches within the threshold inclusively. With threshold 10 and a seed red
        // of 200, reds from 190 to 210 pass; a threshold of 0 needs an exact RGB match. Alpha is
        // not compared here.
        return Math.abs(Color.red(c) - Color.red(seed)) <= threshold
                && Math.abs(Color.green(c) - Color.green(seed)) <= threshold
                && Math.abs(Color.blue(c) - Color.blue(seed)) <= threshold;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke preview is drawn inside an offscreen layer, so its CLEAR wipes only the
        // picture's pixels in that layer and not whatever lies beneath the view.
        int layer = canvas.saveLayer(0, 0, bitmap.getWidth(), bitmap.getHeight(), null);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (pending) {
            canvas.drawPath(stroke, erasePaint);
        }
        canvas.restoreToCount(layer);
        if (touching) {
            // The circle's diameter is the brush width, and it is drawn at the point that will be
            // erased, offsetDistance above the finger.
            canvas.drawCircle(touchX, touchY - offsetDistance, erasePaint.getStrokeWidth() / 2, circlePaint);
        }
    }

    /**
     * In zoom mode the touch is left to the ZoomView around the canvas, which pans and zooms it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int mode = getMode();
        if (mode == 1) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        // For example, with an offset of 150, a touch at y 200 erases at y 50.
        float y = touchY - offsetDistance;
        int action = event.getActionMasked();
        // touching turns false on up or cancel, which hides the circle on the next draw.
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        if (mode == 3) {
            if (action == MotionEvent.ACTION_DOWN) {
                // Auto erase acts only on the first touch; move and up events change nothing.
                autoErase((int) touchX, (int) y);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            stroke.moveTo(touchX, y);
            // A line to the same point lets a tap without movement leave a round dot once the
            // stroke is applied.
            stroke.lineTo(touchX, y);
            pending = true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            stroke.lineTo(touchX, y);
        } else if (action == MotionEvent.ACTION_UP) {
            stroke.lineTo(touchX, y);
            applyPendingEdit();
        }
        invalidate();
        return true;
    }
}
