/*
 * Receives what BLEConnect reports: scan end, connect, disconnect, service discovery, failed
 * writes, characteristic values and RSSI readings.
 */
package com.IXRENO.bledevice;

import android.bluetooth.BluetoothGattCharacteristic;

public interface BLEConnectCallback {
	public void scanBLEDeviceFinished();
	
	public void bleDeviceConnected();
	public void bleDeviceDisconnected();
	public void bleDeviceServiceDiscovered();
	public void bleDeviceWirteFail();
	public void processBLEDeviceCharacteristic(BluetoothGattCharacteristic characteristic);
	public void bleDeviceRSSIUpdated(int rssi);
	
}
