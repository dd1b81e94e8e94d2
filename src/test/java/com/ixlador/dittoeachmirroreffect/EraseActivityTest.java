/*
 * Robolectric tests of the erase screen, run on FrameActivityTest's 50x100 figure, red on the left
 * and green on the right. Touches go to the ZoomView around paintlayout, which passes them to the
 * EraseCanvasView. Each y is raised by OFFSET, so the erase point lands at the y the test names.
 * The tests check hand erase and the round trip back to FrameActivity, auto erase by colour, a
 * save that fails and then succeeds, undo and redo, and panning in zoom mode.
 */
package com.ixlador.dittoeachmirroreffect;

import static com.ixlador.dittoeachmirroreffect.TestPictures.drag;
import static com.ixlador.dittoeachmirroreffect.TestPictures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * Native graphics mode is needed so that pixel reads return what the canvas actually drew.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseActivityTest {
    /** The offset bar's default: the canvas erases this far above the finger. */
    private static final int OFFSET = 150;

    /**
     * Set by open, so that canvas(), zoomView() and pixel() read from the screen under test.
     */
    private EraseActivity activity;

    private EraseActivity open(Intent intent) {
        activity = Robolectric.buildActivity(EraseActivity.class, intent).setup().get();
        return activity;
    }

    private EraseActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraseActivity.class);
        // The picture is passed as the string TestPictures.png makes for the two-colour figure.
        intent.putExtra("image_Uri", TestPictures.png(FrameActivityTest.figure(), "figure.png"));
        return open(intent);
    }

    private EraseCanvasView canvas() {
        // The canvas is taken as paintlayout's first child.
        return (EraseCanvasView) ((ViewGroup) activity.findViewById(R.id.paintlayout)).getChildAt(0);
    }

    /** The ZoomView around paintlayout, which hands touches on to the canvas. */
    private View zoomView() {
        return (View) activity.findViewById(R.id.paintlayout).getParent();
    }

    private int pixel(int x, int y) {
        // getBitmap returns whichever bitmap is current, so this reflects undo and redo swaps.
        return canvas().getBitmap().getPixel(x, y);
    }

    @Test
    public void erasedFigureGoesBackToTheFrames() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class);
        intent.putExtra("image_Uri", TestPictures.png(FrameActivityTest.figure(), "figure.png"));
        FrameActivity frames = Robolectric.buildActivity(FrameActivity.class, intent).setup().get();
        frames.findViewById(R.id.eraser).performClick();
        // This waits out the frame screen's delay before the erase screen is started for a result.
        idle(600);
        ShadowActivity.IntentForResult erase = shadowOf(frames).getNextStartedActivityForResult();
        assertEquals(EraseActivity.class.getName(), erase.intent.getComponent().getClassName());

        // After the zoom button is pressed, the canvas is in hand erase mode, 2.
        open(erase.intent).findViewById(R.id.zoom).performClick();
        assertEquals(2, canvas().getMode());
        // A stroke along y 50 with the default 30 px brush clears rows 35 to 65.
        drag(zoomView(), 5, 50 + OFFSET, 45, 50 + OFFSET, 45, 50 + OFFSET);
        // (25, 40) lies inside both the stroke's x range, 5 to 45, and its rows, 35 to 65, so it
        // is cleared.
        assertEquals(0, Color.alpha(pixel(25, 40)));
        // Row 20 is above the cleared band, so this pixel keeps its red.
        assertEquals(Color.RED, pixel(10, 20));

        activity.findViewById(R.id.save).performClick();
        idle(1100);
        // A successful save ends with result code 2 and the picture under erase_image.
        assertEquals(2, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        Bitmap saved = TestPictures.read(result.getStringExtra("erase_image"));
        // Opaque pixels still reach every edge, on rows 0 to 34 and 66 to 99, so trimming keeps
        // the full 50 by 100.
        assertEquals(50, saved.getWidth());
        assertEquals(100, saved.getHeight());
        assertEquals(0, Color.alpha(saved.getPixel(25, 50)));

        // The result is fed back to the frame screen under the intent it started, as the system
        // would deliver it.
        shadowOf(frames).receiveResult(erase.intent, 2, result);
        Bitmap thumb = ((BitmapDrawable) ((ImageView) frames.findViewById(R.id.frame1_1)).getDrawable()).getBitmap();
        // The frame's thumbnail now shows the erased figure.
        assertEquals(0, Color.alpha(thumb.getPixel(25, 50)));
        assertEquals(Color.RED, thumb.getPixel(10, 20));
    }

    @Test
    public void autoEraseClearsTheTouchedColourOnly() throws Exception {
        open().findViewById(R.id.auto_erase).performClick();
        assertEquals(3, canvas().getMode());
        // A single tap at canvas (10, 50) seeds the fill on red. Green is too far from red to
        // match, so the fill stops at column 25.
        drag(zoomView(), 10, 50 + OFFSET, 10, 50 + OFFSET);
        // Every ninth row is sampled: the red column x 3 is cleared and the green column x 30 is
        // untouched.
        for (int y = 0; y < 100; y += 9) {
            assertEquals(0, Color.alpha(pixel(3, y)));
            assertEquals(Color.GREEN, pixel(30, y));
        }

        // With the green gone too nothing is left. A save that can't be written (a file stands
        // where the folder goes) returns nothing; once it can, the empty figure comes back whole.
        drag(zoomView(), 40, 50 + OFFSET, 40, 50 + OFFSET);
        File folder = new File(Environment.getExternalStorageDirectory(), "Temp");
        // createNewFile puts a plain file where the Temp folder would go, so the save cannot write
        // into it.
        assertTrue(folder.createNewFile());
        activity.findViewById(R.id.save).performClick();
        idle(1100);
        // The failed save leaves the result as cancelled, and the screen stays open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(activity.isFinishing());

        assertTrue(folder.delete());
        activity.findViewById(R.id.save).performClick();
        idle(1100);
        assertEquals(2, shadowOf(activity).getResultCode());
        Bitmap saved = TestPictures.read(shadowOf(activity).getResultIntent().getStringExtra("erase_image"));
        // The all-transparent figure comes back at its full 50 by 100, since trimming leaves an
        // empty bitmap whole.
        assertTrue(TestPictures.solid(50, 100, Color.TRANSPARENT).sameAs(saved));
    }

    @Test
    public void undoAndRedoStepThroughTheEdits() throws Exception {
        open().findViewById(R.id.zoom).performClick();
        // This stroke clears row 50 from x 5 to 45.
        drag(zoomView(), 5, 50 + OFFSET, 45, 50 + OFFSET);
        activity.findViewById(R.id.undo).performClick();
        // Undo brings back the red under the stroke.
        assertEquals(Color.RED, pixel(10, 50));
        activity.findViewById(R.id.redo).performClick();
        // Redo clears it again.
        assertEquals(0, Color.alpha(pixel(10, 50)));

        activity.findViewById(R.id.undo).performClick();
        // A new stroke after undo empties the redo list, so the redo below changes nothing.
        drag(zoomView(), 5, 10 + OFFSET, 45, 10 + OFFSET);
        activity.findViewById(R.id.redo).performClick();
        // Row 50 stays red because the redo had nothing to bring back, while the new stroke's row
        // 10 is cleared.
        assertEquals(Color.RED, pixel(10, 50));
        assertEquals(0, Color.alpha(pixel(10, 10)));
    }

    @Test
    public void dragInZoomModeMovesThePictureWithoutErasing() throws Exception {
        // The draw button puts the canvas into zoom mode, 1, in which it refuses touches.
        open().findViewById(R.id.draw).performClick();
        assertEquals(1, canvas().getMode());
        assertEquals(Color.RED, shown().getPixel(10, 10));
        // A 30 px downward drag pans the ZoomView instead of erasing.
        drag(zoomView(), 5, 50 + OFFSET, 5, 80 + OFFSET, 5, 80 + OFFSET);
        // The bitmap is pixel for pixel the original figure.
        assertTrue(FrameActivityTest.figure().sameAs(canvas().getBitmap()));
        Bitmap moved = shown();
        // After the 30 px shift, view point (10, 10) shows what lay at (10, -20), which is empty,
        // and (10, 40) shows the figure's red at (10, 10).
        assertEquals(0, Color.alpha(moved.getPixel(10, 10)));
        assertEquals(Color.RED, moved.getPixel(10, 40));
    }

    /** What the ZoomView shows. */
    private Bitmap shown() {
        // The bitmap is sized to the ZoomView and drawn through it, so panning and zoom show up.
        Bitmap bm = Bitmap.createBitmap(zoomView().getWidth(), zoomView().getHeight(), Bitmap.Config.ARGB_8888);
        zoomView().draw(new Canvas(bm));
        return bm;
    }
}
