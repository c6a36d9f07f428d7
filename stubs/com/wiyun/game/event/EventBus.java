/*
 * Stand-in for the social-gaming SDK's event bus (com.wiyun.game.event.EventBus): the server's
 * answers are handed to every registered listener on the main thread, after the call returned.
 */
package com.wiyun.game.event;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
	private static final EventBus instance = new EventBus();

	private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

	public static EventBus getInstance() {
		return instance;
	}

	public void addListener(EventListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeListener(EventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Delivers the event later on the main thread, to the listeners registered at that time.
	 */
	public void post(final NetworkEvent event) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (EventListener l : listeners) {
					l.onEvent(event);
				}
			}
		});
	}
}
