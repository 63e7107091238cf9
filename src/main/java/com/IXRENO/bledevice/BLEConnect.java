/*
 * Wraps Android's BLE API to scan for a device, connect to it over GATT and exchange
 * characteristic values, passing each result on to a BLEConnectCallback. After initialize()
 * obtains the adapter, scanBLEDevice() fills a device list under a time limit and then reports
 * that the scan has ended, so the caller can pick a device for connectBLEDevice(). Each connection
 * gets a new GATT callback that starts service discovery once connected and closes the tracked
 * GATT once disconnected. Read, write, notify and RSSI calls act on one tracked GATT, while the
 * iton-prefixed methods do the same on GATTs stored per address in itonGattMap.
 */
package com.IXRENO.bledevice;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BLEConnect {

	/**
	 * Only the connection callback assigns it, setting the profile's connected or disconnected
	 * state, and itonGetState() returns it.
	 */
	protected int mState = 1;
	private Context mContext;

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * The single GATT that read, write, notify, RSSI, disconnect and close act on;
	 * connectBLEDevice replaces it, as does itonSetBluetoothGatt with a non-null value.
	 */
	private BluetoothGatt mBluetoothGatt;

	/**
	 * The scan callback fills it and each new scan clears it; the getter returns this same list,
	 * so callers see it change while a scan runs.
	 */
	private ArrayList<BluetoothDevice> mBluetoothDeviceList;

	private boolean mAutoConnect;
	private UUID mServiceUUID;
	private String mDeviceLocalName;
	private String mDeviceAddress;
	/**
	 * Scan length in milliseconds as passed to Timer.schedule; with the default 2500, each scan
	 * stops 2.5 seconds after it starts.
	 */
	private long mSCAN_PERIOD;

	private boolean mConnected;
	/**
	 * Address of the device last passed to connectBLEDevice; a disconnect leaves it unchanged.
	 */
	private String mConnectAddress;
	/**
	 * Time at which connectBLEDevice was called, used only to log the connect time in whole
	 * seconds, e.g. 3400 ms logs 3.
	 */
	private long mCurrTime;

	private BLEConnectCallback mBLEConnectCallback;

	/**
	 * Holds the per-address GATTs for the iton methods and is filled only through
	 * itonSetBluetoothGatt; connectBLEDevice does not add to it.
	 */
	Map<String, BluetoothGatt> itonGattMap = new HashMap<String, BluetoothGatt>();

	/**
	 * Pending scan timeout; scanBLEDevice cancels it before scheduling a new one so an older
	 * timeout cannot stop the new scan early.
	 */
	private Timer scanTimer;
	private TimerTask scanTask;

	private BluetoothGattCharacteristic characteristic;

	private Context getContext() {
		return mContext;
	}

	private void setContext(Context mContext) {
		this.mContext = mContext;
	}

	private BLEConnectCallback getBLEConnectCallback() {
		return mBLEConnectCallback;
	}

	private void setBLEConnectCallback(BLEConnectCallback mBLEConnectCallback) {
		this.mBLEConnectCallback = mBLEConnectCallback;
	}

	private BluetoothManager getBluetoothManager() {
		return mBluetoothManager;
	}

	private void setBluetoothManager(BluetoothManager mBluetoothManager) {
		this.mBluetoothManager = mBluetoothManager;
	}

	private BluetoothAdapter getBluetoothAdapter() {
		return mBluetoothAdapter;
	}

	private void setBluetoothAdapter(BluetoothAdapter mBluetoothAdapter) {
		this.mBluetoothAdapter = mBluetoothAdapter;
	}

	public BluetoothGatt getBluetoothGatt() {
		return mBluetoothGatt;
	}

	public void setBluetoothGatt(BluetoothGatt mBluetoothGatt) {
		this.mBluetoothGatt = mBluetoothGatt;
	}

	public ArrayList<BluetoothDevice> getBluetoothDeviceList() {
		return mBluetoothDeviceList;
	}

	private void setBluetoothDeviceList(ArrayList<BluetoothDevice> mBluetoothDeviceList) {
		this.mBluetoothDeviceList = mBluetoothDeviceList;
	}

	public String getDeviceAddress() {
		return mDeviceAddress;
	}

	public void setDeviceAddress(String mDeviceAddress) {
		this.mDeviceAddress = mDeviceAddress;
	}

	public String getDeviceLocalName() {
		return mDeviceLocalName;
	}

	public void setDeviceLocalName(String mDeviceLocalName) {
		this.mDeviceLocalName = mDeviceLocalName;
	}

	public UUID getServiceUUID() {
		return mServiceUUID;
	}

	public void setServiceUUID(UUID mServiceUUID) {
		this.mServiceUUID = mServiceUUID;
	}

	public long getSCAN_PERIOD() {
		return mSCAN_PERIOD;
	}

	public void setSCAN_PERIOD(long mSCAN_PERIOD) {
		this.mSCAN_PERIOD = mSCAN_PERIOD;
	}

	public boolean isAutoConnect() {
		return mAutoConnect;
	}

	public void setAutoConnect(boolean mAutoConnect) {
		this.mAutoConnect = mAutoConnect;
	}

	/**
	 * Starts with no filters, a 2500 ms scan and auto-connect off; initialize() must succeed
	 * before scanning, because scanning calls the adapter.
	 */
	public BLEConnect(Context mContext, BLEConnectCallback mBLEConnectCallback) {
		super();

		setContext(mContext);
		setBLEConnectCallback(mBLEConnectCallback);
		setBluetoothGatt(null);
		setDeviceAddress(null);
		setDeviceLocalName(null);
		setServiceUUID(null);
		setSCAN_PERIOD(2500);
		setAutoConnect(false);

		setBluetoothManager(null);
		setBluetoothAdapter(null);

		setBluetoothDeviceList(new ArrayList<BluetoothDevice>());

		setConnected(false);
		setConnectAddress(null);

	}

	/**
	 * The manager is looked up once and kept, while the adapter is fetched again on every call;
	 * false means one of the two lookups returned null.
	 */
	public boolean initialize() {
		if (getBluetoothManager() == null) {
			setBluetoothManager((BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE));
			if (getBluetoothManager() == null) {
				return false;
			}
		}
		setBluetoothAdapter(getBluetoothManager().getAdapter());
		if (getBluetoothAdapter() == null) {
			return false;
		}
		return true;
	}

	/**
	 * Needs the context to be an Activity, since it is cast to launch the system enable request;
	 * when Bluetooth is off it returns false at once, without waiting for the user's answer.
	 */
	private boolean isBluetoothEnable() {
		boolean isEnable = true;

		if (!getBluetoothAdapter().isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			((Activity) getContext()).startActivity(enableBtIntent);
			isEnable = false;
		}

		return isEnable;
	}

	/**
	 * When Bluetooth is off nothing is scanned and scanBLEDeviceFinished is never called, so the
	 * caller must start the scan again after the user enables it.
	 */
	public void scanBLEDevice() {
		if (isBluetoothEnable()) {
			UUID[] uuids = null;
			UUID uuid = getServiceUUID();
			getBluetoothDeviceList().clear();
			if (scanTimer != null) {
				if (scanTask != null) {
					scanTask.cancel();
				}
				scanTimer.cancel();
			}
			// Timer runs this task on its own background thread, so scanBLEDeviceFinished reaches
			// the callback off the main thread.
			scanTask = new TimerTask() {
				@Override
				public void run() {
					bleDeviceScanFinished();
				}
			};
			scanTimer = new Timer();
			scanTimer.schedule(scanTask, getSCAN_PERIOD());

			// With a service UUID set, the adapter drops devices that do not advertise that
			// service before onLeScan sees them.
			if (uuid != null) {
				uuids = new UUID[1];
				uuids[0] = uuid;
				getBluetoothAdapter().startLeScan(uuids, mLeScanCallback);
			} else {
				getBluetoothAdapter().startLeScan(mLeScanCallback);
			}
		}
	}

	private LeScanCallback mLeScanCallback = new LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

			// Filters in priority order: a set address wins over a set local name, and with
			// neither set every device found is kept; the contains checks keep repeated
			// advertisements from adding a device twice.
			String address = device.getAddress();
			Log.i("scanBLEDevice", "device=" + device.getName() + " address" + address);
			if (getDeviceAddress() != null) {
				if (address.equals(getDeviceAddress())) {
					if (!getBluetoothDeviceList().contains(device)) {
						getBluetoothDeviceList().add(device);
					}
				}
			} else if (getDeviceLocalName() != null) {
				// this device model is accepted in addition to the configured local name
				if (device.getName() != null
						&& (device.getName().equals(getDeviceLocalName()) || device.getName().equals("VBA-008-S8 Reperio"))) {
					if (!getBluetoothDeviceList().contains(device)) {
						getBluetoothDeviceList().add(device);
					}
				}
			} else if (!getBluetoothDeviceList().contains(device)) {
				getBluetoothDeviceList().add(device);
			}
		}
	};

	private void bleDeviceScanFinished() {
		// Scanning stops before the report goes out, so the list no longer changes once
		// scanBLEDeviceFinished runs.
		getBluetoothAdapter().stopLeScan(mLeScanCallback);
		getBLEConnectCallback().scanBLEDeviceFinished();
	}

	/**
	 * Closes any earlier tracked GATT first so only one connection made this way stays open; true
	 * means only that the request was issued, and the outcome arrives later through
	 * bleDeviceConnected or bleDeviceDisconnected.
	 */
	public boolean connectBLEDevice(BluetoothDevice device) {
		if (device == null) {
			return false;
		}
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
		setBluetoothGatt(device.connectGatt(getContext(), isAutoConnect(), getBluetoothGattCallback()));
		mCurrTime = System.currentTimeMillis();
		setConnectAddress(device.getAddress());
		return true;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public void setConnected(boolean mConnected) {
		this.mConnected = mConnected;
	}

	public String getConnectAddress() {
		return mConnectAddress;
	}

	public void setConnectAddress(String mConnectAddress) {
		this.mConnectAddress = mConnectAddress;
	}

	private void bleDeviceConnected() {
		setConnected(true);
		getBLEConnectCallback().bleDeviceConnected();
	}

	private void bleDeviceDisconnected() {
		setConnected(false);
		getBLEConnectCallback().bleDeviceDisconnected();
	}

	private void bleDeviceServiceDiscovered() {
		getBLEConnectCallback().bleDeviceServiceDiscovered();
	}

	private void bleDeviceWirteFail() {
		getBLEConnectCallback().bleDeviceWirteFail();
	}

	private void processBLEDeviceCharacteristic(BluetoothGattCharacteristic characteristic) {
		getBLEConnectCallback().processBLEDeviceCharacteristic(characteristic);
	}

	public void disconnectBLEDevice() {
		// Only asks the link to drop; the close follows in the callback once the disconnected
		// state arrives.
		if (getBluetoothGatt() != null) {
			getBluetoothGatt().disconnect();
		}
	}

	public void closeBLEDevice() {
		if (getBluetoothGatt() != null) {
			// Clearing the field after close turns later read, write, notify and RSSI calls on the
			// tracked GATT into no-ops until the next connect.
			getBluetoothGatt().close();
			setBluetoothGatt(null);
		}
	}

	public void getBLEDeviceRSSI() {
		// The value arrives later through bleDeviceRSSIUpdated, and only when the read succeeds.
		if (getBluetoothGatt() != null) {
			getBluetoothGatt().readRemoteRssi();
		}
	}

	/**
	 * Each step quietly does nothing when the GATT, service or characteristic is missing, and
	 * services are found only after discovery, so writes made before bleDeviceServiceDiscovered
	 * have no effect; a failed write reaches the caller only through bleDeviceWirteFail.
	 */
	public void writeCharacteristic(byte value[], UUID service_UUID, UUID characteristic_UUID) {
		Log.i("onCharacteristicWrite", "-->");
		if (getBluetoothGatt() != null) {
			BluetoothGattService service = getBluetoothGatt().getService(service_UUID);
			if (service != null) {
				Log.i("onCharacteristicWrite", "-++++->");
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristic_UUID);
				if (characteristic != null) {
					Log.i("onCharacteristicWrite", "-gggg->");
					characteristic.setValue(value);
					getBluetoothGatt().writeCharacteristic(characteristic);
				}
			}
		}
	}

	/**
	 * The value comes back through processBLEDeviceCharacteristic, the same path notifications
	 * take, so the callback cannot tell a read from a notification.
	 */
	public void readCharacteristic(UUID service_UUID, UUID characteristic_UUID) {
		if (getBluetoothGatt() != null) {
			BluetoothGattService service = getBluetoothGatt().getService(service_UUID);
			if (service != null) {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristic_UUID);
				if (characteristic != null) {
					getBluetoothGatt().readCharacteristic(characteristic);
				}
			}
		}
	}

	/**
	 * Enables local delivery first, then writes the descriptor so the remote device starts or
	 * stops sending; if the descriptor UUID is not found, only the local setting changes.
	 */
	public void setCharacteristicNotification(boolean enable, UUID service_UUID, UUID characteristic_UUID,
			UUID descriptor_UUID) {
		if (getBluetoothGatt() != null) {
			BluetoothGattService service = getBluetoothGatt().getService(service_UUID);
			if (service != null) {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristic_UUID);
				if (characteristic != null) {
					getBluetoothGatt().setCharacteristicNotification(characteristic, enable);
					BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptor_UUID);
					if (descriptor != null) {
						if (enable) {
							descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						} else {
							descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
						}
						getBluetoothGatt().writeDescriptor(descriptor);
					}
				}
			}
		}
	}

	/**
	 * A new callback object is built for every connect, and all of them share this instance's
	 * fields.
	 */
	private BluetoothGattCallback getBluetoothGattCallback() {
		BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {

			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

				if (newState == BluetoothProfile.STATE_CONNECTED) {
					long connectTime = System.currentTimeMillis() - mCurrTime;
					Log.i("getBluetoothGattCallback", "status==" + status + "  newState==" + newState+ "   "+connectTime/1000);
					mState = BluetoothProfile.STATE_CONNECTED;
					// Discovery is requested before the connection is reported, so the caller
					// learns of usable services only later through bleDeviceServiceDiscovered.
					gatt.discoverServices();
					bleDeviceConnected();
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					Log.i("getBluetoothGattCallback", "status==" + newState + "--" + "BluetoothProfile.STATE_DISCONNECTED");
					mState = BluetoothProfile.STATE_DISCONNECTED;
					// Closes and clears the tracked GATT before reporting, so no open tracked
					// connection remains while the caller handles the event.
					closeBLEDevice();
					bleDeviceDisconnected();
				}
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				// A failed discovery reaches the caller as nothing at all; no
				// bleDeviceServiceDiscovered is sent.
				if (status == BluetoothGatt.GATT_SUCCESS) {
					bleDeviceServiceDiscovered();
				}
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
				if (status == BluetoothGatt.GATT_SUCCESS) {
					processBLEDeviceCharacteristic(characteristic);
				}
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
				// Successful writes are only logged; the caller hears about failures alone.
				if (status == BluetoothGatt.GATT_SUCCESS) {
					Log.i("onCharacteristicWrite-Sam", "onCharacteristicWrite=BluetoothGatt.GATT_SUCCESS");
				} else {
					Log.i("onCharacteristicWrite-Sam", "onCharacteristicWrite=BluetoothGatt.GATT_FAILURE");
					bleDeviceWirteFail();
				}
				super.onCharacteristicWrite(gatt, characteristic, status);
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
				processBLEDeviceCharacteristic(characteristic);
			}

			@Override
			public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
				if (status == BluetoothGatt.GATT_SUCCESS) {
					getBLEConnectCallback().bleDeviceRSSIUpdated(rssi);
				}
			}

			@Override
			public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
				Log.i("onCharacteristicWrite", "status---" + status);
			}

		};
		return mBluetoothGattCallback;
	}

	/**
	 * Also replaces the single tracked GATT. A null value removes the entry for that address, and
	 * clears the tracked GATT only when it is that address's one.
	 */
	public void itonSetBluetoothGatt(String address, BluetoothGatt mBluetoothGatt) {
		// Example: g1 is tracked and the map holds A→g1; itonSetBluetoothGatt(B, null) keeps g1
		// because the map has nothing under B, while itonSetBluetoothGatt(A, null) clears it
		// before the entry is removed.
		if (mBluetoothGatt != null || this.mBluetoothGatt == itonGattMap.get(address)) {
			this.mBluetoothGatt = mBluetoothGatt;
		}
		if (mBluetoothGatt != null) {
			itonGattMap.put(address, mBluetoothGatt);
		} else {
			itonGattMap.remove(address);
		}
	}

	public BluetoothGatt itnGetBluetoothGatt(String address) {
		return itonGattMap.get(address);
	}

	public void itonDisconnectBLEDevice(String address) {
		if (itnGetBluetoothGatt(address) != null) {
			itnGetBluetoothGatt(address).disconnect();
		}
	}

	public void itonCloseBLEDevice(String address) {
		// Closes the GATT, then drops its entry through itonSetBluetoothGatt, which also clears
		// the tracked GATT if it was this one.
		if (itnGetBluetoothGatt(address) != null) {
			itnGetBluetoothGatt(address).close();
			itonSetBluetoothGatt(address, null);
		}
	}

	public void itonGetBLEDeviceRSSI(String address) {
		if (itnGetBluetoothGatt(address) != null) {
			itnGetBluetoothGatt(address).readRemoteRssi();
		}
	}

	/**
	 * Works like writeCharacteristic but on the GATT stored for this address; an address with no
	 * entry does nothing.
	 */
	public void itonWriteCharacteristic(String address, byte value[], UUID service_UUID, UUID characteristic_UUID) {
		Log.i("onCharacteristicWrite", "-->");
		if (itnGetBluetoothGatt(address) != null) {
			BluetoothGattService service = itnGetBluetoothGatt(address).getService(service_UUID);
			if (service != null) {
				Log.i("onCharacteristicWrite", "-++++->");
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristic_UUID);
				if (characteristic != null) {
					Log.i("onCharacteristicWrite", "-gggg->");
					characteristic.setValue(value);
					itnGetBluetoothGatt(address).writeCharacteristic(characteristic);
				}
			}
		}
	}

	public void itonReadCharacteristic(String address, UUID service_UUID, UUID characteristic_UUID) {
		if (itnGetBluetoothGatt(address) != null) {
			BluetoothGattService service = itnGetBluetoothGatt(address).getService(service_UUID);
			if (service != null) {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristic_UUID);
				if (characteristic != null) {
					itnGetBluetoothGatt(address).readCharacteristic(characteristic);
				}
			}
		}
	}

	public void itonSetCharacteristicNotification(String address, boolean enable, UUID service_UUID, UUID characteristic_UUID,
			UUID descriptor_UUID) {
		if (itnGetBluetoothGatt(address) != null) {
			BluetoothGattService service = itnGetBluetoothGatt(address).getService(service_UUID);
			if (service != null) {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristic_UUID);
				if (characteristic != null) {
					itnGetBluetoothGatt(address).setCharacteristicNotification(characteristic, enable);
					BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptor_UUID);
					if (descriptor != null) {
						if (enable) {
							descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						} else {
							descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
						}
						itnGetBluetoothGatt(address).writeDescriptor(descriptor);
					}
				}
			}
		}
	}

	/**
	 * Gives the last connected or disconnected state seen by any connection callback of this
	 * instance.
	 */
	public int itonGetState() {
		return mState;
	}

}
