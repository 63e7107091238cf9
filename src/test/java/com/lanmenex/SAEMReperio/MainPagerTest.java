/*
 * Tests for the main pager's four device slots. Each test starts from App.reset, opens the pager
 * through App, and drives a slot with clicks, touches and simulated tag traffic from Tag. It then
 * checks the slot's views, the values stored through PreferencesService, the alarms scheduled in
 * the shadow alarm manager, sound playback and the bytes written to the tag. Preferences are saved
 * before the pager opens whenever a slot has to come back restored. The private helpers at the end
 * find alarms by interval, read drawable resource ids, count media-store image inserts and write
 * small PNG files.
 */
package com.lanmenex.SAEMReperio;

import static com.lanmenex.SAEMReperio.App.level;
import static com.lanmenex.SAEMReperio.App.page;
import static com.lanmenex.SAEMReperio.App.pair;
import static com.lanmenex.SAEMReperio.App.playing;
import static com.lanmenex.SAEMReperio.App.shown;
import static com.lanmenex.SAEMReperio.App.touch;
import static com.lanmenex.SAEMReperio.App.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenex.SAEMReperio.activity.ItonCameraActivity;
import com.lanmenex.SAEMReperio.activity.ItonGuidListActivity;
import com.lanmenex.SAEMReperio.activity.ItonMainPagerActivity;
import com.lanmenex.SAEMReperio.activity.R;
import com.lanmenex.SAEMReperio.customviewpager.ItonViewPager;
import com.lanmenex.SAEMReperio.image.FarNearImageView;
import com.lanmenex.SAEMReperio.preferences.PreferencesService;
import com.lanmenex.SAEMReperio.util.GetCurrentTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/** J4 to J15: the main pager's four slots and what a tag does on them. */
@RunWith(RobolectricTestRunner.class)
public class MainPagerTest {

