/*
 * Connects to and controls a BLE anti-lost tag by wrapping a BLEConnect instance. The constructor
 * routes BLEConnect events back through an anonymous callback into the registered
 * AntiLostCallback. Public methods turn user actions (alarm, TX power, sleep, notifications,
 * reads) into characteristic writes and reads on fixed service/characteristic UUID pairs. Incoming
 * values reach processAntiLostCharacteristic, which dispatches by the value's UUID position in
 * mUUIDList. A verification handshake runs across several calls: antiLostStartVerify reads an
 * address, a random challenge is written back, and the device's reply is compared with a locally
 * computed answer.
 */
package com.IXRENO.bledevice;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class AntiLost {

	/**
	 * Created once in the constructor and never replaced, so every GATT operation here goes
	 * through the same connection object.
	 */
	private BLEConnect mBLEConnect;
	private AntiLostCallback mAntiLostCallback;
	/**
	 * Order matters: processAntiLostCharacteristic switches on indexOf into this list, so index 0
	 * is battery, 1 is buttons, 2 is TX power, 3 is address read and 4 is the check reply.
	 */
	private ArrayList<UUID> mUUIDList;

	private static UUID TI_KEYFOB_PROXIMITY_ALERT_UUID = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
	private static UUID TI_KEYFOB_PROXIMITY_ALERT_PROPERTY_UUID = UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");

	private static UUID TI_KEYFOB_PROXIMITY_TX_PWR_SERVICE_UUID = UUID.fromString("00001804-0000-1000-8000-00805f9b34fb");
	private static UUID TI_KEYFOB_PROXIMITY_TX_PWR_NOTIFICATION_UUID = UUID.fromString("00002A07-0000-1000-8000-00805f9b34fb");

	
	private static UUID TI_KEYFOB_BATT_SERVICE_UUID = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
	private static UUID TI_KEYFOB_BATT_LEVEL_UUID = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");

	private static UUID TI_KEYFOB_POWER_STATE_UUID = UUID.fromString("0000FFB2-0000-1000-8000-00805f9b34fb");

	private static UUID TI_KEYFOB_ACCEL_SERVICE_UUID = UUID.fromString("0000FFA0-0000-1000-8000-00805f9b34fb");
	private static UUID TI_KEYFOB_ACCEL_ENABLER_UUID = UUID.fromString("0000FFA1-0000-1000-8000-00805f9b34fb");
	private static UUID TI_KEYFOB_ACCEL_RANGE_UUID = UUID.fromString("0000FFA2-0000-1000-8000-00805f9b34fb");

	private static UUID TI_KEYFOB_ACCEL_X_UUID = UUID.fromString("0000FFA3-0000-1000-8000-00805f9b34fb");
	private static UUID TI_KEYFOB_ACCEL_Y_UUID = UUID.fromString("0000FFA4-0000-1000-8000-00805f9b34fb");
	private static UUID TI_KEYFOB_ACCEL_Z_UUID = UUID.fromString("0000FFA5-0000-1000-8000-00805f9b34fb");

	private static UUID TI_KEYFOB_KEYS_SERVICE_UUID = UUID.fromString("0000FFE0-0000-1000-8000-00805f9b34fb");
	private static UUID TI_KEYFOB_KEYS_NOTIFICATION_UUID = UUID.fromString("0000FFE1-0000-1000-8000-00805f9b34fb");

	private static UUID TI_KEYFOB_CUSTOM_SERVICE_UUID = UUID.fromString("0000FF00-0000-1000-8000-00805f9b34fb");
	private static UUID TI_KEYFOB_SLEEP_ATT_UUID = UUID.fromString("0000FF01-0000-1000-8000-00805f9b34fb");
	private static UUID TI_KEYFOB_ADDRESS_CHECK_ATT_UUID = UUID.fromString("0000FF02-0000-1000-8000-00805f9b34fb");
	private static UUID TI_KEYFOB_ADDRESS_CHECK_ATT_NOTIFICATION_UUID = UUID.fromString("0000FF05-0000-1000-8000-00805f9b34fb");

	private static UUID TI_KEYFOB_ADDRESS_SERVICE_UUID = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
	private static UUID TI_KEYFOB_ADDRESS_READ_UUID = UUID.fromString("00002A23-0000-1000-8000-00805f9b34fb");

	private static UUID TI_KEYFOB_ADDRESS_FFA6_UUID = UUID.fromString("0000FFA6-0000-1000-8000-00805f9b34fb");

	private static UUID TI_KEYFOB_NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static UUID SET_TXPOWER_SERVICE = UUID.fromString("0000FF00-0000-1000-8000-00805f9b34fb");
	private static UUID SET_TXPOWER_CHA = UUID.fromString("0000FF07-0000-1000-8000-00805f9b34fb");
	
	/**
	 * Random challenge in 0..255, the answer expected from the device, and the byte the device
	 * actually returned. antiLostStartVerify resets all three to 0.
	 */
	private int mCheckValue;
	private int mAddressCheckValue;
	private int mDeviceCheckValue;

	/**
	 * The callback is stored before BLEConnect is built. Each forwarded event looks the callback
	 * up at call time, so a later setAntiLostCallback takes effect at once. A null callback causes
	 * a NullPointerException on the first event.
	 */
	public AntiLost(Context context, AntiLostCallback callback) {
		setAntiLostCallback(callback);
		setUUIDList(new ArrayList<UUID>());
		setBLEConnect(new BLEConnect(context, new BLEConnectCallback() {

			@Override
			public void scanBLEDeviceFinished() {
				getAntiLostCallback().scanAntiLostFinished();
			}

			@Override
			public void processBLEDeviceCharacteristic(BluetoothGattCharacteristic characteristic) {
				processAntiLostCharacteristic(characteristic);
			}

			@Override
			public void bleDeviceServiceDiscovered() {
				getAntiLostCallback().antiLostServiceDiscovered();
			}

			@Override
			public void bleDeviceDisconnected() {
				getAntiLostCallback().antiLostDisconnected();
				Log.i("bleDeviceDisconnected","bleDeviceDisconnected=");
			}

			@Override
			public void bleDeviceConnected() {
				getAntiLostCallback().antiLostConnected();
			}

			@Override
			public void bleDeviceRSSIUpdated(int rssi) {
				getAntiLostCallback().antiLostRSSIUpdated(rssi);
			}

			@Override
			public void bleDeviceWirteFail() {
				getAntiLostCallback().antiLostWirteFail();
			}

		}));
	}

	public boolean initializeAntilost() {
		return getBLEConnect().initialize();
	}

	public boolean isAntiLostConnected() {
		return getBLEConnect().isConnected();
	}

	/**
	 * Clears any address and service UUID set by earlier scans, so only the local name is left
	 * set. Results arrive through scanAntiLostFinished and are read with getAntiLostList.
	 */
	public void scanAntiLostBLEDevice(String deviceName) {
		getBLEConnect().setDeviceAddress(null);
		getBLEConnect().setDeviceLocalName(deviceName);
		getBLEConnect().setServiceUUID(null);
		getBLEConnect().scanBLEDevice();
	}

	public void scanAntiLostBLEDevice() {
		getBLEConnect().setDeviceAddress(null);
		getBLEConnect().setDeviceLocalName("Iton BLE AntiLost");
		getBLEConnect().setServiceUUID(null);
		getBLEConnect().scanBLEDevice();
	}

	public ArrayList<BluetoothDevice> getAntiLostList() {
		return getBLEConnect().getBluetoothDeviceList();
	}

	public boolean connectAntiLostBLEDevice(BluetoothDevice bluetoothDevice) {
		return getBLEConnect().connectBLEDevice(bluetoothDevice);
	}

	public String getAntiLostAddress() {
		return getBLEConnect().getConnectAddress();
	}

	public void disconnectAntiLostBLEDevice() {
		getBLEConnect().disconnectBLEDevice();
	}
	
	public BLEConnect getBLEConnect() {
		return mBLEConnect;
	}

	private void setBLEConnect(BLEConnect bleConnect) {
		mBLEConnect = bleConnect;
	}

	public AntiLostCallback getAntiLostCallback() {
		return mAntiLostCallback;
	}

	public void setAntiLostCallback(AntiLostCallback antiLostCallback) {
		mAntiLostCallback = antiLostCallback;
	}

	public ArrayList<UUID> getUUIDList() {
		return mUUIDList;
	}

	/**
	 * Adding UUIDs in a different order, or inserting one before the others, shifts the switch
	 * cases in processAntiLostCharacteristic.
	 */
	private void setUUIDList(ArrayList<UUID> uuidList) {
		uuidList.add(TI_KEYFOB_BATT_LEVEL_UUID);
		uuidList.add(TI_KEYFOB_KEYS_NOTIFICATION_UUID);
		uuidList.add(TI_KEYFOB_PROXIMITY_TX_PWR_NOTIFICATION_UUID);
		uuidList.add(TI_KEYFOB_ADDRESS_READ_UUID);
		uuidList.add(TI_KEYFOB_ADDRESS_CHECK_ATT_NOTIFICATION_UUID);
		mUUIDList = uuidList;
	}

	private int getCheckValue() {
		return mCheckValue;
	}

	private void setCheckValue(int checkValue) {
		this.mCheckValue = checkValue;
	}

	private int getAddressCheckValue() {
		return mAddressCheckValue;
	}

	private void setAddressCheckValue(int addressCheckValue) {
		this.mAddressCheckValue = addressCheckValue;
	}

	public int getDeviceCheckValue() {
		return mDeviceCheckValue;
	}

	public void setDeviceCheckValue(int deviceCheckValue) {
		this.mDeviceCheckValue = deviceCheckValue;
	}
	
	private void processAntiLostCharacteristic(BluetoothGattCharacteristic characteristic) {
		byte[] value = characteristic.getValue();
		// A null value is treated as length 0, so each case's length guard skips it instead of
		// indexing into null.
		int length = value == null ? 0 : value.length;
		// A UUID not in the list gives -1 and falls to the default case, so it is ignored.
		switch (getUUIDList().indexOf(characteristic.getUuid())) {
		case 0:
			//Level
			if (length < 1) {
				break;
			}
			Log.i("iTonBattery", "value[0]=" + value[0]);
			// Masking gives an unsigned 0..255 level rather than a negative byte.
			getAntiLostCallback().antiLostBatteryUpdated(value[0] & 0xFF);
			break;
		case 1:
			//Button
			if (length < 1) {
				break;
			}
			if (value[0] == 0x12) {
				getAntiLostCallback().antiLostRingKeyValueUpdated();

			} else if (value[0] == 0x01) {
				getAntiLostCallback().antiLostSnap();
			}else if (value[0] == 0x02) {
				getAntiLostCallback().antiLostOperateCamera();
			}
			// falls through: the button value is also reported as TX power
		case 2:
			//Tx
			if (length < 1) {
				break;
			}

			getAntiLostCallback().antiLostTXPowerUpdated(value[0] & 0xFF);
			break;
		case 3:
			//捕获筛选
			if (length < 8) {
				getAntiLostCallback().antiLostVerifyResult(false);
				break;
			}
			// The reply must carry at least 8 bytes. Bytes 7, 6 and 5 must equal fixed values, or
			// verification fails at once. Only bytes 1 and 2 vary the key.
			int a = value[7] & 0xFF;
			int b = value[6] & 0xFF;
			int c = value[5] & 0xFF;
			int d = value[2] & 0xFF;
			int e = value[1] & 0xFF;
			if (a == 0xdc && b == 0x2c && c == 0x26) {
				// Each sum is truncated to a byte before the XOR. For example, e=0x10 and d=0x20
				// give 0xdc+0x26+0x10=0x112→0x12 and 0x2c+0x20=0x4c, so the key is 0x12^0x4c=0x5e
				// (94).
				byte bTemp = (byte) (a + c + e);
				byte dTemp = (byte) (b + d);
				byte biKey = (byte) (bTemp ^ dTemp);
				setAddressCheck(biKey & 0xFF);
			} else {
				getAntiLostCallback().antiLostVerifyResult(false);
			}
			break;
		 case 4:
			 //验证MCU是否正确
			 if (length < 1) {
				 getAntiLostCallback().antiLostVerifyResult(false);
				 break;
			 }
			 checkDeviceValue(value[0] & 0xFF);
			 break;
		default:
			break;
		}
	}

	/**
	 * Picks a challenge, stores the expected answer, then writes the challenge to the device. The
	 * device's reply arrives later as index 4 and is handled by checkDeviceValue.
	 */
	private void setAddressCheck(int byteValue) {
		Random random = new Random();
		// nextInt can return Integer.MIN_VALUE, whose abs stays negative, but MIN_VALUE % 256 is
		// 0, so the challenge always lands in 0..255.
		setCheckValue(Math.abs(random.nextInt()) % 256);

		// With key 94, challenge 10 (even) expects 10*2+94=114, and challenge 201 (odd) expects
		// 201+94=295. The result is not reduced here, so it can exceed 255.
		if (getCheckValue() % 2 == 0) {
			setAddressCheckValue(getCheckValue() * 2 + byteValue);
		} else {
			setAddressCheckValue(getCheckValue() + byteValue);
		}

		writeCheckValue(getCheckValue());
	}

	private void writeCheckValue(int checkValue) {
		byte[] value = { (byte) checkValue };
		getBLEConnect().writeCharacteristic(value, TI_KEYFOB_CUSTOM_SERVICE_UUID, TI_KEYFOB_ADDRESS_CHECK_ATT_UUID);
	}

	/**
	 * Compares the device's byte with the expected answer taken modulo 256. In the odd example
	 * above, 295 % 256 = 39, so only a reply of 39 passes.
	 */
	private void checkDeviceValue(int deviceCheckValue) {
		setDeviceCheckValue(deviceCheckValue);
		if (getAddressCheckValue() >= 0 && getDeviceCheckValue() >= 0) {
			if (getAddressCheckValue() % 256 == getDeviceCheckValue()) {
				getAntiLostCallback().antiLostVerifyResult(true);
			} else {
				getAntiLostCallback().antiLostVerifyResult(false);
			}
		} else {
			getAntiLostCallback().antiLostVerifyResult(false);
		}
	}

	public void antiLostBuzzerAlarm(boolean isAggression) {
		byte[] value = new byte[1];

		if (isAggression) {
			value[0] = 0x02;// Aggression Alarm
		} else {
			value[0] = 0x01;
		}
		getBLEConnect().writeCharacteristic(value, TI_KEYFOB_PROXIMITY_ALERT_UUID, TI_KEYFOB_PROXIMITY_ALERT_PROPERTY_UUID);
	}
	
	/**
	 * Only the low 8 bits of alertLevel are sent. For example, 258 is written as 0x02.
	 */
	public void antiLostBuzzerAlarm(int alertLevel){
		byte[] value = new byte[1];
		
		value[0] = (byte) alertLevel;
		getBLEConnect().writeCharacteristic(value, TI_KEYFOB_PROXIMITY_ALERT_UUID, TI_KEYFOB_PROXIMITY_ALERT_PROPERTY_UUID);
	
	}

	public void antiLostBuzerStop() {
		byte[] value = new byte[1];

		value[0] = 0x00;// Stop Alarm
		getBLEConnect().writeCharacteristic(value, TI_KEYFOB_PROXIMITY_ALERT_UUID, TI_KEYFOB_PROXIMITY_ALERT_PROPERTY_UUID);

	}

	public void antiLostGetTXPower() {
		getBLEConnect().readCharacteristic(TI_KEYFOB_PROXIMITY_TX_PWR_SERVICE_UUID,
				TI_KEYFOB_PROXIMITY_TX_PWR_NOTIFICATION_UUID);
	}

	public void antiLostEnableButtons() {
		getBLEConnect().setCharacteristicNotification(true, TI_KEYFOB_KEYS_SERVICE_UUID, TI_KEYFOB_KEYS_NOTIFICATION_UUID, TI_KEYFOB_NOTIFICATION_DESCRIPTOR_UUID);
	}

	public void antiLostEnableTXPower() {
		getBLEConnect().setCharacteristicNotification(true, TI_KEYFOB_PROXIMITY_TX_PWR_SERVICE_UUID,
				TI_KEYFOB_PROXIMITY_TX_PWR_NOTIFICATION_UUID, TI_KEYFOB_NOTIFICATION_DESCRIPTOR_UUID);
	}

	/**
	 * Issues a one-time read rather than a subscription. The level comes back through case 0 as
	 * antiLostBatteryUpdated.
	 */
	public void antiLostEnableBattery(boolean isEnable) {
		getBLEConnect().readCharacteristic(TI_KEYFOB_BATT_SERVICE_UUID, TI_KEYFOB_BATT_LEVEL_UUID);
	}

	/**
	 * Levels 1 to 3 map to fixed bytes, and any other level writes 0x04.
	 */
	public void antiLostSetTXPower(int powerLevel) {
		byte[] value = new byte[1];
		switch (powerLevel) {
        case 1:
            value[0] = 0x00;
            break;

        case 2:
            value[0] = (byte)0xfa;
            break;
		
        case 3:
        	value[0] = (byte)0xe9;
        	break;
        default:
            value[0] = 0x04;
            break;
        }

		getBLEConnect().writeCharacteristic(value, SET_TXPOWER_SERVICE, SET_TXPOWER_CHA);
		// Blocks the calling thread for 300 ms so the write is issued before the read-back. The
		// read reply arrives as index 2 and reports the new value through antiLostTXPowerUpdated.
		SystemClock.sleep(300);
		getBLEConnect().readCharacteristic(TI_KEYFOB_PROXIMITY_TX_PWR_SERVICE_UUID, TI_KEYFOB_PROXIMITY_TX_PWR_NOTIFICATION_UUID);

	}

	public void antiLostSetPeripheralSleep() {
		byte[] value = new byte[1];
		value[0] = 0x06;
		getBLEConnect().writeCharacteristic(value, TI_KEYFOB_CUSTOM_SERVICE_UUID, TI_KEYFOB_SLEEP_ATT_UUID);
	}

	/**
	 * Writes 0x01 to the check-reply characteristic, then subscribes to its notifications. Without
	 * the subscription, the challenge answer handled in case 4 never arrives.
	 */
	public void antiLostEnableATT() {
		
		byte[] value = new byte[1];
		value[0] = 0x01;
		getBLEConnect().writeCharacteristic(value, TI_KEYFOB_CUSTOM_SERVICE_UUID, TI_KEYFOB_ADDRESS_CHECK_ATT_NOTIFICATION_UUID);
		// Spaces the write and the descriptor write 300 ms apart, blocking the calling thread.
		SystemClock.sleep(300);
		getBLEConnect().setCharacteristicNotification(true, TI_KEYFOB_CUSTOM_SERVICE_UUID,
				TI_KEYFOB_ADDRESS_CHECK_ATT_NOTIFICATION_UUID, TI_KEYFOB_NOTIFICATION_DESCRIPTOR_UUID);
		
	}

	/**
	 * Zeroing the three values keeps a stale expected answer from matching a new reply. The read
	 * response starts the handshake in case 3.
	 */
	public void antiLostStartVerify() {

		setCheckValue(0);
		setAddressCheckValue(0);
		setDeviceCheckValue(0);

		getBLEConnect().readCharacteristic(TI_KEYFOB_ADDRESS_SERVICE_UUID, TI_KEYFOB_ADDRESS_READ_UUID);
	}

	public void antiLostGetRSSI() {
		getBLEConnect().getBLEDeviceRSSI();
	}
	 /**
	  * Each byte becomes two uppercase hex digits, and the result is split into space-prefixed
	  * pairs. For example, {0x0A, (byte)0xFF} gives "[ 0A FF ]" and an empty array gives "[ ]". A
	  * null argument throws IllegalArgumentException.
	  */
	 public static final String byte2hex(byte[] b) // 二进制转字符串
	  {
	      String hs = "";
	      String stmp = "";
	      StringBuffer sb = new StringBuffer();
	      if (b == null)
	      {
	          throw new IllegalArgumentException("Argument b ( byte array ) is null! ");
	      }
	      for (int n = 0; n < b.length; n++)
	      {
	          stmp = Integer.toHexString(b[n] & 0xFF);
	          if (stmp.length() == 1)
	          {
	              hs = hs + "0" + stmp;
	          }
	          else
	          {
	              hs = hs + stmp;
	          }
	      }

	      String sbb = hs.toUpperCase();
	      String str1 = "";
	      for (int j = 0; j < b.length; j++)
	      {
	          str1 = sbb.substring(j * 2, (j + 1) * 2);
	          sb.append(" " + str1);
	      }

	      return "[" + sb.toString() + " ]";
	  }
	
	public int itonGetState() {
		return mBLEConnect.itonGetState();
	}

}
