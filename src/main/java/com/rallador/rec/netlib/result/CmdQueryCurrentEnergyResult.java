/*
 * Electrical readings reply: energy, current, PF and power as doubles, frequent and voltage as
 * ints, beside the inherited online state.
 */
package com.rallador.rec.netlib.result;

public class CmdQueryCurrentEnergyResult extends CmdOnlineStatusResult {
	private double energy;
	private double current;
	private double PF;
	private double power;
	/**
	 * Ints keep whole numbers only, so fractional readings cannot be held in these two fields.
	 */
	private int frequent;
	private int voltage;

	public double getCurrent() {
		return current;
	}

	public double getEnergy() {
		return energy;
	}

	public int getFrequent() {
		return frequent;
	}

	public double getPF() {
		return PF;
	}

	public double getPower() {
		return power;
	}

	public int getVoltage() {
		return voltage;
	}

	public void setCurrent(double current) {
		this.current = current;
	}

	public void setEnergy(double energy) {
		this.energy = energy;
	}

	public void setFrequent(int frequent) {
		this.frequent = frequent;
	}

	/**
	 * The parameter is named pF, so assigning PF without this still targets the field.
	 */
	public void setPF(double pF) {
		PF = pF;
	}

	public void setPower(double power) {
		this.power = power;
	}

	public void setVoltage(int voltage) {
		this.voltage = voltage;
	}

}
