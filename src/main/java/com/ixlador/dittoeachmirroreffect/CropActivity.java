/*
 * Loads the image whose URI arrives in the "image_Uri" extra, scales it to fit the screen and lets
 * the user trace an outline over it in a DrawView. The traced points, kept in the static
 * DrawView.points list, become a blurred path that masks the bitmap, keeping the inside or the
 * outside depending on DrawView.isInverted. The masked result is trimmed of transparent borders
 * and shown, then the root layout is captured, trimmed again, written as a PNG and registered with
 * MediaStore. Its URI is returned to the caller with result code 3, or handed to FrameActivity,
 * depending on the "CommingFromImageSelection" extra.
 */
package com.ixlador.dittoeachmirroreffect;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

@SuppressLint({ "WrongConstant" })
public class CropActivity extends AppCompatActivity {
	ImageButton resetButton, doneButton, backButton, drawButton, closeButton;
	ProgressDialog progressDialog;
	RelativeLayout cropLayout, rootLayout, closeLayout;
	private Uri imageUri;
	ImageView imageView;
	// Display size, with the height reduced by 50dp in onCreate; used both as the bounds for
	// scaling and as the size of the mask canvas in applyMask.
	private int screenWidth, screenHeight;
	// Static, so it outlives this instance; onCreate replaces it with the scaled copy before
	// resetCrop or applyMask read it.
	private static Bitmap originalBitmap;

	private DrawView drawView;
	// Set by saveTempImage after a successful write and set to null after a failed one; the
	// saveImage runnables read it right after that call.
	Uri tempUri;
	// Read from the intent; false when the extra is absent, which sends the result to
	// FrameActivity instead of back to the caller.
	private boolean fromImageSelection = false;
	private AdView bannerAdView;
	// Setting up  ads
	private InterstitialAd interstitialAd;

