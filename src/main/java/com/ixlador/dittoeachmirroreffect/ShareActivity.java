/*
 * Shows an image whose content URI arrives in the launching intent's extra "imageToShare-uri", and
 * offers to share it through a chooser, a Facebook activity or Instagram, or to set it as the
 * wallpaper. onCreate decodes the image once and wires the action buttons only when that succeeds.
 * It then loads a banner ad whose visibility follows the network state at start. Each share path
 * re-reads the same extra and hands the URI to another app, while only the wallpaper path uses the
 * decoded bitmap. onDestroy empties the app cache directory.
 */
package com.ixlador.dittoeachmirroreffect;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint({"WrongConstant"})
public class ShareActivity
        extends AppCompatActivity {
    private ImageButton backButton;
    private AdView bannerAdView;
    private ImageButton facebookButton;
    private ImageButton instagramButton;
    private ImageView imageView;
    private ImageButton shareButton;
    private ImageButton wallpaperButton;

    // Any exception from the deletion is swallowed, so destroying the activity does not fail
    // because of the cache.
    public static void clearCache(Context context) {
        try {
            deleteRecursively(context.getCacheDir());
            return;
        } catch (Exception e) {
        }
    }

    // Depth-first delete that returns true only when the given file or directory itself was
    // removed. A child that cannot be deleted stops the walk at once and returns false, leaving
    // later siblings and the parent in place. For example, in a directory holding a and b, a
    // failed delete of a means b is never tried. A null or nonexistent path returns false. If
    // list() yields null, the outer catch logs the exception and false is returned.
    public static boolean deleteRecursively(File file) {
        boolean deleted = false;
        if ((file != null) && (file.isDirectory())) {
            try {
                for (String child : file.list()) {
                    try {
                        if (!deleteRecursively(new File(file, child))) {
                            return deleted;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached only after every child reported success, since a directory must be empty
                // before delete() can remove it.
                deleted = file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if ((file != null) && (file.isFile())) {
                    deleted = file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deleted;
    }

    // Builds a SEND intent, lists the activities that accept it and starts each one whose class
    // name contains "facebook"; nothing is launched when none match.
    public void Facebook(View view) {
        Intent intent = new Intent("android.intent.action.SEND");
        // setType is called again below, so the type used for the query and the launch is
        // image/png, while the title, text and subject extras remain.
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TITLE", "Ditto Mirror");
        intent.putExtra("android.intent.extra.TEXT", AppConfig.shareMessage);
        intent.putExtra("android.intent.extra.SUBJECT", "Ditto Mirror");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        Uri uri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
        intent.setType("image/png");
        intent.putExtra("android.intent.extra.STREAM", uri);
        // Send the image to every activity whose name mentions facebook
        for (ResolveInfo info : getApplicationContext().getPackageManager().queryIntentActivities(intent, 0)) {
            try {
                if (info.activityInfo.name.contains("facebook")) {
                    try {
                        ActivityInfo activityInfo = info.activityInfo;
                        ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName,
                                activityInfo.name);
                        // The same intent object is modified in place for each match, so the
                        // category and flags are already set when a later match is launched, and
                        // setComponent replaces the target each time.
                        intent.addCategory("android.intent.category.LAUNCHER");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.setComponent(name);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void Instagram(View view) {
        // Checks for a launchable installed package. If present, the image goes straight to it as
        // image/jpeg; otherwise the store page for that package is opened through the market
        // scheme.
        if (getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.setPackage("com.instagram.android");
            intent.putExtra("android.intent.extra.STREAM", Uri.parse(getIntent().getStringExtra("imageToShare-uri")));
            intent.setType("image/jpeg");
            startActivity(intent);
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        // NEW_TASK starts the store page in its own task rather than on top of this activity's
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=com.instagram.android"));
        startActivity(intent);
    }

    // Offers the image to any app that accepts image/png through a system chooser titled with the
    // app name.
    public void ShareImage(View view) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/png");
        intent.putExtra("android.intent.extra.STREAM", Uri.parse(getIntent().getStringExtra("imageToShare-uri")));
        intent.putExtra("android.intent.extra.TEXT", "Ditto Mirror");
        intent.putExtra("android.intent.extra.SUBJECT", "Created by Ditto Mirror App");
        // Extras are keyed, so this replaces the TEXT value put two lines above with the
        // configured share message.
        intent.putExtra("android.intent.extra.TEXT", AppConfig.shareMessage);
        // setFlags drops any earlier flags; addFlags keeps read access and adds write access.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The grant flags let the receiving app open the content URI without holding its own
        // permission for it.
        startActivity(Intent.createChooser(intent, "Ditto Mirror"));
    }

    // Returns true only when an active network exists and is connected or connecting; the state is
    // read once per call.
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connectivityManager.getActiveNetworkInfo() != null) && (connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shareactivity);
        imageView = ((ImageView) findViewById(R.id.image));
        backButton = ((ImageButton) findViewById(R.id.btnBack));
        facebookButton = ((ImageButton) findViewById(R.id.facebook));
        instagramButton = ((ImageButton) findViewById(R.id.instagram));
        wallpaperButton = ((ImageButton) findViewById(R.id.wallpaper));
        shareButton = ((ImageButton) findViewById(R.id.multiple));

        // is doubles as a success flag. It is set to null when opening or reading throws an
        // IOException, so the block below, and with it every button listener except back, is
        // skipped.
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("imageToShare-uri")));
            // decodeStream returns null for data it cannot decode without throwing, so the image
            // view can stay empty while the buttons are still wired.
            bitmap = BitmapFactory.decodeStream(is);
            imageView.setImageBitmap(bitmap);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            is = null;
        }
        if (is != null) {
            try {
                // The stream is already consumed, so reuse the decoded image
                final Bitmap shareBitmap = bitmap;
                shareButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ShareActivity.this.ShareImage(v);
                        return;
                    }
                });
                instagramButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ShareActivity.this.Instagram(v);
                        return;
                    }
                });
                wallpaperButton.setOnClickListener(new View.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    public void onClick(View v) {
                        try {
                            // Uses the bitmap decoded in onCreate rather than reopening the URI;
                            // the TargetApi annotation only affects lint.
                            WallpaperManager.getInstance(ShareActivity.this.getApplicationContext()).setBitmap(shareBitmap);
                            Toast.makeText(ShareActivity.this.getApplicationContext(), "Image set into WallPaper", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });


                facebookButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ShareActivity.this.Facebook(v);
                        return;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The back button is wired even when decoding failed, so the screen can still be left.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareActivity.this.onBackPressed();
            }
        });
        bannerAdView = ((AdView) findViewById(R.id.banner_AdView));
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad request is sent regardless of connectivity; only the view's visibility depends on
        // the check below, which is taken once at creation.
        bannerAdView.loadAd(adRequest);
        if (isNetworkAvailable()) {
            bannerAdView.setVisibility(View.VISIBLE);
        } else {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    protected void onDestroy() {
        // Requests a collection, then clearCache deletes everything under getCacheDir(), and the
        // directory itself if it empties, before the superclass teardown runs.
        Runtime.getRuntime().gc();
        clearCache(this);
        super.onDestroy();
    }
}
