/*
 * Keeps one process-wide map from event key to observer list, guarded by the instance lock.
 * Registration and removal change the lists under that lock. dispatchEvent copies a key's list
 * under the lock, then posts one runnable to the main looper that calls each observer in
 * registration order.
 */
package com.velrovik.zjg.mgr;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands events (named by request key) to the observers registered for them. Dispatch may come
 * from any thread; observers are called on the main thread.
 */
public class UiObserverManager {

	private static final UiObserverManager instance = new UiObserverManager();

	/**
	 * A list made for a key stays in the map even after it empties.
	 */
	private final Map<String, List<IUiObserver>> observers = new HashMap<String, List<IUiObserver>>();

	private UiObserverManager() {
	}

	public static UiObserverManager getInstance() {
		return instance;
	}

	public synchronized void registerEvent(String[] events, IUiObserver observer) {
		for (String event : events) {
			List<IUiObserver> list = observers.get(event);
			if (list == null) {
				list = new ArrayList<IUiObserver>();
				observers.put(event, list);
			}
			// Duplicates are skipped, so an observer registered twice still gets each event once
			// per key.
			if (!list.contains(observer)) {
				list.add(observer);
			}
		}
	}

	public synchronized void unregisterEvent(String[] events, IUiObserver observer) {
		for (String event : events) {
			List<IUiObserver> list = observers.get(event);
			if (list != null) {
				list.remove(observer);
			}
		}
	}

	public void dispatchEvent(final String key, final boolean success,
			final String failMsg, final Object[] data) {
		final List<IUiObserver> targets;
		synchronized (this) {
			List<IUiObserver> list = observers.get(key);
			if (list == null || list.isEmpty()) {
				// With no observers for the key, nothing is posted.
				return;
			}
			// The copy fixes which observers are called when dispatch runs, keeps the lock short,
			// and lets callbacks register or unregister without changing the list being iterated.
			targets = new ArrayList<IUiObserver>(list);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (IUiObserver observer : targets) {
					observer.onEvent(key, success, failMsg, data);
				}
			}
		});
	}
}
