/*
 * Reacts to a broadcast about the UDP port being taken by showing an alert on the top activity,
 * whose button shuts the whole application down. onReceive only posts message 0 to a Handler, and
 * the Handler does the UI work on the looper it was bound to when the receiver was built.
 */
package com.rallador.recpro.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.rallador.recpro.MApplication;
import com.rallador.recpro.ui.NoTitleBaseActivity;
import com.rallador.recpro.ui.WelcomeActivity;

import app.util.ActivityStack;

public class PortBindExceptionReceiver extends BroadcastReceiver {

    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that constructed the receiver.
     */
    private Handler portBindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The top activity must be a NoTitleBaseActivity or this cast throws; an empty
                    // stack gives null and no dialog is shown.
                    NoTitleBaseActivity ac = (NoTitleBaseActivity) ActivityStack.getInstance().getTopActivity();
                    if (ac != null) {
                        if (ac instanceof WelcomeActivity)
                            ((WelcomeActivity) ac).setNavigationDone(true);

                        ac.showAlertDialog("UDP port has been bind by other APP", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                MApplication.getInstance().shutdown();
                            }
                        });
                    }
                    break;
            }

        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        portBindHandler.sendEmptyMessage(0);
    }

}
