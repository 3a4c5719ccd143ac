package com.rallador.rec.netlib.communication.event.callbacks;

import com.rallador.rec.netlib.communication.event.events.CommonEvent;

/**
 * The listener interface for receiving common events.
 * The class that is interested in processing a common event
 * implements this interface; when the event occurs, that object's
 * appropriate method is invoked.
 *
 */
public interface CommonEventListener {

	/**
	 * Called when a common event occurs.
	 *
	 * @param commonEvent the common event
	 */
	void onCommonEventOccurred(CommonEvent commonEvent);
}
