/*
 * Pans and zooms its child views as one picture in response to touch. The transform lives in
 * matrix, and inverseMatrix is kept as its inverse. onTouchEvent rebuilds matrix from savedMatrix,
 * a snapshot taken when a gesture step begins, adds the current drag offset or scale, and calls
 * invalidate. dispatchDraw then clamps the translation and scale, writes the clamped values back
 * into matrix, and draws the children through them. dispatchTouchEvent first maps incoming touches
 * through inverseMatrix so children get content coordinates, and onTouchEvent maps them forward
 * again before treating them as screen positions.
 */
package com.ixlador.dittoeachmirroreffect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * All children are laid out at one origin and share one transform, so they move and scale
 * together.
 */
public class ZoomView extends ViewGroup
{
    private float designHeight;
    private float designWidth;
    /**
     * Inverse of matrix. Each place in this class that changes matrix also inverts it into this
     * field, so touch mapping follows the drawn transform.
     */
    private Matrix inverseMatrix;
    private Matrix matrix;
    private float[] mappedPoint;
    /**
     * Pivot for zooming: the pinch midpoint, or the position of the second tap in a double tap.
     */
    private PointF midPoint;
    /**
     * Finger spacing when the second finger went down. The pinch scale is the current spacing
     * divided by this value.
     */
    private float oldDist;
    private float[] pointerCoords;
    /**
     * Snapshot of matrix taken when a gesture step starts: on a down, a second finger down, a
     * double tap, or a lift that leaves another finger down. Each move rebuilds matrix from this
     * snapshot instead of adding to the last frame, so movement is measured from one fixed
     * transform.
     */
    private Matrix savedMatrix;
    /**
     * Screen position of the latest first-finger down, or of the finger that remains after another
     * lifts. Drags are measured from it, and the next down compares its position against it to
     * detect a double tap.
     */
    private PointF startPoint;
    /**
     * touchPoint and mappedPoint are scratch pairs reused on every event, and mapPoints writes
     * into them in place.
     */
    private float[] touchPoint;
    /**
     * 0 is idle, 1 is dragging, and 2 is zooming (by pinch or by one finger after a double tap).
     * onTouchEvent only tests for 2, so any other value drags on move.
     */
    private byte touchMode = 0;
    /**
     * Down time of a tap that may begin a double tap. A value of 0 means no tap is pending.
     */
    private long lastClickTime = 0;

    /**
     * Stores the given size in designWidth and designHeight. The other constructors leave both at
     * 0.
     */
    public ZoomView(Context context, int width, int height)
    {
        super(context);
        this.matrix = new Matrix();
        this.inverseMatrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.startPoint = new PointF();
        this.midPoint = new PointF();
        this.oldDist = 1.0F;
        this.pointerCoords = null;
        this.lastClickTime = 0L;
        this.touchPoint = new float[2];
        this.mappedPoint = new float[2];
        initView(context);
        this.designWidth = width;
        this.designHeight = height;
        System.out.println("$$$$$$  D_width "+designWidth+" $$$ D_height "+designHeight);
    }

