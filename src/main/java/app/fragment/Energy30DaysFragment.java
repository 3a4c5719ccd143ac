/*
 * Fetches the latest 30 days of energy for the device when a TabSelectedEvent with index 2
 * arrives, and draws one point per day. A successful response is parsed into energyData, and
 * message 1 is sent to the base class refreshHandler. Its reloadData computes the totals and
 * scale, calls updateChart here, then updates the summary. Failures dismiss the progress dialog
 * and show a toast if the fragment is still added. Bus registration follows onResume and onPause,
 * which onHiddenChanged also calls.
 */
package app.fragment;

import android.view.ViewGroup;

import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.rec.sdk.widget.line.Line;
import com.rallador.rec.sdk.widget.line.LinePoint;
import com.rallador.recpro.R;
import com.rallador.recpro.entity.ResultCode;
import com.rallador.recpro.ui.BaseActivity;
import com.squareup.otto.Subscribe;

import app.util.NetworkUtils;
import app.util.StringUtils;
import event.EventBus;
import event.TabSelectedEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Energy30DaysFragment extends EnergyChartFragment {
    /**
     * Prevents registering or unregistering twice, since onHiddenChanged calls onPause and
     * onResume on top of the lifecycle's own calls.
     */
    private boolean busRegistered;

    private void requestEnergy30Days() {
        RecHttpApi.getInstance().getLatest30DaysEnergy(device.getMacAddr(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                if (isAdded()) {
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                    ((BaseActivity) getActivity()).showShortToastRes(R.string.tip_request_timeout);
                }
            }

            @Override
            public void onSuccess(String json) {
                try {
                    // An empty body or a JSON error falls through to the timeout toast at the end;
                    // a response with success false shows the message for its code instead.
                    if (!StringUtils.isEmpty(json)) {
                        JSONObject object = new JSONObject(json);
                        boolean success = object.optBoolean("success", false);
                        if (success) {
                            energyData = parseData(json);
                            // The chart is drawn from the handler's message, not from inside this
                            // callback.
                            refreshHandler.sendEmptyMessage(1);
                            return;
                        } else {
                            int errorCode = object.optInt("code");
                            if (isAdded()) {
                                ((BaseActivity) getActivity()).dismissProgressDialog();
                                ((BaseActivity) getActivity()).showShortToast(ResultCode.getErrorMsg(getActivity(), errorCode));
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isAdded()) {
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                    ((BaseActivity) getActivity()).showShortToastRes(R.string.tip_request_timeout);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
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
        // The window runs from 29 days before today up to today, so index 29 is today.
        Calendar cal = Calendar.getInstance();
        int subValue = -1;
        cal.add(Calendar.DATE, -29);
        Line line = new Line();
        List<Integer> usedEntries = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            LinePoint point = new LinePoint();
            point.setX(i);
            point.setName(getString(R.string.unit_day, Integer.valueOf(cal.get(Calendar.DAY_OF_MONTH))));

            // With no data every point is 0. With data, a day that has no matching entry gets no Y
            // value set here.
            if (energyData != null && energyData.size() > 0) {
                for (int j = 0; j < energyData.size(); j++) {
                    Map<String, Float> map = (Map<String, Float>) energyData.get(j);
                    // Data is keyed by the day-of-month string only. usedEntries marks entries
                    // already used, so if the window repeats a day number, the second occurrence
                    // takes the next matching entry. For example, after a 28-day February, the
                    // window holds 1st and 2nd twice.
                    if (map != null && map.containsKey(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)))) {
                        if (!usedEntries.contains(j)) {
                            float value = map.get(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
                            // Rounds to two decimals through text. Replacing commas keeps
                            // parseFloat working in locales that use a decimal comma; for example,
                            // "3,14" becomes "3.14".
                            point.setY(Float.parseFloat(String.format("%.2f", value).replaceAll(",", ".")));
                            usedEntries.add(j);
                            break;
                        }
                    }
                }
            } else {
                point.setY(0);
            }
            line.addPoint(point);
            line.setShowingPoints(true);
            // subValue ends as the index of the last 1st of a month in the window. It stays -1
            // when none falls inside, for example in a window from the 2nd to the 31st of a 31-day
            // month.
            if (cal.get(Calendar.DAY_OF_MONTH) == 1) {
                subValue = i;
            }
            cal.add(Calendar.DATE, 1);
        }

        ViewGroup.LayoutParams params = energyGraph.getLayoutParams();
        int size = NetworkUtils.dp2px(getActivity(), 80f);
        // Gives 80 dp to each of 31 slots, one more than the 30 points.
        params.width = size * 31;
        energyGraph.setLayoutParams(params);
        energyGraph.setSubValue(subValue);
        energyGraph.setLineToFill(0);
        energyGraph.addLine(line);
        unitText.setText(getString(R.string.unit_energy));

        final int width = params.width;
        // Posted so the scroll runs after the new width is laid out, bringing the most recent days
        // into view at the right end.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(width, 0);
            }
        });
    }

    @Subscribe
    public void subscribeEvent(TabSelectedEvent event) {
        // Only index 2 starts the request; other tabs are ignored.
        if (event.getTabIndex() == 2) {
            requestEnergy30Days();
        }
    }
}
