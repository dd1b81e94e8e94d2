/*
 * Collects a freehand outline over a bitmap and decides, when the finger lifts, whether that
 * outline is closed. Each touch event appends one point to the static list, and onDraw joins all
 * the points into one red path drawn over the bitmap. Because points and closed are static,
 * DrawView.points and isInverted report the outline of the most recently built view, and building
 * a new view wipes both.
 */
package com.ixlador.dittoeachmirroreffect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the bitmap at 0,0 and lets the finger draw an outline over it. The outline's points are in
 * this view's coordinates, which are the bitmap's, and CropActivity masks the bitmap with them.
 */
@SuppressLint("ViewConstructor")
public class DrawView extends View {
    /**
     * The outline of the newest DrawView; each new view starts an empty one.
     */
    public static List<Point> points = new ArrayList<Point>();
    /**
     * Set when the finger is lifted: true when it ended within CLOSE_DP of the first point.
     */
    private static boolean closed = false;
    /**
     * This is in dp; it becomes pixels by multiplying by the display density. At density 1 a lift
     * at (101, 104) after a start at (100, 100) is hypot(1, 4), about 4.1 px away, so it closes
     * the outline.
     */
    private static final float CLOSE_DP = 40;

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        // The list is replaced rather than cleared, so a caller still holding the old list keeps
        // that list's points.
        points = new ArrayList<Point>();
        closed = false;
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp wide, so 6 px at density 2.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.RED);
    }

    /**
     * True for a closed outline, whose inside is kept; false for an open stroke, which keeps what
     * lies outside the shape.
     */
    public static boolean isInverted() {
        return closed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event adds a point, down and up included, so points.get(0) below always finds one.
        points.add(new Point((int) event.getX(), (int) event.getY()));
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Point first = points.get(0);
            // Fewer than three points never close, so a tap or a two-point line always counts as
            // an open stroke.
            closed = points.size() > 2 && Math.hypot(event.getX() - first.x, event.getY() - first.y)
                    < CLOSE_DP * getResources().getDisplayMetrics().density;
        }
        invalidate();
        return true;
    }
}
