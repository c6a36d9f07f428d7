package com.velvaza.gameflow.view.inquiry;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.velvaza.gameengine.util.ActivityUtil;
import com.velvaza.gameflow.model.DeviceProfile;

/**
 * Launcher: asks whether music is on (InquiryView), which then opens the splash screen.
 */
public class InquiryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.fullScreen(this);
		// Keeps the display on while this activity's window is visible, so the prompt does not dim
		// away.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The inquiry and splash screens read scale and screen size from DeviceProfile.
		DeviceProfile.getInstance().initialize(this);

		// Built only after DeviceProfile is initialized, because the view reads its sizes.
		setContentView(new InquiryView(this));
	}
}
