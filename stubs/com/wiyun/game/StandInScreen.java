/*
 * Base of the plain stand-ins for the SDK screens that the built screens only start (user
 * dashboard, app detail, ...): shows the screen's name and the extras it was given.
 */
package com.wiyun.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.TreeSet;

public class StandInScreen extends Activity {
	protected TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder sb = new StringBuilder(getClass().getSimpleName());
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : new TreeSet<String>(extras.keySet())) {
				sb.append('\n').append(key).append(": ").append(extras.get(key));
			}
		}
		textView = new TextView(this);
		textView.setText(sb);
		setContentView(textView);
	}
}
