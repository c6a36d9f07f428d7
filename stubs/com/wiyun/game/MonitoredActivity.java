/*
 * Stand-in for the social-gaming SDK's monitored activity (com.wiyun.game.MonitoredActivity), the
 * base of the crop screen: tells its listeners when it is destroyed, so background jobs can drop
 * their progress dialogs.
 */
package com.wiyun.game;

import android.app.Activity;

import java.util.ArrayList;

public class MonitoredActivity extends Activity {
	public interface LifeCycleListener {
		void onActivityDestroyed(MonitoredActivity activity);
	}

	private final ArrayList<LifeCycleListener> listeners = new ArrayList<LifeCycleListener>();

	public void addLifeCycleListener(LifeCycleListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeLifeCycleListener(LifeCycleListener listener) {
		listeners.remove(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (LifeCycleListener l : new ArrayList<LifeCycleListener>(listeners)) {
			l.onActivityDestroyed(this);
		}
	}
}
