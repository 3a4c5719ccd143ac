/*
 * Shows a device's energy over the last twelve months as a line chart with one point per month,
 * using the same inherited chart state as the hourly view. A TabSelectedEvent for tab 3 fetches
 * the data. Success parses it into energyData and sends message 1 to refreshHandler, while a
 * failure dismisses the progress dialog and shows a toast. updateChart maps energyData to twelve
 * monthly points without the factor of 1000 the hourly chart uses, labels them from a month name
 * array and sets the energy unit text. Bus registration follows resume, pause and visibility.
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

public class YearEnergyFragment extends EnergyChartFragment {

    /**
     * Tracks bus registration so repeated resume or pause calls register or unregister only once.
     */
    private boolean busRegistered;


    /***最近一年数据*/
    private void loadOneYearEnergy() {
        // Reply handling matches the day chart: only success replaces energyData, and empty bodies
        // or JSON errors show the request timeout tip.
        RecHttpApi.getInstance().getLatestOneYearEnergy(device.getMacAddr(),
                new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            if (!StringUtils.isEmpty(data)) {
                                JSONObject jsonObj = new JSONObject(data);
                                boolean success = jsonObj.optBoolean("success");
                                if (success) {
                                    // energyData is replaced only here, and the return skips the
                                    // timeout tip below.
                                    energyData = parseData(data);
                                    refreshHandler.sendEmptyMessage(1);
                                    return;
                                } else {
                                    // A missing code reads as 0. If the fragment is detached, the
                                    // method falls through to the last check, which also shows
                                    // nothing.
                                    int code = jsonObj.optInt("code");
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
                        // Reached for an empty body or unparsable JSON.
                        if (isAdded()) {
                            ((BaseActivity) getActivity()).dismissProgressDialog();
                            ((BaseActivity) getActivity()).showShortToastRes(R.string.tip_request_timeout);
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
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
        // Hide and show do not pause or resume the fragment, so they are mapped onto those calls.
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

        // Starts 11 months back so slot 11 is the current month. In May the slots run from June of
        // last year to this May.
        Calendar currentCal = Calendar.getInstance();
        currentCal.add(Calendar.MONTH, -(12 - 1));

        Line energyLine = new Line();
        // Indexes of maps already used. Each map fills at most one slot, and the first unused map
        // with the month key wins.
        List<Integer> usedEntries = new ArrayList<>();


        // Indexed by Calendar.MONTH, 0 to 11, so the array needs twelve names.
        String [] monthArray = getResources().getStringArray(R.array.month_array);
        int scrollPos = -1;

        for (int j = 0; j < 12; j++) {
            LinePoint p = new LinePoint();
            p.setX(j);
            p.setName(monthArray[currentCal.get(Calendar.MONTH)]);
            if (energyData != null && energyData.size() > 0) {
                for (int i = 0; i < energyData.size(); i++) {
                    Map<String, Float> data = (Map<String, Float>) energyData.get(i);
                    // Keys are 1-based month numbers while Calendar.MONTH is 0-based, so January
                    // looks up "1" and December "12".
                    if (data != null && data.containsKey(String.valueOf(currentCal.get(Calendar.MONTH) + 1))) {
                        if (!usedEntries.contains(i)) {
                            float number = data.get(String.valueOf(currentCal.get(Calendar.MONTH) + 1));
                            // Rounded to two decimals without scaling, with any decimal comma
                            // turned into a dot before parsing, so 3.456 gives 3.46.
                            p.setY(Float.parseFloat(String.format("%.2f", number).replaceAll(",", ".")));
                            usedEntries.add(i);
                            break;
                        }
                    }

                }
            } else {
                // Without data, every month is 0. With data but no matching map, setY is not
                // called for that slot.
                p.setY(0);
            }
            energyLine.addPoint(p);
            energyLine.setShowingPoints(true);


            //记录一月所在刻度的位置
            if (currentCal.get(Calendar.MONTH) == 0) {
                // Twelve consecutive months always include one January, so this is always set.
                scrollPos = j;
            }

            currentCal.add(Calendar.MONTH, 1);
        }


        ViewGroup.LayoutParams params = energyGraph.getLayoutParams();
        params.width = NetworkUtils.dpToPx(getActivity(), 80) * 12;//每一个刻度为80dp
        energyGraph.setLayoutParams(params);
        // The January slot index goes to setSubValue.
        energyGraph.setSubValue(scrollPos);
        energyGraph.setLineToFill(0);
        energyGraph.addLine(energyLine);
        // The unit label is set here, whereas the hourly chart sets its unit in setScaleMax.
        unitText.setText(getString(R.string.unit_energy));


        // After layout, scrolls to the full width, aiming at the right end where the current month
        // sits.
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
        // Only tab index 3 triggers the yearly load.
        if (event.getTabIndex() == 3) {
            loadOneYearEnergy();
        }
    }


}
