/*
 * Robolectric tests of the first screens. The launcher switches Bluetooth on and leads either to
 * the guide or straight to the main pager; the guide list holds nine topics; and the paging
 * guide's title follows the page. A RESULT_OK sent back from the pages closes the list.
 */
package com.lanmenex.SAEMReperio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenex.SAEMReperio.activity.ItonGuidImageSwitherActivity;
import com.lanmenex.SAEMReperio.activity.ItonGuidListActivity;
import com.lanmenex.SAEMReperio.activity.ItonMainPagerActivity;
import com.lanmenex.SAEMReperio.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;

/** J1 to J3: the launcher, the guide list and the guide pages. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * One view id per guide topic, in list order. On each page only the view for that topic is
     * VISIBLE; the others are INVISIBLE.
     */
    private static final int[] PAGE_VIEWS = {R.id.guidtoyoursaem, R.id.howtoconnect, R.id.settings, R.id.outofrange,
            R.id.findsaem, R.id.sleepmode, R.id.deletemode, R.id.cameramode, R.id.usingtipes};

    @Test
    public void launcherSwitchesBluetoothOnAndOffersGuideOrSkip() throws Exception {
        // Bluetooth starts off so the test can see the launcher turn it on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity launcher = Host.launch().get();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        // A full back press, down and up, must leave the launcher open.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(launcher.isFinishing());

        launcher.findViewById(R.id.itonhowto).performClick();
        Host.follow(launcher, ItonGuidListActivity.class);
        // The guide keeps the launcher underneath; skipping to the pager finishes it.
        assertFalse(launcher.isFinishing());

        launcher.findViewById(R.id.itonskip).performClick();
        Host.follow(launcher, ItonMainPagerActivity.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void launcherStartsOnADeviceWithoutBluetooth() throws Exception {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Activity launcher = Host.launch().get();
        launcher.findViewById(R.id.itonskip).performClick();
        Host.follow(launcher, ItonMainPagerActivity.class);
        // Runs the pager's posted start-up work, which must also cope with no Bluetooth support.
        ShadowLooper.idleMainLooper();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void guideListOpensPagesAtTheTappedTopicAndClosesOnBackOrQuit() throws Exception {
        Activity launcher = Host.launch().get();
        launcher.findViewById(R.id.itonhowto).performClick();
        ItonGuidListActivity list = Host.follow(launcher, ItonGuidListActivity.class).get();
        ListView rows = list.findViewById(R.id.bouncelist);
        String[] topics = list.getResources().getStringArray(R.array.entry);
        assertEquals(9, rows.getAdapter().getCount());
        // Row text comes from the R.array.entry string array.
        assertEquals(topics[0], ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.howto)).getText());

        // Tapping row 3 starts the pages for a result, with the extra position set to 3.
        rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
        Intent pages = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ItonGuidImageSwitherActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals(3, pages.getIntExtra("position", 0));

        // QUIT on the pages sends RESULT_OK, and receiving it closes the list as well.
        shadowOf(list).receiveResult(pages, Activity.RESULT_OK, new Intent());
        assertTrue("QUIT on the pages closes the list", list.isFinishing());

        launcher.findViewById(R.id.itonhowto).performClick();
        ItonGuidListActivity again = Host.follow(launcher, ItonGuidListActivity.class).get();
        // A second list closes through its own back button.
        again.findViewById(R.id.back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void guidePagesShowOnePictureAPageWithTheTitleInStep() {
        // Position 4 selects the fifth topic, so the pager starts there.
        ItonGuidImageSwitherActivity pages = Robolectric.buildActivity(ItonGuidImageSwitherActivity.class,
                new Intent().putExtra("position", 4)).setup().get();
        // Lets the pager lay out its pages before they are searched.
        ShadowLooper.idleMainLooper();
        // The title lives in the action bar's custom view.
        View bar = pages.getActionBar().getCustomView();
        TextView title = bar.findViewById(R.id.title);
        String[] topics = pages.getResources().getStringArray(R.array.entry);
        ViewPager pager = pages.findViewById(R.id.image_switcher);
        assertEquals(4, pager.getCurrentItem());
        assertEquals(topics[4], title.getText().toString());
        assertOnlyVisible(pageShowing(pager, R.id.findsaem), R.id.findsaem);

        // Title and visible picture follow the page as it changes.
        pager.setCurrentItem(5);
        ShadowLooper.idleMainLooper();
        assertEquals(topics[5], title.getText().toString());
        assertOnlyVisible(pageShowing(pager, R.id.sleepmode), R.id.sleepmode);

        // The app name finishes the pages with RESULT_CANCELED, which leaves the list open; back
        // finishes with RESULT_OK.
        bar.findViewById(R.id.appname).performClick();
        assertTrue(pages.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pages).getResultCode());

        // Built without a position extra; only its result code is checked.
        ItonGuidImageSwitherActivity quit = Robolectric.buildActivity(ItonGuidImageSwitherActivity.class).setup().get();
        quit.getActionBar().getCustomView().findViewById(R.id.back).performClick();
        assertTrue(quit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(quit).getResultCode());
    }

    private static View pageShowing(ViewGroup pager, int id) {
        // The pager also keeps neighbouring pages as children, so the page is chosen by which
        // child shows this id.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        // The test fails with that id when no child shows it.
        throw new AssertionError("no page shows " + id);
    }

    private static void assertOnlyVisible(View page, int id) {
        for (int view : PAGE_VIEWS) {
            assertEquals(view == id ? View.VISIBLE : View.INVISIBLE, page.findViewById(view).getVisibility());
        }
        // The shown view carries a bitmap background, the picture set for that page.
        assertTrue(page.findViewById(id).getBackground() instanceof BitmapDrawable);
    }
}
