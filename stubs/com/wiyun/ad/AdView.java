/*
 * Stand-in for the ad network's banner (com.wiyun.ad.AdView). No ads are fetched: the banner is
 * a plain bar that reports "loaded" when asked for an ad, and a tap on it reports a click.
 */
package com.wiyun.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {

	public interface AdListener {
		void onAdClicked();

		void onAdLoadFailed();

		void onAdLoaded();

		void onExitButtonClicked();
	}

	private AdListener listener;

	public AdView(Context context) {
		super(context);
		setText("AD");
		setGravity(Gravity.CENTER);
		setMinHeight(48);
		setBackgroundColor(Color.DKGRAY);
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdClicked();
				}
			}
		});
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void setResId(String resId) {
	}

	public void setShowLoadingHint(boolean show) {
	}

	public void setGoneIfFail(boolean gone) {
	}

	public void setRefreshInterval(int seconds) {
	}

	/**
	 * Reports a load at once without fetching, unlike the real banner, which loads an ad first.
	 */
	public void requestAd() {
		if (listener != null) {
			listener.onAdLoaded();
		}
	}
}
