/*
 * Base for the energy charts: it binds the shared chart views and turns the server data into a
 * scale, totals, cost and CO2, leaving the line itself to subclasses through updateChart. A
 * subclass fills energyData, usually with parseData, and sends message 1 to refreshHandler.
 * reloadData then runs computeTotals, updateChart and updateSummary in that order, so the Y range
 * and scale labels are set before the line is added. onResume rebuilds the cost label from the
 * chosen price unit and shows the summary again.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallador.rec.sdk.widget.line.LineGraph;
import com.rallador.recpro.R;
import com.rallador.recpro.entity.Device;

import app.util.AccountPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class EnergyChartFragment extends BaseFragment {
    protected TextView num0Text, num1Text, num2Text;
    protected TextView num3Text, num4Text, num5Text;
    protected TextView energyValueText;
    protected TextView energyLabel;
    protected TextView unitText;
    protected TextView costValueText;
    protected TextView costLabel;
    protected TextView co2ValueText;
    protected TextView co2Label;
    protected LineGraph energyGraph;
    /**
     * Six scale labels, from 0 up to the maximum in steps of one fifth.
     */
    protected String[] scaleLabels = new String[]{"0", "0", "0", "0", "0", "0"};
    protected float totalEnergy = 0;
    protected Device device;
    /**
     * Raw list of single-entry maps, each from a key to its energy value, as built by parseData.
     */
    protected List energyData;
    protected AccountPrefs accountPrefs;
    protected HorizontalScrollView scrollView;

    /**
     * 发送消息到主线程处理返回结果
     */
    protected final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (isAdded())
                        reloadData();
                    break;
            }
        }
    };

    /**
     * Skips detached fragments. A null list becomes empty, which gives zero totals and the default
     * scale of 5.
     */
    private void reloadData() {
        if (isDetached()) return;
        if (energyData == null) {
            energyData = new ArrayList();
        }
        computeTotals();
        updateChart();
        updateSummary();
    }

    private void initViews(View view) {
        scrollView = (HorizontalScrollView) view.findViewById(R.id.horizontal_scroll);
        unitText = (TextView) view.findViewById(R.id.chartUnit);
        energyValueText = (TextView) view.findViewById(R.id.energy_value);
        energyLabel = (TextView) view.findViewById(R.id.label_energy);
        energyLabel.setText(getString(R.string.energy_consumption));
        // Converts 30 dp to pixels with rounding; for example, density 2.0 gives 60.5, which is
        // cut to 60.
        int dp30 = (int) (30 * getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout energyScale = (LinearLayout) view.findViewById(R.id.energy_scale);
        energyScale.setPadding(0, 0, 0, dp30);
        num0Text = (TextView) view.findViewById(R.id.num0);
        num1Text = (TextView) view.findViewById(R.id.num1);
        num2Text = (TextView) view.findViewById(R.id.num2);
        num3Text = (TextView) view.findViewById(R.id.num3);
        num4Text = (TextView) view.findViewById(R.id.num4);
        num5Text = (TextView) view.findViewById(R.id.num5);
        costValueText = (TextView) view.findViewById(R.id.cost_value);
        costLabel = (TextView) view.findViewById(R.id.labelCost);
        co2ValueText = (TextView) view.findViewById(R.id.co2_value);
        co2Label = (TextView) view.findViewById(R.id.labelCo2);
        co2Label.setText(getString(R.string.co2) + " (" + getResources().getString(R.string.unit_co2) + ")");
        energyGraph = (LineGraph) view.findViewById(R.id.energy_graph);
    }

    private void updateSummary() {
        // Cost uses the price stored in AccountPrefs, and CO2 is the total times 0.785, so 10
        // gives 7.85. Before any data arrives, all three show 0.00.
        float totalCost = totalEnergy * accountPrefs.getPrice();
        float totalCo2 = totalEnergy * 0.785f;
        // Commas are replaced so the text uses a dot as the decimal separator in every locale.
        energyValueText.setText(String.format("%.2f", totalEnergy).replaceAll(",", "."));
        costValueText.setText(String.format("%.2f", totalCost).replaceAll(",", "."));
        co2ValueText.setText(String.format("%.2f", totalCo2).replaceAll(",", "."));
    }

    /**
     * Adds every value of every map into totalEnergy and passes the largest one to setScaleMax.
     * max starts at 0, so negative values never lower the scale.
     */
    private void computeTotals() {
        float max = 0;
        totalEnergy = 0;
        for (int i = 0; i < energyData.size(); i++) {
            Map<String, Float> map = (Map<String, Float>) energyData.get(i);
            if (map != null) {
                Set<Map.Entry<String, Float>> entries = map.entrySet();
                for (Map.Entry<String, Float> entry : entries) {
                    float value = Float.parseFloat(entry.getValue().toString());
                    totalEnergy += value;
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        setScaleMax(max);
    }

    public void setScaleMax(float maxValue) {
        // A zero maximum, as with no data, becomes 5 so the axis still has a range.
        if (maxValue == 0) {
            maxValue = 5;
        }
        String maxEnergyStr = String.format("%.2f", maxValue);
        energyGraph.setRangeY(0, Float.parseFloat(maxEnergyStr.replaceAll(",", ".")));
        for (int i = 0; i <= 5; i++) {
            // Label i is i fifths of the maximum; for example, 12.5 gives 0.00, 2.50, 5.00, 7.50,
            // 10.00 and 12.50.
            scaleLabels[i] = String.format("%.2f", i / 5.0f * maxValue).replaceAll(",", ".");
        }
        num0Text.setText(scaleLabels[0]);
        num1Text.setText(scaleLabels[1]);
        num2Text.setText(scaleLabels[2]);
        num3Text.setText(scaleLabels[3]);
        num4Text.setText(scaleLabels[4]);
        num5Text.setText(scaleLabels[5]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // device comes from the "obj" argument; without arguments it stays null.
        View view = inflater.inflate(R.layout.layout_energy_chart, null);
        if (getArguments() != null) {
            device = getArguments().getParcelable("obj");
        }
        accountPrefs = new AccountPrefs(getActivity());
        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The index stored in AccountPrefs picks the unit text from the unit_price array.
        costLabel.setText(getString(R.string.cost) + " (" + getResources().getStringArray(R.array.unit_price)[accountPrefs.getPriceUnitIndex()] + ")");
        updateSummary();
    }

    public abstract void updateChart();

    /**
     * Expects an object whose "data" array holds objects with one name each. Only the first name
     * of each object is read, and its value is parsed from text. On a JSONException, the entries
     * parsed so far are returned.
     */
    protected List parseData(String data) {
        List list = new ArrayList();
        try {
            ArrayList<Float> floatList = new ArrayList<Float>();
            ArrayList<String> stringList = new ArrayList<String>();
            JSONObject jsonObj = new JSONObject(data);
            JSONArray jsonArray = jsonObj.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, Float> map = new HashMap<String, Float>();
                JSONObject obj = jsonArray.getJSONObject(i);

                String key = obj.names().get(0).toString();
                float value = Float.parseFloat(obj.getString(key));

                floatList.add(value);
                stringList.add(key);
                map.put(key, value);
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
