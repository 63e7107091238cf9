/*
 * Drives the app under Robolectric the way the device would. launch registers the app's Bluetooth
 * service binder with the shadow application, reads the launcher activity from the package's
 * launch intent, and takes that activity through setup. follow turns the next intent a screen
 * started into a running activity of the expected type, so other tests can walk from screen to
 * screen. The start test prints the launched screen's visible view tree with resource names and
 * text, and launch registers the binder before it builds the activity.
 */
package com.lanmenex.SAEMReperio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmenex.SAEMReperio.service.BluetoothLeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part under Robolectric: Android starts the app by its manifest's launcher activity
 * and serves BluetoothLeService's binder to bindService. Run it with
 * mvn -q test -Dtest=Host to print what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {

    /** Launches the manifest's launcher activity through its launch intent, service served. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // setupService creates the service before onBind is called, so the binder comes from a
        // created service; bindService calls for this component name then receive that same
        // binder.
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        ComponentName name = new ComponentName(context, BluetoothLeService.class);
        // This registration has to come before buildActivity below, because the activity's setup
        // steps may already call bindService.
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindService(name, service.onBind(new Intent().setComponent(name)));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launch intent rather than being named here, so the
        // test starts whatever activity the manifest marks as the launcher.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, launch).setup();
    }

    /** Starts the activity an earlier screen asked for, as Android would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each follow
        // consumes one start, and a second call for the same start sees the next one or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The null check comes first, so a screen that started nothing fails with "got null"
        // instead of a NullPointerException.
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + next);
        }
        // The started intent itself is handed to buildActivity, so any extras the earlier screen
        // put on it reach the new activity.
        return Robolectric.buildActivity(type, next).setup();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), activity, "");
    }

    private static void print(View view, Activity activity, String indent) {
        // An invisible or gone view returns before its children are visited, so a whole hidden
        // subtree prints nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f (the app package's own resources) are named through
        // getResourceEntryName; framework ids and views with no id get an empty name.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? activity.getResources().getResourceEntryName(view.getId()) : "";
        CharSequence words = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        // A view prints only when it has a name or some text, so unnamed plain containers are
        // walked through without a line of their own.
        if (!id.isEmpty() || words != null) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (words == null ? "" : " \"" + words + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), activity, indent + "  ");
            }
        }
    }
}
