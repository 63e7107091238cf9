/*
 * Listener interface through which Pedo reports scan end, link changes, decoded step counts, clock
 * readings, stored records, camera keys, version and battery. All values arrive already decoded
 * from the device bytes.
 */
package com.IXRENO.bledevice;

import java.util.Date;

/**
 * Receives events from Pedo. The count and offline-data events come in a short form until a
 * hardware version has been read, and in the extended form after it.
 */
public interface PedoCallback {

	public void scanPedoFinished();
	public void pedoConnected();
	public void pedoDisconnected();
	public void pedoServiceDiscovered();
	public void pedoCountUpdated(int steps);
	/**
	 * Calories and distance arrive scaled, so the raw value 12345 reaches here as 1234.5 calories
	 * and 123.45 distance.
	 */
	public void pedoCountUpdated(int steps, int costTime, double calories, double distance);
	public void pedoGetCurrentTime(Date date);
	public void pedoReceiveOfflineData(Date date, int costTime, int steps);
	public void pedoReceiveOfflineData(Date date, int costTime, int steps, double calories, double distance);
	public void pedoOpenCamera();
	public void pedoCloseCamera();
	public void pedoSnap();
	public void pedoHardwareVersion(String version);
	public void pedoBatteryLevel(int level);

}
