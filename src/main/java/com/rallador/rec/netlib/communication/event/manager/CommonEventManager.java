package com.rallador.rec.netlib.communication.event.manager;

import android.os.Handler;
import android.os.Looper;

import com.rallador.rec.netlib.communication.event.callbacks.CommonEventListener;
import com.rallador.rec.netlib.communication.event.events.CommonEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process event bus of the communication module.
 * Background (task) listeners get every event synchronously, on the sender's thread and in registration order;
 * UI listeners get it on the main thread, only while they are registered for notification (started).
 */
public class CommonEventManager {
	private static CommonEventManager instance;

	/**
	 * Copy-on-write, so listeners may send events or (un)register while an event is delivered.
	 */
	private final List<CommonEventListener> taskCallbacks = new CopyOnWriteArrayList<CommonEventListener>();
	private final List<CommonEventListener> uiCallbacks = new CopyOnWriteArrayList<CommonEventListener>();
	private final List<CommonEventListener> uiNotifications = new CopyOnWriteArrayList<CommonEventListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized CommonEventManager getInstance() {
		if (instance == null) {
			instance = new CommonEventManager();
		}
		return instance;
	}

	private CommonEventManager() {
	}

	public void addTaskCallback(CommonEventListener listener) {
		((CopyOnWriteArrayList<CommonEventListener>) taskCallbacks).addIfAbsent(listener);
	}

	public void removeTaskCallback(CommonEventListener listener) {
		taskCallbacks.remove(listener);
	}

	public void addUICallback(CommonEventListener listener) {
		((CopyOnWriteArrayList<CommonEventListener>) uiCallbacks).addIfAbsent(listener);
	}

	public void removeUICallback(CommonEventListener listener) {
		uiCallbacks.remove(listener);
		uiNotifications.remove(listener);
	}

	public void registerUINotification(CommonEventListener listener) {
		((CopyOnWriteArrayList<CommonEventListener>) uiNotifications).addIfAbsent(listener);
	}

	public void unregisterUINotification(CommonEventListener listener) {
		uiNotifications.remove(listener);
	}

	public void sendResponse(final CommonEvent event) {
		for (CommonEventListener listener : taskCallbacks) {
			listener.onCommonEventOccurred(event);
		}
		for (final CommonEventListener listener : uiCallbacks) {
			if (uiNotifications.contains(listener)) {
				final CommonEvent copy = event.clone();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (uiNotifications.contains(listener)) {
							listener.onCommonEventOccurred(copy);
						}
					}
				});
			}
		}
	}
}
