package com.rallador.rec.netlib.communication.event.events;

/**
 * This abstract class serves as the base class for all internal module events;
 * events derived from it can be cloned.
 *
 * */
public abstract class CommonEvent implements Cloneable {
	private static final String TAG = CommonEvent.class.getSimpleName();

	/**
	 * This makes a shallow copy, so fields that hold objects stay shared. It returns null if
	 * cloning throws.
	 */
	@Override
	public CommonEvent clone() {
		CommonEvent event = null;
		try {
			event = (CommonEvent) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return event;
	}
}