    public ZoomView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.matrix = new Matrix();
        this.inverseMatrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.startPoint = new PointF();
        this.midPoint = new PointF();
        this.oldDist = 1.0F;
        this.pointerCoords = null;
        this.lastClickTime = 0L;
        this.touchPoint = new float[2];
        this.mappedPoint = new float[2];
        initView(context);
    }

    public ZoomView(Context context, AttributeSet attributeSet, int defStyleAttr)
    {
        super(context, attributeSet, defStyleAttr);
        this.matrix = new Matrix();
        this.inverseMatrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.startPoint = new PointF();
        this.midPoint = new PointF();
        this.oldDist = 1.0F;
        this.pointerCoords = null;
        this.lastClickTime = 0L;
        this.touchPoint = new float[2];
        this.mappedPoint = new float[2];
        initView(context);
    }

    /**
     * Straight-line distance between pointers 0 and 1, so the event needs at least two pointers.
     * Fingers at (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    private void initView(Context context)
    {
    }

    /**
     * Sets point to the average of pointers 0 and 1. For example, (100,200) and (300,400) give
     * (200,300).
     */
    private void calcMidPoint(PointF point, MotionEvent event)
    {
        point.set((event.getX(0) + event.getX(1)) / 2.0F, (event.getY(0) + event.getY(1)) / 2.0F);
    }

    /**
     * Maps the array in place through matrix, from content to screen, and returns the same array,
     * so a caller that reassigns the result still holds the same object.
     */
    private float[] applyMatrix(float[] points)
    {
        this.matrix.mapPoints(points);
        return points;
    }

    /**
     * Does the same as applyMatrix but through inverseMatrix, taking a screen position to content
     * coordinates.
     */
    private float[] applyInverseMatrix(float[] points)
    {
        this.inverseMatrix.mapPoints(points);
        return points;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // The clamps below change this copy, which is then stored back into `matrix`, so touches
        // are mapped through the same transform that is drawn.
        float[] floatValues = new float[9];
        this.matrix.getValues(floatValues);
        canvas.save();
        float f = canvas.getWidth();
        // The lower translation bounds are half the scaled canvas size, so at most half of the
        // content can slide off the left or top edge. A canvas 1000 px wide at scale 2 lets
        // MTRANS_X go down to -1000.
        float factorToSet = f * floatValues[Matrix.MSCALE_X] * 0.5F;
        f = canvas.getHeight();
        float yFactor = f * floatValues[Matrix.MSCALE_Y] * 0.5F;
        System.out.println("$$$$ values[Matrix.MTRANS_X] "+floatValues[Matrix.MTRANS_X]+" values[Matrix.MTRANS_Y] "+floatValues[Matrix.MTRANS_Y]);
        // Clamp the translation so the content stays partly visible, and the scale to 0.2..2.5
        if (floatValues[Matrix.MTRANS_X] < -factorToSet) {
            try
            {
                floatValues[Matrix.MTRANS_X] = -factorToSet;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (floatValues[Matrix.MTRANS_Y] < -yFactor) {
            try
            {
                floatValues[Matrix.MTRANS_Y] = -yFactor;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // The upper bound keeps 300 content units, scaled, inside the right edge. A view 1000 px
        // wide at scale 1 caps MTRANS_X at 700.
        if (floatValues[Matrix.MTRANS_X] > getWidth() - 300 * floatValues[Matrix.MSCALE_X])
        {
            try
            {
                floatValues[Matrix.MTRANS_X] = getWidth() - 300 * floatValues[Matrix.MSCALE_X];
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (floatValues[Matrix.MTRANS_Y] > getHeight() - 300 * floatValues[Matrix.MSCALE_Y])
        {
            try
            {
                floatValues[Matrix.MTRANS_Y] = getHeight() - 300 * floatValues[Matrix.MSCALE_X];
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // The scale is clamped after the translation, so the translation bounds above use the
        // scale as it was before this clamp.
        if (floatValues[Matrix.MSCALE_X] < 0.2f)
        {
            try
            {
                floatValues[Matrix.MSCALE_X] = 0.2f;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (floatValues[Matrix.MSCALE_X] > 2.5f)
        {
            try
            {
                floatValues[Matrix.MSCALE_X] = 2.5f;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (floatValues[Matrix.MSCALE_Y] < 0.2f)
        {
            try
            {
                floatValues[Matrix.MSCALE_Y] = 0.2f;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (floatValues[Matrix.MSCALE_Y] > 2.5f)
        {
            try
            {
                floatValues[Matrix.MSCALE_Y] = 2.5f;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        System.out.println("$$$$ values[Matrix.MTRANS_X] "+floatValues[Matrix.MTRANS_X]+" values[Matrix.MTRANS_Y] "+floatValues[Matrix.MTRANS_Y]);
        // Translating and then scaling maps a point p to scale*p + trans, the same as a matrix
        // that holds only scale and translation, which is all that postScale and postTranslate
        // build in this class.
        canvas.translate(floatValues[Matrix.MTRANS_X], floatValues[Matrix.MTRANS_Y]);
        canvas.scale(floatValues[Matrix.MSCALE_X], floatValues[Matrix.MSCALE_Y]);
        this.matrix.setValues(floatValues);
        // The inverse is recomputed here because the clamps may have changed matrix, and
        // dispatchTouchEvent maps touches through this inverse.
        this.matrix.invert(this.inverseMatrix);
        super.dispatchDraw(canvas);
        // Undoes the translate and scale so they do not carry into the rest of this view's
        // drawing.
        canvas.restore();
    }

    /**
     * Moves the event from screen to content coordinates before children see it, so a tap reaches
     * the child drawn under the finger. setLocation shifts every pointer by the same offset as the
     * first pointer. If no child consumes the event, onTouchEvent gets it still in content
     * coordinates.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        this.touchPoint[0] = event.getX();
        this.touchPoint[1] = event.getY();
        this.touchPoint = applyInverseMatrix(this.touchPoint);
        event.setLocation(this.touchPoint[0], this.touchPoint[1]);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Places each visible child at left, top with its measured size, so all children overlap at
     * one origin and the transform alone decides where they appear. A child that throws is logged,
     * and the remaining children are still laid out.
     */
    @Override
    @SuppressLint("WrongConstant")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            try
            {
                View view = getChildAt(i);
                if (view.getVisibility() != View.GONE)
                {
                    try
                    {
                        view.layout(left, top, view.getMeasuredWidth() + left, view.getMeasuredHeight() + top);
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    /**
     * super.onMeasure sets this view's own size from the specs. measureChild then measures each
     * visible child with the same specs less padding, and any failure is logged for that child
     * alone.
     */
    @Override
    @SuppressLint("WrongConstant")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            try
            {
                View view = getChildAt(i);
                if (view.getVisibility() != View.GONE)
                {
                    try
                    {
                        measureChild(view, widthMeasureSpec, heightMeasureSpec);
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Reverses the inverse mapping done in dispatchTouchEvent. Because matrix and
        // inverseMatrix are inverses, this round trip restores the screen position that the
        // gesture code works in.
        this.mappedPoint[0] = event.getX();
        this.mappedPoint[1] = event.getY();
        this.mappedPoint = applyMatrix(this.mappedPoint);
        event.setLocation(this.mappedPoint[0], this.mappedPoint[1]);
        // Masking strips the pointer index.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            default:
                break;

            case MotionEvent.ACTION_DOWN:
                // A new gesture measures every change from the transform as it stands at this
                // moment.
                this.savedMatrix.set(this.matrix);
                this.touchMode = 1;
                this.pointerCoords = null;
                long downTime = event.getDownTime();
                // A second tap close in time and place starts a one-finger zoom
                if (downTime - this.lastClickTime < 300L)
                {
                    try
                    {
                        // A second tap is near if it lands within 40 dp of the previous down on
                        // both axes. At density 2 that is 80 px.
                        if (Math.max(Math.abs(this.startPoint.x - event.getX()), Math.abs(this.startPoint.y - event.getY())) < getResources().getDisplayMetrics().density * 40F)
                        {
                            try
                            {
                                this.savedMatrix.set(this.matrix);
                                this.midPoint.set(event.getX(), event.getY());
                                this.touchMode = 2;
                                this.pointerCoords = new float[4];
                                this.pointerCoords[0] = this.pointerCoords[1] = event.getX();
                                this.pointerCoords[2] = this.pointerCoords[3] = event.getY();
                            }
                            catch (Exception exception2)
                            {
                                exception2.printStackTrace();
                            }
                        }
                        // Cleared whether or not the second tap was near, so a third quick tap
                        // starts a new pair instead of chaining onto the last one.
                        this.lastClickTime = 0L;
                    }
                    catch (Exception exception1)
                    {
                        exception1.printStackTrace();
                    }
                }
                else
                {
                    try
                    {
                        // Records the first tap of a possible pair. On a fresh view lastClickTime
                        // is 0, so the gap is normally far above 300 ms and the tap lands here.
                        this.lastClickTime = downTime;
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
                // Set after the distance check above, which needed the position of the previous
                // down.
                this.startPoint.set(event.getX(), event.getY());
                break;

            // Lifting any finger ends the gesture mode. A finger that stays down drags on from the
            // transform as it is now, starting where that finger stands.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                this.touchMode = 0;
                this.pointerCoords = null;
                // Only a pointer-up leaves another finger down. A final ACTION_UP has one pointer
                // and skips this block.
                if (event.getPointerCount() > 1)
                {
                    this.savedMatrix.set(this.matrix);
                    // If the finger at index 0 leaves, index 1 stays. If any other index leaves,
                    // index 0 stays.
                    int stays = event.getActionIndex() == 0 ? 1 : 0;
                    this.startPoint.set(event.getX(stays), event.getY(stays));
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                this.oldDist = spacing(event);
                // This 10 px threshold is in raw pixels, unlike the density-scaled checks on move.
                // Fingers closer than that keep the current mode, so a later move drags.
                if (this.oldDist > 10F)
                {
                    try
                    {
                        this.savedMatrix.set(this.matrix);
                        calcMidPoint(this.midPoint, event);
                        this.touchMode = 2;
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
                this.pointerCoords = new float[4];
                this.pointerCoords[0] = event.getX(0);
                this.pointerCoords[1] = event.getX(1);
                this.pointerCoords[2] = event.getY(0);
                this.pointerCoords[3] = event.getY(1);
                break;

            case MotionEvent.ACTION_MOVE:
                float density = getResources().getDisplayMetrics().density;
                // Zoom mode: scale and leave; every other case falls through to dragging
                if (this.touchMode == 2)
                {
                    // One-finger zoom scales by the current y over the tap's y. For example, a tap
                    // at y 400 dragged to 600 gives 1.5x, and dragged to 200 gives 0.5x, about the
                    // tap point. A finger at or above the top edge counts as y 1, so the scale stays
                    // above 0 and the matrix stays invertible.
                    if (event.getPointerCount() <= 1)
                    {
                        try
                        {
                            this.matrix.getValues(new float[9]);
                            this.matrix.set(this.savedMatrix);
                            float scale = Math.max(event.getY(), 1F) / this.startPoint.y;
                            this.matrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            this.matrix.invert(this.inverseMatrix);
                            break;
                        }
                        catch (Exception exception1)
                        {
                            exception1.printStackTrace();
                        }
                    }
                    try
                    {
                        float newDist = spacing(event);
                        // Pinch zoom: for example, a spacing of 200 px that grows to 300 px scales
                        // by 1.5x about midPoint. When the fingers are 10 dp apart or closer, the
                        // break is not reached and this move drags from startPoint instead.
                        if (newDist > 10f * density)
                        {
                            try
                            {
                                this.matrix.set(this.savedMatrix);
                                float scale = newDist / this.oldDist;
                                this.matrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                                this.matrix.invert(this.inverseMatrix);
                                break;
                            }
                            catch (Exception exception2)
                            {
                                exception2.printStackTrace();
                            }
                        }
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
                // Drag: savedMatrix is shifted by how far the first pointer has moved from
                // startPoint. A move from (100,100) to (130,90) shifts it by (30,-10).
                this.matrix.set(this.savedMatrix);
                float dx = event.getX() - startPoint.x;
                float dy = event.getY() - startPoint.y;

                System.out.println("$$$$$$  event.getX() "+event.getX()+" $$$ event.getY() "+event.getY()+" $$$$ dx "+dx+" $$$$ dy "+dy+" start.x "+startPoint.x+" start.y "+startPoint.y);
                matrix.postTranslate(dx, dy);
                this.matrix.invert(this.inverseMatrix);
                // Once the finger has travelled more than 20 dp, a pending tap is cancelled so the
                // next quick tap does not count as a double tap.
                if (Math.max(Math.abs(this.startPoint.x - event.getX()), Math.abs(this.startPoint.y - event.getY())) > 20F * density)
                {
                    try
                    {
                        this.lastClickTime = 0L;
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
                break;
        }
        // Redraws on every event so that dispatchDraw applies and clamps the new matrix. Returning
        // true keeps the rest of the gesture coming to this view.
        invalidate();
        return true;
    }

    public void setOnTouchListener(FrameActivity frameActivity) {
    }
}
