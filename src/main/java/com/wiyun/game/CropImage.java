/*
 * Loads the image file named by the image-path extra, scaled to cover the screen, and crops it to
 * the rectangle held by cropView. onCreate reads the extras and loads sourceBitmap. startCropping
 * shows it inside a CropUtil.showProgress task, may swap in a bitmap from bitmapSource, and then
 * runs finishCallback. The save button calls cropAndReturn, which cuts out the rectangle, applies
 * the optional circle mask and output size, and returns the result either inline as a "data" extra
 * or by writing it back over the source file. Bitmaps are recycled in onDestroy, and pending
 * decoding is cancelled in onPause.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.wiyun.game.crop.BitmapManager;
import com.wiyun.game.crop.CropBitmapProvider;
import com.wiyun.game.crop.CropUtil;
import com.wiyun.game.crop.HighlightView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

public class CropImage extends MonitoredActivity {
	/**
	 * outputX and outputY of 0 mean the crop keeps its own size.
	 */
	private int outputX;
	private int outputY;

	private boolean scaleEnabled;
	private boolean scaleUpIfNeeded = true;
	int aspectX;
	int aspectY;
	private String imagePath;
	boolean circleCrop = false;

	private ContentResolver resolver;

	final Handler handler = new Handler();
	private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;

	/**
	 * Built from image-path in onCreate, so a saved crop overwrites the input file.
	 */
	private Uri outputUri = null;
	boolean cropEnabled = true;

	/**
	 * Set on the first crop, so further taps on save do nothing.
	 */
	boolean cropped;

	HighlightView cropView;
	CropImageView imageView;

	Bitmap sourceBitmap;
	private Bitmap croppedBitmap;
	private final BitmapManager.ThreadStatus decodeStatus = new BitmapManager.ThreadStatus();
	private CropBitmapProvider bitmapSource;
	/**
	 * Run by startCropping once the image is shown and centred.
	 */
	Runnable finishCallback = new CropCompletion(this);
	boolean ready;

	@SuppressWarnings("deprecation")
	public static int freeSpaceMb() {
		int result = -2;
		try {
			String root = Environment.getExternalStorageDirectory().toString();
			StatFs fs = new StatFs(root);
			result = (int) ((fs.getAvailableBlocks() * (float) fs.getBlockSize()) / 400000);
		} catch (Exception e) {
			/* ignore */
		}
		return result;
	}

	private Uri toUri(String filename) {
		return Uri.fromFile(new File(filename));
	}

	public static void checkStorage(Activity activity) {
		showStorageError(activity, freeSpaceMb());
	}

	/**
	 * -1 picks a message from the media state, any other value below 1 reports low space, and 1 or
	 * more shows nothing.
	 */
	public static void showStorageError(Activity activity, int mb) {
		String errorMessage = null;
		if (mb == -1) {
			if (Environment.MEDIA_CHECKING.equals(Environment.getExternalStorageState())) {
				errorMessage = "Preparing card";
			} else {
				errorMessage = "No storage card";
			}
		} else if (mb < 1) {
			errorMessage = "Not enough space";
		}
		if (errorMessage != null) {
			Toast.makeText(activity, errorMessage, 5000).show();
		}
	}

	/**
	 * Writes JPEG at quality 75 and sets RESULT_OK with a "filePath" extra. If opening the stream
	 * throws IOException, the method returns without setting a result.
	 */
	private void saveBitmap(Bitmap croppedImage) {
		OutputStream outputStream = null;
		if (outputUri != null) {
			try {
				outputStream = resolver.openOutputStream(outputUri);
				if (outputStream != null) {
					croppedImage.compress(outputFormat, 75, outputStream);
				}
			} catch (IOException ex) {
				Log.e("CropImage", "Cannot open file: " + outputUri, ex);
				return;
			} finally {
				CropUtil.closeSilently(outputStream);
			}
			Bundle extras = new Bundle();
			extras.putString("filePath", outputUri.getPath());
			setResult(RESULT_OK, (new Intent(outputUri.toString())).putExtras(extras));
		} else {
			Log.e("CropImage", "neni definovana adresa pro ulozeni");
		}
	}

	/**
	 * Scales by the larger of the two screen-to-image ratios, so the result covers the screen in
	 * both directions. A 1000x1000 image on a 480x800 screen gives ratios 0.48 and 0.8, so
	 * 800x800. Any Throwable, including a null decode failing at getWidth, yields null.
	 */
	private Bitmap loadScaledBitmap(String path) {
		Uri uri = toUri(path);
		Bitmap bmp;
		try {
			InputStream is = resolver.openInputStream(uri);
			Bitmap original = BitmapFactory.decodeStream(is);
			int imgw = original.getWidth();
			int imgh = original.getHeight();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			float wRatio = (float) dm.widthPixels / (float) imgw;
			float hRatio = (float) dm.heightPixels / (float) imgh;
			float ratio = Math.max(hRatio, wRatio);
			bmp = BitmapUtil.scaleBitmap(original, (int) (imgw * ratio), (int) (imgh * ratio));
			original.recycle();
		} catch (Throwable t) {
			bmp = null;
		}
		return bmp;
	}

	private void startCropping() {
		if (!isFinishing()) {
			imageView.setImageBitmap(sourceBitmap, true);
			CropUtil.showProgress(this, null, "Please wait…", new Runnable() {
				@Override
				public void run() {
					if (sourceBitmap == null) {
						setResult(RESULT_CANCELED);
						finish();
					} else {
						// The swap and centring are posted to handler, and the latch holds this
						// task until they have run, so finishCallback sees the final bitmap and
						// scale.
						final CountDownLatch latch = new CountDownLatch(1);
						final Bitmap b = (bitmapSource != null) ? bitmapSource.loadBitmap(-1, 1024 * 1024) : sourceBitmap;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (b != sourceBitmap && b != null) {
									imageView.setImageBitmap(b, true);
									// The old bitmap is recycled only after the view has been
									// given the new one.
									sourceBitmap.recycle();
									sourceBitmap = b;
								}
								if (imageView.getScale() == 1F) {
									imageView.center(true, true);
								}
								latch.countDown();
							}
						});
						try {
							latch.await();
						} catch (InterruptedException e) {
							throw new RuntimeException(e);
						}
						finishCallback.run();
					}
				}
			}, handler);
		}
	}

	private void cropAndReturn() {
		if (!cropped && cropView != null) {
			cropped = true;
			Rect r = cropView.getCropRect();
			int width = r.width();
			int height = r.height();
			Bitmap croppedImage = null;
			try {
				// Circle crops need ARGB_8888 so the cleared corners stay transparent; RGB_565 has
				// no alpha.
				croppedImage = Bitmap.createBitmap(width, height, (circleCrop) ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(croppedImage);
				Rect dstRect = new Rect(0, 0, width, height);
				canvas.drawBitmap(sourceBitmap, r, dstRect, null);
				if (circleCrop) {
					Canvas c = new Canvas(croppedImage);
					Path p = new Path();
					p.addCircle(width / 2F, height / 2F, width / 2F, Path.Direction.CW);
					// DIFFERENCE limits drawing to the area outside the circle, and CLEAR then
					// erases it.
					c.clipPath(p, Region.Op.DIFFERENCE);
					c.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
				}

				/* If the output is required to a specific size then scale */
				if (outputX != 0 && outputY != 0) {
					if (scaleEnabled) {
						Matrix m = new Matrix();
						Bitmap scaled = CropUtil.transform(m, croppedImage, outputX, outputY, scaleUpIfNeeded);
						// transform may return its input, which must not be recycled in that case.
						if (scaled != croppedImage) {
							croppedImage.recycle();
						}
						croppedImage = scaled;
					} else {

						Bitmap tmp = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.RGB_565);
						Canvas canvas1 = new Canvas(tmp);
						Rect source = cropView.getCropRect();
						Rect target = new Rect(0, 0, outputX, outputY);
						// Centres the crop on the target. For a 400x300 crop and a 320x320 output,
						// dw is 40 and dh is -10: the source shrinks to 320x300, and the target is
						// inset 10 at top and bottom.
						int dw = (source.width() - target.width()) / 2;
						int dh = (source.height() - target.height()) / 2;
						source.inset(Math.max(0, dw), Math.max(0, dh));
						target.inset(Math.max(0, -dw), Math.max(0, -dh));
						canvas1.drawBitmap(sourceBitmap, source, target, null);
						croppedImage.recycle();
						croppedImage = tmp;
					}
				}
			} catch (Throwable err) {
				try {
					croppedImage = BitmapUtil.scaleBitmap(sourceBitmap, width, height);
				} catch (Throwable err2) {
				}
			}

			if (croppedImage != null) {
				final Bitmap toSave = croppedImage;
				Bundle extras = getIntent().getExtras();
				// The result goes inline when the caller passed a "data" parcelable or return-data
				// true. Otherwise it is saved to the file in a progress task, which finishes the
				// activity itself.
				if (extras != null && (extras.getParcelable("data") != null || extras.getBoolean("return-data"))) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("data", toSave);
					setResult(RESULT_OK, (new Intent()).setAction("inline-data").putExtras(bundle));
				} else {
					CropUtil.showProgress(this, null, "Saving image", new Runnable() {
						@Override
						public void run() {
							saveBitmap(toSave);
							handler.post(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							});
						}
					}, handler);
					// Kept so onDestroy recycles it.
					croppedBitmap = croppedImage;
					return;
				}
				croppedBitmap = croppedImage;
			}
			finish();
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		resolver = getContentResolver();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Res.getLayout("wy_activity_cropimage"));
		imageView = (CropImageView) findViewById(Res.getId("image"));

		// Only warns by toast; loading continues regardless.
		checkStorage(this);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			if (extras.getString("circleCrop") != null) {
				circleCrop = true;
				aspectX = 1;
				aspectY = 1;
			}
			imagePath = extras.getString("image-path");
			// imagePath serves as both source and destination.
			outputUri = toUri(imagePath);
			sourceBitmap = loadScaledBitmap(imagePath);
			aspectX = extras.getInt("aspectX");
			aspectY = extras.getInt("aspectY");
			outputX = extras.getInt("outputX");
			outputY = extras.getInt("outputY");
			scaleEnabled = extras.getBoolean("scale", true);
			scaleUpIfNeeded = extras.getBoolean("scaleUpIfNeeded", true);
		}

		// With no extras or a failed load, the activity ends with no result set, which Android
		// reports as RESULT_CANCELED.
		if (sourceBitmap == null) {
			finish();
			return;
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			findViewById(Res.getId("discard")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});

			findViewById(Res.getId("save")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cropAndReturn();
				}
			});

			startCropping();
		}
	}

	@Override
	protected void onDestroy() {
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		if (croppedBitmap != null) {
			croppedBitmap.recycle();
			croppedBitmap = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any decoding registered under decodeStatus when the screen leaves the
		// foreground.
		BitmapManager.getInstance().cancelThreadDecoding(decodeStatus);
	}
}
