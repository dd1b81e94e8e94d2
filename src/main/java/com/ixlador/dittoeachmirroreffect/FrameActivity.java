/*
 * Shows one picture repeated across fifteen mirror layouts, and lets the user flip it, erase parts
 * of it in EraseActivity, change the backdrop, then save the whole screen and hand it to
 * ShareActivity. onCreate decodes the Uri string from the "image_Uri" extra into currentBitmap,
 * and refreshFrameImages puts that bitmap into every thumbnail view. Flipping and a returned erase
 * both replace currentBitmap and call refreshFrameImages again. The erase and save flows each
 * write a PNG to external storage first, then read savedImageUri, which the save methods set, to
 * build the next Intent. A gallery pick under request code 20 changes only backgroundView, and
 * uses imagePath to find the picture's orientation tag.
 */
package com.ixlador.dittoeachmirroreffect;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * The Runnables posted from the erase handler and from saveImage use a Handler made on the main
 * thread, so they run there too. They take turns with the click and result callbacks that also
 * change currentBitmap and savedImageUri.
 */
@SuppressLint("WrongConstant")
public class FrameActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * After a mirror_N tap only one of the fifteen frame layouts is shown, because OnClickFrames
     * makes the chosen one VISIBLE and sets the other fourteen GONE. Before any tap, their
     * visibility is whatever the layout file gives.
     */
    private RelativeLayout frame1Layout;
    private RelativeLayout frame2Layout;
    private RelativeLayout frame3Layout;
    private RelativeLayout frame4Layout;
    private RelativeLayout frame5Layout;
    private RelativeLayout frame6Layout;
    private RelativeLayout frame7Layout;
    private RelativeLayout frame8Layout;
    private RelativeLayout frame9Layout;
    private RelativeLayout frame10Layout;
    private RelativeLayout frame11Layout;
    private RelativeLayout frame12Layout;
    private RelativeLayout frame13Layout;
    private RelativeLayout frame14Layout;
    private RelativeLayout frame15Layout;
    /**
     * Starts null. Each successful write in either save method sets it to a file: Uri, and a
     * failed write sets it back to null. The erase flow puts it into EraseActivity's Intent and
     * the save flow puts it into ShareActivity's.
     */
    Uri savedImageUri = null;
    /**
     * Each frame has from one thumbnail slot (frame 9) to five (frames 8, 11, 12 and 14).
     * refreshFrameImages gives every slot currentBitmap, then gives slots 2 to 5 of frame 11
     * tinted copies instead.
     */
    private ImageView frame1Thumb1;
    private ImageView frame1Thumb2;
    private ImageView frame1Thumb3;
    private ImageView frame1Thumb4;
    private ImageView frame2Thumb1;
    private ImageView frame2Thumb2;
    private ImageView frame2Thumb3;
    private ImageView frame3Thumb1;
    private ImageView frame3Thumb2;
    private ImageView frame3Thumb3;
    private ImageView frame4Thumb1;
    private ImageView frame4Thumb2;
    private ImageView frame4Thumb3;
    private ImageView frame5Thumb1;
    private ImageView frame5Thumb2;
    private ImageView frame5Thumb3;
    private ImageView frame5Thumb4;
    private ImageView frame6Thumb1;
    private ImageView frame6Thumb2;
    private ImageView frame6Thumb3;
    private ImageView frame7Thumb1;
    private ImageView frame7Thumb2;
    private ImageView frame7Thumb3;
    private ImageView frame7Thumb4;
    private ImageView frame8Thumb1;
    private ImageView frame8Thumb2;
    private ImageView frame8Thumb3;
    private ImageView frame8Thumb4;
    private ImageView frame8Thumb5;
    private ImageView frame9Thumb1;
    private ImageView frame10Thumb1;
    private ImageView frame10Thumb2;
    private ImageView frame11Thumb1;
    private ImageView frame11Thumb2;
    private ImageView frame11Thumb3;
    private ImageView frame11Thumb4;
    private ImageView frame11Thumb5;
    private ImageView frame12Thumb1;
    private ImageView frame12Thumb2;
    private ImageView frame12Thumb3;
    private ImageView frame12Thumb4;
    private ImageView frame12Thumb5;
    private ImageView frame13Thumb1;
    private ImageView frame13Thumb2;
    private ImageView frame14Thumb1;
    private ImageView frame14Thumb2;
    private ImageView frame14Thumb3;
    private ImageView frame14Thumb4;
    private ImageView frame14Thumb5;
    private ImageView frame15Thumb1;
    private ImageView frame15Thumb2;
    private ImageView frame15Thumb3;
    /**
     * Bound in onCreate, which always requests a banner ad for it and then hides it with GONE when
     * isNetworkAvailable reports no connection.
     */
    private AdView bannerAdView;
    /**
     * Created near the end of onCreate, after the flip and erase listeners that show it are set.
     * It is reloaded through requestInterstitialAd each time it closes.
     */
    private InterstitialAd interstitialAd;
    /**
     * The backdrop behind the frames. It starts as background_1 and is switched by
     * OnClickBackground. A gallery pick replaces it with the picked photo, rotated by its
     * orientation tag and scaled to the display.
     */
    private ImageView backgroundView;
    /**
     * The working picture that every thumbnail shows. Flip and a returned erase assign a new
     * Bitmap here instead of drawing on the old one, so the change only becomes visible when
     * refreshFrameImages runs afterwards.
     */
    Bitmap currentBitmap;
    /**
     * Shared by the erase and save flows. Each flow assigns a new dialog here, and its delayed
     * Runnable dismisses whatever this field holds when the Runnable runs.
     */
    ProgressDialog progressDialog;
    ImageButton backgroundButton;
    ImageButton mirrorButton;
    ImageButton flipButton;
    ImageButton eraserButton;
    ImageButton saveButton;
    /**
     * The two tool strips. The mirror and background buttons each hide the other strip before
     * toggling their own, so after either button is tapped at most one strip is VISIBLE.
     */
    HorizontalScrollView mirrorScroll;
    HorizontalScrollView backgroundScroll;
    /**
     * The filesystem path of the last gallery pick, as returned by getPathFromUri, or null when
     * the Uri has no path. applyExifRotation reads the orientation tag from this path.
     */
    String imagePath;
    /**
     * The display size in pixels, read once in onCreate and passed to the ZoomView constructor.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * The request code for EraseActivity. onActivityResult acts on it only when the result code is
     * 2.
     */
    public static int eraseRequestCode=200;

    /**
     * Returns a tinted copy and leaves sourceBitmap as it was. LightingColorFilter multiplies each
     * RGB channel by the matching channel of color divided by 255, then adds the add color. Here
     * the add color is 1, which lands in the blue channel only. Results are pinned at 255 and
     * alpha is left alone. With #FFA726, a white pixel (255,255,255) becomes (255,167,39) and a
     * black pixel becomes (0,0,1).
     */
    public static Bitmap applyColorTint(Bitmap sourceBitmap, int color) {
        // The copy is made mutable because a Canvas can only wrap a mutable bitmap. The filter is
        // then applied by drawing the copy onto its own canvas at 0,0.
        Bitmap resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(color, 1));

        new Canvas(resultBitmap).drawBitmap(resultBitmap, 0, 0, paint);

        return resultBitmap;
    }
    /**
     * Turns a picked image Uri into a filesystem path for applyExifRotation. A media documents Uri
     * is looked up in MediaStore by the number after its type. A plain content Uri is queried for
     * its DATA column, and a file Uri gives its own path.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        Uri contentUri = null;
        // Document Uris are only checked from KitKat on; older versions go straight to the scheme
        // test below.
        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        String uriString = String.valueOf(uri);

        if (isKitKat && uriString.contains("media.documents")) {

            // The last path segment holds the type and the id joined by the encoded colon "%3A". A
            // segment without "%3A" splits into a single part, so the id lookup at the return
            // throws ArrayIndexOutOfBoundsException. onActivityResult wraps this call in a catch
            // for Throwable.
            String[] ary = uriString.split("/");

            int length = ary.length;
            String type = ary[length-1].split("%3A")[0];

            // Only the image type picks a MediaStore table. The id is then matched against the
            // external images table through the selection "_id=?".
            if ("image".equals(type)) {
                try {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // video and audio documents get no content uri
                try {
                    if (!"video".equals(type)) {
                        "audio".equals(type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The id follows the encoded colon: "image%3A42" gives 42.
            return queryDataColumn(context, contentUri, "_id=?", new String[] {ary[length-1].split("%3A")[1]});
        }

        String data = null;
        // For every other Uri the scheme decides. Content Uris are queried as they are and file
        // Uris already carry the path. Any other scheme, or none, leaves data null, because
        // equalsIgnoreCase returns false for null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            data = queryDataColumn(context, uri, null, null);

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            data = uri.getPath();
        }

        return data;
    }
    /**
     * Returns the DATA column of the first row, or null when the resolver gives no cursor or an
     * empty one. getColumnIndexOrThrow throws IllegalArgumentException when the column is missing,
     * and the finally block still closes the cursor in that case.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor c = context.getContentResolver().query(uri, new String[] {
                MediaStore.MediaColumns.DATA
        }, selection, selectionArgs, null);
        try {
            if (c != null && c.moveToFirst()) {
                return c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }
    /**
     * Takes the same steps and gives the same result as applyColorTint. refreshFrameImages uses
     * this one for the blue copy and applyColorTint for the orange one.
     */
    public static Bitmap applyColorTintCopy(Bitmap sourceBitmap, int color) {
        Bitmap resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(color, 1));

        new Canvas(resultBitmap).drawBitmap(resultBitmap, 0, 0, paint);

        return resultBitmap;
    }
    /**
     * 1 while the flip button shows the flip icon and 0 while it shows flip_2. Each flip tap
     * toggles it, so 1 means an even number of flip taps since onCreate.
     */
    int flipState=1;


    /**
     * Reads the orientation tag from the file at imagePath, so that field must name the same image
     * as bm. When the path is null or its file can't be read, bm comes back unrotated, since the
     * callers pass the result straight into scaleToFit. Only the 90, 180 and 270 tags rotate;
     * every other tag value returns bm unchanged. A 4000x3000 bitmap tagged ROTATE_90 comes back as 3000x4000.
     */
    private Bitmap applyExifRotation(Bitmap bm) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(imagePath);
        } catch (Exception e) {
            return bm;
        }
        // A file with no orientation tag reads as ORIENTATION_NORMAL, which matches no case, so
        // rotate stays 0.
        int exifOrientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        int rotate = 0;
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }

        if (rotate != 0) {
            int w = bm.getWidth();
            int h = bm.getHeight();
            // preRotate turns about the origin. createBitmap then maps the whole source through
            // the matrix into a new bitmap and leaves the decoded bitmap unchanged.
            Matrix mtx = new Matrix();
            mtx.preRotate(rotate);
            bm = Bitmap.createBitmap(bm, 0, 0, w, h, mtx, false);
        }
        return bm;
    }
    /**
     * Starts a load only when the ad is neither loading nor already loaded, so the call from
     * onCreate and the one after each close do not stack two requests. interstitialAd must already
     * exist, which holds for both callers.
     */
    private void requestInterstitialAd(){
        if (!interstitialAd.isLoading()){
            if (!interstitialAd.isLoaded()){
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }
    }
    /**
     * Shows the ad only if one has finished loading. Otherwise it does nothing, and the flip or
     * erase that called it goes ahead.
     */
    private void showInterstitialAd(){
        if (interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }
    /**
     * Takes the tapped view. bng_N selects background_N for N from 1 to 25, and any other id
     * leaves the backdrop unchanged. Choosing a background also replaces a photo that a gallery
     * pick put there.
     */
    public void OnClickBackground(View view){
        switch (view.getId()){
            case R.id.bng_1:
                backgroundView.setImageResource(R.drawable.background_1);
                break;
            case R.id.bng_2:
                backgroundView.setImageResource(R.drawable.background_2);
                break;
            case R.id.bng_3:
                backgroundView.setImageResource(R.drawable.background_3);
                break;
            case R.id.bng_4:
                backgroundView.setImageResource(R.drawable.background_4);
                break;
            case R.id.bng_5:
                backgroundView.setImageResource(R.drawable.background_5);
                break;
            case R.id.bng_6:
                backgroundView.setImageResource(R.drawable.background_6);
                break;
            case R.id.bng_7:
                backgroundView.setImageResource(R.drawable.background_7);
                break;
            case R.id.bng_8:
                backgroundView.setImageResource(R.drawable.background_8);
                break;
            case R.id.bng_9:
                 backgroundView.setImageResource(R.drawable.background_9);
                 break;
            case R.id.bng_10:
                 backgroundView.setImageResource(R.drawable.background_10);
                 break;
            case R.id.bng_11:
                 backgroundView.setImageResource(R.drawable.background_11);
                 break;
            case R.id.bng_12:
                 backgroundView.setImageResource(R.drawable.background_12);
                 break;
            case R.id.bng_13:
                 backgroundView.setImageResource(R.drawable.background_13);
                 break;
            case R.id.bng_14:
                backgroundView.setImageResource(R.drawable.background_14);
                break;
            case R.id.bng_15:
                backgroundView.setImageResource(R.drawable.background_15);
                 break;
            case R.id.bng_16:
                backgroundView.setImageResource(R.drawable.background_16);
                break;
            case R.id.bng_17:
                backgroundView.setImageResource(R.drawable.background_17);
                 break;
            case R.id.bng_18:
                backgroundView.setImageResource(R.drawable.background_18);
                break;
            case R.id.bng_19:
                backgroundView.setImageResource(R.drawable.background_19);
                 break;
            case R.id.bng_20:
                 backgroundView.setImageResource(R.drawable.background_20);
                 break;
            case R.id.bng_21:
                 backgroundView.setImageResource(R.drawable.background_21);
                 break;
            case R.id.bng_22:
                 backgroundView.setImageResource(R.drawable.background_22);
                 break;
            case R.id.bng_23:
                 backgroundView.setImageResource(R.drawable.background_23);
                 break;
            case R.id.bng_24:
                 backgroundView.setImageResource(R.drawable.background_24);
                 break;
            case R.id.bng_25:
                 backgroundView.setImageResource(R.drawable.background_25);
                 break;
        }
    }
    /**
     * mirror_N shows frameN and sets the fourteen others GONE, so they take no room in the layout.
     * An id outside mirror_1 to mirror_15 changes nothing. A new frame needs its own field, a line
     * in bindFrameViews, and a GONE line in every case here.
     */
    public void OnClickFrames(View view) {
        switch (view.getId()) {
            case R.id.mirror_1:
                frame1Layout.setVisibility(View.VISIBLE);
                frame2Layout.setVisibility(View.GONE);
                frame3Layout.setVisibility(View.GONE);
                frame4Layout.setVisibility(View.GONE);
                frame5Layout.setVisibility(View.GONE);
                frame6Layout.setVisibility(View.GONE);
                frame7Layout.setVisibility(View.GONE);
                frame8Layout.setVisibility(View.GONE);
                frame9Layout.setVisibility(View.GONE);
                frame10Layout.setVisibility(View.GONE);
                frame11Layout.setVisibility(View.GONE);
                frame12Layout.setVisibility(View.GONE);
                frame13Layout.setVisibility(View.GONE);
                frame14Layout.setVisibility(View.GONE);
                frame15Layout.setVisibility(View.GONE);


                break;
            case R.id.mirror_2:
                frame1Layout.setVisibility(View.GONE);
                frame2Layout.setVisibility(View.VISIBLE);
                frame3Layout.setVisibility(View.GONE);
                frame4Layout.setVisibility(View.GONE);
                frame5Layout.setVisibility(View.GONE);
                frame6Layout.setVisibility(View.GONE);
                frame7Layout.setVisibility(View.GONE);
                frame8Layout.setVisibility(View.GONE);
                frame9Layout.setVisibility(View.GONE);
                frame10Layout.setVisibility(View.GONE);
                frame11Layout.setVisibility(View.GONE);
                frame12Layout.setVisibility(View.GONE);
                frame13Layout.setVisibility(View.GONE);
                frame14Layout.setVisibility(View.GONE);
                frame15Layout.setVisibility(View.GONE);


                break;
            case R.id.mirror_3:
                frame1Layout.setVisibility(View.GONE);
                frame2Layout.setVisibility(View.GONE);
                frame3Layout.setVisibility(View.VISIBLE);
                frame4Layout.setVisibility(View.GONE);
                frame5Layout.setVisibility(View.GONE);
                frame6Layout.setVisibility(View.GONE);
                frame7Layout.setVisibility(View.GONE);
                frame8Layout.setVisibility(View.GONE);
                frame9Layout.setVisibility(View.GONE);
                frame10Layout.setVisibility(View.GONE);
                frame11Layout.setVisibility(View.GONE);
                frame12Layout.setVisibility(View.GONE);
                frame13Layout.setVisibility(View.GONE);
                frame14Layout.setVisibility(View.GONE);
                frame15Layout.setVisibility(View.GONE);

                break;
            case R.id.mirror_4:
                frame1Layout.setVisibility(View.GONE);
                frame2Layout.setVisibility(View.GONE);
                frame3Layout.setVisibility(View.GONE);
                frame4Layout.setVisibility(View.VISIBLE);
                frame5Layout.setVisibility(View.GONE);
                frame6Layout.setVisibility(View.GONE);
                frame7Layout.setVisibility(View.GONE);
                frame8Layout.setVisibility(View.GONE);
                frame9Layout.setVisibility(View.GONE);
                frame10Layout.setVisibility(View.GONE);
                frame11Layout.setVisibility(View.GONE);
                frame12Layout.setVisibility(View.GONE);
                frame13Layout.setVisibility(View.GONE);
                frame14Layout.setVisibility(View.GONE);
                frame15Layout.setVisibility(View.GONE);

                break;
            case R.id.mirror_5:
                frame1Layout.setVisibility(View.GONE);
                frame2Layout.setVisibility(View.GONE);
                frame3Layout.setVisibility(View.GONE);
                frame4Layout.setVisibility(View.GONE);
                frame5Layout.setVisibility(View.VISIBLE);
                frame6Layout.setVisibility(View.GONE);
                frame7Layout.setVisibility(View.GONE);
                frame8Layout.setVisibility(View.GONE);
                frame9Layout.setVisibility(View.GONE);
                frame10Layout.setVisibility(View.GONE);
                frame11Layout.setVisibility(View.GONE);
                frame12Layout.setVisibility(View.GONE);
                frame13Layout.setVisibility(View.GONE);
                frame14Layout.setVisibility(View.GONE);
                frame15Layout.setVisibility(View.GONE);

                break;
            case R.id.mirror_6:
                frame1Layout.setVisibility(View.GONE);
                frame2Layout.setVisibility(View.GONE);
                frame3Layout.setVisibility(View.GONE);
                frame4Layout.setVisibility(View.GONE);
                frame5Layout.setVisibility(View.GONE);
                frame6Layout.setVisibility(View.VISIBLE);
                frame7Layout.setVisibility(View.GONE);
                 frame8Layout.setVisibility(View.GONE);
                frame9Layout.setVisibility(View.GONE);
                frame10Layout.setVisibility(View.GONE);
                frame11Layout.setVisibility(View.GONE);
                frame12Layout.setVisibility(View.GONE);
                frame13Layout.setVisibility(View.GONE);
                frame14Layout.setVisibility(View.GONE);
                frame15Layout.setVisibility(View.GONE);

                break;
            case R.id.mirror_7:
                frame1Layout.setVisibility(View.GONE);
                frame2Layout.setVisibility(View.GONE);
                frame3Layout.setVisibility(View.GONE);
                frame4Layout.setVisibility(View.GONE);
                frame5Layout.setVisibility(View.GONE);
                frame6Layout.setVisibility(View.GONE);
                frame7Layout.setVisibility(View.VISIBLE);
                frame8Layout.setVisibility(View.GONE);
                frame9Layout.setVisibility(View.GONE);
                frame10Layout.setVisibility(View.GONE);
                frame11Layout.setVisibility(View.GONE);
                frame12Layout.setVisibility(View.GONE);
                frame13Layout.setVisibility(View.GONE);
                frame14Layout.setVisibility(View.GONE);
                frame15Layout.setVisibility(View.GONE);

                break;
            case R.id.mirror_8:
                frame1Layout.setVisibility(View.GONE);
                frame2Layout.setVisibility(View.GONE);
                frame3Layout.setVisibility(View.GONE);
                frame4Layout.setVisibility(View.GONE);
                frame5Layout.setVisibility(View.GONE);
                frame6Layout.setVisibility(View.GONE);
                frame7Layout.setVisibility(View.GONE);
                frame8Layout.setVisibility(View.VISIBLE);
                frame9Layout.setVisibility(View.GONE);
                frame10Layout.setVisibility(View.GONE);
                frame11Layout.setVisibility(View.GONE);
                frame12Layout.setVisibility(View.GONE);
                frame13Layout.setVisibility(View.GONE);
                frame14Layout.setVisibility(View.GONE);
                frame15Layout.setVisibility(View.GONE);

                break;
            case R.id.mirror_9:
                frame1Layout.setVisibility(View.GONE);
                frame2Layout.setVisibility(View.GONE);
                frame3Layout.setVisibility(View.GONE);
                frame4Layout.setVisibility(View.GONE);
                frame5Layout.setVisibility(View.GONE);
                frame6Layout.setVisibility(View.GONE);
                frame7Layout.setVisibility(View.GONE);
                frame8Layout.setVisibility(View.GONE);
                frame9Layout.setVisibility(View.VISIBLE);
                frame10Layout.setVisibility(View.GONE);
                frame11Layout.setVisibility(View.GONE);
                frame12Layout.setVisibility(View.GONE);
                frame13Layout.setVisibility(View.GONE);
                frame14Layout.setVisibility(View.GONE);
                frame15Layout.setVisibility(View.GONE);

                break;
            case R.id.mirror_10:
                frame1Layout.setVisibility(View.GONE);
                frame2Layout.setVisibility(View.GONE);
                frame3Layout.setVisibility(View.GONE);
                frame4Layout.setVisibility(View.GONE);
                frame5Layout.setVisibility(View.GONE);
                frame6Layout.setVisibility(View.GONE);
                frame7Layout.setVisibility(View.GONE);
                frame8Layout.setVisibility(View.GONE);
                frame9Layout.setVisibility(View.GONE);
                frame10Layout.setVisibility(View.VISIBLE);
                frame11Layout.setVisibility(View.GONE);
                frame12Layout.setVisibility(View.GONE);
                frame13Layout.setVisibility(View.GONE);
                frame14Layout.setVisibility(View.GONE);
                frame15Layout.setVisibility(View.GONE);

                break;
            case R.id.mirror_11:
                frame1Layout.setVisibility(View.GONE);
                frame2Layout.setVisibility(View.GONE);
                frame3Layout.setVisibility(View.GONE);
                frame4Layout.setVisibility(View.GONE);
                frame5Layout.setVisibility(View.GONE);
                frame6Layout.setVisibility(View.GONE);
                frame7Layout.setVisibility(View.GONE);
                frame8Layout.setVisibility(View.GONE);
                frame9Layout.setVisibility(View.GONE);
                frame10Layout.setVisibility(View.GONE);
                frame11Layout.setVisibility(View.VISIBLE);
                frame12Layout.setVisibility(View.GONE);
                frame13Layout.setVisibility(View.GONE);
                frame14Layout.setVisibility(View.GONE);
                frame15Layout.setVisibility(View.GONE);

                break;
            case R.id.mirror_12:
                frame1Layout.setVisibility(View.GONE);
                frame2Layout.setVisibility(View.GONE);
                frame3Layout.setVisibility(View.GONE);
                frame4Layout.setVisibility(View.GONE);
                frame5Layout.setVisibility(View.GONE);
                frame6Layout.setVisibility(View.GONE);
                frame7Layout.setVisibility(View.GONE);
                frame8Layout.setVisibility(View.GONE);
                frame9Layout.setVisibility(View.GONE);
                frame10Layout.setVisibility(View.GONE);
                frame11Layout.setVisibility(View.GONE);
                frame12Layout.setVisibility(View.VISIBLE);
                frame13Layout.setVisibility(View.GONE);
                frame14Layout.setVisibility(View.GONE);
                frame15Layout.setVisibility(View.GONE);

                break;
            case R.id.mirror_13:
                frame1Layout.setVisibility(View.GONE);
                frame2Layout.setVisibility(View.GONE);
                frame3Layout.setVisibility(View.GONE);
                frame4Layout.setVisibility(View.GONE);
                frame5Layout.setVisibility(View.GONE);
                frame6Layout.setVisibility(View.GONE);
                frame7Layout.setVisibility(View.GONE);
                frame8Layout.setVisibility(View.GONE);
                frame9Layout.setVisibility(View.GONE);
                frame10Layout.setVisibility(View.GONE);
                frame11Layout.setVisibility(View.GONE);
                frame12Layout.setVisibility(View.GONE);
                frame13Layout.setVisibility(View.VISIBLE);
                frame14Layout.setVisibility(View.GONE);
                frame15Layout.setVisibility(View.GONE);

                break;
            case R.id.mirror_14:
                frame1Layout.setVisibility(View.GONE);
                frame2Layout.setVisibility(View.GONE);
                frame3Layout.setVisibility(View.GONE);
                frame4Layout.setVisibility(View.GONE);
                frame5Layout.setVisibility(View.GONE);
                frame6Layout.setVisibility(View.GONE);
                frame7Layout.setVisibility(View.GONE);
                frame8Layout.setVisibility(View.GONE);
                frame9Layout.setVisibility(View.GONE);
                frame10Layout.setVisibility(View.GONE);
                frame11Layout.setVisibility(View.GONE);
                frame12Layout.setVisibility(View.GONE);
                frame13Layout.setVisibility(View.GONE);
                frame14Layout.setVisibility(View.VISIBLE);
                frame15Layout.setVisibility(View.GONE);

                break;
            case R.id.mirror_15:
                frame1Layout.setVisibility(View.GONE);
                frame2Layout.setVisibility(View.GONE);
                frame3Layout.setVisibility(View.GONE);
                frame4Layout.setVisibility(View.GONE);
                frame5Layout.setVisibility(View.GONE);
                frame6Layout.setVisibility(View.GONE);
                frame7Layout.setVisibility(View.GONE);
                frame8Layout.setVisibility(View.GONE);
                frame9Layout.setVisibility(View.GONE);
                frame10Layout.setVisibility(View.GONE);
                frame11Layout.setVisibility(View.GONE);
                frame12Layout.setVisibility(View.GONE);
                frame13Layout.setVisibility(View.GONE);
                frame14Layout.setVisibility(View.GONE);
                frame15Layout.setVisibility(View.VISIBLE);
                   break;

        }
    }
    /**
     * Scales bm to the largest size that fits inside preferredWidth by preferredHeight while
     * keeping its aspect ratio, and enlarges small images too. For a 3000x4000 photo on a
     * 1080x1920 screen, the width factor 0.36 is below the height factor 0.48, so the result is
     * 1080x1440. The float sizes are cut down to int, so a side can come out one pixel short.
     */
    public Bitmap scaleToFit(Bitmap bm, int preferredWidth, int preferredHeight) {
        int h = bm.getHeight();
        int w = bm.getWidth();
        // When bm already has exactly the preferred size, the factor stays 1 and
        // createScaledBitmap is asked for the same size.
        float scaleFactor = 1;
        float outWidth = preferredWidth; float outHeight = preferredHeight;
        if (h != preferredHeight || w != preferredWidth) {
            // We will resize here
            float scaleFactorWidth = outWidth/w; // Find scale of width
            float scaleFactorHeight = outHeight/h; // Find scale of height
            // The smaller factor wins so that neither side goes past its bound. On a tie the
            // height factor is taken, which is the same number.
            if (scaleFactorWidth < scaleFactorHeight) { // If width scale is less ..
                scaleFactor = scaleFactorWidth; // Then use that scale
            } else {
                scaleFactor = scaleFactorHeight;
            }
            outHeight = h * scaleFactor; outWidth = w * scaleFactor;
        }
        return Bitmap.createScaledBitmap(bm, (int)outWidth, (int)outHeight, true);
    }
    /**
     * Writes the bitmap as a PNG under "New Mirror Editor" at the external storage root, named
     * like new_mirror_editor_417.png. A null or recycled bitmap writes nothing and leaves
     * savedImageUri unchanged, and a write that fails sets it to null. OutOfMemoryError is caught
     * here as well as Exception.
     */
    public void saveToNewMirrorFolder(Bitmap bitmap) {
        if (bitmap != null) {
            if(!bitmap.isRecycled()) {
                try {
                    // If mkdirs cannot create the folder, opening the stream below fails and the
                    // inner catch reports it with the Toast.
                    File root = new File(Environment.getExternalStorageDirectory() + "/New Mirror Editor");
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    // The file number starts in the range 0..999. When it matches an existing
                    // file, the next free number is taken, so no earlier save is replaced.
                    int mNum = new Random().nextInt(1000);
                    File imageFile = new File(root, String.format("%s_%d.png", "new_mirror_editor", mNum));

                    while (imageFile.exists()) {
                        imageFile = new File(root, String.format("%s_%d.png", "new_mirror_editor", ++mNum));
                    }
                    try {
                        FileOutputStream fos = new FileOutputStream(imageFile);
                        try {
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output. compress returns false when the write fails.
                            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                                throw new IOException("Could not write " + imageFile);
                            }
                        } finally {
                            // Closing in finally releases the file even when compress throws. An
                            // IOException from close is caught by the Throwable handler below as
                            // well.
                            fos.close();
                        }
                    } catch (Throwable e) {
                        // A file that was not written is neither registered nor passed on.
                        e.printStackTrace();
                        Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                        savedImageUri = null;
                        return;
                    }
                    // Reached only once the file is written. The file is registered with
                    // MediaStore and savedImageUri names it.
                    ContentValues values = new ContentValues(3);
                    values.put(MediaStore.Images.Media.TITLE, "new_mirror_editor");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    // DATA holds the absolute path, so the new MediaStore row points at the file
                    // just written. TITLE is the same fixed text for every save.
                    values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());

                    // Set before insert runs, so if insert fails and the outer catch takes it,
                    // savedImageUri still names the written file.
                    savedImageUri = Uri.fromFile(imageFile.getAbsoluteFile());


                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    System.out.println("imageFile" + imageFile);
                } catch (Exception e) {
                    // Errors from folder setup or from MediaStore end here or in the
                    // OutOfMemoryError catch below. They are only logged, and unlike a failed
                    // write they show no Toast.
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Same steps as saveToNewMirrorFolder, but it writes into "Ditto Mirror" as
     * ditto_mirror_N.png. It catches only Exception, so an OutOfMemoryError outside the write
     * reaches the caller.
     */
    public void saveToDittoMirrorFolder(Bitmap bitmap) {
        if (bitmap != null) {
            if(!bitmap.isRecycled()) {
                try {
                    File root = new File(Environment.getExternalStorageDirectory() + "/Ditto Mirror");
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    int mNum = new Random().nextInt(1000);
                    File imageFile = new File(root, String.format("%s_%d.png", "ditto_mirror", mNum));

                    // Counting up from the random start can go past 999. A start of 998, with
                    // ditto_mirror_998.png and ditto_mirror_999.png already present, gives
                    // ditto_mirror_1000.png.
                    while (imageFile.exists()) {
                        imageFile = new File(root, String.format("%s_%d.png", "ditto_mirror", ++mNum));
                    }
                    try {
                        // Any Throwable from opening, compressing or closing, including
                        // OutOfMemoryError, is caught by the handler below this block.
                        FileOutputStream fos = new FileOutputStream(imageFile);
                        try {
                            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                                throw new IOException("Could not write " + imageFile);
                            }
                        } finally {
                            fos.close();
                        }
                    } catch (Throwable e) {
                        // A file that was not written is neither registered nor passed on.
                        e.printStackTrace();
                        Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                        savedImageUri = null;
                        return;
                    }
                    // Reached only once the file is written, so savedImageUri names a saved image
                    // for the erase flow.
                    ContentValues values = new ContentValues(3);
                    values.put(MediaStore.Images.Media.TITLE, "ditto_mirror");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                    // Set before insert, so a failed insert caught below still leaves
                    // savedImageUri naming the written file, and the erase flow goes on with it.
                    savedImageUri = Uri.fromFile(imageFile.getAbsoluteFile());


                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    System.out.println("imageFile" + imageFile);
                } catch (Exception e) {
                    // Only Exception is caught here. The error is logged and the method returns
                    // normally.
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Returns a new left-to-right mirror image of bmp at the same size, without changing bmp.
     * Flipping the result again restores the original pixel order. The result's density is set to
     * DENSITY_DEFAULT (160 dpi) whatever density bmp had.
     */
    public Bitmap flipHorizontal(Bitmap bmp){
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1); // Vertical scale = 1
        Bitmap flipped = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
        flipped.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return flipped;
    }
    /**
     * Returns true only when an active network exists and is connected or still connecting; with
     * no active network it returns false. onCreate calls it once, to show or hide the banner.
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager manager = (ConnectivityManager)

                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

        boolean isAvailable = false;

        if (activeNetwork != null) {

            if(activeNetwork.isConnectedOrConnecting()){

                isAvailable = true;

            }

        }

        return isAvailable;

    }
    /**
     * Puts the same currentBitmap object into every thumbnail, then overwrites slots 2 to 5 of
     * frame 11 with tinted copies. bindFrameViews must have run, and currentBitmap must be
     * non-null because the tint helpers call copy on it. Each call makes two new full-size
     * bitmaps, so every refresh costs two copies of the image.
     */
    public void refreshFrameImages(){
        frame1Thumb1.setImageBitmap(currentBitmap);
        frame1Thumb2.setImageBitmap(currentBitmap);
        frame1Thumb3.setImageBitmap(currentBitmap);
        frame1Thumb4.setImageBitmap(currentBitmap);

        frame2Thumb1.setImageBitmap(currentBitmap);
        frame2Thumb2.setImageBitmap(currentBitmap);
        frame2Thumb3.setImageBitmap(currentBitmap);

        frame3Thumb1.setImageBitmap(currentBitmap);
        frame3Thumb2.setImageBitmap(currentBitmap);
        frame3Thumb3.setImageBitmap(currentBitmap);
        
        frame4Thumb1.setImageBitmap(currentBitmap);
        frame4Thumb2.setImageBitmap(currentBitmap);
        frame4Thumb3.setImageBitmap(currentBitmap);

        frame5Thumb1.setImageBitmap(currentBitmap);
        frame5Thumb2.setImageBitmap(currentBitmap);
        frame5Thumb3.setImageBitmap(currentBitmap);
        frame5Thumb4.setImageBitmap(currentBitmap);


        frame6Thumb1.setImageBitmap(currentBitmap);
        frame6Thumb2.setImageBitmap(currentBitmap);
        frame6Thumb3.setImageBitmap(currentBitmap);


        frame7Thumb1.setImageBitmap(currentBitmap);
        frame7Thumb2.setImageBitmap(currentBitmap);
        frame7Thumb3.setImageBitmap(currentBitmap);
        frame7Thumb4.setImageBitmap(currentBitmap);

        frame8Thumb1.setImageBitmap(currentBitmap);
        frame8Thumb2.setImageBitmap(currentBitmap);
        frame8Thumb3.setImageBitmap(currentBitmap);
        frame8Thumb4.setImageBitmap(currentBitmap);
        frame8Thumb5.setImageBitmap(currentBitmap);

        frame9Thumb1.setImageBitmap(currentBitmap);

        frame10Thumb1.setImageBitmap(currentBitmap);
        frame10Thumb2.setImageBitmap(currentBitmap);

        frame11Thumb1.setImageBitmap(currentBitmap);
        frame11Thumb2.setImageBitmap(currentBitmap);
        frame11Thumb3.setImageBitmap(currentBitmap);
        frame11Thumb4.setImageBitmap(currentBitmap);
        frame11Thumb5.setImageBitmap(currentBitmap);

        frame12Thumb1.setImageBitmap(currentBitmap);
        frame12Thumb2.setImageBitmap(currentBitmap);
        frame12Thumb3.setImageBitmap(currentBitmap);
        frame12Thumb4.setImageBitmap(currentBitmap);
        frame12Thumb5.setImageBitmap(currentBitmap);

        frame13Thumb1.setImageBitmap(currentBitmap);
        frame13Thumb2.setImageBitmap(currentBitmap);

        frame14Thumb1.setImageBitmap(currentBitmap);
        frame14Thumb2.setImageBitmap(currentBitmap);
        frame14Thumb3.setImageBitmap(currentBitmap);
        frame14Thumb4.setImageBitmap(currentBitmap);
        frame14Thumb5.setImageBitmap(currentBitmap);

        frame15Thumb1.setImageBitmap(currentBitmap);
        frame15Thumb2.setImageBitmap(currentBitmap);
        frame15Thumb3.setImageBitmap(currentBitmap);



        // #4FC3F7 is (79,195,247) and #FFA726 is (255,167,38) in RGB. Used as the multiply color,
        // they turn a white pixel into (79,195,248) and (255,167,39), because the add color puts 1
        // on blue.
        int blue = Color.parseColor("#4FC3F7");
        int orange = Color.parseColor("#FFA726");

        Bitmap blueTinted = applyColorTintCopy(currentBitmap, blue);
        Bitmap orangeTinted = applyColorTint(currentBitmap, orange);

        // Slot 1 of frame 11 keeps the plain image. Slots 2 and 3 share the blue copy, and slots 4
        // and 5 share the orange one.
        frame11Thumb2.setImageBitmap(blueTinted);
        frame11Thumb3.setImageBitmap(blueTinted);

        frame11Thumb4.setImageBitmap(orangeTinted);
        frame11Thumb5.setImageBitmap(orangeTinted);

    }
    /**
     * Looks up the fifteen frame layouts and all their thumbnails once. It must run after
     * setContentView. An id that is absent from the layout leaves its field null, and that field
     * then fails the first time refreshFrameImages or OnClickFrames touches it.
     */
    public void  bindFrameViews(){
        frame1Layout=(RelativeLayout)findViewById(R.id.frame1);
        frame2Layout=(RelativeLayout)findViewById(R.id.frame2);
        frame3Layout=(RelativeLayout)findViewById(R.id.frame3);
        frame4Layout=(RelativeLayout)findViewById(R.id.frame4);
        frame5Layout=(RelativeLayout)findViewById(R.id.frame5);
        frame6Layout=(RelativeLayout)findViewById(R.id.frame6);
        frame7Layout=(RelativeLayout)findViewById(R.id.frame7);
        frame8Layout=(RelativeLayout)findViewById(R.id.frame8);
        frame9Layout=(RelativeLayout)findViewById(R.id.frame9);
        frame10Layout=(RelativeLayout)findViewById(R.id.frame10);
        frame11Layout=(RelativeLayout)findViewById(R.id.frame11);
        frame12Layout=(RelativeLayout)findViewById(R.id.frame12);
        frame13Layout=(RelativeLayout)findViewById(R.id.frame13);
        frame14Layout=(RelativeLayout)findViewById(R.id.frame14);
        frame15Layout=(RelativeLayout)findViewById(R.id.frame15);

        frame1Thumb1 = (ImageView) findViewById(R.id.frame1_1);
        frame1Thumb2 = (ImageView) findViewById(R.id.frame1_2);
        frame1Thumb3 = (ImageView) findViewById(R.id.frame1_3);
        frame1Thumb4 = (ImageView) findViewById(R.id.frame1_4);

        frame2Thumb1 = (ImageView) findViewById(R.id.frame2_1);
        frame2Thumb2 = (ImageView) findViewById(R.id.frame2_2);
        frame2Thumb3 = (ImageView) findViewById(R.id.frame2_3);

        frame3Thumb1 = (ImageView) findViewById(R.id.frame3_1);
        frame3Thumb2 = (ImageView) findViewById(R.id.frame3_2);
        frame3Thumb3 = (ImageView) findViewById(R.id.frame3_3);

        frame4Thumb1 = (ImageView) findViewById(R.id.frame4_1);
        frame4Thumb2 = (ImageView) findViewById(R.id.frame4_2);
        frame4Thumb3 = (ImageView) findViewById(R.id.frame4_3);

        frame5Thumb1 = (ImageView) findViewById(R.id.frame5_1);
        frame5Thumb2 = (ImageView) findViewById(R.id.frame5_2);
        frame5Thumb3 = (ImageView) findViewById(R.id.frame5_3);
        frame5Thumb4 = (ImageView) findViewById(R.id.frame5_4);

        frame6Thumb1 = (ImageView) findViewById(R.id.frame6_1);
        frame6Thumb2 = (ImageView) findViewById(R.id.frame6_2);
        frame6Thumb3 = (ImageView) findViewById(R.id.frame6_3);


        frame7Thumb1 = (ImageView) findViewById(R.id.frame7_1);
        frame7Thumb2 = (ImageView) findViewById(R.id.frame7_2);
        frame7Thumb3 = (ImageView) findViewById(R.id.frame7_3);
        frame7Thumb4 = (ImageView) findViewById(R.id.frame7_4);

        frame8Thumb1 = (ImageView) findViewById(R.id.frame8_1);
        frame8Thumb2 = (ImageView) findViewById(R.id.frame8_2);
        frame8Thumb3 = (ImageView) findViewById(R.id.frame8_3);
        frame8Thumb4 = (ImageView) findViewById(R.id.frame8_4);
        frame8Thumb5 = (ImageView) findViewById(R.id.frame8_5);

        frame9Thumb1 = (ImageView) findViewById(R.id.frame9_1);

        frame10Thumb1 = (ImageView) findViewById(R.id.frame10_1);
        frame10Thumb2 = (ImageView) findViewById(R.id.frame10_2);

        frame11Thumb1 = (ImageView) findViewById(R.id.frame11_1);
        frame11Thumb2 = (ImageView) findViewById(R.id.frame11_2);
        frame11Thumb3 = (ImageView) findViewById(R.id.frame11_3);
        frame11Thumb4 = (ImageView) findViewById(R.id.frame11_4);
        frame11Thumb5 = (ImageView) findViewById(R.id.frame11_5);

        frame12Thumb1 = (ImageView) findViewById(R.id.frame12_1);
        frame12Thumb2 = (ImageView) findViewById(R.id.frame12_2);
        frame12Thumb3 = (ImageView) findViewById(R.id.frame12_3);
        frame12Thumb4 = (ImageView) findViewById(R.id.frame12_4);
        frame12Thumb5 = (ImageView) findViewById(R.id.frame12_5);

        frame13Thumb1 = (ImageView) findViewById(R.id.frame13_1);
        frame13Thumb2 = (ImageView) findViewById(R.id.frame13_2);

        frame14Thumb1 = (ImageView) findViewById(R.id.frame14_1);
        frame14Thumb2 = (ImageView) findViewById(R.id.frame14_2);
        frame14Thumb3 = (ImageView) findViewById(R.id.frame14_3);
        frame14Thumb4 = (ImageView) findViewById(R.id.frame14_4);
        frame14Thumb5 = (ImageView) findViewById(R.id.frame14_5);

        frame15Thumb1 = (ImageView) findViewById(R.id.frame15_1);
        frame15Thumb2 = (ImageView) findViewById(R.id.frame15_2);
        frame15Thumb3 = (ImageView) findViewById(R.id.frame15_3);

    }
    /**
     * Snapshots what rootRelative draws at this moment. The drawing-cache copy supplies only the
     * size. The pixels come from v.draw into a fresh ARGB_8888 bitmap, so the result has an alpha
     * channel, which the PNG written later keeps.
     */
    public Bitmap captureRootView(){
        View v =findViewById(R.id.rootRelative);
        // The cache is copied with createBitmap before caching is switched off, because switching
        // it off releases the cached bitmap.
        v.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        Bitmap bmp = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        v.draw(canvas);

        return bmp;
    }

    /**
     * Handles two kinds of result. A gallery pick under request code 20 with RESULT_OK changes
     * only the backdrop. An erase under eraseRequestCode with result code 2 replaces
     * currentBitmap. Every other result goes only to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
          if(requestCode==20&&resultCode==RESULT_OK){
              try{
                  uri=data.getData();
                  try{
                      // imagePath must be set before applyExifRotation, which reads the
                      // orientation from that field. If this call throws, imagePath keeps the path
                      // of the previous pick.
                      imagePath = FrameActivity.getPathFromUri(this, uri);
                  }catch (Throwable e){
                      e.printStackTrace();
                  }
                  System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ path "+imagePath +"          "+uri);
                  InputStream imageStream = null;
                  try {
                      imageStream = getContentResolver().openInputStream(uri);
                  } catch (FileNotFoundException e) {
                      e.printStackTrace();
                  }
                  // The picture is decoded at full size, then rotated, then fitted to the
                  // display's pixel size by scaleToFit before it becomes the backdrop.
                  Bitmap capturedBitmap = BitmapFactory.decodeStream(imageStream);
                  imageStream.close();
                  Bitmap rotatedBitmap=applyExifRotation(capturedBitmap);
                  DisplayMetrics metrics=getResources().getDisplayMetrics();
                  Bitmap newBitmap=scaleToFit(rotatedBitmap,metrics.widthPixels,metrics.heightPixels);
                  backgroundView.setImageBitmap(newBitmap);
                  System.out.println("###### "+data.getData());

              }catch(Exception e){
              }

          }
          if(requestCode==20&&resultCode==RESULT_OK){

              InputStream imageStream = null;
              try {
                  uri=data.getData();
                  // A result with no Uri stops here, before any stream is opened.
                  if(uri==null){
                     return;
                  }
                  try{
                      imagePath = FrameActivity.getPathFromUri(this, uri);
                  }catch (Throwable e){
                      e.printStackTrace();
                  }
                  try {
                      imageStream = getContentResolver().openInputStream(uri);
                  } catch (FileNotFoundException e) {
                      e.printStackTrace();
                  }
              } catch (Exception e) {
                  // An Exception while resolving or opening, such as one from a null data Intent,
                  // is logged and ends the method.
                  try{
                      e.printStackTrace();
                  }catch (Exception e1){
                      e1.printStackTrace();
                  }
                  return;

              }
              try {
                  // Exceptions while decoding, closing, rotating or scaling are swallowed, and the
                  // backdrop stays as it was.
                  Bitmap capturedBitmap = BitmapFactory.decodeStream(imageStream);
                  imageStream.close();
                  Bitmap rotatedBitmap=applyExifRotation(capturedBitmap);
                  DisplayMetrics metrics=getResources().getDisplayMetrics();
                  Bitmap newBitmap=scaleToFit(rotatedBitmap,metrics.widthPixels,metrics.heightPixels);
                  backgroundView.setImageBitmap(newBitmap);
                  System.out.println("###### "+data.getData());

              }catch(Exception e){
              }
          }
          else if(requestCode==eraseRequestCode&&resultCode==2){
              // Only result code 2 counts as a finished erase. RESULT_OK (-1) or RESULT_CANCELED
              // (0) leaves currentBitmap as it was. The "erase_image" extra holds a Uri string,
              // and its image becomes the new currentBitmap.
              InputStream imageStream = null;
              try {
                  String uriString=data.getStringExtra("erase_image");
                  uri=Uri.parse(uriString);
                  imageStream = getContentResolver().openInputStream(uri);
              } catch (FileNotFoundException e) {
                  e.printStackTrace();
              }
              Bitmap capturedBitmap = BitmapFactory.decodeStream(imageStream);
              // flipState and the flip icon are not reset here, so they still reflect the flips
              // made before the erase.
              currentBitmap=capturedBitmap;
              refreshFrameImages();

          }
    }
    /**
     * Replaces the default back action with a confirm dialog. setCancelable(false) stops back or
     * an outside tap from dismissing it, so it ends only through Ok, which finishes the activity,
     * or Cancel, which just closes the dialog.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setMessage("Do you want to exit ?? You will loose all your edited images . Click “Cancel” to continue editing and “Ok” to exit .");
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FrameActivity.this.finish();
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alert.create().show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws. Together
        // with FLAG_FULLSCREEN it removes the title bar and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Every findViewById below depends on this layout, so bindFrameViews has to come after it.
        setContentView(R.layout.frameactivity);

        backgroundView=(ImageView)findViewById(R.id.background_view);
        saveButton=(ImageButton)findViewById(R.id.save);
        eraserButton=(ImageButton)findViewById(R.id.eraser);
        flipButton=(ImageButton)findViewById(R.id.flip);
        mirrorButton=(ImageButton)findViewById(R.id.mirror);
        backgroundButton=(ImageButton)findViewById(R.id.backgrond_button);
        mirrorScroll=(HorizontalScrollView)findViewById(R.id.mirror_ditto);
        backgroundScroll=(HorizontalScrollView)findViewById(R.id.background_scroll);
        bindFrameViews();
        InputStream imageStream = null;
        // The picture to edit arrives as a Uri string in the "image_Uri" extra. If the extra is
        // missing, Uri.parse throws NullPointerException, which is caught below, and imageStream
        // stays null. The close that follows then throws too and is caught.
        try {
            String stringUri=getIntent().getStringExtra("image_Uri");
            Uri uri= Uri.parse(stringUri);
            imageStream = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }
        catch (ClassCastException e){
            e.printStackTrace();
        }
        catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        Bitmap capturedBitmap = BitmapFactory.decodeStream(imageStream);
        try {
            imageStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // currentBitmap is set here, before refreshFrameImages runs near the end of onCreate and
        // fills every thumbnail with it.
        currentBitmap=capturedBitmap;
        System.out.print("######## String Path "+null);
        DisplayMetrics metrics=getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        findViewById(R.id.zoomView);
        ZoomView zoomView=new ZoomView(this,screenWidth,screenHeight);
        zoomView.setOnTouchListener(this);


        //Background
        backgroundView.setImageResource(R.drawable.background_1);
        // The background button starts highlighted. The tints use MULTIPLY. #00BCDA is
        // (0,188,218), so it drops the icon's red and keeps most of its green and blue. #FFFFFF
        // multiplies each channel by 1 and leaves the icon as drawn.
        backgroundButton.setColorFilter(Color.parseColor("#00BCDA"), PorterDuff.Mode.MULTIPLY);
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening or closing the background strip always hides the mirror strip first and
                // clears its highlight. The test is for INVISIBLE only, so a strip in any other
                // state is hidden on the tap rather than shown.
                mirrorButton.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
                mirrorScroll.setVisibility(View.INVISIBLE);
                if (backgroundScroll.getVisibility()==View.INVISIBLE){
                    backgroundScroll.setVisibility(View.VISIBLE);
                    backgroundButton.setColorFilter(Color.parseColor("#00BCDA"), PorterDuff.Mode.MULTIPLY);
                }else{
                    backgroundScroll.setVisibility(View.INVISIBLE);
                    backgroundButton.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
                }

            }
        });


        //Mirror
        mirrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the background handler with the roles swapped: it hides the
                // background strip, then toggles its own strip and highlight.
                backgroundButton.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
                backgroundScroll.setVisibility(View.INVISIBLE);
                if (mirrorScroll.getVisibility()==View.INVISIBLE){
                    mirrorScroll.setVisibility(View.VISIBLE);
                    mirrorButton.setColorFilter(Color.parseColor("#00BCDA"), PorterDuff.Mode.MULTIPLY);
                }else{
                    mirrorScroll.setVisibility(View.INVISIBLE);
                    mirrorButton.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
                }

            }
        });


        //Flip
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad, if one is loaded, is shown first. The flip runs in the same tap whether
                // or not an ad appears.
                showInterstitialAd();
                // Replaces currentBitmap with a mirrored copy. The icon swap tracks the parity in
                // flipState, and refreshFrameImages redraws every frame with the new bitmap.
                currentBitmap=flipHorizontal(currentBitmap);
                if(flipState==1){
                    flipButton.setImageResource(R.drawable.flip_2);
                    flipState=0;
                }else{
                    flipButton.setImageResource(R.drawable.flip);
                    flipState=1;
                }
                refreshFrameImages();
            }
        });


        //Erase
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitialAd();
                // The eraser is highlighted and a progress dialog is shown. The save is then
                // posted 500 ms later on the main thread, because without the delay it would block
                // the thread before the dialog could be drawn.
                eraserButton.setColorFilter(Color.parseColor("#00BCDA"), PorterDuff.Mode.MULTIPLY);
                progressDialog=ProgressDialog.show(FrameActivity.this,"Please Wait","Image is processing");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                       // The current picture is written to the Ditto Mirror folder so that
                       // EraseActivity can open it by Uri. Its result comes back through
                       // onActivityResult with eraseRequestCode.
                       saveToDittoMirrorFolder(currentBitmap);
                       Intent intent=new Intent(FrameActivity.this,EraseActivity.class);
                       // savedImageUri comes from the save in the line above, and is null when
                       // that save failed. With a null or recycled currentBitmap that save does
                       // nothing, so the field keeps its earlier value.
                       if (savedImageUri != null) {
                           intent.putExtra("image_Uri",savedImageUri.toString());
                           startActivityForResult(intent,eraseRequestCode);
                       }
                        // The dialog and the highlight are cleared whether or not EraseActivity
                        // was started.
                        progressDialog.dismiss();
                        eraserButton.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
                    }
                }, 500);

            }
        });
        // The first fill of all thumbnails. It needs bindFrameViews and currentBitmap, both set
        // above.
        refreshFrameImages();

        //Creating AdView obj...
        bannerAdView=(AdView)findViewById(R.id.banner_AdView);
        //Creating adRequest Obj
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner request is sent whether or not a network is found. The check below only
        // decides visibility, and GONE frees the banner's space.
        bannerAdView.loadAd(adRequest);
        if (isNetworkAvailable()==true){
            bannerAdView.setVisibility(View.VISIBLE);
        }else{
            bannerAdView.setVisibility(View.GONE);
        }
        // Created after every click handler is set, which is why showInterstitialAd checks for
        // null. The listener's onAdClosed() override calls requestInterstitialAd again.
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                requestInterstitialAd();
            }
        });
        //Interstital
        requestInterstitialAd();

    }
     /**
      * Asks for an image with ACTION_PICK. The pick returns to onActivityResult under request code
      * 20, where it becomes the backdrop and its path goes into imagePath.
      */
     public void openGallery1(View view){
           Intent intent = new Intent(Intent.ACTION_PICK);
           String fileUri=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
           intent.setDataAndType(Uri.parse(fileUri), "image/*");
           startActivityForResult(intent, 20);
     }
     /**
      * Highlights the save button and shows a dialog. 500 ms later, on the main thread, it
      * snapshots rootRelative, writes it to the New Mirror Editor folder, and opens ShareActivity
      * with the file Uri in the "imageToShare-uri" extra. The dialog is a separate window, so it
      * does not appear in the snapshot.
      */
     public void saveImage(View view){
     saveButton.setColorFilter(Color.parseColor("#00BCD4"), PorterDuff.Mode.MULTIPLY);
       progressDialog=ProgressDialog.show(this,"Please Wait","Image is saving");
     Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        public void run() {
             Bitmap bitmap=captureRootView();
             saveToNewMirrorFolder(bitmap);
            Intent intent = new Intent(FrameActivity.this, ShareActivity.class);


            // savedImageUri is read straight after saveToNewMirrorFolder, and is null when that
            // save failed. If that save skipped a null or recycled bitmap, this reads whatever
            // an earlier save left.
            if (savedImageUri != null) {
                intent.putExtra("imageToShare-uri", savedImageUri.toString());
                startActivity(intent);
            }
            // Dismissed whether or not ShareActivity was opened, so a failed save still clears the
            // dialog and the highlight.
            progressDialog.dismiss();
            saveButton.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
        }
    }, 500);

     }


}