	// clipping a transparent area from the bitmap
	public static Bitmap trimTransparent(Bitmap bmp) {
		// Each pixel is read with getPixel, so a bitmap with no opaque pixels costs four full
		// width-by-height passes.
		int imgHeight = bmp.getHeight();
		int imgWidth = bmp.getWidth();
		// -1 is "no hit yet"; each scan below stops once a bound has been recorded.
		int smallX = -1;
		int largeX = -1;
		int smallY = -1;
		int largeY = -1;

		// finding the first non-transparent column from the left
		for (int i = 0; i < imgWidth; i++) {
			if (smallX >= 0)
				break;
			for (int j = 0; j < imgHeight; j++) {
				try {
					// Color.TRANSPARENT is 0, so only an all-zero pixel counts as empty; a pixel
					// with zero alpha but nonzero colour bits is kept as content.
					if (bmp.getPixel(i, j) != Color.TRANSPARENT) {
						smallX = i;
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();

				}
			}
		}

		// trimming the width of bitmap from last
		for (int i = imgWidth - 1; i >= 0; i--) {
			if (largeX >= 0)
				break;
			for (int j = 0; j < imgHeight; j++) {

				try {
					if (bmp.getPixel(i, j) != Color.TRANSPARENT) {
						largeX = i;
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();

				}
			}
		}

		// trimming the top height of bitmap
		for (int i = 0; i < imgHeight; i++) {
			if (smallY >= 0)
				break;
			// Here the outer loop walks rows, so getPixel takes the inner index j as x and the row
			// i as y.
			for (int j = 0; j < imgWidth; j++) {

				try {
					if (bmp.getPixel(j, i) != Color.TRANSPARENT) {
						smallY = i;
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();

				}
			}
		}

		// trimming the height of bitmap from last
		for (int i = imgHeight - 1; i >= 0; i--) {
			if (largeY >= 0)
				break;
			for (int j = 0; j < imgWidth; j++) {

				try {
					if (bmp.getPixel(j, i) != Color.TRANSPARENT) {
						largeY = i;
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();

				}
			}
		}

		// A fully transparent bitmap leaves all four bounds at -1, and has nothing to trim.
		if (smallX < 0)
			return bmp;
		// largeX and largeY are inclusive, so bounds 10 and 90 give width 81, covering columns 10
		// to 90.
		return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1,
				largeY - smallY + 1);
	}

	// clearing cache of app
	public static void clearCache(Context context) {
		// Any failure is swallowed, so clearing the cache never interrupts onDestroy.
		try {
			File dir = context.getCacheDir();

			deleteRecursive(dir);
		} catch (Exception e) {
		}
	}

	// recursion used to clear all cached data
	public static boolean deleteRecursive(File dir) {
		// Children are deleted before their directory, since File.delete fails on a directory that
		// is not empty; the cache directory itself is deleted last.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (String temp : children)
				try {
					boolean success = deleteRecursive(new File(dir, temp));
					// The first child that cannot be deleted stops the walk and returns false,
					// leaving its later siblings and the parent in place.
					if (!success) {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();

				}
			return dir.delete();
		}
		// A null path or one that is neither a directory nor a file returns false without touching
		// anything.
		return (dir != null && dir.isFile()) ? dir.delete() : false;
	}

	private void loadInterstitial() {
		// Skipping while a request is pending or an ad is ready keeps the calls from onCreate and
		// onAdClosed from stacking requests; interstitialAd must already exist here.
		if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();

			interstitialAd.loadAd(adRequest);
		}
	}

	private void showInterstitial() {
		// When no ad has loaded yet, Done goes on without showing one.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	// scaling bitmap to fit with layout
	public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
		int bmWidth = bitmap.getWidth();
		int bmHeight = bitmap.getHeight();

		float scaleWidth = wantedWidth;
		float scaleHeight = wantedHeight;
		float scale;
		// Both sides take the smaller of the two ratios, so the image fits inside the target and
		// keeps its aspect ratio, upscaling as well as downscaling. A 2000x1000 image into
		// 1080x1770 gives ratios 0.54 and 1.77, scale 0.54, size 1080x540; a 500x500 image gives
		// 2.16 and 3.54, scale 2.16, size 1080x1080.
		if (bmHeight != wantedHeight || bmWidth != wantedWidth) {
			// resize
			float scaleAmountX = scaleWidth / bmWidth;
			float scaleAmountY = scaleHeight / bmHeight;

			if (scaleAmountX >= scaleAmountY) {
				scale = scaleAmountY;
			} else {
				scale = scaleAmountX;
			}

			scaleWidth = bmWidth * scale;
			scaleHeight = bmHeight * scale;
		}

		// The float sizes are truncated to int, so a computed 539.9 becomes 539.
		return Bitmap.createScaledBitmap(bitmap, (int) scaleWidth,
				(int) scaleHeight, true);
	}

	// saving temp image on storage.
	public void saveTempImage(Bitmap finalBitmap) {
		if (finalBitmap != null) {
			if (!finalBitmap.isRecycled()) {
				try {

					String root = Environment.getExternalStorageDirectory()
							.toString();
					String fileName = "Temp";
					File myDir = new File(root + "/Temp");
					myDir.mkdirs();
					// The name is Temp_n.png with n from 0 to 999, so a later save that draws the
					// same n overwrites the earlier file.
					Random generator = new Random();
					int n = 1000;
					n = generator.nextInt(n);
					fileName = String.format("%s_%d.png", fileName, n);
					File file = new File(myDir, fileName);
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(file);
						try {
							// compress returns false when the write fails.
							if (!finalBitmap.compress(
									Bitmap.CompressFormat.PNG, 100, out)) {
								throw new IOException("Could not write " + file);
							}
						} finally {
							out.close();
						}
					}

					catch (Exception e) {

						// A file that was not written is neither registered nor passed on.
						e.printStackTrace();
						Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
						tempUri = null;
						return;

					}

					// Runs only once the write has succeeded; tempUri is set here and saveImage
					// reads it right after this call.
					ContentValues image = new ContentValues(3);
					image.put(MediaStore.Images.Media.TITLE, "Temp");
					image.put(MediaStore.Images.Media.MIME_TYPE,
							"image/png");
					image.put(MediaStore.Images.Media.DATA,
							file.getAbsolutePath());
					// tempUri is a file URI built from the path, not the URI returned by the
					// MediaStore insert, whose result is not kept.
					tempUri = Uri.fromFile(file.getAbsoluteFile());

					getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							image);

				} catch (Exception e) {

					e.printStackTrace();

				}
			}
		}
	}

