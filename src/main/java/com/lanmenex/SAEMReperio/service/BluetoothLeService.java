/*
 * Bound service that returns itself to clients through LocalBinder. It keeps every AntiLost passed
 * to getAntiLost in a list for as long as the service lives.
 */
package com.lanmenex.SAEMReperio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.IXRENO.bledevice.AntiLost;

import java.util.ArrayList;

/**
 * Bound service that holds the pages' AntiLost connections, so they live with the service
 * rather than with one page.
 */
public class BluetoothLeService extends Service {

	private final IBinder mBinder = new LocalBinder();
	private final ArrayList<AntiLost> antiLosts = new ArrayList<AntiLost>();

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Keeps the AntiLost it is handed and gives it back for the caller to use.
	 */
	public AntiLost getAntiLost(AntiLost antiLost) {
		// The add does not check for duplicates, so the same AntiLost passed twice is held twice.
		// Nothing in this class removes entries.
		antiLosts.add(antiLost);
		return antiLost;
	}
}
