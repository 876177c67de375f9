/*
 * Builds the flashlight activity on Robolectric's fake device and reports what its screen shows.
 * prepareHost runs first, so the features, cameras, sensor and media timing are in place before
 * setup() starts the activity. The test then prints the pager position, the lock state of each
 * item, the visibility of four buttons and the latest dialog. Finally it draws the window into a
 * bitmap and saves it as a PNG.
 */
package com.lanlavex.flashlight.nightguard.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanlavex.flashlight.nightguard.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * The start: launches the app on Robolectric, the Android host here, prints what its screen shows
 * and writes it to target/screen.png. The README's start command runs it; the test suite does not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * The host's part: a device with a flash, an accelerometer, a back and a
     * front camera, and sounds that play for a second.
     */
    static void prepareHost() {
        // Each flag is set to true on the shadow package manager, so feature checks for camera,
        // flash and accelerometer all answer yes.
        for (String feature : new String[]{PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_FLASH,
                PackageManager.FEATURE_SENSOR_ACCELEROMETER})
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(feature, true);
        // Adds one CameraInfo per facing, keyed by that facing value, and both cameras report an
        // orientation of 90.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Every media source reports a length of 1000 ms and is prepared with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void start() throws Exception {
        prepareHost();
        // setup() runs the activity through create, start, resume and visible, so its views are
        // laid out before they are read.
        FlashlightActivity activity = Robolectric.buildActivity(FlashlightActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        SoundPagerAdapter adapter = (SoundPagerAdapter) pager.getAdapter();
        // getCurrentItem is zero-based, so item 0 prints as "page 1".
        System.out.println("Screen: " + activity.getTitle() + ", page " + (pager.getCurrentItem() + 1) + " of " + adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++)
            System.out.println("  item " + (i + 1) + (adapter.isLocked(i) ? ": locked" : ": unlocked"));
        for (int id : new int[]{R.id.photo_button, R.id.filter_button, R.id.color_button, R.id.change_btn})
            System.out.println("  button " + activity.getResources().getResourceEntryName(id)
                    + (activity.findViewById(id).getVisibility() == View.VISIBLE ? ": shown" : ": hidden"));
        // This is null when no dialog has been shown yet, which prints "none".
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("  dialog: " + (dialog == null ? "none" : shadowOf(dialog).getTitle()));
        View screen = activity.getWindow().getDecorView();
        // The size comes from the layout done by setup(), and createBitmap throws if either side
        // is 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