	// masks the bitmap with the drawn path and shows the trimmed result
	public void applyMask(boolean inverted) {
		System.out.println("ImageCrop=-=-=-=-=-");
		// The canvas is screen-sized while the bitmap is drawn at 0,0, so any area beyond the
		// bitmap stays transparent and is removed by trimTransparent.
		Bitmap output = Bitmap.createBitmap(screenWidth, screenHeight,
				originalBitmap.getConfig());

		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();

		// The 40-pixel blur feathers the edge of the mask, so the cut-out fades out instead of
		// ending on a hard line.
		paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
		paint.setAntiAlias(true);
		
		// The path starts at the first point, so its first segment has no length.
		final Path mPath = new Path();
		for (int i = 0; i < DrawView.points.size(); i++) {

			try {
				if (i == 0)
					mPath.moveTo(DrawView.points.get(i).x, DrawView.points.get(i).y);
				mPath.lineTo(DrawView.points.get(i).x,
						DrawView.points.get(i).y);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		}

		System.out.println("points" + DrawView.points.size());
		// The paint keeps its default fill style, so drawing the open path fills the area it
		// encloses, which becomes the alpha mask.
		canvas.drawPath(mPath, paint);
		
		
		// SRC_IN keeps bitmap pixels only where the filled path has alpha, so true keeps the
		// inside of the outline; SRC_OUT keeps only the pixels outside it.
		if (inverted) {
			try {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		canvas.drawBitmap(originalBitmap, 0, 0, paint);
		
		imageView.setImageBitmap(trimTransparent(output));
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	// finish crop
	public void finishCrop() {
		// The root layout has been hidden since onCreate; it becomes visible here, ahead of the
		// capture that saveImage schedules.
		rootLayout.setVisibility(View.VISIBLE);
		// An empty outline dismisses the dialog opened by the Done button and leaves the screen as
		// it was.
		if (DrawView.points.size() == 0) {
			Toast.makeText(this, "Please crop it", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		} else {
			boolean inverted = DrawView.isInverted();
			System.out.println("inverted" + inverted);
			applyMask(inverted);
			saveImage();
		}
	}

	// used to reset a cropping
	public void resetCrop() {
		imageView.setImageBitmap(null);
		// The crop layout is sized to the bitmap, so the DrawView added to it covers the same
		// pixel space that applyMask draws the bitmap into at 0,0.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) cropLayout
				.getLayoutParams();
		linearParams.height = originalBitmap.getHeight();
		linearParams.width = originalBitmap.getWidth();
		cropLayout.setLayoutParams(linearParams);
		// The old DrawView goes, so one outline view is left, with an empty outline.
		cropLayout.removeView(drawView);
		drawView = new DrawView(this, originalBitmap);

		cropLayout.addView(drawView);

	}

	// captureScreen view
	public Bitmap captureScreen() {
		Bitmap returnedBitmap = null;
		try {
			RelativeLayout v1 = (RelativeLayout) findViewById(R.id.rootRelative);

			// The background is cleared before drawing so that space around the masked image stays
			// transparent and trimTransparent can cut it away; it is not restored afterwards.
			v1.setBackgroundColor(Color.TRANSPARENT);

			// Measured size is used, so the layout must already have been laid out; any failure is
			// only logged and the method returns null.
			returnedBitmap = Bitmap.createBitmap(v1.getMeasuredWidth(),
					v1.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(returnedBitmap);
			v1.draw(canvas);
		} catch (Exception e) {
			Log.d("ScreenShotActivity",
					"Failed to capture screenshot because:" + e.getMessage());
		}

		return returnedBitmap;
	}

	@Override
	public void onBackPressed() {
		// super is not called, so this activity is not finished here; CLEAR_TOP removes whatever
		// sits above an existing StartActivity in the task.
		Intent intent = new Intent(CropActivity.this, StartActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropactivity);
		cropLayout = (RelativeLayout) findViewById(R.id.crop_it);
		resetButton = (ImageButton) findViewById(R.id.reset);
		doneButton = (ImageButton) findViewById(R.id.done);
		closeLayout = (RelativeLayout) findViewById(R.id.closeView);
		closeButton = (ImageButton) findViewById(R.id.CloseView);

		findViewById(R.id.show);
		imageView = (ImageView) findViewById(R.id.our_image);
		rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);

		rootLayout.setVisibility(View.INVISIBLE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// 50dp are turned into pixels with the display density; at density 3.0 a 1920-pixel height
		// becomes 1920 - 150 = 1770.
		screenHeight = (int) (screenHeight - (50 * getResources()
						.getDisplayMetrics().density));

		String u = getIntent().getStringExtra("image_Uri");

		Bundle accessData = getIntent().getExtras();
		fromImageSelection = accessData
				.getBoolean("CommingFromImageSelection");

		imageUri = Uri.parse(u);

		InputStream imageStream = null;
		try {
			imageStream = getContentResolver().openInputStream(imageUri);
		}

		catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		originalBitmap = BitmapFactory.decodeStream(imageStream);
		// An image that can't be opened or read leaves this screen, with nothing to crop.
		if (originalBitmap == null) {
			Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The stream is closed only after a successful decode, since the failure path returns
		// before this.
		try {
			imageStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		originalBitmap = scaleBitmap(originalBitmap, screenWidth, screenHeight);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) cropLayout
				.getLayoutParams();
		linearParams.height = originalBitmap.getHeight();
		linearParams.width = originalBitmap.getWidth();
		cropLayout.setLayoutParams(linearParams);
		// This first DrawView is replaced by the resetCrop call further down, which removes it and
		// adds a new one.
		drawView = new DrawView(this, originalBitmap);

		cropLayout.addView(drawView);
		resetButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetCrop();

			}
		});

		// Close button, hides the close view.
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				closeLayout.setVisibility(View.INVISIBLE);

			}
		});

		doneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showInterstitial();
				// The 500 ms delay lets the dialog appear before finishCrop does its bitmap work
				// on the main thread.
				progressDialog = ProgressDialog.show(CropActivity.this,
						"Please Wait", "Image is processing");
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						finishCrop();

					}
				}, 500);

			}
		});

		resetCrop();

		drawButton = (ImageButton) findViewById(R.id.draw_on_image);
		drawButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Toast.makeText(CropActivity.this, "Draw on Image ",
						Toast.LENGTH_SHORT).show();

			}
		});

		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		// Look up the AdView as a resource and load a request.
		bannerAdView = (AdView) this.findViewById(R.id.banner_AdView);

		AdRequest adRequest = new AdRequest.Builder().build();

		// The banner is requested regardless; network state only sets its visibility, and is
		// checked just once, at creation.
		bannerAdView.loadAd(adRequest);
	// checking internet connection for banner ad
		if (isNetworkAvailable()) {

			bannerAdView.setVisibility(View.VISIBLE);
		} else {

			bannerAdView.setVisibility(View.GONE);
		}

		
		// Creating the interstitial and setting the adUnitId
		interstitialAd = new InterstitialAd(this);

		interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));

		// Reloading after each close keeps an ad ready for the next Done press.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {

				loadInterstitial();
				
			}
		});

		loadInterstitial();


	}

	@Override
	protected void onDestroy() {

		 // Finalization and collection are requested before clearing the cache; the saved PNGs
		 // live under external storage, not the cache, so they survive.
		 Runtime.getRuntime().runFinalization();

		Runtime.getRuntime().gc();

		clearCache(CropActivity.this);

		super.onDestroy();

	}

	// Save image finally.
	public void saveImage() {
		// The two branches differ only in where the saved URI goes: back to the caller, or on to
		// FrameActivity.
		if (fromImageSelection) {
			try {
				// The second 500 ms delay lets the trimmed result set by applyMask be drawn before
				// the root layout is captured.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						saveTempImage(trimTransparent(captureScreen()));
						// A failed save keeps this screen open, so that nothing unsaved is
						// passed on.
						if (tempUri == null) {
							progressDialog.dismiss();
							return;
						}
						Intent intent = new Intent();
						intent.putExtra("erase_image", tempUri.toString());
						// The result carries the URI under "erase_image" with code 3 and is set
						// before finish so the caller receives it.
						setResult(3, intent);
						progressDialog.dismiss();
						imageView.setImageBitmap(null);
						doneButton.setVisibility(View.VISIBLE);
						finish();
					}
				}, 500);
			} catch (

			Exception e) {

				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		} else {
			try {

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						saveTempImage(trimTransparent(captureScreen()));
						if (tempUri == null) {
							progressDialog.dismiss();
							return;
						}
						Intent intent = new Intent(CropActivity.this,
								FrameActivity.class);
						// FrameActivity gets the URI under "image_Uri", the same key this activity
						// reads in onCreate.
						intent.putExtra("image_Uri", tempUri.toString());
						startActivity(intent);
						imageView.setImageBitmap(null);
						progressDialog.dismiss();
						doneButton.setVisibility(View.VISIBLE);
						finish();
					}
				}, 500);

			} catch (

			Exception e) {

				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		}

	}

}
