/*
 * Shows a device's energy over the last 24 hours as a line chart with one point per hour, using
 * chart state inherited from EnergyChartFragment (device, energyData, the graph and label views,
 * refreshHandler). A TabSelectedEvent for tab 1 fetches the data. A successful reply is parsed
 * into energyData and message 1 goes to refreshHandler, while a failure dismisses the progress
 * dialog and shows a toast. updateChart turns energyData into 24 hourly points scaled by 1000, and
 * setScaleMax labels the y axis with the same factor. The fragment listens on the event bus only
 * between resume and pause, and hide and show are mapped onto those calls.
 */
package app.fragment;

import android.view.ViewGroup;

import app.util.NetworkUtils;
import app.util.StringUtils;

import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.rec.sdk.widget.line.Line;
import com.rallador.rec.sdk.widget.line.LinePoint;
import com.rallador.recpro.R;
import com.rallador.recpro.entity.ResultCode;
import com.rallador.recpro.ui.BaseActivity;
import com.squareup.otto.Subscribe;

import event.EventBus;
import event.TabSelectedEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DayEnergyFragment extends EnergyChartFragment {

    /**
     * True while this fragment is registered on the event bus. It keeps onResume and onPause,
     * which onHiddenChanged also calls, from registering or unregistering twice.
     */
    private boolean busRegistered;


    /***最近24小时数据*/
    private void load24HourEnergy() {
        // Only a successful reply replaces energyData. An empty body or unparsable JSON shows the
        // request timeout tip.
        RecHttpApi.getInstance().getLatest24HoursEnergy(device.getMacAddr(),
                new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            if (!StringUtils.isEmpty(data)) {
                                JSONObject jsonObj = new JSONObject(data);
                                boolean success = jsonObj.optBoolean("success");
                                if (success) {
                                    // Replaces energyData as a whole. The return skips the timeout
                                    // tip at the end of this method.
                                    energyData = parseData(data);
                                    refreshHandler.sendEmptyMessage(1);
                                    return;
                                } else {
                                    // optInt yields 0 when the reply has no code, and ResultCode
                                    // turns the code into the toast text.
                                    int code = jsonObj.optInt("code");
                                    // When the fragment is detached, control falls through to the
                                    // final isAdded check, which also fails, so nothing is shown.
                                    if (isAdded()) {
                                        ((BaseActivity) getActivity()).dismissProgressDialog();
                                        ((BaseActivity) getActivity()).showShortToast(ResultCode.getErrorMsg(getActivity(), code));
                                        return;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached for an empty body or a JSONException.
                        if (isAdded()) {
                            ((BaseActivity) getActivity()).dismissProgressDialog();
                            ((BaseActivity) getActivity()).showShortToastRes(R.string.tip_request_timeout);
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
                        // Transport errors show the same timeout tip as unreadable replies.
                        if (isAdded()) {
                            ((BaseActivity) getActivity()).dismissProgressDialog();
                            ((BaseActivity) getActivity()).showShortToastRes(R.string.tip_request_timeout);
                        }

                    }
                });
    }



    @Override
    public void setScaleMax(float maxValue) {

        // getResources and the label views need the fragment attached to an activity.
        if (!isAdded()) {
            return;
        }
        // A zero maximum would give an empty 0..0 range. 0.005 becomes 5 after scaling, so the
        // labels read 0.00, 1.00, 2.00, 3.00, 4.00, 5.00.
        if (maxValue == 0) {
            maxValue = 0.005f;
        }

        // This is the same factor of 1000 that updateChart applies to point values, so the axis
        // and the points share a unit.
        maxValue = maxValue * 1000;


        // String.format uses the default locale, which may print a decimal comma ("1,50").
        // Swapping it for a dot lets parseFloat read the rounded maximum.
        String numStr = String.format("%.2f", maxValue);
        float maxY = Float.parseFloat(numStr.replaceAll(",", "."));
        energyGraph.setRangeY(0, maxY);
        unitText.setText(getResources().getString(R.string.unit_real_time_power));


        // Builds six evenly spaced labels from 0 to the unrounded maximum. For maxValue 2.5 they
        // are 0.00, 0.50, 1.00, 1.50, 2.00 and 2.50.
        for (int i = 0; i <= 5; i++) {
            scaleLabels[i] = String.format("%.2f", (float) i / 5.0F * maxValue).replaceAll(",", ".");
        }


        num0Text.setText(scaleLabels[0]);
        num1Text.setText(scaleLabels[1]);
        num2Text.setText(scaleLabels[2]);
        num3Text.setText(scaleLabels[3]);
        num4Text.setText(scaleLabels[4]);
        num5Text.setText(scaleLabels[5]);


    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment hidden or shown through a transaction gets no pause or resume of its own, so
        // these calls tie the bus registration to visibility.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (busRegistered) {
            EventBus.getInstance().unregister(this);
            busRegistered = false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!busRegistered) {
            EventBus.getInstance().register(this);
            busRegistered = true;
        }

    }

    @Override
    public void updateChart() {

        // Starts 23 hours back so the 24th slot is the current hour. At 14:35 the slots run from
        // 15:00 yesterday to 14:00 today.
        Calendar currentCal = Calendar.getInstance();
        currentCal.add(Calendar.HOUR_OF_DAY, -(24 - 1));


        Line energyLine = new Line();
        List<Integer> usedEntries = new ArrayList<>();
        // Index of the midnight slot. It stays -1 only if no slot falls on hour 0.
        int scrollPos = -1;

        for (int j = 0; j < 24; j++) {
            LinePoint p = new LinePoint();
            p.setX(j);
            // Minutes are fixed at 0, so labels read like "07:00".
            p.setName(String.format("%02d:%02d", currentCal.get(Calendar.HOUR_OF_DAY), 0));
            // With no data, every point gets y 0. With data but no matching map, setY is not
            // called for that slot.
            if (energyData != null && energyData.size() > 0) {
                // Each map in energyData fills at most one slot. usedEntries holds indexes already taken,
                // and the first unused map holding the hour key wins. Keys are unpadded hours, "0"
                // to "23".
                for (int i = 0; i < energyData.size(); i++) {
                    Map<String, Float> data = (Map<String, Float>) energyData.get(i);
                    if (data != null && data.containsKey(String.valueOf(currentCal.get(Calendar.HOUR_OF_DAY)))) {
                        if (!usedEntries.contains(i)) {
                            float number = data.get(String.valueOf(currentCal.get(Calendar.HOUR_OF_DAY)));
                            // Scales by 1000 and rounds to two decimals, so 0.01234 becomes 12.34.
                            p.setY(Float.parseFloat(String.format("%.2f", number * 1000).replaceAll(",", ".")));
                            usedEntries.add(i);
                            break;
                        }
                    }

                }
            } else {
                p.setY(0);
            }
            energyLine.addPoint(p);
            energyLine.setShowingPoints(true);


            //记录0点所在刻度的位置
            if (currentCal.get(Calendar.HOUR_OF_DAY) == 0) {
                scrollPos = j;
            }

            currentCal.add(Calendar.HOUR_OF_DAY, 1);
        }


        ViewGroup.LayoutParams params = energyGraph.getLayoutParams();
        params.width = NetworkUtils.dpToPx(getActivity(), 80) * 24;//每一个刻度为80dp
        energyGraph.setLayoutParams(params);
        // setSubValue receives the midnight slot index recorded in the loop.
        energyGraph.setSubValue(scrollPos);
        energyGraph.setLineToFill(0);
        energyGraph.addLine(energyLine);

        // The scroll is posted so it runs after the new width is laid out. Scrolling to the full
        // width aims at the right end, where the current hour sits.
        final int maxScrollX = params.width;
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(maxScrollX, 0);
            }
        });


    }


    @Subscribe
    public void subscribeEvent(TabSelectedEvent event) {
        // Only tab index 1 loads the hourly data; events for other tabs are ignored here.
        if (event.getTabIndex() == 1) {
            load24HourEnergy();
        }

    }


}
