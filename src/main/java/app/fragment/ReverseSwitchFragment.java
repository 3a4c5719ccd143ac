/*
 * Drives a reverse switch device through up and down shortcuts, each showing a circular countdown
 * after it is pressed. A click sends command 1 (up) or 2 (down), shows that side's progress and
 * disables its button. It then starts a Timer that ticks once a second for reverseCountTime plus 2
 * seconds, or 242 when that time is 0. Starting a countdown posts a ReverseLockEvent with locked
 * true, and every stop posts one with locked false. A ReverseSwitchPressEvent from the bus ends
 * the countdown and restores both sides, and Device posts with the same MAC replace the device.
 */
package app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.util.AccountPrefs;

import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.Device;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.otto.Subscribe;

import event.EventBus;
import event.ReverseLockEvent;
import event.ReverseSwitchPressEvent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 反向开关
 * */

public class ReverseSwitchFragment extends BaseFragment implements View.OnClickListener {


    private LinearLayout shortCutUpLayout;
    private LinearLayout shortCutDownLayout;
    private CircularProgressBar upProgress;
    private CircularProgressBar downProgress;
    private AccountPrefs accountPrefs;
    private Device device;

    private Timer timer;
    /**
     * Ticks since the last start. It is reset in startCountdown and advanced only on the UI thread
     * inside CountdownTask.
     */
    private int elapsedTicks = 0;
    private int spareCount = 0;




    /**
     * Posts locked false even when no timer exists. cancel stops any further scheduled ticks.
     */
    private void stopCountdown() {
        ReverseLockEvent event = new ReverseLockEvent();
        event.setLocked(false);
        EventBus.getInstance().post(event);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }





    private void bindViews(View view) {

        shortCutUpLayout = (LinearLayout) view.findViewById(R.id.shortCutUp);
        shortCutUpLayout.setOnClickListener(this);
        shortCutDownLayout = (LinearLayout) view.findViewById(R.id.shortCutDown);
        shortCutDownLayout.setOnClickListener(this);

        upProgress = (CircularProgressBar) view.findViewById(R.id.shortCutUpProgress);
        downProgress = (CircularProgressBar) view.findViewById(R.id.shortCutDownProgress);

    }

    /**
     * action 1 is up and 2 is down, matching the command sent in onClick.
     */
    private void startCountdown(int totalSeconds, int action) {
        this.elapsedTicks = 0;
        // A non-null timer means the other side is counting, since the pressed side's button is
        // disabled while it counts. That countdown is stopped and its side restored.
        if (null == timer) {
            timer = new Timer();
        } else {
            // stopCountdown posts locked false here, just before locked true is posted again
            // below.
            stopCountdown();
            if (action == 1) {
                downProgress.setVisibility(View.GONE);
                shortCutDownLayout.setEnabled(true);
            } else {
                upProgress.setVisibility(View.GONE);
                shortCutUpLayout.setEnabled(true);
            }
            timer = new Timer();
        }
        ReverseLockEvent event = new ReverseLockEvent();
        event.setLocked(true);
        EventBus.getInstance().post(event);
        // A delay of 0 runs the first tick at once, then every 1000 ms.
        timer.schedule(new CountdownTask(totalSeconds, action), 0, 1000);
    }

    @Override
    public void onClick(View view) {
        int countTime = 0;
        //reverseCountTime为0时默认240秒
        //倒计时再加上补偿时间（2）
        if(device.getReverseCountTime()==0){
            countTime = 240;
        }else {
            countTime = device.getReverseCountTime();
        }

        // Both branches get the 2 extra seconds: a stored time of 0 gives 242 ticks, and 30 gives
        // 32.
        switch (view.getId()) {
            case R.id.shortCutUp://上
                //直接发开
                NetLibApi.getInstance().controlReverseSwitch(device, 1);
                upProgress.setVisibility(View.VISIBLE);
                // Disabling the pressed side blocks a second start on it until its countdown ends.
                shortCutUpLayout.setEnabled(false);
                startCountdown(countTime + 2, 1);
                break;
            case R.id.shortCutDown://下
                NetLibApi.getInstance().controlReverseSwitch(device, 2);
                downProgress.setVisibility(View.VISIBLE);
                shortCutDownLayout.setEnabled(false);
                startCountdown(countTime + 2, 2);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountPrefs = new AccountPrefs(getActivity());
        if (getArguments() != null){
            device = getArguments().getParcelable("obj");
        }
        // Registered from onCreate to onDestroy for Device and ReverseSwitchPressEvent posts.
        EventBus.getInstance().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_reverse_switch_child, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // Cancels any running countdown without posting an unlock.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Subscribe
    public void subscribeEvent(Device event) {
        // Accepts any device when none is set, otherwise only one with the same MAC.
        if (event != null && (device == null || TextUtils.equals(event.getMacAddr(), device.macAddr))) {
            device = event;
        }
    }

    @Subscribe
    public void subscribeEvent(ReverseSwitchPressEvent event){
        //反向开关按物理开关时，停止特效和计时器
        stopCountdown();
        // Both sides are restored because either may have been counting.
        downProgress.setVisibility(View.GONE);
        shortCutDownLayout.setEnabled(true);
        upProgress.setVisibility(View.GONE);
        shortCutUpLayout.setEnabled(true);
    }




     /**
      * Runs on the Timer's own thread, so every counter and view update is moved onto the UI
      * thread.
      */
     class CountdownTask extends TimerTask {

        int totalSeconds;
        int action; 

        CountdownTask(int totalSeconds, int action) {
            this.totalSeconds = totalSeconds;
            this.action = action;
        }

        @Override
        public void run() {

            //在UI线程更新倒计时进度
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    elapsedTicks += 1;
                    // Integer division happens before the float conversion. With 242 seconds, tick
                    // 121 gives 50, and progress reaches 100 at tick 242.
                    float progress = 100 * elapsedTicks / totalSeconds;
                    if (action == 1) {
                        //上
                        upProgress.setProgress(progress);
                        //下
                    } else {
                        downProgress.setProgress(progress);
                    }

                    // stopCountdown cancels and clears the timer, so no tick follows. Only the
                    // side that was counting is restored.
                    if (progress >= 100) {
                        stopCountdown();
                        if (action == 1) {
                            //上
                            upProgress.setVisibility(View.GONE);
                            shortCutUpLayout.setEnabled(true);
                            //下
                        } else {
                            downProgress.setVisibility(View.GONE);
                            shortCutDownLayout.setEnabled(true);
                        }
                    }

                }
            });
        }

    }


}
