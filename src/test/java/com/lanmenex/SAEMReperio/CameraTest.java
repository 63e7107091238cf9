/*
 * Robolectric tests of the camera screen, opened by a paired tag's camera key, and of the picture
 * view reached through a gallery pick. setUp registers a back camera as id 0 and a front camera as
 * id 1. The preview surface callbacks and the autofocus result are triggered by hand through
 * Robolectric shadows. The activity's camera is a static field, read by reflection.
 */
package com.lanmenex.SAEMReperio;

import static com.lanmenex.SAEMReperio.App.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.lanmenex.SAEMReperio.activity.ItonCameraActivity;
import com.lanmenex.SAEMReperio.activity.ItonCameraLibraryActivity;
import com.lanmenex.SAEMReperio.activity.ItonMainPagerActivity;
import com.lanmenex.SAEMReperio.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;

/** J19 and J20: the camera screen and the picture view. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Before
    public void setUp() {
        // Clears static state left by earlier tests before the cameras are registered.
        App.reset();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    /** The tag's camera key opens the camera screen; its preview surface appears. */
    private static ItonCameraActivity openFromTag() throws Exception {
        ItonMainPagerActivity pager = App.openPager().get();
        // Key value 0x02 from the tag paired to slot 0 is the camera key.
        App.pair(0, "00:11:22:33:44:55").notify(Tag.KEYS, 0x02);
        ItonCameraActivity camera = Host.follow(pager, ItonCameraActivity.class).get();
        // Without this call, no surfaceCreated callback reaches the activity.
        surface(camera, true);
        return camera;
    }

    /** The preview surface appears, or goes away. */
    static void surface(ItonCameraActivity camera, boolean created) {
        SurfaceView preview = camera.findViewById(R.id.preciew);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Every callback registered on the holder receives the event, not only the activity's.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    /** The lens focuses, the picture is taken and saved; returns the saved JPEG, if any. */
    static File takenPicture() throws Exception {
        // The camera is a static field, so field() receives the class, not an instance.
        Camera camera = (Camera) App.field(ItonCameraActivity.class, "camera");
        // Reports focus success. The activity takes and saves the picture from here, and idling
        // the looper runs the work it posted.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        ShadowLooper.idleMainLooper();
        // listFiles returns null when DCIM/Camera does not exist, which counts as no picture.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        return saved == null || saved.length == 0 ? null : saved[0];
    }

    @Test
    public void cameraSnapsToDcimAndCyclesFlashAndLens() throws Exception {
        ItonCameraActivity activity = openFromTag();
        Camera camera = (Camera) App.field(ItonCameraActivity.class, "camera");
        assertTrue(shadowOf(camera).isPreviewing());

        View snap = activity.findViewById(R.id.paizhao);
        touch(snap, MotionEvent.ACTION_DOWN, 5, 5);
        // Pressing only swaps in the pressed background; the picture is taken on release.
        assertEquals(R.drawable.camera_snap_down, background(snap));
        touch(snap, MotionEvent.ACTION_UP, 5, 5);
        File picture = takenPicture();
        assertNotNull(picture);
        // The file name must be fourteen digits followed by .jpg.
        assertTrue(picture.getName(), picture.getName().matches("\\d{14}\\.jpg"));
        // The saved file is also handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(picture.toString()));

        View flash = activity.findViewById(R.id.open_flash);
        String[] modes = {Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO};
        int[] icons = {R.drawable.camera_flashon_up, R.drawable.camera_flashoff_up, R.drawable.camera_flashauto_up};
        // Each press and release steps the flash through on, off and auto in that order, and swaps
        // the icon to match.
        for (int i = 0; i < 3; i++) {
            touch(flash, MotionEvent.ACTION_DOWN, 5, 5);
            touch(flash, MotionEvent.ACTION_UP, 5, 5);
            assertEquals(modes[i], camera.getParameters().getFlashMode());
            assertEquals(icons[i], background(flash));
        }

        View lens = activity.findViewById(R.id.front_back);
        // A release alone switches the lens: camera id 1, the front lens, opens and the flash
        // button is disabled.
        touch(lens, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertFalse("no flash on the front lens", flash.isEnabled());
        surface(activity, false);
        surface(activity, true);
        assertTrue("a new surface opens the back lens, with its flash", flash.isEnabled());
        // A fresh surface resets the lens choice, which is why this tap opens id 1 again rather
        // than id 0.
        touch(lens, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        touch(lens, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(flash.isEnabled());

        // Cancel acts on press, not release: ACTION_DOWN alone finishes the activity and clears
        // its static instance.
        touch(activity.findViewById(R.id.cancer), MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(activity.isFinishing());
        assertNull(ItonCameraActivity.instance);
    }

    @Test
    public void libraryPictureOpensInThePictureView() throws Exception {
        // Registers the test's PickerProvider under the authority "picker", so the Uri returned by
        // the pick can be queried.
        Robolectric.setupContentProvider(PickerProvider.class, "picker");
        ItonCameraActivity activity = openFromTag();
        touch(activity.findViewById(R.id.open_library), MotionEvent.ACTION_UP, 5, 5);
        // Opening the library starts a pick, for a result, over external image media.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        String path = MainPagerTest.picture("shot.png");
        // Answers the pick with an item Uri that points at the written PNG.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(PickerProvider.item("shot", path, "shot")));

        ItonCameraLibraryActivity view = Host.follow(activity, ItonCameraLibraryActivity.class).get();
        ImageView shown = view.findViewById(R.id.imageView_pictureShow);
        // The shown bitmap must be 8 pixels wide, which shows that the chosen file itself was
        // decoded.
        assertEquals(8, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    private static int background(View view) {
        // Backgrounds are compared by the resource id they were created from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
