/*
 * Drives FlashlightActivity under Robolectric and checks its behaviour end to end. The tests cover
 * item locking and unlocks across launches, sound, torch and vibration on taps, holds and shakes,
 * the colour picker, filters, photos, camera switching, back handling, and pause and resume. Each
 * test starts the activity through launch, which refreshes the pager, adapter and lastPlayer
 * fields the assertions read. Preferences persist across relaunch within a test, so launch counts
 * and the unlocked step carry over, while setUp resets static state that would otherwise outlive a
 * test.
 */
package com.lanlavex.flashlight.nightguard.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.core.CameraController;
import com.app.core.DefaultSoundProvider;
import com.app.core.LaunchCounter;
import com.app.core.PurchaseHelper;
import com.app.core.SoundProvider;
import com.lanlavex.flashlight.nightguard.R;
import com.rarepebble.colorpicker.ColorPickerView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

    /**
     * The app built with some flags set otherwise.
     */
    public static class FlagActivity extends FlashlightActivity {
        /**
         * Static so a test can fill it before Robolectric creates the activity. It is keyed by
         * R.bool id and cleared in setUp.
         */
        static final Map<Integer, Boolean> flags = new HashMap<>();
        private Resources resources;

        /**
         * Wraps the real Resources so that only getBoolean answers from flags, which lets a test
         * switch boolean flags while every other resource stays real.
         */
        @Override
        public Resources getResources() {
            // Built on first use and cached, so each call returns the same wrapper.
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        // Ids missing from flags fall through to the real resource value.
                        return flags.containsKey(id) ? flags.get(id) : super.getBoolean(id);
                    }
                };
            }
            return resources;
        }
    }

    /**
     * Its lists are static and shared with the app, so once init has filled them it gives the ids
     * the assertions compare against.
     */
    private final SoundProvider sounds = new DefaultSoundProvider();
    private ActivityController<? extends FlashlightActivity> controller;
    private FlashlightActivity activity;
    private ViewPager pager;
    private SoundPagerAdapter adapter;
    /**
     * The most recent MediaPlayer created, as recorded by the create listener set in setUp.
     */
    private MediaPlayer lastPlayer;

    @Before
    public void setUp() {
        Start.prepareHost();
        // Records each new player, so a test can inspect the sound just started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = player);
        // Static values survive between tests, so each is reset: not purchased, back camera, shake
        // time cleared and no resource overrides.
        PurchaseHelper.setPurchased(false);
        CameraController.frontCamera = false;
        FlashlightActivity.lastShakeTime = 0;
        FlagActivity.flags.clear();
    }

    private void launch(Class<? extends FlashlightActivity> type) {
        // setup runs create, start, resume and visible, so the pager pages and the camera preview
        // exist before the assertions.
        controller = Robolectric.buildActivity(type).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.viewpager);
        adapter = (SoundPagerAdapter) pager.getAdapter();
        // Cleared after launch, so a player created during launch is not mistaken for one the test
        // caused.
        lastPlayer = null;
    }

    private void relaunch() {
        // A full teardown, so the next launch is a real later launch that reads the stored
        // counters.
        controller.pause().stop().destroy();
        launch(FlashlightActivity.class);
    }

    private ImageView firstItem() {
        // The first child the pager added, which the tests use as the page for position 0.
        return (ImageView) pager.getChildAt(0);
    }

    private static int image(ImageView view) {
        // Resource id that the shadow drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private Camera camera() {
        // The controller sits in a private field, so it is read by reflection. The result is null
        // while the camera is released.
        return ((CameraController) ReflectionHelpers.getField(activity, "cameraManager")).getCamera();
    }

    private String flashMode() {
        return camera().getParameters().getFlashMode();
    }

    private long vibration() {
        // Duration of the last vibrate call, or 0 if there was none.
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    private SensorManager sensors() {
        return (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    private void accelerate(float x) {
        Sensor sensor = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Only x changes between calls, with y fixed at 0 and z at 9.8, so ShakeDetector's force
        // equals the truncated change in x.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{x, 0, 9.8f}).build());
    }

    private static void touch(View view, int action) {
        // A single event at (10,10) with zero times; a DOWN followed by an UP forms a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    private String dialogTitle() {
        // Title of the latest alert dialog, which must exist.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void launchCountsAndShowsItemsWithTheLockedShareLocked() {
        launch(FlashlightActivity.class);
        // The first launch counts as one.
        assertEquals(1, LaunchCounter.getCount(activity));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        assertEquals(12, adapter.getCount());
        // Six of the twelve items start unlocked: positions 0 to 5 are open and 6 upward are
        // locked.
        assertFalse(adapter.isLocked(5));
        assertTrue(adapter.isLocked(6));
        assertEquals(sounds.getImage(0), image(firstItem()));
        assertTrue(shadowOf(camera()).isPreviewing());
        // The first launch shows no dialog, unlike later launches that unlock an item.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void launchWithoutCameraFinishes() {
        // With the camera feature removed, the activity is expected to finish and show a toast
        // instead of opening a camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        launch(FlashlightActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals("No camera on this device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipeTurnsTorchOffAndRecomputesShakeGate() {
        launch(FlashlightActivity.class);
        activity.setTorch(true);
        FlashlightActivity.clickAllowed = true;
        // A page change turns the torch off and closes the shake gate again.
        pager.setCurrentItem(1);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
        assertFalse(FlashlightActivity.clickAllowed);
    }

    @Test
    public void tapPlaysSoundWithClickedImageTorchAndVibrationUntilItEnds() {
        launch(FlashlightActivity.class);
        ImageView item = firstItem();
        item.performClick();
        assertEquals(sounds.getSound(0), shadowOf(lastPlayer).getSourceResId());
        assertTrue(lastPlayer.isPlaying());
        assertEquals(sounds.getClickedImage(0), image(item));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        // A plain tap vibrates for 1000 ms and opens the shake gate.
        assertEquals(1000, vibration());
        assertTrue(FlashlightActivity.clickAllowed);
        // When the sound ends, the normal image comes back and the torch goes off.
        shadowOf(lastPlayer).invokeCompletionListener();
        assertEquals(sounds.getImage(0), image(item));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
    }

    @Test
    public void keepItemStatePlaysClickedSoundWhenSelectedAndKeepsItsImage() {
        // With keep_item_state, the adapter's active flag picks the sound. Activating plays the
        // clicked sound and the clicked image remains after the sound ends; deactivating plays the
        // normal sound and restores the normal image.
        FlagActivity.flags.put(R.bool.keep_item_state, true);
        launch(FlagActivity.class);
        ImageView item = firstItem();
        item.performClick();
        assertEquals(sounds.getClickedSound(0), shadowOf(lastPlayer).getSourceResId());
        shadowOf(lastPlayer).invokeCompletionListener();
        assertEquals(sounds.getClickedImage(0), image(item));
        item.performClick();
        assertEquals(sounds.getSound(0), shadowOf(lastPlayer).getSourceResId());
        assertEquals(sounds.getImage(0), image(item));
    }

    @Test
    public void holdLoopsSoundWithClickedImageUntilRelease() {
        FlagActivity.flags.put(R.bool.enable_touch_action, true);
        launch(FlagActivity.class);
        ImageView item = firstItem();
        // With enable_touch_action, a press starts a looping sound with the clicked image. The
        // release ends that same player and restores the image without creating a new player.
        touch(item, MotionEvent.ACTION_DOWN);
        MediaPlayer player = lastPlayer;
        assertTrue(player.isPlaying() && player.isLooping());
        assertEquals(sounds.getClickedImage(0), image(item));
        touch(item, MotionEvent.ACTION_UP);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(sounds.getImage(0), image(item));
        assertEquals(player, lastPlayer);
    }

    @Test
    public void tapOnLockedItemShowsComeBackDialogWithoutSound() {
        launch(FlashlightActivity.class);
        // Threshold 0 locks every page, so this tap reaches the activity as a tap on a locked
        // item.
        adapter.setThreshold(0);
        firstItem().performClick();
        assertNull(lastPlayer);
        assertEquals(activity.getString(R.string.come_back_dialog_title), dialogTitle());
    }

    @Test
    public void lockedItemsShowClickedImageOnlyWithShowClickedIfLocked() {
        launch(FlashlightActivity.class);
        // By default a locked position shows its normal image. With show_clicked_if_locked it
        // shows the clicked image, while unlocked position 0 keeps its normal image.
        assertEquals(sounds.getImage(11), adapter.resolveImage(11, false));
        FlagActivity.flags.put(R.bool.show_clicked_if_locked, true);
        launch(FlagActivity.class);
        assertEquals(sounds.getClickedImage(11), adapter.resolveImage(11, false));
        assertEquals(sounds.getImage(0), adapter.resolveImage(0, false));
    }

    @Test
    public void laterLaunchUnlocksNextItemAndShowsItsImage() {
        launch(FlashlightActivity.class);
        // The second launch raises the step from 6 to 7, so position 6 opens, position 7 stays
        // locked and the notice shows position 6's image.
        relaunch();
        assertFalse(adapter.isLocked(6));
        assertTrue(adapter.isLocked(7));
        assertEquals(activity.getString(R.string.unlock_notice_title), dialogTitle());
        assertEquals(sounds.getImage(6), image((ImageView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()));
    }

    @Test
    public void subscriptionUnlocksEveryItemAndNoLaunchUnlocksPastTheLast() {
        // commit writes synchronously, so the subscription is stored before the activity reads it
        // at start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("subscriptionactive", true).commit();
        launch(FlashlightActivity.class);
        // All twelve items are open. A relaunch then shows no notice, in line with registerUnlock,
        // which only raises the step while it is below the stored item count.
        assertFalse(adapter.isLocked(11));
        relaunch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void lockedTapUnlocksThroughInterstitialFromThirdLaunchAboveStep3() {
        // The static switch is set by reflection and reset in finally, so later tests run without
        // interstitials.
        ReflectionHelpers.setStaticField(FlashlightActivity.class, "interstitialEnabled", true);
        try {
            launch(FlashlightActivity.class);
            adapter.setThreshold(0);
            // On the first launch, a tap on a locked item only shows the come-back dialog.
            firstItem().performClick();
            assertEquals(activity.getString(R.string.come_back_dialog_title), dialogTitle());
            relaunch();
            // Two relaunches make the third launch and raise the step from 6 to 8. The locked tap
            // then unlocks one more item, to 9, so position 8 opens and position 9 stays locked.
            relaunch();
            adapter.setThreshold(0);
            firstItem().performClick();
            assertEquals(activity.getString(R.string.unlock_notice_title), dialogTitle());
            assertFalse(adapter.isLocked(8));
            assertTrue(adapter.isLocked(9));
        } finally {
            ReflectionHelpers.setStaticField(FlashlightActivity.class, "interstitialEnabled", false);
        }
    }

    @Test
    public void shakesPlayWeakOrStrongSoundAndStrongOnesVibrate() {
        launch(FlashlightActivity.class);
        // Shakes play only while clickAllowed is true, so the gate is opened by hand.
        FlashlightActivity.clickAllowed = true;
        accelerate(0);
        // From 0 to 6.5 the force is 6: a weak shake, with no vibration.
        accelerate(6.5f);
        assertEquals(sounds.getShakeSound(0), shadowOf(lastPlayer).getSourceResId());
        assertEquals(0, vibration());
        // From 6.5 to 7.5 the force is 1, which is not above 1, so no shake is reported and the
        // weak sound keeps playing.
        accelerate(7.5f);
        assertTrue(lastPlayer.isPlaying());
        // Clearing the last shake time lifts the 500 ms window, so the next shake is handled.
        FlashlightActivity.lastShakeTime = 0;
        // From 7.5 to 47.5 the force is 40: a strong shake, which plays the strong sound and
        // vibrates for 100 ms.
        accelerate(47.5f);
        assertEquals(sounds.getStrongShakeSound(0), shadowOf(lastPlayer).getSourceResId());
        assertEquals(100, vibration());
    }

    @Test
    public void shakeForceBoundsAndTheGateWithIts500MsWindow() {
        launch(FlashlightActivity.class);
        // With the gate closed, even a force of 31 plays nothing.
        activity.onShake(31);
        assertNull(lastPlayer);
        FlashlightActivity.clickAllowed = true;
        // A force of 30 counts as a weak shake.
        activity.onShake(30);
        MediaPlayer weak = lastPlayer;
        assertEquals(sounds.getShakeSound(0), shadowOf(weak).getSourceResId());
        // Inside the 500 ms window, a new shake leaves the current sound playing.
        activity.onShake(31);
        assertTrue(weak.isPlaying());
        FlashlightActivity.lastShakeTime = 0;
        // Outside the window, a force of 1 stops the weak sound and starts no new player.
        activity.onShake(1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(weak).getState());
        assertEquals(weak, lastPlayer);
    }

    @Test
    public void colourButtonAttachesPickerWhoseTouchRecoloursTheOverlay() {
        launch(FlashlightActivity.class);
        RelativeLayout overlay = activity.findViewById(R.id.color_overlay);
        View button = activity.findViewById(R.id.color_button);
        // The first click attaches a ColorPickerView as the overlay's first child.
        button.performClick();
        ColorPickerView picker = (ColorPickerView) overlay.getChildAt(0);
        // Running the pending main looper tasks lets the picker lay out before it is touched.
        shadowOf(Looper.getMainLooper()).idle();
        touch(picker, MotionEvent.ACTION_DOWN);
        touch(picker, MotionEvent.ACTION_UP);
        int picked = picker.getColor();
        // The picked colour differs from the default overlay colour and becomes the overlay's
        // background.
        assertNotEquals(activity.getResources().getColor(R.color.overlay), picked);
        assertEquals(picked, ((ColorDrawable) overlay.getBackground()).getColor());
        // A second click removes the picker but keeps the picked colour.
        button.performClick();
        assertEquals(0, overlay.getChildCount());
        assertEquals(picked, ((ColorDrawable) overlay.getBackground()).getColor());
    }

    @Test
    public void filterMenuItemSetsColourEffectAndTitle() {
        launch(FlashlightActivity.class);
        activity.findViewById(R.id.filter_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup menu is the most recently added window, so its list is searched from the last
        // root view.
        ListView menu = findList(WindowManagerGlobal.getInstance().getRootView(
                WindowManagerGlobal.getInstance().getViewRootNames()[WindowManagerGlobal.getInstance().getViewRootNames().length - 1]));
        // Position 3 matches FILTERS[3] in CameraController, EFFECT_SEPIA, and the activity title
        // shows the filter's name.
        menu.performItemClick(null, 3, 0);
        assertEquals("Sepia", activity.getTitle());
        assertEquals(Camera.Parameters.EFFECT_SEPIA, camera().getParameters().getColorEffect());
    }

    private static ListView findList(View view) {
        // Depth-first search that returns the first ListView found, or null if there is none.
        if (view instanceof ListView)
            return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null)
                return list;
        }
        return null;
    }

    @Test
    public void singleFilterTogglesConfiguredFilterWithSound() {
        FlagActivity.flags.put(R.bool.singlefilter, true);
        launch(FlagActivity.class);
        View button = activity.findViewById(R.id.filter_button);
        button.performClick();
        // With singlefilter, the first click plays sound_001 and applies mono, and the second
        // click returns to no effect.
        assertEquals(R.drawable.sound_001, shadowOf(lastPlayer).getSourceResId());
        assertEquals(Camera.Parameters.EFFECT_MONO, camera().getParameters().getColorEffect());
        button.performClick();
        assertEquals(Camera.Parameters.EFFECT_NONE, camera().getParameters().getColorEffect());
    }

    @Test
    public void photoButtonPlaysShutterAndSavesPicture() {
        launch(FlashlightActivity.class);
        // The picture callback is expected to have run by the time performClick returns, leaving
        // one non-empty JPEG and a toast with its path.
        activity.findViewById(R.id.photo_button).performClick();
        assertEquals(R.drawable.camshot, shadowOf(lastPlayer).getSourceResId());
        File[] photos = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].length() > 0);
        assertEquals(photos[0].getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void torchLightsOnlyTheBackCameraThatChangeButtonSwitchesFrom() {
        launch(FlashlightActivity.class);
        activity.setTorch(true);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        View button = activity.findViewById(R.id.change_btn);
        // Switching opens camera 1, where a torch request does not set torch mode. Switching back
        // reopens camera 0 with the preview running.
        button.performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        activity.setTorch(true);
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        button.performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void backClosesPickerThenAsksToExitAndYesFinishes() {
        launch(FlashlightActivity.class);
        RelativeLayout overlay = activity.findViewById(R.id.color_overlay);
        activity.findViewById(R.id.color_button).performClick();
        // The first back press only closes the open picker.
        activity.onBackPressed();
        assertEquals(0, overlay.getChildCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onBackPressed();
        // The second back press asks whether to exit; its positive button finishes the activity
        // once the looper runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backExitsAtOnceWhenPurchased() {
        // When purchased, back finishes the activity at once with no dialog.
        PurchaseHelper.setPurchased(true);
        launch(FlashlightActivity.class);
        activity.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseStopsSensorSoundVibrationAndCameraWhichComeBackOnResume() {
        launch(FlashlightActivity.class);
        FlashlightActivity.clickAllowed = true;
        activity.onShake(40);
        MediaPlayer shake = lastPlayer;
        Camera camera = camera();
        // Pause is expected to unregister every sensor listener, end the shake player, cancel
        // vibration and release the camera, leaving the controller's camera null.
        controller.pause();
        assertTrue(shadowOf(sensors()).getListeners().isEmpty());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(shake).getState());
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isCancelled());
        assertTrue(shadowOf(camera).isReleased());
        assertNull(camera());
        controller.resume();
        SurfaceView preview = activity.findViewById(R.id.camera_preview);
        // The fake holder does not recreate the surface on resume, so surfaceCreated is called by
        // hand, and CameraController reopens the camera and starts the preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(preview.getHolder());
        assertFalse(shadowOf(sensors()).getListeners().isEmpty());
        assertTrue(shadowOf(camera()).isPreviewing());
        // Back camera at rotation 0: (orientation - 0 + 360) % 360 = 90, so the sensor orientation
        // is 90 here. At ROTATION_90, degrees is 90 and (90 - 90 + 360) % 360 = 0.
        assertEquals(90, shadowOf(camera()).getDisplayOrientation());
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // The configuration change is expected to reapply the display orientation for the new
        // rotation.
        controller.configurationChange(new android.content.res.Configuration(activity.getResources().getConfiguration()));
        assertEquals(0, shadowOf(camera()).getDisplayOrientation());
        camera = camera();
        // Destroy releases the camera and removes the controller's surface callback.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(shadowOf(preview).getFakeSurfaceHolder().getCallbacks().isEmpty());
    }
}
