/*
 * Exercises AntiLost, Pedo and BLEConnect against simulated Tag peripherals. A dynamic proxy
 * records every callback as its method name plus its arguments, and the tests assert on that log
 * and on the bytes the library wrote. Connecting always follows the same order: the library's
 * connect call first, then tag.connect, after which the connected and service-discovered events
 * are in the log. Scans run in real time, so tests sleep past the scan period before checking
 * results.
 */
package com.lanmenex.SAEMReperio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.IXRENO.bledevice.AntiLost;
import com.IXRENO.bledevice.AntiLostCallback;
import com.IXRENO.bledevice.BLEConnect;
import com.IXRENO.bledevice.Pedo;
import com.IXRENO.bledevice.PedoCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** L1 to L3: the BLE library as its callers use it. */
@RunWith(RobolectricTestRunner.class)
public class BleLibraryTest {

    /**
     * Layout passed to tag.connect for Pedo links, written as short UUIDs. The notify, set and
     * written calls in the Pedo tests use these same UUIDs.
     */
    private static final String[][] PEDO = {{"1814", "ffa1", "ffa6"}, {"1805", "2a2b"}, {"ffc0", "ffc1", "ffc2"},
            {"ffd0", "ffd1", "ffd2", "ffd3"}, {"180f", "2a19", "fff0"}};
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by every proxy made in one test. Each entry reads like pedoCountUpdated[10000], or
     * just the name when there are no arguments.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The library's scan and connect paths run against this enabled default adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** A callback that writes down each event with its values. */
    private <T> T recorder(Class<T> type) {
        // Every call returns null, so each recorded interface method must return void or an object
        // type; a primitive return would throw when the proxy's null is unboxed.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // args is null for methods with no parameters, which gives entries such as
            // antiLostSnap with no brackets.
            events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        }));
    }

    private String last() {
        // Throws if nothing has been recorded yet.
        return events.get(events.size() - 1);
    }

    private AntiLost connectedAntiLost(Tag tag) {
        AntiLost antiLost = new AntiLost(context, recorder(AntiLostCallback.class));
        // Fails the test early if initialisation returns false, before any connect is attempted.
        assertTrue(antiLost.initializeAntilost());
        antiLost.connectAntiLostBLEDevice(tag.device);
        tag.connect();
        return antiLost;
    }

    @Test
    public void antiLostScansByNameConnectsAndDrivesTheTag() throws Exception {
        AntiLost antiLost = new AntiLost(context, recorder(AntiLostCallback.class));
        antiLost.initializeAntilost();
        // A 100 ms scan period, so the 500 ms sleep below outlasts the scan and its finished
        // callback.
        antiLost.getBLEConnect().setSCAN_PERIOD(100);
        Tag tag = new Tag("00:11:22:33:44:01", "Iton BLE AntiLost");
        Tag model = new Tag("00:11:22:33:44:02", "VBA-008-S8 Reperio");
        antiLost.scanAntiLostBLEDevice("Iton BLE AntiLost");
        tag.advertise();
        model.advertise();
        new Tag("00:11:22:33:44:03", "Headphones").advertise();
        // The name filter admits the tag and the second model's name but not Headphones. The tag
        // advertises twice yet must appear only once.
        tag.advertise();
        Thread.sleep(500);
        assertTrue(events.contains("scanAntiLostFinished"));
        // Devices are listed in order of first advertisement: tag, then model.
        assertEquals(Arrays.asList(tag.device, model.device), antiLost.getAntiLostList());
        // No scan is still running once the period has ended.
        assertTrue(Tag.scans().isEmpty());

        antiLost.connectAntiLostBLEDevice(tag.device);
        tag.connect();
        assertTrue(events.containsAll(Arrays.asList("antiLostServiceDiscovered", "antiLostConnected")));
        assertTrue(antiLost.isAntiLostConnected());
        assertEquals(BluetoothProfile.STATE_CONNECTED, antiLost.itonGetState());
        assertEquals(tag.device.getAddress(), antiLost.getAntiLostAddress());

        // Alert bytes: true writes 2, false writes 1 and stop writes 0. Sleep writes 6 to a
        // characteristic of its own.
        antiLost.antiLostBuzzerAlarm(true);
        assertArrayEquals(new byte[] {2}, tag.written(Tag.ALERT));
        antiLost.antiLostBuzzerAlarm(false);
        assertArrayEquals(new byte[] {1}, tag.written(Tag.ALERT));
        antiLost.antiLostBuzerStop();
        assertArrayEquals(new byte[] {0}, tag.written(Tag.ALERT));
        antiLost.antiLostSetPeripheralSleep();
        assertArrayEquals(new byte[] {6}, tag.written(Tag.SLEEP));
        antiLost.antiLostEnableButtons();
        // Enabling the buttons writes the standard enable-notification value into the 2902
        // descriptor of the keys characteristic.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                tag.characteristic(Tag.KEYS).getDescriptor(Tag.uuid("2902")).getValue());

        // 0xC8 is 200. Enabling the battery reports the current value at once, so its callback is
        // already the last entry.
        tag.set(Tag.BATTERY, 0xC8);
        antiLost.antiLostEnableBattery(true);
        assertEquals("antiLostBatteryUpdated[200]", last());
        tag.set(Tag.TX_POWER, 4);
        antiLost.antiLostGetTXPower();
        assertEquals("antiLostTXPowerUpdated[4]", last());
        tag.notify(Tag.KEYS, 0x12);
        // Key value 0x12 (18) gives two events: the ring-key event first, then a TX power update
        // carrying 18.
        assertEquals(Arrays.asList("antiLostRingKeyValueUpdated", "antiLostTXPowerUpdated[18]"), events.subList(events.size() - 2, events.size()));
        tag.notify(Tag.KEYS, 0x01);
        // Key 0x01 gives a snap, and 0x02 below gives the camera event.
        assertTrue(events.contains("antiLostSnap"));
        tag.notify(Tag.KEYS, 0x02);
        assertTrue(events.contains("antiLostOperateCamera"));
        shadowOf(tag.gatt).setRssi(-70);
        antiLost.antiLostGetRSSI();
        assertEquals("antiLostRSSIUpdated[-70]", last());
        // byte2hex writes each byte as two uppercase hex digits followed by a space, all between
        // "[ " and "]".
        assertEquals("[ 0A FF ]", AntiLost.byte2hex(new byte[] {0x0A, (byte) 0xFF}));

        antiLost.disconnectAntiLostBLEDevice();
        // The disconnect is reported synchronously here and clears the connected flag.
        assertEquals("antiLostDisconnected", last());
        assertFalse(antiLost.isAntiLostConnected());
    }

    @Test
    public void txPowerLevelsMapToTheirBytes() {
        Tag tag = new Tag("00:11:22:33:44:04", "Iton BLE AntiLost");
        AntiLost antiLost = connectedAntiLost(tag);
        // Pairs of a level argument and the byte it must write. Levels 4 to 6 are not checked.
        int[][] levels = {{1, 0x00}, {2, 0xfa}, {3, 0xe9}, {7, 0x04}};
        for (int[] level : levels) {
            antiLost.antiLostSetTXPower(level[0]);
            assertArrayEquals(new byte[] {(byte) level[1]}, tag.written(Tag.SET_TX_POWER));
        }
    }

    @Test
    public void addressCheckAcceptsOnlyTheRightAnswer() {
        Tag tag = new Tag("00:11:22:33:44:05", "Iton BLE AntiLost");
        AntiLost antiLost = connectedAntiLost(tag);
        // Worked key: (0xdc + 0x26 + 0x10) & 0xFF is 274 & 255 = 18; (0x2c + 0x20) is 76; and 18 ^
        // 76 = 94.
        int key = ((0xdc + 0x26 + 0x10) & 0xFF) ^ ((0x2c + 0x20) & 0xFF);
        for (boolean right : new boolean[] {true, false}) {
            // The address bytes are set again before each round; their values feed the key above.
            tag.set(Tag.ADDRESS, 0, 0x10, 0x20, 0, 0, 0x26, 0x2c, 0xdc);
            antiLost.antiLostStartVerify();
            int challenge = tag.written(Tag.CHECK)[0] & 0xFF;
            // An even challenge is doubled before the key is added. Challenge 10 gives (20 + 94) %
            // 256 = 114, and challenge 7 gives 7 + 94 = 101.
            int answer = (challenge % 2 == 0 ? challenge * 2 + key : challenge + key) % 256;
            // answer ^ 1 flips the lowest bit, so the wrong reply always differs from the right
            // one.
            tag.notify(Tag.CHECK_REPLY, right ? answer : answer ^ 1);
            assertEquals("antiLostVerifyResult[" + right + "]", last());
        }
        // With the last address byte changed to 0xdd, the library reports failure at once, before
        // any reply is sent.
        tag.set(Tag.ADDRESS, 0, 0x10, 0x20, 0, 0, 0x26, 0x2c, 0xdd);
        antiLost.antiLostStartVerify();
        assertEquals("antiLostVerifyResult[false]", last());
    }

    @Test
    public void pedoDecodesCountsTimeRecordsKeysVersionAndBattery() throws Exception {
        Pedo pedo = new Pedo(context, recorder(PedoCallback.class));
        assertTrue(pedo.initializePedo());
        Tag tag = new Tag("00:11:22:33:44:06", "Pedo");
        pedo.scanPedoBLEDevice("Pedo");
        tag.advertise();
        new Tag("00:11:22:33:44:09", "Iton BLE AntiLost").advertise();
        // No scan period is set here, so this 3 s sleep must outlast Pedo's own period.
        Thread.sleep(3000);
        assertEquals("scanPedoFinished", last());
        // Only the device named Pedo is kept; the anti-lost tag is left out.
        assertEquals(Arrays.asList(tag.device), pedo.getPedoList());
        pedo.connectPedoBLEDevice(tag.device);
        tag.connect(PEDO);
        assertTrue(events.containsAll(Arrays.asList("pedoConnected", "pedoServiceDiscovered")));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        // Little-endian: 0x10, 0x27 is 0x2710, which is 10000 steps.
        tag.notify(Tag.uuid("ffa6"), 0x10, 0x27, 0, 0);
        assertEquals("pedoCountUpdated[10000]", last());
        // 0x015180 is 86400 s, exactly one day after local 2000-01-01 00:00:00.
        tag.set(Tag.uuid("2a2b"), 0x80, 0x51, 0x01, 0);
        pedo.getCurrentTime();
        assertEquals("pedoGetCurrentTime[" + format.parse("2000-01-02 00:00:00") + "]", last());
        // The record holds 0x3c = 60 s past that base, a cost time of 30 and 0x03e8 = 1000 steps.
        // It uses the short form because no version has been read yet.
        tag.notify(Tag.uuid("ffc2"), 0x3c, 0, 0, 0, 30, 0, 0, 0, 0xe8, 0x03, 0, 0);
        assertEquals("pedoReceiveOfflineData[" + format.parse("2000-01-01 00:01:00") + ", 30, 1000]", last());
        // Key values 1, 2 and 3 map to open camera, close camera and snap.
        tag.notify(Tag.uuid("ffd2"), 1);
        tag.notify(Tag.uuid("ffd2"), 2);
        tag.notify(Tag.uuid("ffd2"), 3);
        assertEquals(Arrays.asList("pedoOpenCamera", "pedoCloseCamera", "pedoSnap"), events.subList(events.size() - 3, events.size()));
        tag.notify(Tag.uuid("2a19"), 200);
        assertEquals("pedoBatteryLevel[200]", last());

        tag.set(Tag.uuid("fff0"), 1, 2, 3, 4, 5, 6);
        pedo.getHardwareVersion();
        // The six bytes print as two digits each, grouped one, three and two, with dots between
        // the groups.
        assertEquals("pedoHardwareVersion[01.020304.0506]", last());
        // After the version read, the 16 bytes decode as 10000 steps, a time of 60 and two values
        // of 0x3039 = 12345, which are scaled to 1234.5 and 123.45.
        tag.set(Tag.uuid("ffa6"), 0x10, 0x27, 0, 0, 60, 0, 0, 0, 0x39, 0x30, 0, 0, 0x39, 0x30, 0, 0);
        pedo.getAccumulationData();
        assertEquals("extended after a version", "pedoCountUpdated[10000, 60, 1234.5, 123.45]", last());

        pedo.disconnectPedoBLEDevice();
        assertEquals("pedoDisconnected", last());
    }

    @Test
    public void pedoReadsSummerTimesAsTheWallClockThatSetCurrentTimeSends() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // In July, Berlin keeps summer time, one hour ahead of its winter offset.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            Pedo pedo = new Pedo(context, recorder(PedoCallback.class));
            pedo.initializePedo();
            Tag tag = new Tag("00:11:22:33:44:0A", "Pedo");
            pedo.connectPedoBLEDevice(tag.device);
            tag.connect(PEDO);
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // s is the span in seconds between the two instants, counted without any zone offset.
            int s = (int) ((utc.parse("2020-07-01 12:00:00").getTime() - utc.parse("2000-01-01 00:00:00").getTime()) / 1000);
            // Parsed in the default zone, so this is noon Berlin wall-clock time. The library must
            // read s as wall-clock seconds since local 2000-01-01, with no shift for summer time.
            Date noon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2020-07-01 12:00:00");

            // Four bytes of s, least significant first.
            tag.set(Tag.uuid("2a2b"), s, s >> 8, s >> 16, s >> 24);
            pedo.getCurrentTime();
            assertEquals("pedoGetCurrentTime[" + noon + "]", last());
            tag.notify(Tag.uuid("ffc2"), s, s >> 8, s >> 16, s >> 24, 30, 0, 0, 0, 0xe8, 0x03, 0, 0);
            assertEquals("pedoReceiveOfflineData[" + noon + ", 30, 1000]", last());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void pedoCommandsWriteTheirBytes() throws Exception {
        Pedo pedo = new Pedo(context, recorder(PedoCallback.class));
        pedo.initializePedo();
        Tag tag = new Tag("00:11:22:33:44:07", "Pedo");
        pedo.connectPedoBLEDevice(tag.device);
        tag.connect(PEDO);

        pedo.clearOfflineData();
        assertArrayEquals(new byte[] {(byte) 0xEE}, tag.written(Tag.uuid("ffc1")));
        pedo.setParameter(1, 1.75, 65.5, 0.7, 3, 0, 0, 10000, 0);
        // Expected bytes: 1; 175 (1.75 × 100); 655 and 700 as little-endian pairs (65.5 × 10, 0.7
        // × 1000); 3; and 10000 as 10 27.
        assertArrayEquals(new byte[] {1, (byte) 175, (byte) 0x8F, 0x02, (byte) 0xBC, 0x02, 3, 0x10, 0x27}, tag.written(Tag.uuid("ffd1")));
        pedo.sleepPeripheral();
        assertArrayEquals(new byte[] {6}, tag.written(Tag.uuid("ffd1")));
        pedo.comingCall(false);
        assertArrayEquals(new byte[] {1}, tag.written(Tag.uuid("ffd3")));
        pedo.clearPedoData();
        // Clearing the pedometer data writes sixteen zero bytes.
        assertArrayEquals(new byte[16], tag.written(Tag.uuid("ffa6")));
        pedo.enablePedometer(true);
        assertArrayEquals(new byte[] {1}, tag.written(Tag.uuid("ffa1")));
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                tag.characteristic(Tag.uuid("ffa6")).getDescriptor(Tag.uuid("2902")).getValue());

        pedo.setCurrentTime();
        byte[] sent = tag.written(Tag.uuid("2a2b"));
        long seconds = (sent[0] & 0xFFL) | (sent[1] & 0xFFL) << 8 | (sent[2] & 0xFFL) << 16 | (sent[3] & 0xFFL) << 24;
        Date base = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse("2000-01-01 00:00:00");
        // The four bytes sent are seconds since local 2000-01-01 00:00:00, compared with the
        // system clock to within 5 s.
        assertEquals((System.currentTimeMillis() - base.getTime()) / 1000, seconds, 5);
    }

    @Test
    public void addressKeyedCallsReachTheGattKeptForThatAddress() {
        Tag tag = new Tag("00:11:22:33:44:08", "Iton BLE AntiLost");
        AntiLost antiLost = connectedAntiLost(tag);
        BLEConnect connect = antiLost.getBLEConnect();
        String address = tag.device.getAddress();
        // Stores the tag's gatt under its address; every address-keyed call below finds it through
        // that key.
        connect.itonSetBluetoothGatt(address, tag.gatt);
        assertSame(tag.gatt, connect.itnGetBluetoothGatt(address));
        // An address that was never stored gives null.
        assertNull(connect.itnGetBluetoothGatt("00:00:00:00:00:00"));

        // The service UUID and the characteristic UUID together choose where the bytes are
        // written.
        connect.itonWriteCharacteristic(address, new byte[] {7}, Tag.uuid("ff00"), Tag.SLEEP);
        assertArrayEquals(new byte[] {7}, tag.written(Tag.SLEEP));
        tag.set(Tag.BATTERY, 55);
        connect.itonReadCharacteristic(address, Tag.uuid("180f"), Tag.BATTERY);
        // An address-keyed read reports through the same AntiLost callback as
        // antiLostEnableBattery.
        assertEquals("antiLostBatteryUpdated[55]", last());
        connect.itonSetCharacteristicNotification(address, true, Tag.uuid("ff00"), Tag.CHECK_REPLY, Tag.uuid("2902"));
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                tag.characteristic(Tag.CHECK_REPLY).getDescriptor(Tag.uuid("2902")).getValue());
        shadowOf(tag.gatt).setRssi(-61);
        connect.itonGetBLEDeviceRSSI(address);
        assertEquals("antiLostRSSIUpdated[-61]", last());

        connect.itonDisconnectBLEDevice(address);
        assertEquals("antiLostDisconnected", last());
        // After the disconnect callback, close drops the stored gatt and closes it.
        connect.itonCloseBLEDevice(address);
        assertNull(connect.itnGetBluetoothGatt(address));
        assertTrue(shadowOf(tag.gatt).isClosed());
    }
}
