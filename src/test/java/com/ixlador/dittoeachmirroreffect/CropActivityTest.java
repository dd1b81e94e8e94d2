/*
 * Robolectric tests of the crop screen. Each test opens CropActivity on a 100x100 blue PNG, draws
 * an outline through the DrawView and presses Done, then reads the resulting figure back from the
 * extra it was handed on under. The tests cover a closed outline, an open stroke, returning the
 * figure to a caller and Done with no outline. A last test checks that
 * CropActivity.trimTransparent and EraseActivity.cropBitmap cut a bitmap down to the same opaque
 * box.
 */
package com.ixlador.dittoeachmirroreffect;

import static com.ixlador.dittoeachmirroreffect.TestPictures.drag;
import static com.ixlador.dittoeachmirroreffect.TestPictures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Native graphics mode makes bitmaps hold real pixels, so the getPixel and sameAs checks see what
 * was actually drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    private CropActivity open(boolean fromImageSelection) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
        // The photo goes in as the string that TestPictures.png gives for it, under the same extra
        // name that StartActivity uses.
        intent.putExtra("image_Uri", TestPictures.png(TestPictures.solid(100, 100, Color.BLUE), "photo.png"));
        // false makes the crop continue to FrameActivity; true makes it return the figure as a
        // result.
        intent.putExtra("CommingFromImageSelection", fromImageSelection);
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    /** A finger round the square from (100, 100) to (220, 220), lifted near where it began. */
    private static final float[] SQUARE = {100, 100, 220, 100, 220, 220, 100, 220, 101, 104};

    /** Draws the outline on a new crop screen, presses Done and waits out its two delays. */
    private CropActivity crop(boolean fromImageSelection, float... outline) throws Exception {
        CropActivity activity = open(fromImageSelection);
        // The outline's x, y pairs reach the DrawView as one touch gesture.
        drag(drawView(activity), outline);
        activity.findViewById(R.id.done).performClick();
        idle(1100);
        return activity;
    }

    private static View drawView(CropActivity activity) {
        RelativeLayout cropLayout = activity.findViewById(R.id.crop_it);
        // The crop layout must hold exactly one child, and the test takes that child as the
        // drawing view.
        assertEquals(1, cropLayout.getChildCount());
        return cropLayout.getChildAt(0);
    }

    @Test
    public void closedOutlineIsCutOutAndOpensFrames() throws Exception {
        CropActivity activity = crop(false, SQUARE);
        // The next screen started must be FrameActivity, carrying the cut figure under image_Uri.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrameActivity.class.getName(), next.getComponent().getClassName());
        Bitmap figure = TestPictures.read(next.getStringExtra("image_Uri"));
        // The 120 px square, widened by the mask's soft edge; a path from the corner reaches 276.
        assertTrue(figure.getWidth() > 120 && figure.getWidth() < 250);
        assertEquals(figure.getWidth(), figure.getHeight());
        // The centre lies inside the closed outline, so it keeps the photo's blue.
        assertEquals(Color.BLUE, figure.getPixel(figure.getWidth() / 2, figure.getHeight() / 2));
        // The corner lies outside the outline, so it is cut away to at most a faint soft edge.
        assertTrue(Color.alpha(figure.getPixel(0, 0)) < 40);
        // Once the figure is handed on, the crop screen finishes.
        assertTrue(activity.isFinishing());

        FrameActivity frames = Robolectric.buildActivity(FrameActivity.class, next).setup().get();
        // FrameActivity's first thumbnail must show exactly the figure that was handed to it.
        assertTrue(figure.sameAs(((BitmapDrawable) ((ImageView) frames.findViewById(R.id.frame1_1)).getDrawable()).getBitmap()));
    }

    @Test
    public void openStrokeKeepsWhatLiesOutside() throws Exception {
        // Dropping the last pair makes the finger lift at (100, 220), 120 px from its start. That
        // is more than 40 px, so the outline stays open.
        CropActivity activity = crop(false, Arrays.copyOf(SQUARE, 8));
        Bitmap figure = TestPictures.read(shadowOf(activity).getNextStartedActivity().getStringExtra("image_Uri"));
        // The kept outside spans the whole 320 px shown picture, so trimming leaves its full
        // width.
        assertEquals(320, figure.getWidth());
        // (160, 160) lies inside the square, which an open stroke removes.
        assertEquals(0, Color.alpha(figure.getPixel(160, 160)));
        // The band between the bitmap's soft edge and the outline's keeps the photo.
        assertTrue(Color.alpha(figure.getPixel(160, 50)) > 200);
        // OR-ing with BLACK forces alpha to 255, so only the RGB is compared with blue while the
        // alpha is checked on its own above.
        assertEquals(Color.BLUE, figure.getPixel(160, 50) | Color.BLACK);
    }

    @Test
    public void cropForACallerReturnsTheFigure() throws Exception {
        CropActivity activity = crop(true, SQUARE);
        // A crop asked for by a caller ends with result code 3 and the figure under erase_image.
        assertEquals(3, shadowOf(activity).getResultCode());
        Bitmap figure = TestPictures.read(shadowOf(activity).getResultIntent().getStringExtra("erase_image"));
        assertEquals(Color.BLUE, figure.getPixel(figure.getWidth() / 2, figure.getHeight() / 2));
        // It starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void doneWithoutOutlineAsksForOne() throws Exception {
        CropActivity activity = open(false);
        drag(drawView(activity), SQUARE);
        // Reset drops the outline, so Done has nothing to cut.
        activity.findViewById(R.id.reset).performClick();
        activity.findViewById(R.id.done).performClick();
        idle(1100);

        // The crop screen stays open and only shows this toast.
        assertEquals("Please crop it", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // The photo still shows, and an outline drawn now is cut out as usual.
        activity.findViewById(R.id.CloseView).performClick();
        View window = activity.getWindow().getDecorView();
        // The whole window is drawn into a bitmap to see what is on screen.
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shown));
        // (160, 160) lies within the shown photo, so it must still be blue after the failed Done.
        assertEquals(Color.BLUE, shown.getPixel(160, 160));
        drag(drawView(activity), SQUARE);
        activity.findViewById(R.id.done).performClick();
        idle(1100);
        assertEquals(FrameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trimKeepsExactlyTheOpaquePixels() {
        Bitmap square = TestPictures.solid(100, 100, Color.TRANSPARENT);
        // drawRect's right and bottom edges are exclusive, so this fills x 10 to 90 and y 20 to
        // 60, an 81 by 41 box.
        new Canvas(square).drawRect(10, 20, 91, 61, paint());
        Bitmap corner = TestPictures.solid(100, 100, Color.TRANSPARENT);
        // This box touches the top-left edge, to check that row 0 and column 0 are counted.
        new Canvas(corner).drawRect(0, 0, 5, 3, paint());

        // Both trimming methods must give the same size for the same input.
        for (Bitmap trimmed : new Bitmap[] {CropActivity.trimTransparent(square), EraseActivity.cropBitmap(square)}) {
            assertEquals(81, trimmed.getWidth());
            assertEquals(41, trimmed.getHeight());
        }
        for (Bitmap trimmed : new Bitmap[] {CropActivity.trimTransparent(corner), EraseActivity.cropBitmap(corner)}) {
            assertEquals(5, trimmed.getWidth());
            assertEquals(3, trimmed.getHeight());
        }
        // A bitmap with nothing left on it, as after an outline of no area or erasing all, stays whole.
        Bitmap empty = TestPictures.solid(100, 100, Color.TRANSPARENT);
        // assertSame requires the very same instance back, not a copy.
        assertSame(empty, CropActivity.trimTransparent(empty));
        assertSame(empty, EraseActivity.cropBitmap(empty));
    }

    /**
     * An opaque red paint with the default fill style, so drawRect fills the box solidly.
     */
    private static Paint paint() {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        return paint;
    }
}
