/*
 * Shows a full-screen advert image fitted to the device's screen size, with a close button that
 * finishes the activity and a tap on the image that starts a download. The download runs on a
 * worker thread and streams the response into a file in external storage while it updates a
 * horizontal progress dialog. It then hands the file to the package installer, records a flag in
 * preferences and exits the process. setDstSizeForDevice must run before adaptive, or the image is
 * cropped and scaled to the default 320x480 instead of the device's size.
 */
package com.velvaza.roadfighter.view.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velvaza.gameengine.util.ActivityUtil;
import com.velvaza.gameflow.model.DeviceProfile;
import com.velvaza.roadfighter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Advert screen that downloads and installs the promoted app.
 */
public class DmsAdvertActivity extends Activity {

    /**
     * Name of the saved file. downApkFile and installApk each build the same external-storage path
     * from it, so the path written and the path installed always agree.
     */
    static String fileName = "Woula.apk";

    ImageView bg;

    Bitmap bitmapBg;

    ImageButton close;
    
    String downloadURL = "http://www.download.example/app/download?t=old_game_apk";

    /**
     * Target size in pixels. The 320x480 defaults stay when no profile checked in
     * setDstSizeForDevice matches the device.
     */
    int dstWidth = 320;

    int dstHeight = 480;
    
    boolean isLoadedWoula = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.fullScreen(this);
        setContentView(R.layout.dms_advert);
        bg = (ImageView) findViewById(R.id.dms_advert_bg);
        close = (ImageButton) findViewById(R.id.dms_advert_close);
        // Must come before adaptive, which reads dstWidth and dstHeight.
        setDstSizeForDevice();
        bitmapBg = adaptive(this.getResources(), R.drawable.dms_advert_bg, dstWidth,
                dstHeight);
		// Wraps the cropped bitmap so it can be set as the view background.
		Drawable db = new BitmapDrawable(bitmapBg);
		bg.setBackgroundDrawable(db);
		close.setBackgroundResource(R.drawable.dms_advert_close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DmsAdvertActivity.this.finish();
            }

        });
        bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	clickToDownload();
            }

        });
    }
    
    private void clickToDownload() {
        ProgressDialog pBar = new ProgressDialog(this);
        pBar.setTitle("\u6b63\u5728\u4e0b\u8f7d");
        pBar.setMessage("\u8bf7\u7a0d\u5019...");
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Returning false leaves every key unconsumed, so the dialog handles keys such as back in
        // its normal way.
        pBar.setOnKeyListener(new ProgressDialog.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        downApkFile(downloadURL, pBar, DmsAdvertActivity.this);
    }

    public void downApkFile(final String url, final ProgressDialog pBar, final Context context) {
        // The dialog is shown on the calling thread before the worker starts; each exit path of
        // the worker cancels it.
        pBar.show();
        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    try {
                        if (is != null) {
                            File file = new File(Environment.getExternalStorageDirectory(), fileName);
                            fileOutputStream = new FileOutputStream(file);
                            byte[] buf = new byte[1024];
                            int ch = -1;
                            int count = 0;
                            while ((ch = is.read(buf)) != -1) {
                                fileOutputStream.write(buf, 0, ch);
                                count += ch;
                                // Percentage of bytes received. For a 2048-byte body, the first
                                // 1024-byte read gives 1024*100/2048 = 50.
                                int i = (int) (count * 100 / length);
                                pBar.setProgress(i);
                            }

                        }
                        // Flushing before the finally block closes both streams makes sure the
                        // buffered bytes reach the file before the install step.
                        fileOutputStream.flush();
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    }
                    // Install runs only when the whole body was written without an exception; the
                    // two catch blocks just dismiss the dialog.
                    pBar.cancel();
                    installApk(context);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    pBar.cancel();
                } catch (IOException e) {
                    e.printStackTrace();
                    pBar.cancel();
                }

            }
        }.start();
    }

    /**
     * Opens the saved file with the package-archive MIME type so the system installer handles it.
     * It then records in the "MapLoaded" preferences that the download happened and ends the whole
     * process.
     */
    private void installApk(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                fileName)), "application/vnd.android.package-archive");
        context.startActivity(intent);
        SharedPreferences spMap = getSharedPreferences("MapLoaded", 0);
		// commit writes synchronously, so the flag is stored before System.exit below stops the
		// process.
		spMap.edit().putBoolean("WoulaDownLoad", true).commit();
        System.exit(0);
    }

    /**
     * Fits the resource to dstWidth by dstHeight by comparing height/width ratios. It crops the
     * source to the target's ratio and applies a uniform scale to the crop in the same
     * createBitmap call.
     */
    public final Bitmap adaptive(final Resources srcResource, final int id, final int dstWidth,
            final int dstHeight) {
        Matrix matrix = new Matrix();
        Bitmap srcBmp = BitmapFactory.decodeResource(srcResource, id);
        Log.i("PIC", "dev: hight: " + dstHeight + " width: " + dstWidth);
        Log.i("PIC", "before: hight: " + srcBmp.getHeight() + " width: " + srcBmp.getWidth());
        int srcWidth = srcBmp.getWidth();
        int srcHeight = srcBmp.getHeight();
        float srcRatio = (float) srcHeight / srcWidth;
        float dstRatio = (float) dstHeight / dstWidth;

        // Source is wider than the target, so it scales by height and keeps x = dstWidth/scaleH
        // columns, taken from the right edge. Example: a 400x500 source and a 320x480 target give
        // scaleH = 0.96 and x = 333.3, so the crop starts at column 66, is 333 wide, and comes out
        // about 320x480.
        if (srcRatio < dstRatio) {
            // horizental
            float scaleH = (float) dstHeight / srcHeight;
            matrix.postScale(scaleH, scaleH);
            float x = (float) dstWidth / scaleH;
            srcBmp = Bitmap.createBitmap(srcBmp, (int) (srcWidth - x), 0, (int) x, srcHeight,
                    matrix, false);
        } else if (srcRatio > dstRatio) {
            // vertical
            float scaleW = (float) dstWidth / srcWidth;
            // Source is taller than the target, so it scales by width and keeps a centred band of
            // y = dstHeight/scaleW rows. Example: a 480x1000 source and a 480x800 target give
            // scaleW = 1 and y = 800, so the band starts at row (1000-800)/2 = 100.
            matrix.postScale(scaleW, scaleW);
            float y = (float) dstHeight / scaleW;
            srcBmp = Bitmap.createBitmap(srcBmp, 0, (int) ((srcHeight - y) / 2), srcWidth,
                    (int) y, matrix, false);
        } else {
            // Equal ratios need no crop, only a uniform scale of the whole image.
            float scale = (float) dstWidth / srcWidth;
            matrix.postScale(scale, scale);
            srcBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcWidth, srcHeight, matrix, false);
        }
        System.gc();
        Log.i("PIC", "after: hight: " + srcBmp.getHeight() + " width: " + srcBmp.getWidth());
        return srcBmp;
    }

    private void setDstSizeForDevice() {
        // The checks run in order and the first matching profile sets the size; a device that
        // matches none keeps the current values.
        if (DeviceProfile.getInstance().isFWVGA()) {
            dstWidth = 480;
            dstHeight = 854;

        } else if (DeviceProfile.getInstance().isWVGA()) {
            dstWidth = 480;
            dstHeight = 800;
        } else if (DeviceProfile.getInstance().isHVGA()) {
            dstWidth = 320;
            dstHeight = 480;
        } else if (DeviceProfile.getInstance().isQVGA()) {
            dstWidth = 320;
            dstHeight = 427;
        } else if (DeviceProfile.getInstance().isWSVGA()) {
            dstWidth = 600;
            dstHeight = 1024;
        }
    }
}
