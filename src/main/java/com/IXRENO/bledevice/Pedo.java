/*
 * Wraps a BLEConnect to drive a pedometer keyfob over GATT. Public methods send commands by
 * writing, reading or subscribing to fixed service and characteristic UUIDs. Values reported back
 * through the BLEConnectCallback are decoded by processPedoCharacteristic, which maps each
 * characteristic to a PedoCallback event. The shared pedoType flag starts at 0 and becomes 1 once
 * a hardware version value is decoded. After that, step-count and offline-data packets are parsed
 * in their longer form, so the version should arrive before those packets.
 */
package com.IXRENO.bledevice;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class Pedo {
	// keyfob BLE 
	private static UUID KEYFOB_PEDOMETER_SERVICE_UUID = UUID
			.fromString("00001814-0000-1000-8000-00805f9b34fb");
	private static UUID KEYFOB_PEDOMETER_ACCELENABLE_PROPERTY_UUID = UUID
			.fromString("0000FFA1-0000-1000-8000-00805f9b34fb");
	private static UUID KEYFOB_PEDOMETER_COUNTENABLE_PROPERTY_UUID = UUID
			.fromString("0000FFA6-0000-1000-8000-00805f9b34fb");
	/**
	 * This is the standard Client Characteristic Configuration descriptor; every enable method
	 * below passes it to switch notifications on or off.
	 */
	private static UUID KEYFOB_PEDOMETER_COUNTENABLE_PROPERTY_DESCRIPTOR_UUID = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static UUID KEYFOB_TIME_SERVICE_UUID = UUID
			.fromString("00001805-0000-1000-8000-00805f9b34fb");
	private static UUID KEYFOB_TIME_SYNCHRONOUS_PROPERTY_UUID = UUID
			.fromString("00002A2B-0000-1000-8000-00805f9b34fb");

	private static UUID KEYFOB_OFFLINE_SERVICE_UUID = UUID
			.fromString("0000FFC0-0000-1000-8000-00805f9b34fb");
	private static UUID KEYFOB_OFFLINE_SELECTDAY_PROPERTY_UUID = UUID
			.fromString("0000FFC1-0000-1000-8000-00805f9b34fb");
	private static UUID KEYFOB_OFFLINE_DATA_PROPERTY_UUID = UUID
			.fromString("0000FFC2-0000-1000-8000-00805f9b34fb");

	// TI keyfob sleep
	private static UUID TI_KEYFOB_SLEEP_SERVICE_UUID = UUID
			.fromString("0000FFD0-0000-1000-8000-00805f9b34fb");
	/**
	 * These two UUIDs are the same as BC1_KEYFOB_CUSTOMER_SERVICE_UUID and
	 * BC1_KEYFOB_CUSTOMER_PARAMETER_PROPERTY_UUID, so both names address one characteristic.
	 */
	private static UUID TI_KEYFOB_SLEEP_DATA_PROPERTY_UUID = UUID
			.fromString("0000FFD1-0000-1000-8000-00805f9b34fb");

	// keyfob BC1
	private static UUID BC1_KEYFOB_CUSTOMER_SERVICE_UUID = UUID
			.fromString("0000FFD0-0000-1000-8000-00805f9b34fb");
	private static UUID BC1_KEYFOB_CUSTOMER_PARAMETER_PROPERTY_UUID = UUID
			.fromString("0000FFD1-0000-1000-8000-00805f9b34fb");
	private static UUID BC1_KEYFOB_CUSTOMER_CAMERA_PROPERTY_UUID = UUID
			.fromString("0000FFD2-0000-1000-8000-00805f9b34fb");
	private static UUID BC1_KEYFOB_CUSTOMER_COMINGCALL_PROPERTY_UUID = UUID
			.fromString("0000FFD3-0000-1000-8000-00805f9b34fb");

	private static UUID BC1_KEYFOB_BATT_SERVICE_UUID = UUID
			.fromString("0000180F-0000-1000-8000-00805f9b34fb");
	private static UUID BC1_KEYFOB_BATT_STATE_PROPERTY_UUID = UUID
			.fromString("00002A19-0000-1000-8000-00805f9b34fb");
	private static UUID BC1_KEYFOB_BATT_VERSION_PROPERTY_UUID = UUID
			.fromString("0000FFF0-0000-1000-8000-00805f9b34fb");

	private BLEConnect mBLEConnect;
	private PedoCallback mPedoCallback;
	/**
	 * The position of each UUID in this list is the case number used by processPedoCharacteristic,
	 * so reordering it changes which decoder handles which characteristic.
	 */
	private ArrayList<UUID> mUUIDList;
	/**
	 * 0 means short packets (steps only, or steps with time); 1 means extended packets that also
	 * carry calories and distance.
	 */
	private int pedoType;

	public Pedo(Context context, PedoCallback callback) {

		// Short packets are assumed until a hardware version value is decoded.
		this.setPedoType(0);
		this.setPedoCallback(callback);
		this.setUUIDList(new ArrayList<UUID>());

		// The anonymous callback forwards connection, scan and discovery events straight to the
		// PedoCallback and sends characteristic values to processPedoCharacteristic.
		this.setBLEConnect(new BLEConnect(context, new BLEConnectCallback() {

			@Override
			public void bleDeviceDisconnected() {
				getPedoCallback().pedoDisconnected();

			}

			@Override
			public void bleDeviceConnected() {
				getPedoCallback().pedoConnected();

			}

			@Override
			public void processBLEDeviceCharacteristic(
					BluetoothGattCharacteristic characteristic) {
				processPedoCharacteristic(characteristic);

			}

			@Override
			public void scanBLEDeviceFinished() {
				getPedoCallback().scanPedoFinished();

			}

			// Write failures and RSSI updates are dropped, so callers get no signal for them.
			@Override
			public void bleDeviceWirteFail() {
			}

			@Override
			public void bleDeviceServiceDiscovered() {
				getPedoCallback().pedoServiceDiscovered();

			}

			@Override
			public void bleDeviceRSSIUpdated(int rssi) {

			}
		}));
	}

	private BLEConnect getBLEConnect() {
		return this.mBLEConnect;
	}

	private void setBLEConnect(BLEConnect bleConnect) {
		this.mBLEConnect = bleConnect;
	}

	private PedoCallback getPedoCallback() {
		return this.mPedoCallback;
	}

	private void setPedoCallback(PedoCallback pedoCallback) {
		this.mPedoCallback = pedoCallback;
	}

	public int getPedoType() {
		return this.pedoType;
	}

	public void setPedoType(int type) {
		this.pedoType = type;
	}

	private ArrayList<UUID> getUUIDList() {
		return this.mUUIDList;
	}

	private void setUUIDList(ArrayList<UUID> mUUIDList) {
		// Added in this order, these give indices 0 to 5: count, time, offline data, camera,
		// hardware version, battery.
		mUUIDList.add(KEYFOB_PEDOMETER_COUNTENABLE_PROPERTY_UUID);
		mUUIDList.add(KEYFOB_TIME_SYNCHRONOUS_PROPERTY_UUID);
		mUUIDList.add(KEYFOB_OFFLINE_DATA_PROPERTY_UUID);
		mUUIDList.add(BC1_KEYFOB_CUSTOMER_CAMERA_PROPERTY_UUID);
		mUUIDList.add(BC1_KEYFOB_BATT_VERSION_PROPERTY_UUID);
		mUUIDList.add(BC1_KEYFOB_BATT_STATE_PROPERTY_UUID);
		this.mUUIDList = mUUIDList;
	}

	public boolean initializePedo() {
		return this.getBLEConnect().initialize();
	}

	private void processPedoCharacteristic(
			BluetoothGattCharacteristic pedoCharacteristic) {

		byte[] data = pedoCharacteristic.getValue();
		int dataIndex = 0;
		// A UUID not in the list gives indexOf of -1, which falls to the default case and is
		// ignored.
		switch (this.getUUIDList().indexOf(pedoCharacteristic.getUuid())) {
		// get fresh pedo data
		case 0:

			// Fields are little-endian 32-bit values; for example, bytes 10 27 00 00 give 0x2710,
			// which is 10000 steps.
			int freshSteps = ((data[dataIndex + 3] & 0xFF) << 24)
					| ((data[dataIndex 
							+ 2] & 0xFF) << 16)
					| ((data[dataIndex 
							+ 1] & 0xFF) << 8)
					| ((data[dataIndex + 0] & 0xFF) << 0);
			// In short mode only the first four bytes are read; extended mode expects 16 bytes:
			// steps, cost time, calories and distance.
			if (this.getPedoType() == 0) {
				this.getPedoCallback().pedoCountUpdated(freshSteps);
			} else {
				dataIndex += 4;
				int freshCostTime = ((data[dataIndex + 3] & 0xFF) << 24)
						| ((data[dataIndex + 2] & 0xFF) << 16)
						| ((data[dataIndex + 1] & 0xFF) << 8)
						| ((data[dataIndex + 0] & 0xFF) << 0);
				dataIndex += 4;
				// Calories arrive in tenths, so a raw value of 1234 becomes 123.4.
				double freshCalories = (((data[dataIndex + 3] & 0xFF) << 24)
						| ((data[dataIndex + 2] & 0xFF) << 16)
						| ((data[dataIndex 
								+ 1] & 0xFF) << 8) | ((data[dataIndex 
						+ 0] & 0xFF) << 0)) / 10.0;
				dataIndex += 4;
				// Distance arrives in hundredths, so a raw value of 250 becomes 2.5.
				double freshDistance = (((data[dataIndex + 3] & 0xFF) << 24)
						| ((data[dataIndex 
								+ 2] & 0xFF) << 16)
						| ((data[dataIndex + 1] & 0xFF) << 8)
						| ((data[dataIndex + 0] & 0xFF) << 0)) / 100.0;
				this.getPedoCallback().pedoCountUpdated(freshSteps,
						freshCostTime, freshCalories, freshDistance);
			}
			break;
		// get pedometer current time
		case 1:
			try {
				// The device time is local wall-clock seconds counted from 2000-01-01 00:00:00,
				// parsed in the default time zone.
				long l = ((data[dataIndex + 3] & 0xFF) << 24)
						| ((data[dataIndex + 2] & 0xFF) << 16)
						| ((data[dataIndex + 1] & 0xFF) << 8)
						| ((data[dataIndex + 0] & 0xFF) << 0);

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

				// The base date is parsed in the default time zone, which matches the reference
				// setCurrentTime uses when it encodes the seconds.
				Date date = sdf.parse("2000-01-01 00:00:00");
				l = date.getTime() + l * 1000;
				// For example, if the base date has a DST_OFFSET of 0 and the decoded instant
				// falls in a one-hour DST period, 3,600,000 ms is subtracted.
				l += dstOffset(date.getTime()) - dstOffset(l);

				Date curDate = new Date(l);

				this.getPedoCallback().pedoGetCurrentTime(curDate);

			} catch (ParseException e) {

				e.printStackTrace();
			}
			break;
		// get offline data
		case 2:
			try {
				// The record timestamp is decoded exactly as in case 1.
				long l = ((data[dataIndex + 3] & 0xFF) << 24)
						| ((data[dataIndex + 2] & 0xFF) << 16)
						| ((data[dataIndex + 1] & 0xFF) << 8)
						| ((data[dataIndex + 0] & 0xFF) << 0);

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

				Date date = sdf.parse("2000-01-01 00:00:00");
				l = date.getTime() + l * 1000;
				l += dstOffset(date.getTime()) - dstOffset(l);

				Date curDate = new Date(l);
				dataIndex += 4;
				// In offline records the cost time comes before the step count, which is the
				// reverse of the live count packet.
				int costTime = ((data[dataIndex + 3] & 0xFF) << 24)
						| ((data[dataIndex 
								+ 2] & 0xFF) << 16)
						| ((data[dataIndex + 1] & 0xFF) << 8)
						| ((data[dataIndex + 0] & 0xFF) << 0);
				dataIndex += 4;
				int steps = ((data[dataIndex + 3] & 0xFF) << 24)
						| ((data[dataIndex + 2] & 0xFF) << 16)
						| ((data[dataIndex + 1] & 0xFF) << 8)
						| ((data[dataIndex + 0] & 0xFF) << 0);
				// A short record is 12 bytes; an extended record adds calories in tenths and
				// distance in hundredths, for 20 bytes in all.
				if (this.getPedoType() == 0) {
					this.getPedoCallback().pedoReceiveOfflineData(curDate,
							costTime, steps);
				} else {
					dataIndex += 4;
					double calories = (((data[dataIndex + 3] & 0xFF) << 24)
							| ((data[dataIndex + 2] & 0xFF) << 16)
							| ((data[dataIndex 
									+ 1] & 0xFF) << 8)
							| ((data[dataIndex 
									+ 0] & 0xFF) << 0)) / 10.0;
					dataIndex += 4;
					double distance = (((data[dataIndex + 3] & 0xFF) << 24)
							| ((data[dataIndex + 2] & 0xFF) << 16)
							| ((data[dataIndex + 1] & 0xFF) << 8) | ((data[dataIndex + 0] & 0xFF) << 0)) / 100.0;
					this.getPedoCallback().pedoReceiveOfflineData(curDate,
							costTime, steps, calories, distance);
				}
			} catch (ParseException e) {

				e.printStackTrace();
			}
			break;
		// get camera data
		case 3:
			// Only command bytes 1, 2 and 3 trigger a camera event; any other value is ignored.
			switch (data[dataIndex]) {
			case 1:
				this.getPedoCallback().pedoOpenCamera();
				break;
			case 2:
				this.getPedoCallback().pedoCloseCamera();
				break;
			case 3:
				this.getPedoCallback().pedoSnap();
				break;
			default:
				break;
			}
			break;
		// get hardware version
		case 4:
			// Six bytes are printed as two-digit hex, so 01 02 03 04 05 06 becomes
			// "01.020304.0506". For a byte argument, %x prints its unsigned value, so 0x81 shows
			// as "81", not negative.
			String hardwareVer = String.format("%02x.%02x%02x%02x.%02x%02x",
					data[dataIndex], data[dataIndex + 1], data[dataIndex + 2],
					data[dataIndex + 3], data[dataIndex + 4],
					data[dataIndex + 5]);
			// Receiving a version switches all later count and offline packets to extended
			// parsing.
			this.setPedoType(1);
			this.getPedoCallback().pedoHardwareVersion(hardwareVer);
			break;
		// get battery level
		case 5:
			// The mask turns the signed byte into the range 0 to 255.
			this.getPedoCallback().pedoBatteryLevel(data[dataIndex] & 0xFF);
			break;
		default:
			break;
		}

	}

	// public api
	public void scanPedoBLEDevice(String deviceName) {
		// Clearing the address leaves the local name and the pedometer service UUID as the only
		// filters set here.
		this.getBLEConnect().setDeviceAddress(null);
		this.getBLEConnect().setDeviceLocalName(deviceName);
		this.getBLEConnect().setServiceUUID(KEYFOB_PEDOMETER_SERVICE_UUID);
		this.getBLEConnect().scanBLEDevice();

	}

	public ArrayList<BluetoothDevice> getPedoList() {
		return this.getBLEConnect().getBluetoothDeviceList();
	}

	public boolean connectPedoBLEDevice(BluetoothDevice bluetoothDevice) {
		return this.getBLEConnect().connectBLEDevice(bluetoothDevice);

	}

	public void disconnectPedoBLEDevice() {
		this.getBLEConnect().disconnectBLEDevice();
	}

	/**
	 * Records delivered on this characteristic are decoded by case 2 of processPedoCharacteristic.
	 */
	public void enableOfflineData(boolean isEnable) {
		this.getBLEConnect().setCharacteristicNotification(isEnable,
				KEYFOB_OFFLINE_SERVICE_UUID, KEYFOB_OFFLINE_DATA_PROPERTY_UUID,
				KEYFOB_PEDOMETER_COUNTENABLE_PROPERTY_DESCRIPTOR_UUID);
	}

	public void clearOfflineData() {
		byte[] data = new byte[1];
		// A single command byte written to the select-day characteristic.
		data[0] = (byte) 0xEE;
		this.getBLEConnect().writeCharacteristic(data,
				KEYFOB_OFFLINE_SERVICE_UUID,
				KEYFOB_OFFLINE_SELECTDAY_PROPERTY_UUID);
	}

	/**
	 * The daylight saving offset in effect at this time in the default time zone. setCurrentTime
	 * adds the offset gained since the base date, so reading the device time takes it off again.
	 */
	private static long dstOffset(long time) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(time);
		return gc.get(GregorianCalendar.DST_OFFSET);
	}

	public void setCurrentTime() {
		try {
			// The current time is formatted and then re-parsed below, which drops milliseconds so
			// the offset counts whole seconds.
			Date curDate = new Date();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());

			TimeZone timezone = TimeZone.getDefault();
			Date date = sdf.parse("2000-01-01 00:00:00");
			GregorianCalendar gcd = new GregorianCalendar();
			gcd.setTimeZone(timezone);
			gcd.setTime(date);
			// The same 16 ms is added to both calendars, so it cancels out in the difference.
			gcd.add(GregorianCalendar.MILLISECOND, 16);
			String dateStr = sdf.format(curDate);
			curDate = sdf.parse(dateStr);
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTimeZone(timezone);
			gc.setTime(curDate);
			gc.add(GregorianCalendar.MILLISECOND, 16);
			// The result is seconds from the base date to now plus the DST gained since then. For
			// example, if now is 100 s past the base and both DST offsets are 0, it gives 100.
			long offset = gc.getTimeInMillis() - gcd.getTimeInMillis()
					- gcd.get(GregorianCalendar.DST_OFFSET)
					+ gc.get(GregorianCalendar.DST_OFFSET);
			offset /= 1000;
			byte[] data = new byte[4];
			// The seconds are sent little-endian: 100 is written as bytes 64 00 00 00.
			data[0] = (byte) offset;
			data[1] = (byte) (offset >> 8);
			data[2] = (byte) (offset >> 16);
			data[3] = (byte) (offset >> 24);
			this.getBLEConnect().writeCharacteristic(data,
					KEYFOB_TIME_SERVICE_UUID,
					KEYFOB_TIME_SYNCHRONOUS_PROPERTY_UUID);

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the value comes back, case 1 of processPedoCharacteristic turns it into a Date.
	 */
	public void getCurrentTime() {
		this.getBLEConnect().readCharacteristic(KEYFOB_TIME_SERVICE_UUID,
				KEYFOB_TIME_SYNCHRONOUS_PROPERTY_UUID);
	}

	public void enablePedometer(boolean isEnable) {
		byte[] data = new byte[1];
		// 0x01 turns the accelerometer on and 0x00 turns it off.
		if (isEnable) {
			data[0] = 0x01;
		} else {
			data[0] = 0x00;
		}

		this.getBLEConnect().writeCharacteristic(data,
				KEYFOB_PEDOMETER_SERVICE_UUID,
				KEYFOB_PEDOMETER_ACCELENABLE_PROPERTY_UUID);
		// SystemClock.sleep blocks the calling thread for 300 ms between the write and the
		// notification change.
		SystemClock.sleep(300);

		this.getBLEConnect().setCharacteristicNotification(isEnable,
				KEYFOB_PEDOMETER_SERVICE_UUID,
				KEYFOB_PEDOMETER_COUNTENABLE_PROPERTY_UUID,
				KEYFOB_PEDOMETER_COUNTENABLE_PROPERTY_DESCRIPTOR_UUID);

	}

	public void enableBatteryLevel(boolean isEnable) {

		this.getBLEConnect().setCharacteristicNotification(isEnable,
				BC1_KEYFOB_BATT_SERVICE_UUID, BC1_KEYFOB_BATT_STATE_PROPERTY_UUID,
				KEYFOB_PEDOMETER_COUNTENABLE_PROPERTY_DESCRIPTOR_UUID);

	}

	public void clearPedoData() {
		// A new byte array is all zeros, so this writes 16 zero bytes to the count characteristic.
		byte[] data = new byte[16];

		this.getBLEConnect().writeCharacteristic(data,
				KEYFOB_PEDOMETER_SERVICE_UUID,
				KEYFOB_PEDOMETER_COUNTENABLE_PROPERTY_UUID);

	}

	public void setParameter(int units, double height, double weight,
			double stride, int nAlarmKind, double tCalories, double tDistance,
			double tPaceCount, double tCostTime) {
		byte[] data = new byte[9];

		// Layout: units, height×100 in one byte, weight×10 and stride×1000 as little-endian 16-bit
		// values, alarm kind, and a 16-bit target.
		data[0] = (byte) units;
		// Only the low eight bits are kept, so 1.75 becomes 175, which fits in one byte.
		data[1] = (byte) (height * 100);
		// For example, a weight of 65.5 gives 655 = 0x028F, stored as 8F then 02.
		data[2] = (byte) (weight * 10);
		data[3] = (byte) ((int) (weight * 10) >> 8);

		// For example, a stride of 0.75 gives 750 = 0x02EE, stored as EE then 02.
		data[4] = (byte) (stride * 1000);
		data[5] = (byte) ((int) (stride * 1000) >> 8);

		data[6] = (byte) nAlarmKind;

		// The alarm kind selects which target fills the last two bytes; the other target arguments
		// are ignored.
		switch (nAlarmKind) {

		case 1:
			data[7] = (byte) tCalories;
			data[8] = (byte) ((int) tCalories >> 8);
			break;
		case 2:
			data[7] = (byte) tDistance;
			data[8] = (byte) ((int) tDistance >> 8);
			break;
		case 3:
			data[7] = (byte) tPaceCount;
			data[8] = (byte) ((int) tPaceCount >> 8);
			break;
		case 4:
			data[7] = (byte) tCostTime;
			data[8] = (byte) ((int) tCostTime >> 8);
			break;
		default:
			// For any alarm kind other than 1 to 4, the method returns without writing anything.
			return;
		}

		this.getBLEConnect().writeCharacteristic(data,
				BC1_KEYFOB_CUSTOMER_SERVICE_UUID,
				BC1_KEYFOB_CUSTOMER_PARAMETER_PROPERTY_UUID);

	}

	public void comingCall(boolean isRead) {
		byte[] data = new byte[1];
		if (isRead) {
			// 0x02 is sent when isRead is true and 0x01 otherwise.
			data[0] = 0x02;
		} else {
			data[0] = 0x01;
		}

		this.getBLEConnect().writeCharacteristic(data,
				BC1_KEYFOB_CUSTOMER_SERVICE_UUID,
				BC1_KEYFOB_CUSTOMER_COMINGCALL_PROPERTY_UUID);

	}

	public void enableCamera(boolean isEnable) {
		this.getBLEConnect().setCharacteristicNotification(isEnable,
				BC1_KEYFOB_CUSTOMER_SERVICE_UUID,
				BC1_KEYFOB_CUSTOMER_CAMERA_PROPERTY_UUID,
				KEYFOB_PEDOMETER_COUNTENABLE_PROPERTY_DESCRIPTOR_UUID);

	}

	/**
	 * Values from this characteristic are decoded by case 4, which also sets pedoType to 1.
	 */
	public void enableHardwareVersion(boolean isEnable) {
		this.getBLEConnect().setCharacteristicNotification(isEnable,
				BC1_KEYFOB_BATT_SERVICE_UUID, BC1_KEYFOB_BATT_VERSION_PROPERTY_UUID,
				KEYFOB_PEDOMETER_COUNTENABLE_PROPERTY_DESCRIPTOR_UUID);

	}

	/**
	 * A value returned from this read is decoded by case 4 and switches parsing to extended mode.
	 */
	public void getHardwareVersion() {
		this.getBLEConnect().readCharacteristic(BC1_KEYFOB_BATT_SERVICE_UUID,
				BC1_KEYFOB_BATT_VERSION_PROPERTY_UUID);

	}

	/**
	 * The value read here is handled by case 0, the same decoder used for live count
	 * notifications.
	 */
	public void getAccumulationData() {
		this.getBLEConnect().readCharacteristic(
				KEYFOB_PEDOMETER_SERVICE_UUID,
				KEYFOB_PEDOMETER_COUNTENABLE_PROPERTY_UUID);

	}

	public void sleepPeripheral() {
		byte[] data = new byte[1];
		// The write goes to the same characteristic that setParameter uses, because the sleep and
		// BC1 customer UUIDs are identical.
		data[0] = 0x06;
		this.getBLEConnect().writeCharacteristic(data,
				TI_KEYFOB_SLEEP_SERVICE_UUID, TI_KEYFOB_SLEEP_DATA_PROPERTY_UUID);

	}

}
