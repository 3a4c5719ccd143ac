package com.rallador.rec.netlib.communication.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.rallador.rec.netlib.communication.event.callbacks.CommonEventListener;
import com.rallador.rec.netlib.communication.event.events.ActivityOnStartEvent;
import com.rallador.rec.netlib.communication.event.events.CommonEvent;
import com.rallador.rec.netlib.communication.event.manager.CommonEventManager;
import com.rallador.rec.netlib.communication.protocol.WifiDevice;
import com.rallador.rec.netlib.communication.service.CommunicationService;

/**
 * App activities that would use communication module should extends CommunicationActivity if not extends other ActivityWrapper class.
 * CommunicationActivity will handle all the UI callbacks of the common events.
 * */
public abstract class CommunicationActivity extends Activity implements CommonEventListener {
	private static final String TAG = CommunicationActivity.class.getSimpleName();

	protected CommunicationService communicationService;

	private WifiDevice wifiDevice;

	private boolean communicationServiceBound;

	/**
	 * The field is set before the hook runs, so onCommunicationServiceBound can use
	 * communicationService right away.
	 */
	private ServiceConnection communicationServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			communicationService = ((CommunicationService.LocalBinder) service).getService();
			onCommunicationServiceBound();
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Unbinding first clears communicationService, so the null check in
			// bindCommunicationService passes and the rebind actually happens.
			Log.e(TAG, "MyService crashed!!");
			unbindCommunicationService();
			bindCommunicationService();
		}
	};

	/**
	 * Binds only while no service is held, so a call while already bound does nothing.
	 */
	private void bindCommunicationService() {
		if (communicationService == null) {
			Intent communicationServiceIntent = new Intent(this, CommunicationService.class);
			communicationServiceBound = bindService(communicationServiceIntent, communicationServiceConnection, BIND_AUTO_CREATE);
		}
	}

	/**
	 * The subclass hook always runs first, even when no service is held. This is final so
	 * subclasses cannot skip the hook.
	 */
	protected final void unbindCommunicationService() {
		beforeCommunicationServiceUnbound();
		if (communicationServiceBound) {
			unbindService(communicationServiceConnection);
			communicationServiceBound = false;
			communicationService = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindCommunicationService();
		// This callback is removed in onPause once the activity is finishing, or in onDestroy.
		CommonEventManager.getInstance().addUICallback(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonEventManager.getInstance().removeUICallback(this);
		if (communicationServiceBound) {
			unbindCommunicationService();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// When finishing, the service is released here, before onDestroy. The later check in
		// onDestroy then finds nothing bound and does nothing.
		if (isFinishing()) {
			// activity is finishing: drop the UI callback and release the service
			CommonEventManager.getInstance().removeUICallback(this);
			if (communicationService != null) {
				unbindCommunicationService();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This registration is undone in onStop. The start event carries this activity's simple
		// class name.
		CommonEventManager.getInstance().registerUINotification(this);
		CommonEventManager.getInstance().sendResponse(new ActivityOnStartEvent(getClass().getSimpleName()));
	}

	@Override
	protected void onStop() {
		super.onStop();
		CommonEventManager.getInstance().unregisterUINotification(this);
	}

	protected void onCommunicationServiceBound() {

	}

	protected void beforeCommunicationServiceUnbound() {

	}

	@Override
	public void onCommonEventOccurred(CommonEvent commonEvent) {
	}
}
