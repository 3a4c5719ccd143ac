/*
 * Finds EnergyRateActivity's price field, unit radio group and two text labels by id in the given
 * source view, and stores each one in the matching field. unbind nulls all four fields and the
 * target, so that a binding can be cleared only once.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallador.recpro.R;

public class EnergyRateActivity_ViewBinding implements Unbinder {
  private EnergyRateActivity target;

  @UiThread
  public EnergyRateActivity_ViewBinding(EnergyRateActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails here, and the message names the field.
    target.energyPrice = Utils.findRequiredViewAsType(source, R.id.edit, "field 'energyPrice'", EditText.class);
    target.unitGroup = Utils.findRequiredViewAsType(source, R.id.energy_unit, "field 'unitGroup'", RadioGroup.class);
    target.labelPrice = Utils.findRequiredViewAsType(source, R.id.label_price, "field 'labelPrice'", TextView.class);
    target.unitPrice = Utils.findRequiredViewAsType(source, R.id.unit_price, "field 'unitPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnergyRateActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.energyPrice = null;
    target.unitGroup = null;
    target.labelPrice = null;
    target.unitPrice = null;
  }
}
