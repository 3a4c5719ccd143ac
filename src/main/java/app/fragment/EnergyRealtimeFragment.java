/*
 * Shows a device's live power, current, voltage, power factor and frequency. The view first shows
 * the EnergyParameter carried by the device from the "obj" argument. After that, while the
 * fragment is resumed and registered on the event bus, it redraws from each EnergyUpdateEvent
 * whose MAC address matches.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallador.recpro.R;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.EnergyParameter;
import com.squareup.otto.Subscribe;

import event.EnergyUpdateEvent;
import event.EventBus;

public class EnergyRealtimeFragment extends BaseFragment {
    private Device device;
    private TextView powerText;
    private TextView currentText;
    private TextView voltageText;
    private TextView powerFactorText;
    private TextView frequencyText;

    private void initViews(final View view) {
        powerText = (TextView) view.findViewById(R.id.power_value);
        currentText = (TextView) view.findViewById(R.id.current_value);
        voltageText = (TextView) view.findViewById(R.id.voltage_value);
        powerFactorText = (TextView) view.findViewById(R.id.power_factor_vallue);
        frequencyText = (TextView) view.findViewById(R.id.frequency_value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_energy_realtime, null);
        if (getArguments() != null) {
            device = getArguments().getParcelable("obj");
        }
        initViews(view);
        showEnergy(device.getEnergy());
        return view;
    }

    /**
     * A null energy leaves the previous texts as they are. Power gets two decimals, and current
     * and power factor get three, with commas turned into dots. Voltage and frequency are shown as
     * given, followed by their unit strings.
     */
    private void showEnergy(EnergyParameter energy) {
        if (energy != null) {
            String totalPower = String.format("%.2f", energy.getPower());
            String currentStr = String.format("%.3f", energy.getCurrent());
            String powerFactorStr = String.format("%.3f", energy.getPF());
            powerText.setText(totalPower.replaceAll(",", "."));
            currentText.setText(currentStr.replaceAll(",", ".") + getString(R.string.unit_current));
            voltageText.setText(energy.getVoltage() + getString(R.string.unit_voltage));
            powerFactorText.setText(powerFactorStr.replaceAll(",", "."));
            frequencyText.setText(energy.getFrequent() + getString(R.string.unit_frequency));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void subscribeEvent(EnergyUpdateEvent event) {
        // Events for other devices are ignored.
        if (device.getMacAddr().equals(event.getMacAddr())) {
            showEnergy(event.getEnergy());
        }
    }
}
