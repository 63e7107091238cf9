/*
 * Receives events from AntiLost: scan completion, connection changes, service discovery, write
 * failures, RSSI, battery, TX power, button actions and the verification result.
 */
package com.IXRENO.bledevice;

public interface AntiLostCallback {

	public void scanAntiLostFinished();
	public void antiLostRingKeyValueUpdated();
	public void antiLostBatteryUpdated(int batteryValue);
	public void antiLostTXPowerUpdated(int txPowerValue);
	public void antiLostVerifyResult(boolean result);
	public void antiLostRSSIUpdated(int rssiValue);
	public void antiLostServiceDiscovered();
	public void antiLostConnected();
	public void antiLostDisconnected();
	public void antiLostWirteFail();
	public void antiLostSnap();
	public void antiLostOperateCamera();

}
