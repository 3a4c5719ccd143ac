package com.rallador.rec.netlib.communication.event.events;

/**
 * Sent when a CommunicationActivity starts; carries the activity's simple class name.
 */
public class ActivityOnStartEvent extends CommonEvent {
	private static final String TAG = ActivityOnStartEvent.class.getSimpleName();

	private String activityName;

	public ActivityOnStartEvent(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityName() {
		return activityName;
	}

	@Override
	public String toString() {
		return "ActivityOnStartEvent{" + "activityName='" + activityName + '\'' + '}';
	}
}
