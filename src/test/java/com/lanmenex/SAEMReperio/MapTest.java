/*
 * Tests the map screen a slot opens, its record button, and the record list. setUp saves an alarm
 * place for slot 1 only: slot 0's map centres on the phone fix that openMap injects, while slot
 * 1's map centres on the alarm place. The map is reached by following the intent the pager
 * started. The list is built from the intent the map started for result with request code 200. The
 * list answers with result code 300 and latitude and longitude extras, which one test hands back
 * to the map to move its marker.
 */
package com.lanmenex.SAEMReperio;

import static com.lanmenex.SAEMReperio.App.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lanmenex.SAEMReperio.activity.ItonGoogMapActivity;
import com.lanmenex.SAEMReperio.activity.ItonMainPagerActivity;
import com.lanmenex.SAEMReperio.activity.ItonMapRecordActivity;
import com.lanmenex.SAEMReperio.activity.R;
import com.lanmenex.SAEMReperio.preferences.PreferencesService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.Map;

/** J16 to J18: the alarm-place map, recording places and the record list. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * The text stored with slot 1's alarm place; the list shows it unchanged after "1. ".
     */
    private static final String ALARM_TIME = "12/15/2026  07:05  PM";
    private final Context context = RuntimeEnvironment.getApplication();
    private final PreferencesService preferences = new PreferencesService(context);
    /**
     * Kept from openMap so later map starts can be followed from the same pager.
     */
    private ItonMainPagerActivity pager;

    @Before
    public void setUp() throws Exception {
        App.reset();
        // Saved before any pager opens, so the pager starts with an alarm place for slot 1.
        preferences.saveAlarmLocation(1, 31.2, 121.5, ALARM_TIME);
    }

    /** The phone is at this place; the slot's map button opens its map. */
    private ItonGoogMapActivity openMap(int position) throws Exception {
        pager = App.openPager().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        here.setTime(System.currentTimeMillis());
        // The fix is injected and the looper idled before the map button is pressed, so the map
        // opens with the phone's position known.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ShadowLooper.idleMainLooper();
        view(position, R.id.itonmap).performClick();
        return Host.follow(pager, ItonGoogMapActivity.class).get();
    }

    private static GoogleMap googleMap(ItonGoogMapActivity map) {
        return ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Expects exactly one marker, the camera centred on its latitude, and the zoom at the map's
     * maximum.
     */
    private static void assertMarker(GoogleMap map, double latitude, double longitude) {
        assertEquals(1, map.getMarkers().size());
        LatLng marker = map.getMarkers().get(0).getPosition();
        assertEquals(latitude, marker.latitude, 0);
        assertEquals(longitude, marker.longitude, 0);
        assertEquals(latitude, map.getCameraPosition().target.latitude, 0);
        assertEquals(map.getMaxZoomLevel(), map.getCameraPosition().zoom, 0);
    }

    @Test
    public void mapMarksTheAlarmPlaceOrThePhone() throws Exception {
        ItonGoogMapActivity phone = openMap(0);
        assertEquals(View.VISIBLE, phone.findViewById(R.id.googlemaplayout).getVisibility());
        assertMarker(googleMap(phone), 48.85, 2.35);
        assertEquals("DEVICE 1", ((TextView) phone.findViewById(R.id.textView_deviceName)).getText().toString());
        phone.findViewById(R.id.btn_back).performClick();
        assertTrue(phone.isFinishing());

        // A second map is opened from slot 1, and it marks the alarm place rather than the phone.
        view(1, R.id.itonmap).performClick();
        assertMarker(googleMap(Host.follow(pager, ItonGoogMapActivity.class).get()), 31.2, 121.5);
    }

    @Test
    public void inChinaTheAlarmPlaceShowsOnAMap() throws Exception {
        Locale before = Locale.getDefault();
        // The default locale is JVM-wide, so it is restored in finally.
        Locale.setDefault(Locale.CHINA);
        try {
            ItonGoogMapActivity map = openMap(1);
            // Under Locale.CHINA the map shows the gaodemaplayout with its AMap fragment, and the
            // marker is compared within 1e-6 rather than exactly.
            assertEquals(View.VISIBLE, map.findViewById(R.id.gaodemaplayout).getVisibility());
            AMap amap = ((com.amap.api.maps2d.SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.amap)).getMap();
            assertEquals(1, amap.getMapScreenMarkers().size());
            assertEquals(31.2, amap.getMapScreenMarkers().get(0).getPosition().latitude, 1e-6);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void recordSavesThePhonePositionInRotatingSlots() throws Exception {
        ItonGoogMapActivity map = openMap(0);
        map.findViewById(R.id.btn_record).performClick();
        // Two presses fill record slots 0 and 1 for device 0 with the same fix. The time must look
        // like two digits/two digits/four digits, two spaces, hh:mm, two spaces, then AM or PM.
        map.findViewById(R.id.btn_record).performClick();
        for (int slot = 0; slot < 2; slot++) {
            Map<String, String> record = preferences.getREcordLocation(0, slot);
            assertEquals("48.85", record.get("itondevice0latitude" + slot));
            assertEquals("2.35", record.get("itondevice0longitude" + slot));
            assertTrue(record.get("itondevice0recordTime" + slot).matches("\\d\\d/\\d\\d/\\d{4}  \\d\\d:\\d\\d  [AP]M"));
        }

        view(1, R.id.itonmap).performClick();
        Host.follow(pager, ItonGoogMapActivity.class).get().findViewById(R.id.btn_record).performClick();
        // Slot 1 has an alarm place, so its first record goes into slot 1 and record slot 0 is
        // left empty.
        assertNull("with an alarm place, slot 0 stays free", preferences.getREcordLocation(1, 0).get("itondevice1recordTime0"));
        assertEquals("48.85", preferences.getREcordLocation(1, 1).get("itondevice1latitude1"));
    }

    @Test
    public void recordListShowsTheAlarmRowAndRecordsAndMovesTheMarker() throws Exception {
        ItonGoogMapActivity map = openMap(1);
        map.findViewById(R.id.btn_record).performClick();
        ItonMapRecordActivity list = openRecords(map);
        // With an alarm place, the header reads "Alarm place" and row 1 is the alarm. The one
        // record is row 2, and row 3 is gone.
        assertEquals("Alarm place", ((TextView) list.findViewById(R.id.textView_alramLocalName)).getText().toString());
        assertEquals("1. " + ALARM_TIME, ((Button) list.findViewById(R.id.btn_alramLocal1)).getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.relativeLayout_record2).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.relativeLayout_record3).getVisibility());

        list.findViewById(R.id.btn_alramLocal1).performClick();
        // Choosing the alarm row finishes the list with result 300 and the alarm's latitude.
        assertEquals(300, shadowOf(list).getResultCode());
        assertEquals(31.2, shadowOf(list).getResultIntent().getDoubleExtra("latitude", 0), 0);

        list = openRecords(map);
        list.findViewById(R.id.btn_recordLocal2).performClick();
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals(48.85, picked.getDoubleExtra("latitude", 0), 0);
        // The record's result is handed back to the map with code 300, and the map moves its
        // single marker and camera to that place.
        shadowOf(map).receiveResult(new Intent(map, ItonMapRecordActivity.class), 300, picked);
        assertMarker(googleMap(map), 48.85, 2.35);
    }

    @Test
    public void recordListWithoutAlarmListsRecordsFromTheFirstRow() throws Exception {
        ItonGoogMapActivity map = openMap(0);
        map.findViewById(R.id.btn_record).performClick();
        ItonMapRecordActivity list = openRecords(map);
        // Without an alarm place, the header reads "Recorded places" and the first record fills
        // row 1, so with one record row 2 stays gone.
        assertEquals("Recorded places", ((TextView) list.findViewById(R.id.textView_alramLocalName)).getText().toString());
        assertTrue(((Button) list.findViewById(R.id.btn_alramLocal1)).getText().toString().startsWith("1. "));
        assertEquals(View.GONE, list.findViewById(R.id.relativeLayout_record2).getVisibility());
        list.findViewById(R.id.btn_alramLocal1).performClick();
        assertEquals(2.35, shadowOf(list).getResultIntent().getDoubleExtra("longitude", 0), 0);
    }

    private static ItonMapRecordActivity openRecords(ItonGoogMapActivity map) {
        map.findViewById(R.id.btn_openRecord).performClick();
        ShadowActivity.IntentForResult open = shadowOf(map).getNextStartedActivityForResult();
        // The map must open the list with request code 200; the list is then built from that same
        // intent.
        assertEquals(200, open.requestCode);
        return org.robolectric.Robolectric.buildActivity(ItonMapRecordActivity.class, open.intent).setup().get();
    }
}
