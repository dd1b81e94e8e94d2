/*
 * Robolectric tests of the frame screen, each started by the @Before method on the two-colour
 * figure. They check frame choice and tinted thumbnails, backgrounds from the built-in list and
 * from the gallery (EXIF rotation and media store path lookup included), flipping, drag and pinch
 * gestures, saving and sharing, and the back-button dialog. Gallery picks are simulated by
 * answering the started pick intent with a uri, and a small content provider stands in as the
 * media store so that a document uri can be resolved to a file path. Touch helpers build
 * MotionEvents by hand, and captureRootView gives the screen's pixels for measuring where the
 * figure is drawn.
 */
package com.ixlador.dittoeachmirroreffect;

import static com.ixlador.dittoeachmirroreffect.TestPictures.drag;
import static com.ixlador.dittoeachmirroreffect.TestPictures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Native graphics mode is required for real pixels in captured screens and thumbnails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameActivityTest {
    /** Thumbnails in each of the fifteen frames. */
    private static final int[] THUMBS = {4, 3, 3, 3, 4, 3, 4, 5, 1, 2, 5, 5, 2, 5, 3};

    /**
     * A fresh activity for every test, set by open.
     */
    private FrameActivity activity;

    /** A 50x100 figure, red on the left and green on the right. */
    static Bitmap figure() {
        // The figure is 50x100, all green to start with.
        Bitmap bm = TestPictures.solid(50, 100, Color.GREEN);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The right edge is exclusive, so columns 0 to 24 are red and 25 to 49 stay green.
        new Canvas(bm).drawRect(0, 0, 25, 100, red);
        return bm;
    }

    @Before
    public void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class);
        intent.putExtra("image_Uri", TestPictures.png(figure(), "figure.png"));
        activity = Robolectric.buildActivity(FrameActivity.class, intent).setup().get();
    }

    private Bitmap shown(int id) {
        // Assumes the view is an ImageView holding a BitmapDrawable; anything else fails the cast.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private int id(String name) {
        // Resolves ids such as frame3_2 by name, so the loops can walk frames and thumbnails by
        // number.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void chosenFrameAloneShowsAndEveryThumbnailHoldsTheFigure() {
        activity.findViewById(R.id.mirror).performClick();
        // Mirror opens the frame choice, and mirror_11 chooses frame 11.
        activity.findViewById(R.id.mirror_11).performClick();
        for (int frame = 1; frame <= 15; frame++) {
            // Only the chosen frame is visible; the other fourteen are GONE.
            assertEquals(frame == 11 ? View.VISIBLE : View.GONE, activity.findViewById(id("frame" + frame)).getVisibility());
            // THUMBS[frame - 1] gives how many thumbnails frame N has, named frameN_1 upward.
            for (int thumb = 1; thumb <= THUMBS[frame - 1]; thumb++) {
                Bitmap bm = shown(id("frame" + frame + "_" + thumb));
                // Every thumbnail holds the figure at its own 50 by 100 size.
                assertEquals(50, bm.getWidth());
                assertEquals(100, bm.getHeight());
            }
        }
        // The first thumbnail is untinted, so its top-left is plain red.
        assertEquals(Color.RED, shown(R.id.frame11_1).getPixel(0, 0));
        // Green times #4FC3F7 for the first tinted pair, times #FFA726 for the second; blue gains 1.
        assertEquals(Color.rgb(0, 195, 1), shown(R.id.frame11_3).getPixel(40, 0));
        assertEquals(Color.rgb(0, 167, 1), shown(R.id.frame11_4).getPixel(40, 0));
        assertEquals(Color.rgb(0, 167, 1), shown(R.id.frame11_5).getPixel(40, 0));
    }

    @Test
    public void backgroundsComeFromTheListAndFromTheGallery() throws Exception {
        activity.findViewById(R.id.bng_7).performClick();
        Bitmap seventh = BitmapFactory.decodeResource(activity.getResources(), R.drawable.background_7);
        // Choosing background 7 shows that drawable, compared at its top-left pixel.
        assertEquals(seventh.getPixel(0, 0), shown(R.id.background_view).getPixel(0, 0));

        // A 200x100 photo tagged as turned a quarter, picked through the documents provider,
        // whose path the media store gives by its id, then picked as a file.
        File photo = new File(activity.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A yellow JPEG 200 wide and 100 tall.
            TestPictures.solid(200, 100, Color.YELLOW).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // The EXIF tag says to turn the photo a quarter, which makes it 100 wide and 200 tall.
        exif.saveAttributes();
        // The document id names image 42, which MediaStoreWithOnePhoto answers with the file's
        // path.
        Uri document = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        // The resolver serves the JPEG's bytes for the document uri.
        shadowOf(activity.getContentResolver()).registerInputStream(document, new FileInputStream(photo));
        // The stub is registered under the media store's authority, so the screen's path lookup
        // reaches it.
        Robolectric.setupContentProvider(MediaStoreWithOnePhoto.class, MediaStore.AUTHORITY);
        // path is set after the provider exists; it is static so the query sees it.
        MediaStoreWithOnePhoto.path = photo.getPath();
        // The same photo is picked twice, first through the documents provider and then as a plain
        // file uri.
        for (Uri picked : new Uri[] {document, Uri.fromFile(photo)}) {
            activity.findViewById(R.id.bng_1).performClick();
            pickFromGallery(picked);
            Bitmap background = shown(R.id.background_view);
            // Turned upright, then fitted to the screen's height (scaleToFit cuts the fraction).
            assertEquals(activity.getResources().getDisplayMetrics().heightPixels, background.getHeight(), 1);
            assertEquals(background.getHeight() / 2, background.getWidth(), 1);
        }

        // A photo whose path can't be found comes in unturned.
        Uri noPath = Uri.parse("content://com.example.photos/9");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        TestPictures.solid(200, 100, Color.CYAN).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(noPath, new ByteArrayInputStream(png.toByteArray()));
        pickFromGallery(noPath);
        Bitmap background = shown(R.id.background_view);
        // Unturned, it fits the screen's width exactly.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, background.getWidth());
        assertEquals(Color.CYAN, background.getPixel(10, 10));
    }

    /** The media store, holding one photo under id 42. */
    public static class MediaStoreWithOnePhoto extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, and the test can only reach
         * the class.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor always has the DATA column, so an unanswered query returns an empty
            // cursor rather than null.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            // Only the selection "_id=?" with the single argument "42" returns the row.
            if ("_id=?".equals(selection) && args.length == 1 && "42".equals(args[0])) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void pickFromGallery(Uri photo) {
        // Pressing gallery must start a pick intent; it is then answered as if the user chose this
        // uri.
        activity.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The frame screen picks backgrounds under request code 20.
        assertEquals(20, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    public void flipMirrorsEveryFrameAndTurnsBack() {
        Bitmap flipIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.flip_2);
        ImageView flip = activity.findViewById(R.id.flip);
        flip.performClick();
        // After a flip, x 0 shows the figure's green half, so the thumbnails are mirrored.
        assertEquals(Color.GREEN, shown(R.id.frame1_1).getPixel(0, 0));
        // The last frame's thumbnails are mirrored too.
        assertEquals(Color.GREEN, shown(R.id.frame15_3).getPixel(0, 0));
        // The flip button's icon switches to flip_2.
        assertTrue(flipIcon.sameAs(((BitmapDrawable) flip.getDrawable()).getBitmap()));

        flip.performClick();
        // A second flip turns the figure back and restores the icon.
        assertEquals(Color.RED, shown(R.id.frame1_1).getPixel(0, 0));
        assertFalse(flipIcon.sameAs(((BitmapDrawable) flip.getDrawable()).getBitmap()));
    }

    @Test
    public void dragMovesAndPinchScalesTheFrames() {
        View zoomView = activity.findViewById(R.id.zoomView);
        // Gestures start at the ZoomView's vertical centre.
        int cy = zoomView.getHeight() / 2;
        Rect start = figureBounds();

        // Moving from (150, cy) to (100, cy + 30) shifts the frames 50 px left and 30 px down, as
        // the asserts check.
        drag(zoomView, 150, cy, 100, cy + 30, 100, cy + 30);
        Rect moved = figureBounds();
        assertEquals(start.top + 30, moved.top);
        assertEquals(start.right - 50, moved.right);

        // The first finger lifts last and drags on, and the frames keep their new size.
        pinch(zoomView, 100, cy + 30, 40, 60);
        Rect pinched = figureBounds();
        // Fingers going from 40 px apart to 60 px apart scale by 60 / 40, so 1.5, within 2 px.
        assertEquals(1.5 * moved.height(), pinched.height(), 2);

        // A double tap dragged to the top edge and back halfway zooms out to half.
        idle(300);
        // A tap without movement is the double tap's first tap.
        drag(zoomView, 150, cy, 150, cy);
        // The second tap is held, dragged to the top edge and brought back to cy / 2.
        drag(zoomView, 150, cy, 150, 0, 150, cy / 2, 150, cy / 2);
        assertEquals(0.5 * pinched.height(), figureBounds().height(), 2);

        // Past the left limit the frames stop, and a drag back moves them at once.
        drag(zoomView, 300, cy, -700, cy, -700, cy);
        Rect stopped = figureBounds();
        drag(zoomView, 100, cy, 140, cy, 140, cy);
        // The first 40 px of a drag back moves the right edge by exactly 40.
        assertEquals(stopped.right + 40, figureBounds().right);
    }

    /** Where frame 1's copies of the figure show on the captured screen. */
    private Rect figureBounds() {
        // The screen is captured as a bitmap.
        Bitmap screen = activity.captureRootView();
        // The rect starts inverted, so the first matching pixel sets it.
        Rect bounds = new Rect(screen.getWidth(), screen.getHeight(), -1, -1);
        for (int y = 0; y < screen.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                int pixel = screen.getPixel(x, y);
                // Only exact red or green pixels count, so tinted thumbnails and the background
                // are left out.
                if (pixel == Color.RED || pixel == Color.GREEN) {
                    bounds.union(x, y);
                }
            }
        }
        return bounds;
    }

    /** Two fingers about (x, y), from `from` apart to `to` apart across; the first drags on 20 down. */
    private static void pinch(View view, float x, float y, float from, float to) {
        // All events share one down time, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        // The first finger goes down alone at x - from / 2.
        view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_DOWN, 1, x, y, from));
        // The pointer index 1 is shifted into the action, so it marks the second finger going
        // down.
        view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, from));
        view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, 2, x, y, to));
        // The second finger lifts first, leaving finger 0 to move 20 px down and then lift.
        view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, to));
        view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, 1, x, y + 20, to));
        view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_UP, 1, x, y + 20, to));
        // This lets the posted touch handling run.
        idle(20);
    }

    private static MotionEvent twoFingers(long down, int action, int count, float x, float y, float apart) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits at x - apart / 2 and finger 1 at x + apart / 2; for x 100 and 40 apart
            // that is 80 and 120.
            coords[i].x = x + (i == 0 ? -apart : apart) / 2;
            coords[i].y = y;
        }
        // Event time equals down time; meta and button state, device, edge flags, source and flags
        // are 0, and precision is 1.
        return MotionEvent.obtain(down, down, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void saveCapturesTheScreenAndOpensSharing() throws Exception {
        // A save that can't be written opens nothing: files stand where the folders go.
        File folder = new File(Environment.getExternalStorageDirectory(), "New Mirror Editor");
        assertTrue(folder.createNewFile());
        // Ditto Mirror is blocked by a file as well, so no save folder can be made.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Ditto Mirror").createNewFile());
        activity.findViewById(R.id.save).performClick();
        activity.findViewById(R.id.eraser).performClick();
        // This waits out the delays after save and eraser before checking that nothing was
        // started.
        idle(600);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());

        // Earlier saves under every number from 0 to 999 are all kept.
        assertTrue(folder.delete() && folder.mkdir());
        for (int n = 0; n < 1000; n++) {
            new File(folder, "new_mirror_editor_" + n + ".png").createNewFile();
        }
        activity.findViewById(R.id.save).performClick();
        idle(600);
        // 1001 entries means the save added a new file and overwrote none of the thousand.
        assertEquals(1001, folder.list().length);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String uri = share.getStringExtra("imageToShare-uri");
        // The share intent carries the saved file's uri, inside the folder and with the file-name
        // prefix.
        assertTrue(Uri.parse(uri).getPath().contains("/New Mirror Editor/new_mirror_editor_"));
        Bitmap saved = TestPictures.read(uri);
        View root = activity.findViewById(R.id.rootRelative);
        assertEquals(root.getWidth(), saved.getWidth());
        // The saved image is a capture of rootRelative at its full size.
        assertEquals(root.getHeight(), saved.getHeight());
        // At x 10, halfway down, the capture shows the figure's red half.
        assertEquals(Color.RED, saved.getPixel(10, root.getHeight() / 2));

        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) shareActivity.findViewById(R.id.image)).getDrawable()).getBitmap();
        // The share screen shows the same saved image.
        assertTrue(saved.sameAs(shown));
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back opens a dialog instead of finishing.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button leaves the screen open.
        idle(10);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button finishes the screen.
        idle(10);
        assertTrue(activity.isFinishing());
    }
}