    /**
     * The one tag address most tests pair or activate; the activation test expects slot 0 to store
     * it.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application context the app runs in, so values saved here are the ones the
     * pager reads on start, and values the app saves can be read back.
     */
    private final PreferencesService preferences = new PreferencesService(context);

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from what App.reset clears and not from
        // static values such as GetCurrentTime.itonmainset left behind by an earlier test.
        App.reset();
    }

    @Test
    public void pagerBuildsFourSlotsRestoresSavedOnesAndSavesPicturesOnce() throws Exception {
        // Slot 1 gets every saved setting: address, sleep state, distance, name, sound and
        // picture. Slot 2 gets only an address, and slots 0 and 3 get nothing.
        String picture = picture("icon.png");
        preferences.saveDeviceAddress(1, ADDRESS);
        preferences.saveSleepmodeStatus(1, "yes", "true");
        preferences.savePictureDistanceMusicSleepmodeStatus(1, "", "near", "", "Keys");
        preferences.saveDeviceAudio("deviceAudio1", "/sdcard/Music/song.mp3");
        preferences.saveDeviceAudioName("deviceAudio1", "song");
        preferences.saveDeviceImage("deviceImage1", picture);
        preferences.saveDeviceAddress(2, "00:11:22:33:44:66");

        ItonMainPagerActivity activity = App.openPager().get();
        ItonViewPager pager = activity.findViewById(R.id.mainpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, mediaInserts());

        // Slot 0 has no saved address, so it shows the activation layout and not the connect
        // layout.
        assertTrue(shown(0, R.id.itonactivitedlayout));
        assertFalse(shown(0, R.id.itonconnectlayout));
        assertTrue(shown(1, R.id.itonconnectlayout));
        assertTrue("saved sleep view", shown(1, R.id.itonyessleep));
        assertEquals("Keys", ((TextView) view(1, R.id.itondisplayname)).getText().toString());
        assertEquals(R.drawable.itonneardown, shadowOf(((ImageView) view(1, R.id.itonnear)).getDrawable()).getCreatedFromResId());
        // The custom sound label is "CUSTOM", five spaces, then the saved sound name.
        assertEquals("CUSTOM     song", ((TextView) view(1, R.id.itoncustom)).getText().toString());
        assertTrue(((ImageView) view(1, R.id.itonicon)).getDrawable() instanceof BitmapDrawable);
        // Slot 2 has an address but no other settings; its ring level is 2, which the assertion
        // message calls searching.
        assertEquals("searching", 2, level(2, R.id.itonrangeinoroutoring));

        ViewGroup dots = activity.findViewById(R.id.main_activity_viewGroupDot);
        pager.setCurrentItem(2);
        // The main looper is idled so the page-change handling runs before the dots are read.
        // After that only dot 2 shows itondotnol and the other three show itondotdown.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 4; i++) {
            int expected = i == 2 ? R.drawable.itondotnol : R.drawable.itondotdown;
            assertEquals(expected, shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }

        Robolectric.buildActivity(ItonMainPagerActivity.class).setup();
        assertEquals("the bundled pictures are saved once", 2, mediaInserts());
    }

    @Test
    public void phonePositionReachesEveryPageWhileInFront() throws Exception {
        ActivityController<ItonMainPagerActivity> pager = App.openPager();
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With the pager resumed, one GPS fix reaches all four pages.
        shadowOf(locations).simulateLocation(location(LocationManager.GPS_PROVIDER, 48.85, 2.35));
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 4; i++) {
            assertEquals(48.85, page(i).getLatitude(), 0);
            assertEquals(2.35, page(i).getLongitude(), 0);
        }
        // After pause, the fix at 10, 10 does not reach page 3, which keeps 48.85. After resume,
        // the next fix does reach it, so position updates follow the activity's pause and resume.
        pager.pause();
        shadowOf(locations).simulateLocation(location(LocationManager.GPS_PROVIDER, 10, 10));
        ShadowLooper.idleMainLooper();
        assertEquals(48.85, page(3).getLatitude(), 0);
        pager.resume();
        shadowOf(locations).simulateLocation(location(LocationManager.GPS_PROVIDER, 51.5, -0.12));
        ShadowLooper.idleMainLooper();
        assertEquals(51.5, page(3).getLatitude(), 0);
    }

    @Test
    public void inChinaThePositionComesThroughAMap() throws Exception {
        // Locale.setDefault changes the whole JVM, so the earlier locale is restored in finally to
        // keep it from leaking into later tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        try {
            App.openPager();
            LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Under Locale.CHINA the test feeds a network-provider fix instead of a GPS one and
            // expects it to reach both the first and the last page.
            shadowOf(locations).simulateLocation(location(LocationManager.NETWORK_PROVIDER, 39.9, 116.4));
            ShadowLooper.idleMainLooper();
            assertEquals(39.9, page(0).getLatitude(), 0);
            assertEquals(116.4, page(3).getLongitude(), 0);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void activationScansConnectsTheTagAndOpensSettings() throws Exception {
        App.openPager();
        view(0, R.id.itonactivited).performClick();
        // The activate button stays disabled while the scan it started runs.
        assertFalse(view(0, R.id.itonactivited).isEnabled());
        Tag tag = new Tag(ADDRESS, "VBA-008-S8 Reperio");
        tag.advertise();
        // The tag advertises, then App.waitFor(3000) gives the scan time to find it, and only
        // after that is the connection made.
        App.waitFor(3000);
        tag.connect();

        assertEquals(ADDRESS, preferences.getDeviceAddress(0));
        // After connecting, the app writes the single byte 1 to the CHECK_REPLY characteristic.
        assertArrayEquals(new byte[] {1}, tag.written(Tag.CHECK_REPLY));
        assertTrue(shown(0, R.id.itonmainsetings));
        assertTrue("swiping locked", GetCurrentTime.itonmainset);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarms()).getScheduledAlarms();
        assertEquals(2, alarms.size());
        assertTrue(alarms.stream().anyMatch(a -> a.getIntervalMs() == 1000));
        assertTrue(alarms.stream().anyMatch(a -> a.getIntervalMs() == 15 * 60 * 1000));
    }

    @Test
    public void userScanFindingNothingOrThePartnersTagShowsTheDialog() throws Exception {
        App.openPager();
        Tag partner = pair(0, ADDRESS);

        // A scan from slot 1 that finds no tag within 3000 ms ends in the activate-device dialog.
        view(1, R.id.itonactivited).performClick();
        App.waitFor(3000);
        assertActiveDeviceDialog();

        view(1, R.id.itonactivited).performClick();
        // The only tag in range is the one already paired to slot 0, so the scan from slot 1 ends
        // in the same dialog.
        partner.advertise();
        App.waitFor(3000);
        assertActiveDeviceDialog();
        // One gatt means only the pairing connection exists; the second scan did not connect the
        // tag again for slot 1.
        assertEquals("the partner's tag is not connected again", 1, shadowOf(partner.device).getBluetoothGatts().size());
        assertEquals("", preferences.getDeviceAddress(1));
    }

    @Test
    public void settingsSaveNameAndRangeAndUnlockSwiping() throws Exception {
        ItonMainPagerActivity activity = App.openPager().get();
        pair(0, ADDRESS);
        ((TextView) view(0, R.id.itonnameedit)).setText("My keyring with a long name");

        View track = view(0, R.id.itonfarnearbg);
        // A drag on the track from x = 200 to x = 10 leaves the distance at near, which shows as
        // the itonneardown drawable.
        touch(track, MotionEvent.ACTION_DOWN, 200, 10);
        touch(track, MotionEvent.ACTION_MOVE, 100, 10);
        touch(track, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(R.drawable.itonneardown, shadowOf(((ImageView) view(0, R.id.itonnear)).getDrawable()).getCreatedFromResId());

        view(0, R.id.itonsaemok).performClick();
        // The 27-character name is shown as its first 10 characters plus "...", while the full
        // name is what gets stored.
        assertEquals("My keyring...", ((TextView) view(0, R.id.itondisplayname)).getText().toString());
        assertEquals("My keyring with a long name", preferences.getPictureDistanceMusicSleepmodeStatus(0).get("itondeviceName0"));
        assertEquals("near", preferences.getPictureDistanceMusicSleepmodeStatus(0).get("itondistance0"));
        // Saving clears itonmainset and brings the connect layout back.
        assertFalse(GetCurrentTime.itonmainset);
        assertTrue(shown(0, R.id.itonconnectlayout));

        // The set button reopens settings and sets itonmainset again.
        view(0, R.id.itonset).performClick();
        assertTrue(shown(0, R.id.itonmainsetings));
        assertTrue(GetCurrentTime.itonmainset);
        View pager = activity.findViewById(R.id.mainpager);
        MotionEvent swipe = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
        // A down event at 100, 100 is not intercepted, so the pager will not start paging while
        // settings are open.
        assertFalse("swiping blocked", ((ItonViewPager) pager).onInterceptTouchEvent(swipe));
    }

    @Test
    public void farNearTrackBuiltInCodeDrawsItsThumbOnTheTrack() throws Exception {
        // The view is built from code, not inflated from a layout, and is given an exact size of
        // 360 × 100.
        FarNearImageView track = new FarNearImageView(context);
        track.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        track.layout(0, 0, 360, 100);
        // A one-element array lets the anonymous Canvas below add to a value the test can read
        // afterwards.
        float[] shift = new float[1];
        // translate is overridden to total the horizontal shifts made during draw, because the
        // thumb's bounds are relative to those shifts.
        track.draw(new Canvas(Bitmap.createBitmap(360, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void translate(float dx, float dy) {
                shift[0] += dx;
                super.translate(dx, dy);
            }
        });
        // App.field reads the view's private thumb drawable so its bounds can be checked.
        Rect thumb = ((Drawable) App.field(track, "farnearthumbdrawable")).getBounds();
        // The thumb's left and right edges, plus the total shift, must both lie within the 0 to
        // 360 track. For example, bounds 300 to 340 with a shift of 30 would end at 370 and fail.
        assertTrue(thumb + " moved by " + shift[0], thumb.left + shift[0] >= 0 && thumb.right + shift[0] <= 360);
    }

    @Test
    public void settingsPickCustomSoundAndDevicePicture() throws Exception {
        Robolectric.setupContentProvider(PickerProvider.class, "picker");
        ItonMainPagerActivity activity = App.openPager().get();
        pair(0, ADDRESS);
        View custom = view(0, R.id.itoncustom);
        touch(custom, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(R.drawable.itondotnol, resId(((TextView) custom).getCompoundDrawables()[0]));
        touch(custom, MotionEvent.ACTION_DOWN, custom.getWidth() - 2, 5);
        org.robolectric.shadows.ShadowActivity.IntentForResult audioPick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioPick.intent.getData());
        // The picker's answer is fed back as a content URI for a provider row holding a path and a
        // title.
        shadowOf(activity).receiveResult(audioPick.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(PickerProvider.item("song", "/sdcard/Music/bells.mp3", "Morning bells")));
        // The title "Morning bells" appears as its first 6 characters plus "..." after the
        // "CUSTOM" label, and the file path is stored under deviceAudio0.
        assertEquals("CUSTOM     Mornin...", ((TextView) custom).getText().toString());
        assertEquals("/sdcard/Music/bells.mp3", preferences.getDeviceAudio("deviceAudio0"));
        // A URI with no provider row leaves the stored sound path unchanged.
        shadowOf(activity).receiveResult(audioPick.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(Uri.parse("content://picker/gone")));
        assertEquals("an item with no row keeps the sound", "/sdcard/Music/bells.mp3", preferences.getDeviceAudio("deviceAudio0"));

        // Picking a picture for slot 1 puts a bitmap in both itonicon and itonselicon and stores
        // the file path under deviceImage1.
        view(1, R.id.itonicon).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult imagePick = shadowOf(activity).getNextStartedActivityForResult();
        String picture = picture("tag.png");
        shadowOf(activity).receiveResult(imagePick.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(PickerProvider.item("image", picture, "tag")));
        assertTrue(((ImageView) view(1, R.id.itonicon)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) view(1, R.id.itonselicon)).getDrawable() instanceof BitmapDrawable);
        assertEquals(picture, preferences.getDeviceImage("deviceImage1"));
        shadowOf(activity).receiveResult(imagePick.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(Uri.parse("content://picker/gone")));
        assertEquals("an item with no row keeps the picture", picture, preferences.getDeviceImage("deviceImage1"));

        View customOne = view(1, R.id.itoncustom);
        touch(customOne, MotionEvent.ACTION_DOWN, 5, 5);
        touch(customOne, MotionEvent.ACTION_DOWN, customOne.getWidth() - 2, 5);
        // Cancelling the audio picker with no data intent puts the itondotnol mark back on the
        // default option.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_CANCELED, null);
        assertEquals("default marks back", R.drawable.itondotnol,
                resId(((TextView) view(1, R.id.itondefault)).getCompoundDrawables()[0]));
    }

    @Test
    public void rangeWatchAlarmsOutOfRangeAndCalmsBackInRange() throws Exception {
        App.openPager();
        Tag tag = pair(0, ADDRESS);
        // The slot's position is set directly, so the place stored when the alarm fires is known
        // in advance.
        page(0).setLocation(48.85, 2.35);
        // RSSI readings are fed through the operation of the 1000 ms poll alarm scheduled at
        // pairing.
        PendingIntent poll = alarm(1000).operation;
        // Five readings of -95 drop the signal level to 0 without any sound yet. The alarm is only
        // asserted after a further poll, here one carrying -60.
        tag.rssi(poll, -95, -95, -95, -95, -95);
        assertEquals(0, level(0, R.id.itonsign));
        assertFalse(playing(0));
        tag.rssi(poll, -60);
        assertEquals("red", 2, level(0, R.id.itoncirclemove));
        assertEquals("out of range", 3, level(0, R.id.itonrangeinoroutoring));
        assertTrue(playing(0));
        // On the alarm the app writes byte 2 to ALERT, and it stores the slot's latitude as the
        // string "48.85" together with an alarm time.
        assertArrayEquals(new byte[] {2}, tag.written(Tag.ALERT));
        assertEquals("48.85", preferences.getAlarmLocation(0).get("itondevice0latitude"));
        assertNotNull(preferences.getAlarmLocation(0).get("itondevice0alarmTime"));

        // Five readings of -60 bring the signal level to 2, the circle to green and the ring to in
        // range. They also stop the sound and write byte 0 to ALERT.
        tag.rssi(poll, -60, -60, -60, -60, -60);
        assertEquals(2, level(0, R.id.itonsign));
        assertEquals("green", 1, level(0, R.id.itoncirclemove));
        assertEquals("in range", 0, level(0, R.id.itonrangeinoroutoring));
        assertFalse(playing(0));
        assertArrayEquals(new byte[] {0}, tag.written(Tag.ALERT));

        // The tag reports 50 for battery. The 15-minute alarm is fired by hand and the looper
        // idled so the read is handled, giving a battery level of 2.
        tag.set(Tag.BATTERY, 50);
        alarm(15 * 60 * 1000).operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(2, level(0, R.id.itonbattery));
    }

    @Test
    public void lostLinkAlarmsAndTheRescanReconnects() throws Exception {
        App.openPager();
        Tag tag = pair(0, ADDRESS);
        page(0).setLocation(31.2, 121.5);
        preferences.saveDeviceAudio("deviceAudio0", "/sdcard/Music/deleted.mp3");
        // ShadowMediaPlayer makes loading this path throw an IOException, so the assertion below
        // checks that a sound still plays when the saved file cannot be loaded.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.parse("/sdcard/Music/deleted.mp3")), new IOException("gone"));
        // Losing the link raises the same out-of-range alarm as a weak signal and stores the
        // place, here 31.2.
        tag.drop();
        assertTrue("a deleted sound gives the bundled beep", playing(0));
        assertEquals(3, level(0, R.id.itonrangeinoroutoring));
        assertEquals("31.2", preferences.getAlarmLocation(0).get("itondevice0latitude"));

        // Waits in real time for up to 40 × 100 ms = 4 s for a scan to appear, stopping early once
        // Tag.scans() is not empty, because the main looper does not drive the rescan.
        for (int i = 0; i < 40 && Tag.scans().isEmpty(); i++) {
            Thread.sleep(100);
        }
        tag.advertise();
        App.waitFor(3000);
        // Two gatts means the pairing connection plus the reconnection made after the rescan.
        assertEquals("connected again", 2, shadowOf(tag.device).getBluetoothGatts().size());
    }

    @Test
    public void findSoundsTheBuzzerUntilTheTopLeftCornerIsTouched() throws Exception {
        App.openPager();
        Tag tag = pair(0, ADDRESS);
        // A touch at 5, 5 on the find button writes byte 2 to ALERT and sets the ring level to 1.
        touch(view(0, R.id.itonfindnor), MotionEvent.ACTION_DOWN, 5, 5);
        assertArrayEquals(new byte[] {2}, tag.written(Tag.ALERT));
        assertTrue(shown(0, R.id.itonfinddown));
        assertEquals("finding", 1, level(0, R.id.itonrangeinoroutoring));

        // A touch at x = 200 on the finding view is ignored; only a touch in its top-left corner
        // at 5, 5 writes byte 0 and ends finding.
        touch(view(0, R.id.itonfinddown), MotionEvent.ACTION_DOWN, 200, 5);
        assertTrue("a touch outside the corner keeps finding", shown(0, R.id.itonfinddown));
        touch(view(0, R.id.itonfinddown), MotionEvent.ACTION_DOWN, 5, 5);
        assertArrayEquals(new byte[] {0}, tag.written(Tag.ALERT));
        assertFalse(shown(0, R.id.itonfinddown));
        assertEquals(0, level(0, R.id.itonrangeinoroutoring));
    }

    @Test
    public void sleepDisconnectsQuietlyAndWakeRescans() throws Exception {
        App.openPager();
        Tag tag = pair(0, ADDRESS);
        // Sleep writes byte 6 to SLEEP and disconnects. That disconnect raises no alarm, shows the
        // blue circle at level 3, saves "yes" and starts no scan.
        touch(view(0, R.id.itonsleepnor), MotionEvent.ACTION_DOWN, 5, 5);
        assertArrayEquals(new byte[] {6}, tag.written(Tag.SLEEP));
        assertFalse(shadowOf(tag.gatt).isConnected());
        assertFalse("no alarm", playing(0));
        assertTrue(shown(0, R.id.itonyessleep));
        assertEquals("blue", 3, level(0, R.id.itoncirclemove));
        assertEquals("yes", preferences.getSleepModeStatus(0).get("itonsleepMode0"));
        assertTrue(Tag.scans().isEmpty());

        // Waking saves "no", sets the ring to searching (level 2) and, within 30 × 100 ms = 3 s of
        // real time, starts a new scan.
        touch(view(0, R.id.itonsleepdown), MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(shown(0, R.id.itonnosleep));
        assertEquals("searching", 2, level(0, R.id.itonrangeinoroutoring));
        assertEquals("no", preferences.getSleepModeStatus(0).get("itonsleepMode0"));
        for (int i = 0; i < 30 && Tag.scans().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertFalse("rescanning", Tag.scans().isEmpty());
    }

    @Test
    public void deleteAsksThenDeactivatesOrKeepsTheTag() throws Exception {
        App.openPager();
        Tag tag = pair(0, ADDRESS);
        // Settings are saved first, the same way the settings test closes them, before the delete
        // button is pressed.
        view(0, R.id.itonsaemok).performClick();
        view(0, R.id.itondelete).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The message numbers devices from 1, so slot 0 reads "DEVICE 1".
        assertEquals("Deactivate DEVICE 1", shadowOf(ask).getMessage().toString());
        // The negative button keeps the tag, so the connect layout and the stored address both
        // stay.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(0, R.id.itonconnectlayout));
        assertEquals(ADDRESS, preferences.getDeviceAddress(0));

        view(0, R.id.itondelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new byte[] {6}, tag.written(Tag.SLEEP));
        assertFalse(shadowOf(tag.gatt).isConnected());
        assertEquals("", preferences.getDeviceAddress(0));
        assertTrue(shown(0, R.id.itonactivitedlayout));
        assertFalse(shown(0, R.id.itonconnectlayout));
        assertFalse("no alarm", playing(0));
    }

    @Test
    public void muteAndGotItStopTheSounds() throws Exception {
        App.openPager();
        Tag tag = pair(0, ADDRESS);
        // Six readings of -99 start the alarm and show the mute button. Mute stops the sound and
        // writes byte 0 to ALERT.
        tag.rssi(alarm(1000).operation, -99, -99, -99, -99, -99, -99);
        assertTrue(playing(0));
        assertTrue(shown(0, R.id.itonmute));
        view(0, R.id.itonmute).performClick();
        assertFalse(playing(0));
        assertArrayEquals(new byte[] {0}, tag.written(Tag.ALERT));

        // A KEYS notification of 0x12 starts the sound again; got-it stops it and hides the got-it
        // button.
        tag.notify(Tag.KEYS, 0x12);
        assertTrue(playing(0));
        view(0, R.id.itongot).performClick();
        assertFalse(playing(0));
        assertFalse(shown(0, R.id.itongot));
    }

    @Test
    public void tagKeysRingThePhoneAndWorkTheCamera() throws Exception {
        ItonMainPagerActivity activity = App.openPager().get();
        Tag tag = pair(1, ADDRESS);
        // On slot 1, key 0x12 plays the sound, shows got-it and moves the pager to page 1.
        tag.notify(Tag.KEYS, 0x12);
        assertTrue(playing(1));
        assertTrue(shown(1, R.id.itongot));
        assertEquals(1, ((ItonViewPager) activity.findViewById(R.id.mainpager)).getCurrentItem());
        // Idling the main looper moves the clock 30 s ahead, after which the sound has stopped by
        // itself.
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse("rings for 30 s", playing(1));

        // Key 0x02 starts the camera activity. Once CameraTest.surface has run, 0x01 takes a
        // picture, and a second 0x02 finishes the camera and clears ItonCameraActivity.instance.
        tag.notify(Tag.KEYS, 0x02);
        ItonCameraActivity camera = Host.follow(activity, ItonCameraActivity.class).get();
        CameraTest.surface(camera, true);
        tag.notify(Tag.KEYS, 0x01);
        assertNotNull("snap takes a picture", CameraTest.takenPicture());

        tag.notify(Tag.KEYS, 0x02);
        assertTrue(camera.isFinishing());
        assertNull(ItonCameraActivity.instance);
    }

    @Test
    public void helpOpensTheGuideList() throws Exception {
        ItonMainPagerActivity activity = App.openPager().get();
        view(2, R.id.itonhelp).performClick();
        // follow throws unless the help button on page 2 started the guide list.
        Host.follow(activity, ItonGuidListActivity.class);
    }

    private void assertActiveDeviceDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Activate device", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The shadow's record of dialogs is reset, so the next getLatestDialog cannot return this
        // dialog again.
        ShadowAlertDialog.reset();
    }

    private AlarmManager alarms() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Returns the first scheduled alarm with this repeat interval and fails the test if there is
     * none.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(long interval) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            if (alarm.getIntervalMs() == interval) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm every " + interval + " ms");
    }

    private static int resId(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Counts only inserts whose URI starts with the external images URI, so other inserts do not
     * change the count.
     */
    private int mediaInserts() {
        int count = 0;
        for (ShadowContentResolver.InsertStatement insert : shadowOf(context.getContentResolver()).getInsertStatements()) {
            if (insert.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Writes an 8 × 8 PNG into the cache directory and returns its path. It is package-visible and
     * static, so other tests can build picture files too.
     */
    static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static Location location(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
