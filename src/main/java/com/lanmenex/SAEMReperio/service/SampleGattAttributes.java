/*
 * Collects the Bluetooth LE GATT service, characteristic and descriptor UUIDs used to address the
 * keyfob. Each value is a 16-bit identifier placed into the Bluetooth base UUID
 * 0000xxxx-0000-1000-8000-00805f9b34fb. The constants are grouped by service, with characteristics
 * listed after the service they follow. UUID.fromString reads hex in either case, so the
 * mixed-case strings here compare equal to lowercase UUIDs reported by the Bluetooth stack.
 */
package com.lanmenex.SAEMReperio.service;

import java.util.UUID;

public class SampleGattAttributes {

    //--------------Keyfob UUIDs--------------------------------------

    public static UUID TI_KEYFOB_PROXIMITY_ALERT_UUID = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
    public static UUID TI_KEYFOB_PROXIMITY_ALERT_PROPERTY_UUID = UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");
    public static UUID TI_KEYFOB_PROXIMITY_TX_PWR_SERVICE_UUID = UUID.fromString("00001804-0000-1000-8000-00805f9b34fb");
    public static UUID TI_KEYFOB_PROXIMITY_TX_PWR_NOTIFICATION_UUID = UUID.fromString("00002A07-0000-1000-8000-00805f9b34fb");

    public static UUID TI_KEYFOB_BATT_SERVICE_UUID = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    public static UUID TI_KEYFOB_LEVEL_SERVICE_UUID = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");
    public static UUID TI_KEYFOB_POWER_STATE_UUID = UUID.fromString("0000FFB2-0000-1000-8000-00805f9b34fb");

    public static UUID TI_KEYFOB_ACCEL_SERVICE_UUID = UUID.fromString("0000FFA0-0000-1000-8000-00805f9b34fb");
    public static UUID TI_KEYFOB_ACCEL_ENABLER_UUID = UUID.fromString("0000FFA1-0000-1000-8000-00805f9b34fb");
    public static UUID TI_KEYFOB_ACCEL_RANGE_UUID = UUID.fromString("0000FFA2-0000-1000-8000-00805f9b34fb");
    public static UUID TI_KEYFOB_ACCEL_X_UUID = UUID.fromString("0000FFA3-0000-1000-8000-00805f9b34fb");
    public static UUID TI_KEYFOB_ACCEL_Y_UUID = UUID.fromString("0000FFA4-0000-1000-8000-00805f9b34fb");
    public static UUID TI_KEYFOB_ACCEL_Z_UUID = UUID.fromString("0000FFA5-0000-1000-8000-00805f9b34fb");

    public static UUID TI_KEYFOB_KEYS_SERVICE_UUID = UUID.fromString("0000FFE0-0000-1000-8000-00805f9b34fb");
    public static UUID TI_KEYFOB_KEYS_NOTIFICATION_UUID = UUID.fromString("0000FFE1-0000-1000-8000-00805f9b34fb");

    public static UUID TI_KEYFOB_CUSTOM_SERVICE_UUID = UUID.fromString("0000FF00-0000-1000-8000-00805f9b34fb");
    public static UUID TI_KEYFOB_SLEEP_ATT_UUID = UUID.fromString("0000FF01-0000-1000-8000-00805f9b34fb");
    public static UUID TI_KEYFOB_ADDRESS_CHECK_ATT_UUID = UUID.fromString("0000FF02-0000-1000-8000-00805f9b34fb");
    public static UUID TI_KEYFOB_ADDRESS_CHECK_ATT_NOTIFICATION_UUID = UUID.fromString("0000FF05-0000-1000-8000-00805f9b34fb");

    public static UUID TI_KEYFOB_ADDRESS_SERVICE_UUID = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
    public static UUID TI_KEYFOB_ADDRESS_READ_UUID = UUID.fromString("00002A23-0000-1000-8000-00805f9b34fb");
    /**
     * FFA6 follows the FFA0–FFA5 numbering of the accelerometer group but is grouped here with the
     * address constants.
     */
    public static UUID TI_KEYFOB_ADDRESS_FFA6_UUID = UUID.fromString("0000FFA6-0000-1000-8000-00805f9b34fb");

    /**
     * 0x2902 is the standard Client Characteristic Configuration Descriptor; a client writes it to
     * turn on notifications for a characteristic.
     */
    public static UUID TI_KEYFOB_NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
