/*
 * Robolectric tests that press ShareActivity's buttons and check what it does with the picture it
 * was opened with: the intents it starts, the wallpaper it sets and the toast it shows. Each test
 * first writes a fresh PNG through TestPictures and passes its uri as an extra. Where a test
 * depends on installed apps, it registers fake package-manager entries before the click that looks
 * them up. After the click, it reads the shadow's queue of started intents. Native graphics mode
 * gives bitmaps real pixels, so the wallpaper's colour can be read back.
 */
package com.ixlador.dittoeachmirroreffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
    /**
     * Uri string of the picture written by the no-argument open(); the tests compare the
     * EXTRA_STREAM of outgoing intents against it, so it is only valid after that call.
     */
    private String image;

    /**
     * setup() runs the activity through create, start, resume and visible. The uri goes in under
     * the extra key the activity reads, and no file is written here, so a uri for a missing file
     * can be passed.
     */
    private ShareActivity open(String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("imageToShare-uri", uri);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private ShareActivity open() throws Exception {
        // A 40x30 magenta PNG, rewritten as saved.png on each call so that every test sees only
        // its own picture.
        image = TestPictures.png(TestPictures.solid(40, 30, Color.MAGENTA), "saved.png");
        return open(image);
    }

    /**
     * Just enough of a ResolveInfo for code that reads the package name or builds a component from
     * the activity's class name.
     */
    private static ResolveInfo app(String packageName, String activityName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activityName;
        return info;
    }

    private static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    @Test
    public void shareOffersTheImageInAChooser() throws Exception {
        ShareActivity activity = open();
        activity.findViewById(R.id.multiple).performClick();
        // getNextStartedActivity removes and returns the oldest recorded intent, so this is the
        // first thing the click started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.parse(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(AppConfig.shareMessage, send.getStringExtra(Intent.EXTRA_TEXT));

        // The button has room to be seen and pressed on the default 320 dp wide screen.
        View button = activity.findViewById(R.id.multiple);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // For example, a button at x=250 that is 80 px wide ends at 330 and fails, as does one
        // narrower than 48.
        assertTrue(button.getWidth() >= 48 && at[0] + button.getWidth() <= 320);
    }

    @Test
    public void instagramGetsTheImageOrIsOfferedInTheStore() throws Exception {
        ShareActivity activity = open();
        activity.findViewById(R.id.instagram).performClick();
        // No Instagram launcher entry is registered yet, so the click is expected to send the user
        // to the store page.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.instagram.android", store.getDataString());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.instagram.android");
        // A launcher activity for the package is what makes Instagram count as installed on the
        // second click.
        packages().addResolveInfoForIntent(launcher, app("com.instagram.android", "com.instagram.mainactivity.MainActivity"));
        activity.findViewById(R.id.instagram).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(Uri.parse(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void facebookGetsTheImageInEachOfItsActivities() throws Exception {
        // Three apps answer an image/png SEND; the mail app is there so that the loop can show
        // non-Facebook matches are left out.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png");
        packages().addResolveInfoForIntent(send, app("com.facebook.katana", "com.facebook.composer.ShareHandler"));
        packages().addResolveInfoForIntent(send, app("com.example.mail", "com.example.mail.Compose"));
        packages().addResolveInfoForIntent(send, app("com.facebook.orca", "com.facebook.messenger.ShareIntentHandler"));
        ShareActivity activity = open();
        activity.findViewById(R.id.facebook).performClick();

        // One intent is sent to each match in turn, so the shadow's record shows its last target.
        int started = 0;
        // Drains the queue; every intent must name a component whose class contains "facebook" and
        // carry the image.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; started++) {
            assertTrue(next.getComponent().getClassName().contains("facebook"));
            assertEquals(Uri.parse(image), next.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Two means katana and orca both got the image and the mail compose activity did not.
        assertEquals(2, started);
    }

    @Test
    public void wallpaperIsSetToTheImage() throws Exception {
        ShareActivity activity = open();
        activity.findViewById(R.id.wallpaper).performClick();
        // The wallpaper shadow keeps the bitmap that was set; pixel (5,5) lies inside the 40x30
        // picture, so it shows the image itself was used.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(Color.MAGENTA, wallpaper.getPixel(5, 5));
        assertEquals("Image set into WallPaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableImageLeavesOnlyBack() {
        // No file exists at this path, so the activity has no picture to work with.
        ShareActivity activity = open("file:///missing/none.png");
        activity.findViewById(R.id.multiple).performClick();
        activity.findViewById(R.id.wallpaper).performClick();
        // Neither click started anything or showed a toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
