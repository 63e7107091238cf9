/*
 * Test helper that drives the app through its real screens under Robolectric and reads state back.
 * It reads the adapter's static page list and, where needed, private fields by reflection. The app
 * keeps state in static fields, so each test starts with reset. The app's timers run on real
 * threads, so waitFor sleeps first and then drains the main looper.
 */
package com.lanmenex.SAEMReperio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanmenex.SAEMReperio.activity.ItonCameraActivity;
import com.lanmenex.SAEMReperio.activity.ItonMainPagerActivity;
import com.lanmenex.SAEMReperio.activity.R;
import com.lanmenex.SAEMReperio.adapter.ItonMainPagerAdapter;
import com.lanmenex.SAEMReperio.display.ItonMainPager;
import com.lanmenex.SAEMReperio.util.GetCurrentTime;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/** Reaches the app's screens as its users do and reads what they show. */
final class App {

    static final String TAG_NAME = "Iton BLE AntiLost";

    /** Clears what a previous test left in the app's static fields; any sound "plays" for 1 s. */
    static void reset() {
        GetCurrentTime.itonmainset = false;
        ItonCameraActivity.instance = null;
        // Every data source gets a duration of 1000 ms and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** From the launcher, "skip" opens the main pager; the bound service builds its pages. */
    static ActivityController<ItonMainPagerActivity> openPager() throws Exception {
        Activity launcher = Host.launch().get();
        launcher.findViewById(R.id.itonskip).performClick();
        ActivityController<ItonMainPagerActivity> pager = Host.follow(launcher, ItonMainPagerActivity.class);
        // Runs the work posted to the main looper so that ItonMainPagerAdapter.itonMainPagers is
        // filled before page() reads it.
        ShadowLooper.idleMainLooper();
        return pager;
    }

    static ItonMainPager page(int position) {
        // This reads the adapter's static list, so it only works after openPager.
        return ItonMainPagerAdapter.itonMainPagers.get(position);
    }

    static View view(int position, int id) {
        return page(position).getView().findViewById(id);
    }

    static boolean shown(int position, int id) {
        return view(position, id).getVisibility() == View.VISIBLE;
    }

    static int level(int position, int id) {
        return ((ImageView) view(position, id)).getDrawable().getLevel();
    }

    /** The tag of this slot connects (as a rescan would connect it) and the page pairs with it. */
    static Tag pair(int position, String address) {
        Tag tag = new Tag(address, TAG_NAME);
        // The AntiLost at the same index as the page is the one connected, so tag slot and page
        // are matched by position.
        GetCurrentTime.antiLost.get(position).connectAntiLostBLEDevice(tag.device);
        return tag.connect();
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // recycle returns the event to the pool. Idling the looper afterwards runs whatever the
        // touch handler posted.
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    static boolean playing(int position) throws Exception {
        MediaPlayer player = (MediaPlayer) field(page(position), "mediaPlayer");
        // A page that never created its player counts as not playing.
        return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
    }

    static Object field(Object target, String name) throws Exception {
        // A Class target means a static field: the lookup uses that class and get receives null,
        // as in field(ItonCameraActivity.class, "camera"). getDeclaredField searches only the
        // exact class, not its superclasses.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target instanceof Class ? null : target);
    }

    /** Waits, in real time, for the app's timer threads; then the work they posted runs. */
    static void waitFor(long millis) throws InterruptedException {
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper();
    }
}
