/*
 * Lets the user erase parts of an image and returns the result as a PNG file. onCreate reads a
 * content URI string from the "image_Uri" extra, decodes it into a bitmap and puts an
 * EraseCanvasView over it as the first child of the paint layout. The draw, zoom and auto-erase
 * buttons switch modes by setting the three static flags, tinting one toolbar entry and calling
 * the canvas view. Three seek bars send brush size, offset distance and threshold to the view.
 * saveImage trims the view's bitmap, writes it under a Temp folder on external storage, registers
 * it with MediaStore and returns its file URI as "erase_image" with result code 2. An interstitial
 * ad is loaded in onCreate, reloaded after each close and shown on mode switches when one is
 * ready.
 */
package com.ixlador.dittoeachmirroreffect;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

@SuppressLint({ "WrongConstant" })
public class EraseActivity extends AppCompatActivity implements
		OnClickListener {

	// The highlighted toolbar entry. Every switch first resets it to a transparent background
	// (#00ffffff), then points it at the new entry and tints that #90ffffff, so only one entry is
	// tinted at a time.
	LinearLayout selectedLayout;

	public int imageWidth, imageHeight;
	// Static, so these flags outlive an activity instance and are shared by all instances.
	// onCreate never resets them, and each mode handler sets exactly one of the three to true.
	public static boolean isAutoEraseMode = false;
	public static boolean isEraseMode = true;
	public static boolean isZoomMode = true;

	private Bitmap bitmap;
	private Uri imageUri = null;
	private String imagePath;
	private SeekBar brushSeekBar, distanceSeekBar, thresholdSeekBar;
	RelativeLayout seekbarLayout, thresholdLayout;

	private ImageButton undoButton, redoButton, zoomButton, drawButton,
			backButton, autoEraseButton;
	private EraseCanvasView eraseView;
	private InterstitialAd interstitialAd;

	// Trims fully transparent rows and columns from the edges
	public static Bitmap cropBitmap(Bitmap bitmap)
{
	// Four scans find the first column from the left, the last from the right, the first row from
	// the top and the last from the bottom that hold a pixel whose whole ARGB value is not 0. A
	// pixel that throws is printed and skipped.
	int w = bitmap.getWidth();
	int h = bitmap.getHeight();

	// -1 is "no hit yet".
	int minX = -1;
	int minY = -1;
	int maxX = -1;
	int maxY = -1;
	
	// The outer condition stops the scan at the first column with a hit, and the break leaves that
	// column. For example, content only in columns 10 to 50 sets minX to 10 after 11 columns.
	for(int i = 0; i < w && minX<0; i++)
	{
		for(int j = 0; j < h; j++)
		{
			try{
			int pixel = bitmap.getPixel(i, j);
		      
				if(pixel!=0)
					{
						    minX = i; 
						    break;
						}
			}catch (Exception e) {
				e.printStackTrace();
			}
			catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
	}
	for(int i=w-1; i>=0 && maxX<0; i--)
	{
		for(int j=0; j<h;j++)
		{
			try{
			int pixel = bitmap.getPixel(i, j);
			if(pixel!=0)
		    {
		    	maxX = i; 
		        break;
		    }
			}catch (Exception e) {
				e.printStackTrace();
			}
			catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
	}
	
	for(int i=0; i<h && minY<0; i++)
	{
		for(int j=0; j<w;j++)
		{
			try{
			int pixel = bitmap.getPixel(j, i);
			if(pixel!=0)
		    {
		    	minY = i; 
		        break;
		    }    
			}catch (Exception e) {
				e.printStackTrace();
			}
			catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
	}
	for(int i=h-1; i>=0 && maxY<0; i--)
	{
		for(int j=0; j<w;j++){
			try{
			int pixel = bitmap.getPixel(j, i);
			if(pixel!=0)
		        {
		        	maxY = i; 
		        	break;
		        	}
			}catch (Exception e) {
				e.printStackTrace();
			}
			catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
	}
	
	// A bitmap that is all 0, such as one erased whole, has nothing to trim and comes back whole.
	if (minX < 0)
		return bitmap;
	// The found edges are inclusive, e.g. minX 10 and maxX 50 give a width of 41.
	int newWidth = maxX - minX + 1;
	int newHeight = maxY - minY + 1;
	
	// The copy covers the inclusive bounds found above, so rows and columns of colour are never
	// cut.
	Bitmap trimmedBitmap = Bitmap.createBitmap(bitmap, minX, minY, newWidth, newHeight);
	return trimmedBitmap;
}

	// Portrait images (height greater than width) are fitted to bound_height, and all others,
	// including squares, to bound_width. The other side is scaled by the same ratio and is not
	// checked against its bound. For example, 1000x2000 into 720x1200 gives 600x1200, and
	// 2000x1000 gives 720x360.
	public static Bitmap scaleBitmap(Bitmap bm, int bound_width, int bound_height) {
		if (bm.getHeight() > bm.getWidth()) {
			int new_width = (int) (((float) bound_height / bm.getHeight()) * bm
					.getWidth());
			int new_height = bound_height;
			return Bitmap.createScaledBitmap(bm, new_width, new_height, true);
		} else {
			int new_width = bound_width;
			int new_height = (int) (((float) bound_width / bm.getWidth()) * bm
					.getHeight());
			return Bitmap.createScaledBitmap(bm, new_width, new_height, true);
		}
	}

	// Deletes the app cache directory and everything under it. Any exception is swallowed, so a
	// partial delete is silent.
	public static void clearCache(Context context) {
		try {
			deleteRecursively(context.getCacheDir());
		} catch (Exception e) {
		}
	}

	// Returns true only when the file, or the directory and all of its contents, was deleted. A
	// null path, or one that is neither file nor directory, returns false. Deletion stops at the
	// first child that fails, leaving later children in place.
	public static boolean deleteRecursively(File file) {
		boolean result = false;
		if ((file == null) || (!file.isDirectory())) {
			if ((file != null) && (file.isFile()))
				result = file.delete();
			return result;
		} else {
			for (String name : file.list()) {
				File child = new File(file, name);
				if (!deleteRecursively(child)) {
					return result;
				}
			}
			return file.delete();
		}
	}

	private void requestInterstitialAd() {
		// Skips the request while a load is running or an ad is ready, so the call in onCreate and
		// the one after each close never overlap.
		if ((interstitialAd.isLoading()) || (interstitialAd.isLoaded())) {
			return;
		}
		AdRequest adRequest = new AdRequest.Builder().build();

		interstitialAd.loadAd(adRequest);
	}

	private void showInterstitialAd() {
		// Does nothing when no ad is ready, so a mode switch never waits on an ad.
		if ((interstitialAd != null) && (interstitialAd.isLoaded())) {
			interstitialAd.show();
		}
	}

	// Highlights l_brush and toggles the brush panel.
	// The threshold panel is always hidden.
	public void SLider_Show(View t) {

		if (selectedLayout != null)
			selectedLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
		selectedLayout = (LinearLayout) findViewById(R.id.l_brush);
		selectedLayout.setBackgroundColor(Color.parseColor("#90ffffff"));

		thresholdLayout.setVisibility(View.INVISIBLE);
		findViewById(R.id.brush);

		// The brush panel toggles between visible and invisible. Either way the threshold panel
		// ends up hidden.
		if (seekbarLayout.getVisibility() == View.VISIBLE) {
			seekbarLayout.setVisibility(View.INVISIBLE);
		} else {
			seekbarLayout.setVisibility(View.VISIBLE);
			thresholdLayout.setVisibility(View.INVISIBLE);
		}

	}

	Uri savedImageUri;

	public void ThresholdVisible(View v) {
		// Always hides the brush panel, so the two panels are never shown together from here.
		seekbarLayout.setVisibility(View.INVISIBLE);
		if (thresholdLayout.getVisibility() == View.INVISIBLE) {

			System.out.println("@@@@@@@@@@");
			thresholdLayout.setVisibility(View.VISIBLE);
		} else {
			System.out.println("@@@@@@@@@@  ********");
			thresholdLayout.setVisibility(View.INVISIBLE);
		}

	}

	// Does nothing when b is null or recycled, so savedImageUri keeps its previous value, and sets
	// it to null when the write fails. The file name uses a random number from 0 to 999, so a
	// later save can reuse an existing name.
	public void saveTempImage(Bitmap b) {
		if (b != null && !b.isRecycled()) {
			try {
				// The folder is created if needed, and the result of mkdirs is not checked. If the
				// folder can't be made, opening the stream throws and the inner catch reports the
				// failure.
				File fileImage = new File(Environment
						.getExternalStorageDirectory() + "/Temp");
				fileImage.mkdirs();
				Random r = new Random();
				int randomNumber = r.nextInt(1000);
				fileImage = new File(fileImage, String.format("%s_%d.png",
						"Temp", randomNumber));
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(fileImage);
					try {
						// compress returns false when the write fails.
						if (!b.compress(Bitmap.CompressFormat.PNG, 100, out)) {
							throw new IOException("Could not write " + fileImage);
						}
					} finally {
						// The finally block closes the stream even when compress fails or throws,
						// before the catch runs.
						out.close();
					}
				} catch (Exception e) {
					// A file that was not written is neither registered nor returned.
					e.printStackTrace();
					Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
					savedImageUri = null;
					return;
				}

				// Reached only once the file is written, so one save adds one row.
				ContentValues values = new ContentValues(3);
				values.put(android.provider.MediaStore.Images.ImageColumns.TITLE,
						"Temp");
				values.put(android.provider.MediaStore.Images.Media.MIME_TYPE,
						"image/png");
				values.put(
						android.provider.MediaStore.Images.ImageColumns.DATA,
						fileImage.getAbsolutePath());

				// Set before the MediaStore insert. If the insert throws, the outer catch leaves
				// this URI in place, so saveImage still returns the file that was written.
				savedImageUri = Uri.fromFile(fileImage.getAbsoluteFile());

				getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View view) {
		// The button in R.id.draw selects zoom mode and highlights l_zoom. This branch changes
		// only the static flags and the toolbar and makes no call to eraseView.
		if (drawButton.equals(view)) {
			try {

				showInterstitialAd();
				isZoomMode = true;
				isEraseMode = false;
				isAutoEraseMode = false;
				if (selectedLayout != null) {
					try {
						selectedLayout.setBackgroundColor(Color
								.parseColor("#00ffffff"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				selectedLayout = (LinearLayout) findViewById(R.id.l_zoom);
				selectedLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
				seekbarLayout.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (zoomButton.equals(view)) {
			try {

				showInterstitialAd();
				if (selectedLayout != null) {
					try {
						selectedLayout.setBackgroundColor(Color
								.parseColor("#00ffffff"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				selectedLayout = (LinearLayout) findViewById(R.id.l_erase);
				selectedLayout.setBackgroundColor(Color.parseColor("#90ffffff"));

				isZoomMode = false;
				isEraseMode = true;
				isAutoEraseMode = false;

				eraseView.setEraseMode(isEraseMode);
				thresholdLayout.setVisibility(View.INVISIBLE);
				eraseView.disableZoom();

				eraseView.refreshCanvas();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.eraseactivity);

		findViewById(R.id.brush);
		brushSeekBar = (SeekBar) findViewById(R.id.seek);
		distanceSeekBar = (SeekBar) findViewById(R.id.seek_distance);
		thresholdSeekBar = (SeekBar) findViewById(R.id.seek_thresold);

		thresholdLayout = (RelativeLayout) findViewById(R.id.Threshold_layout);
		thresholdLayout.setVisibility(View.INVISIBLE);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		drawButton = (ImageButton) findViewById(R.id.draw);
		zoomButton = (ImageButton) findViewById(R.id.zoom);
		undoButton = (ImageButton) findViewById(R.id.undo);
		backButton = (ImageButton) findViewById(R.id.back);
		redoButton = (ImageButton) findViewById(R.id.redo);
		autoEraseButton= (ImageButton) findViewById(R.id.auto_erase);

		

		seekbarLayout = (RelativeLayout) findViewById(R.id.seekbar_layout);
		seekbarLayout.setVisibility(View.INVISIBLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		drawButton = (ImageButton) findViewById(R.id.draw);
		zoomButton = (ImageButton) findViewById(R.id.zoom);
		undoButton = (ImageButton) findViewById(R.id.undo);
		backButton = (ImageButton) findViewById(R.id.back);
		redoButton = (ImageButton) findViewById(R.id.redo);

		undoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				eraseView.undo();
			}
		});

		redoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				eraseView.redo();
			}
		});

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		drawButton.setOnClickListener(this);
		zoomButton.setOnClickListener(this);

		if (selectedLayout != null)
			selectedLayout.setBackgroundColor(Color.parseColor("#00ffffff"));

		selectedLayout = (LinearLayout) findViewById(R.id.l_zoom);
		selectedLayout.setBackgroundColor(Color.parseColor("#90ffffff"));

		imagePath = getIntent().getStringExtra("image_Uri");
		getIntent().getStringExtra("StringPath");

		System.out.println("$$$$$$$$$$$$$$$$$ erase path " + imagePath);

		if (imagePath != null) {
			imageUri = Uri.parse(imagePath);

			InputStream inputStream = null;
			try {
				inputStream = getContentResolver().openInputStream(imageUri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			bitmap = BitmapFactory.decodeStream(inputStream);
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();

		}

		final RelativeLayout paintLayout = (RelativeLayout) findViewById(R.id.paintlayout);

		autoEraseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Auto-erase turns off zoom, redraws and enables auto erase on the view. It then
				// swaps the brush panel for the threshold panel, so its slider is visible at once.
				showInterstitialAd();

				if (selectedLayout != null) {
					try {
						selectedLayout.setBackgroundColor(Color
								.parseColor("#00ffffff"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				selectedLayout = (LinearLayout) findViewById(R.id.l_auto_erase);
				selectedLayout.setBackgroundColor(Color.parseColor("#90ffffff"));

				isZoomMode = false;
				isEraseMode = false;
				isAutoEraseMode = true;
				eraseView.disableZoom();
				eraseView.refreshCanvas();
				eraseView.enableAutoErase();
				seekbarLayout.setVisibility(View.INVISIBLE);
				thresholdLayout.setVisibility(View.VISIBLE);
			}
		});
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		final int screenWidth = displayMetrics.widthPixels;
		// Reserves 120 dp below the paint area. For example, at density 2.0 that is 240 px, so a
		// screen 1920 px high leaves 1680 px.
		int px = (int) (120 * getResources().getDisplayMetrics().density);
		final int screenHeight = displayMetrics.heightPixels - px;

		int bW = bitmap.getWidth();
		int bH = bitmap.getHeight();
		System.out.print("I_width" + bW + "I_height" + bH);

		System.out.println("^^^^^^^^^^^^^^^^^"
				+ scaleBitmap(bitmap, screenWidth, screenHeight));

		// The listener removes itself first, so it runs only on the first pre-draw. It then sizes
		// the paint layout to the computed area, and returning true lets that frame draw.
		paintLayout.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						paintLayout.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						paintLayout.getLayoutParams().width = screenWidth;
						paintLayout.getLayoutParams().height = screenHeight;
						paintLayout.requestLayout();
						return true;
					}
				});

		// The view gets the decoded bitmap as it is. The scaleBitmap result above is only printed.
		eraseView = new EraseCanvasView(this, bitmap);

		// Index 0 matters, because saveImage's fallback reads getChildAt(0) of this layout to find
		// the canvas.
		paintLayout.addView(eraseView, 0);

		eraseView.setBackgroundColor(Color.TRANSPARENT);

		// Each bar's default is set once its listener is attached (below), so the canvas starts
		// with the values that the bars show.
		brushSeekBar.setMax(100);

		brushSeekBar.setVisibility(View.VISIBLE);

		// SEEK bar on item selection work for setting brush size
		brushSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				brushSize = progress;
				eraseView.setBrushSize(brushSize);
				System.out.println(".....333......." + progress);
			}
		});

		// SEEK bar for setting the offset distance
		distanceSeekBar.setMax(200);
		distanceSeekBar.setVisibility(View.VISIBLE);
		distanceSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						// Maps progress 0..200 to an offset of 50..250. The default progress of
						// 100 gives 150.
						offsetDistance = progress + 50;
						eraseView.setOffsetDistanceSize(offsetDistance);
						System.out.println(".....333......." + progress);
					}
				});
		// SEEK bar for setting the auto erase threshold
		thresholdSeekBar.setMax(50);
		thresholdSeekBar.setVisibility(View.VISIBLE);
		thresholdSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						thresholdValue = progress;
						eraseView.setThreshold(thresholdValue);
						System.out.println(".....333......." + progress);
					}
				});
		// SeekBar calls onProgressChanged only when the value changes. Every bar starts at 0, so
		// these values (30, 100, 20) reach the view as brush 30, offset 150 and threshold 20. A
		// default of 0 would send nothing.
		brushSeekBar.setProgress(30);
		distanceSeekBar.setProgress(100);
		thresholdSeekBar.setProgress(20);

		
		
		// Mode 1 highlights l_zoom, 2 highlights l_erase and 3 highlights l_auto_erase. Any other
		// value keeps the l_zoom highlight set earlier.
		switch (eraseView.getMode()) {
		case 1:
			if (selectedLayout != null) {
				try {
					selectedLayout.setBackgroundColor(Color
							.parseColor("#00ffffff"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			selectedLayout = (LinearLayout) findViewById(R.id.l_zoom);
			selectedLayout.setBackgroundColor(Color.parseColor("#90ffffff"));

			break;
		case 2:

			if (selectedLayout != null) {
				try {
					selectedLayout.setBackgroundColor(Color
							.parseColor("#00ffffff"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			selectedLayout = (LinearLayout) findViewById(R.id.l_erase);
			selectedLayout.setBackgroundColor(Color.parseColor("#90ffffff"));

			break;
		case 3: // auto eraser

			if (selectedLayout != null) {
				try {
					selectedLayout.setBackgroundColor(Color
							.parseColor("#00ffffff"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			selectedLayout = (LinearLayout) findViewById(R.id.l_auto_erase);
			selectedLayout.setBackgroundColor(Color.parseColor("#90ffffff"));

			break;
		}
		
		System.gc();

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
		// Once an ad is closed, its onAdClosed() callback requests the next one.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestInterstitialAd();
			}
		});
		requestInterstitialAd();
	}

	@Override
	protected void onDestroy() {
		// Only the internal cache directory is cleared. The saved Temp image lives on external
		// storage and is left alone.
		clearCache(this);
		Runtime.getRuntime().runFinalization();
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	public void saveImage(View view) {

		// Any pending edit is applied first, so the bitmap read below includes it.
		if (eraseView.hasPendingEdit()) {
			eraseView.applyPendingEdit();
		}
		
		progressDialog = ProgressDialog.show(this, "Please Wait",
				"Image is processing");
		// The save runs on this thread's Handler after 1000 ms, giving the progress dialog time to
		// appear before the blocking work starts.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				resultBitmap = eraseView.getBitmap();
				if (resultBitmap == null) {

					// Falls back to the drawing cache of the paint layout's first child, which is
					// the canvas added at index 0 in onCreate.
					try {
						RelativeLayout paintLayout = (RelativeLayout) EraseActivity.this
								.findViewById(R.id.paintlayout);
						View canvasView = paintLayout.getChildAt(0);
						canvasView.setDrawingCacheEnabled(true);
						resultBitmap = canvasView.getDrawingCache();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				resultBitmap = cropBitmap(resultBitmap);

				saveTempImage(resultBitmap);

				System.out.println("$$$$$$$$$$$$$$$$$ erase savedImageUri "
						+ savedImageUri);
				// A failed save keeps this screen open, so that nothing unsaved is returned.
				if (savedImageUri == null) {
					progressDialog.dismiss();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("erase_image", savedImageUri.toString());
				// Result code 2 with a file URI string under "erase_image" is what the caller
				// receives after a successful save.
				setResult(2, intent);
				progressDialog.dismiss();
				finish();
			}
		}, 1000);

	}

	// Toggles the brush seek bar itself, not its panel. On show, setProgress(30) runs while the
	// listener from onCreate is still attached, so the view resets to brush 30 whenever the value
	// differs. The new listener then replaces the old one.
	public void showSlider(View view) {
		findViewById(R.id.brush);
		if (brushSeekBar.getVisibility() == View.VISIBLE) {
			
			brushSeekBar.setVisibility(View.INVISIBLE);
		} else {
			brushSeekBar.setVisibility(View.VISIBLE);

			brushSeekBar.setMax(100);
			brushSeekBar.setProgress(30);

			brushSeekBar.setVisibility(View.VISIBLE);

			// SEEK bar on item selection work for setting brush size
			brushSeekBar
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							brushSize = progress;
							eraseView.setBrushSize(brushSize);
							System.out.println(".....333......." + progress);
						}
					});

			

		}
	}

	// Shown and dismissed by saveImage's delayed task, which dismisses it on both the failed-save
	// and success paths.
	ProgressDialog progressDialog;
	Bitmap resultBitmap;
	// The last values sent to the view. offsetDistance holds the mapped value (progress plus 50),
	// not the raw progress.
	int brushSize, offsetDistance, thresholdValue;
}
