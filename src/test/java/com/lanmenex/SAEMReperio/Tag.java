/*
 * Plays a BLE tag against the app through Robolectric's Bluetooth shadows. The constructor makes a
 * shadow device, and advertise() hands it to every LE scan running now. connect() must come after
 * the app has opened a GATT to the device. It takes the newest such GATT, adds services to it and
 * reports the link. Only then do characteristic(), written(), set() and notify() work, since gatt
 * stays null until then. Each event method idles the main looper afterwards, so the app's posted
 * handling has run before the test asserts.
 */
package com.lanmenex.SAEMReperio;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Plays the BLE key fob through Robolectric's Bluetooth shadows: it advertises, takes the app's
 * connect request, offers its GATT services and sends values.
 */
final class Tag {

    /**
     * Short Bluetooth UUIDs, widened by uuid() onto the base UUID.
     */
    static final UUID ALERT = uuid("2a06"), TX_POWER = uuid("2a07"), BATTERY = uuid("2a19"), KEYS = uuid("ffe1"),
            SLEEP = uuid("ff01"), CHECK = uuid("ff02"), CHECK_REPLY = uuid("ff05"), SET_TX_POWER = uuid("ff07"),
            ADDRESS = uuid("2a23");

    final BluetoothDevice device;
    BluetoothGatt gatt;

    Tag(String address, String name) {
        device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
    }

    static UUID uuid(String shortUuid) {
        // For example, "2a19" becomes 00002a19-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
    }

    /** Answers every LE scan that is running now. */
    void advertise() {
        // Walks a copy, so a callback that stops its scan while being called does not change the
        // set being walked. Every callback sees an RSSI of -50 and an empty scan record.
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(scans())) {
            callback.onLeScan(device, -50, new byte[0]);
        }
    }

    static java.util.Set<BluetoothAdapter.LeScanCallback> scans() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks();
    }

    /** The key fob's GATT services: each a service with its characteristics. */
    static final String[][] ANTI_LOST = {{"1802", "2a06"}, {"1804", "2a07"}, {"180f", "2a19"}, {"ffe0", "ffe1"},
            {"ff00", "ff01", "ff02", "ff05", "ff07"}, {"180a", "2a23"}};

    /** Takes the app's latest connect request, offers the key fob's services and connects. */
    Tag connect() {
        // Uses ANTI_LOST, where each row is a service UUID followed by its characteristic UUIDs.
        return connect(ANTI_LOST);
    }

    /** Takes the app's latest connect request, offers these services and connects. */
    Tag connect(String[][] services) {
        // Takes the last GATT the app opened on this device, so after a reconnect the newest one
        // is used.
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        for (String[] service : services) {
            service(service[0], java.util.Arrays.copyOfRange(service, 1, service.length));
        }
        // Services are added before the link is reported, so they are in place by the time the app
        // reacts to the connection.
        shadowOf(gatt).notifyConnection(device.getAddress());
        ShadowLooper.idleMainLooper();
        return this;
    }

    private void service(String uuid, String... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : characteristics) {
            // Every characteristic can be read, written and notified, and carries a 2902 client
            // configuration descriptor the app can write to turn notifications on.
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(c),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
        }
        shadowOf(gatt).addDiscoverableService(service);
    }

    BluetoothGattCharacteristic characteristic(UUID uuid) {
        // Returns the first service's characteristic with this UUID. If none has it, it throws
        // AssertionError so the test fails with the UUID named.
        for (BluetoothGattService service : gatt.getServices()) {
            if (service.getCharacteristic(uuid) != null) {
                return service.getCharacteristic(uuid);
            }
        }
        throw new AssertionError("no characteristic " + uuid);
    }

    /** The last bytes the app wrote to a characteristic. */
    byte[] written(UUID uuid) {
        // This is whatever value was set last, whether the app wrote it or set() put it there;
        // after set(), it returns the tag's own bytes.
        return characteristic(uuid).getValue();
    }

    /** The tag notifies a value; then the app's posted work runs. */
    void notify(UUID uuid, int... bytes) {
        // Delivers the change straight to the app's GATT callback, as if the tag had notified.
        BluetoothGattCharacteristic characteristic = set(uuid, bytes);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        ShadowLooper.idleMainLooper();
    }

    /** The tag answers each RSSI read the app's poll asks for; then the app's posted work runs. */
    void rssi(PendingIntent poll, int... readings) throws PendingIntent.CanceledException {
        // Each reading is set before the poll fires, so the RSSI read that poll.send() triggers
        // sees it. send() throws CanceledException if the app has cancelled the intent.
        for (int rssi : readings) {
            shadowOf(gatt).setRssi(rssi);
            poll.send();
            ShadowLooper.idleMainLooper();
        }
    }

    /** The link drops; then the app's posted work runs. */
    void drop() {
        // Reports the disconnect for this device's address through the same GATT that connect()
        // took.
        shadowOf(gatt).notifyDisconnection(device.getAddress());
        ShadowLooper.idleMainLooper();
    }

    /** The value the tag gives when the app reads this characteristic. */
    BluetoothGattCharacteristic set(UUID uuid, int... bytes) {
        // Ints let tests write 0xFF and the like; the cast keeps the low eight bits, so 255 and
        // 511 both become -1.
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        BluetoothGattCharacteristic characteristic = characteristic(uuid);
        characteristic.setValue(value);
        return characteristic;
    }
}
