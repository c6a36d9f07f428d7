/*
 * Stand-in for the social-gaming SDK's blob download screen (com.wiyun.game.DownloadBlob): shows
 * the message it was given while it fetches the saved data at blob_url from the stand-in server;
 * then broadcasts com.wiyun.game.BLOB_DOWNLOADED (extras blob_url and, with use_tmp_file, file_path
 * of a temporary file holding the data, else blob: the data) and closes. Missing data: a toast.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadBlob extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Res.getLayout("wy_activity_download_blob"));
		((TextView) findViewById(Res.getId("wy_tv_progress_hint"))).setText(getIntent().getStringExtra("message"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				download();
			}
		});
	}

	private void download() {
		if (isFinishing()) {
			return;
		}
		String url = getIntent().getStringExtra("blob_url");
		byte[] data = url == null ? null : ServerStore.getBlob(url);
		if (data == null) {
			Toast.makeText(this, Res.getText("wy_toast_failed_to_download_blob"), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Intent done = new Intent("com.wiyun.game.BLOB_DOWNLOADED");
		done.setPackage(getPackageName());
		done.putExtra("blob_url", url);
		if (getIntent().getBooleanExtra("use_tmp_file", false)) {
			try {
				File f = File.createTempFile("blob", ".dat", getCacheDir());
				FileOutputStream out = new FileOutputStream(f);
				try {
					out.write(data);
				} finally {
					out.close();
				}
				done.putExtra("file_path", f.getAbsolutePath());
			} catch (IOException e) {
				Toast.makeText(this, Res.getText("wy_toast_failed_to_download_blob"), Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		} else {
			done.putExtra("blob", data);
		}
		((ProgressBar) findViewById(Res.getId("wy_pb_download"))).setProgress(100);
		sendBroadcast(done);
		finish();
	}
}
