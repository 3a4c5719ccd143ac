/*
 * Splash screen that, two seconds after it is created, opens login, or a login for one device when
 * a "mac" extra is present, and then finishes itself. Before that it may simply close, as its
 * existing comment explains. The public setter lets other code suppress the delayed navigation.
 */
package com.rallador.recpro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.rallador.recpro.R;

import app.util.StringUtils;

import app.store2.ActivityNavigator;

public class WelcomeActivity extends NoTitleBaseActivity {

    /**
     * Checked only when the delayed task runs, so setting it to true within the 2000 ms skips both
     * the navigation and finish.
     */
    private boolean navigationDone = false;
    public void setNavigationDone(boolean navigationDone) {
        this.navigationDone = navigationDone;
    }

    private String mac;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_welcome);

        mac = getIntent().getStringExtra("mac");
        // Defaults to 0 and is used only together with mac.
        index = getIntent().getIntExtra("index", 0);

        handleLaunch();
    }

    private void handleLaunch() {
        // A launcher start while the app's task already exists just closes this screen. Any other
        // start schedules the navigation.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        scheduleNavigation();
    }

    private void scheduleNavigation() {
        // The Handler is created in onCreate on the main thread, so the task runs there after 2000
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!navigationDone) {
                    // When StringUtils.isEmpty reports mac as empty, the general login opens;
                    // otherwise mac and index go to the device login.
                    if (StringUtils.isEmpty(mac)) {
                        ActivityNavigator.openLogin(WelcomeActivity.this);
                    } else {
                        ActivityNavigator.openLoginForDevice(WelcomeActivity.this, mac, index);
                    }

                    finish();
                }
            }
        }, 2000);
    }
}
