/*
 * Edits the energy price and its currency unit, loading both from AccountPrefs and saving them
 * when the right toolbar text is pressed. A text watcher keeps the price tidy as it is typed: it
 * drops a leading zero, keeps at most two decimals and puts a zero before a leading dot. The radio
 * group keeps unitIndex in step with the checked button, and getUnitId maps a stored index back to
 * a button id. Saving normalises the text, parses it as a float, stores it with unitIndex and
 * closes the screen.
 */
package com.rallador.recpro.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallador.recpro.R;

import app.util.AccountPrefs;
import app.util.StringUtils;

public class EnergyRateActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.edit)
    EditText energyPrice;
    @BindView(R.id.energy_unit)
    RadioGroup unitGroup;
    @BindView(R.id.label_price)
    TextView labelPrice;
    @BindView(R.id.unit_price)
    TextView unitPrice;

    private AccountPrefs accountPrefs;
    /**
     * Unit position 0 to 4, in the same order used by onCheckedChanged and getUnitId.
     */
    private int unitIndex;

    private void addPriceTextWatcher(final EditText energyPrice) {
        energyPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, final int start, final int before, final int count) {
                // Only whole numbers lose a leading zero: "05" becomes "5", while "0.5" is kept.
                // setText fires the watcher again, but the shorter text no longer matches, and the
                // cursor goes to the end.
                if (!s.toString().contains(".")) {
                    if (s.length() > 1 && s.toString().startsWith("0")) {
                        s = s.toString().substring(1);
                        energyPrice.setText(s);
                        energyPrice.setSelection(energyPrice.length());
                    }
                }
                if (s.toString().contains(".")) {
                    // diff is the number of digits after the dot. For "1.234": length 5, dot at 1,
                    // diff 3, so the text is cut to index 4, giving "1.23".
                    int diff = s.length() - 1 - s.toString().indexOf(".");
                    if (diff > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        energyPrice.setText(s);
                        energyPrice.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                String sentence = editable.toString();
                if (StringUtils.isEmpty(sentence)) {
                    return;
                }
                // Empty text returns early. ".5" becomes "0.5", with the cursor moved to the end.
                if (sentence.startsWith(".")) {
                    sentence = "0" + sentence;
                    EnergyRateActivity.this.energyPrice.setText(sentence);
                    EnergyRateActivity.this.energyPrice.setSelection(EnergyRateActivity.this.energyPrice.length());
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(final RadioGroup radioGroup, final int i) {
        // Ids not listed here leave unitIndex unchanged.
        switch (i) {
            case R.id.unit_doller:
                unitIndex = 0;
                break;
            case R.id.unit_rmb:
                unitIndex = 1;
                break;
            case R.id.unit_euro:
                unitIndex = 2;
                break;
            case R.id.unit_rbl:
                unitIndex = 3;
                break;
            case R.id.unit_gbp:
                unitIndex = 4;
                break;
        }
    }

    @Override
    public void onRightActionClicked() {
        // Trims the text before parsing. Empty becomes "0", and "3." loses its trailing dot to
        // become "3".
        String price = energyPrice.getText().toString().trim();
        if (StringUtils.isEmpty(price)) {
            energyPrice.setText("0");
        } else if (price.endsWith(".")) {
            if (price.length() > 1) {
                price = price.substring(0, price.length() - 1);
                energyPrice.setText(price);
            }
        }
        // Parses the field's text again rather than price, so the "0" written in the empty case is
        // what gets stored.
        accountPrefs.setEnergyRate(Float.parseFloat(energyPrice.getText().toString().trim()), unitIndex);
        finish();
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_energy_setting);
    }


    public void initViews() {
        setTitleRes(R.string.label_price);
        setBarBackground(android.R.color.white);
        showRightText(R.string.label_save);
        setRightTextColor(R.color.color_green);
        unitGroup.setOnCheckedChangeListener(this);
        // Numeric keyboard with a decimal point.
        energyPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The stored price is written before the watcher is attached, so this first value is not
        // reformatted.
        energyPrice.setText(String.valueOf(accountPrefs.getEnergyPrice()));
        addPriceTextWatcher(energyPrice);
        Editable editable = energyPrice.getText();
        Selection.setSelection(editable, editable.length());
        unitIndex = accountPrefs.getEnergyUnit();
        // The listener set above is already active, so check also runs onCheckedChanged and sets
        // unitIndex to the same value.
        unitGroup.check(getUnitId(unitIndex));
    }

    private int getUnitId(final int index) {
        switch (index) {
            case 0:
                return R.id.unit_doller;
            case 1:
                return R.id.unit_rmb;
            case 2:
                return R.id.unit_euro;
            case 3:
                return R.id.unit_rbl;
            case 4:
                return R.id.unit_gbp;
            default:
                // Indexes outside 0 to 4 map to 0 rather than to a radio id.
                return 0;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and prefs must both exist before initViews, which reads both.
        ButterKnife.bind(this);
        accountPrefs = new AccountPrefs(this);
        initViews();
    }

}
