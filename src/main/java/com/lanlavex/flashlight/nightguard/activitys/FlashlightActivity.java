/*
 * Runs the main screen: it fixes the orientation from resource flags, checks for an accelerometer
 * and a camera, sets up unlock tracking, the item pager, the optional camera buttons and the shake
 * detector, and then answers shakes, clicks and page changes with sounds, vibration and the torch.
 * Nearly every branch is gated by boolean resources, and no_camera_mode skips the preview, torch,
 * buttons and shake-sensor registration. The static clickAllowed flag is recomputed on each page
 * selection and item click and gates onShake. SoundPagerAdapter calls back into onDurationReady
 * and setTorch while its items play.
 */
package com.lanlavex.flashlight.nightguard.activitys;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.mogli.engagement.EngagementCounter;
import com.android.mogli.engagement.EngagementSetup;
import com.app.core.AdHelper;
import com.app.core.AdManager;
import com.app.core.BaseActivity;
import com.app.core.CameraController;
import com.app.core.DefaultSoundProvider;
import com.app.core.ItemClickListener;
import com.app.core.LaunchCounter;
import com.app.core.PurchaseHelper;
import com.app.core.ShakeDetector;
import com.app.core.SoundProvider;
import com.app.core.StyledDialog;
import com.app.core.StyledDialogBuilder;
import com.lanlavex.flashlight.nightguard.R;
import com.lanlavex.flashlight.nightguard.engagement.UnlockNotice;
import com.rarepebble.colorpicker.ColorPickerView;

/**
 * Beinhaltet den Grossteil der Logik fuer die App
 */
public class FlashlightActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, SoundPagerAdapter.DurationListener, ShakeDetector.OnShakeListener, ItemClickListener {

    // Camera and Taschenlampe
    private static boolean hasFlash;

    // interstitial switch, off by default
    private static boolean interstitialEnabled = false;

    /**
     * Minimum gap in milliseconds between two handled shakes; onShake ignores a shake unless
     * lastShakeTime plus this value is already in the past.
     */
    private final long shakeDelay = 500;

    /**
     * Starts as the inverse of allow_item_click in onCreate, then is set by isClickAllowed on
     * every page selection and item click; onShake plays nothing while it is false.
     */
    public static boolean clickAllowed;

    // needed for the shake delay
    public static long lastShakeTime = 0;

    private int shakeThreshold = 8;

    /**
     * Supplies the images and sounds for each position; the same instance is handed to the camera
     * controller as image source and to the pager adapter.
     */
    private SoundProvider soundProvider = new DefaultSoundProvider();

    private RelativeLayout colorOverlay;

    /**
     * The one player this activity owns; stopSound stops and releases it before any new player is
     * assigned.
     */
    private MediaPlayer soundPlayer;

    // the interstitial frequence
    private int interstitialFreq = 8;

    private ViewPager viewPager;
    private int selectedIndex = 0;

    private SoundPagerAdapter pagerAdapter;

    private int pageStep = 1;

    /**
     * Only used in singlefilter mode: true while the configured filter from filterpos is applied,
     * false while filter 0 is applied.
     */
    private boolean filterActive;

    /**
     * Read from locked_percentage in initViews and passed to the engagement counter.
     */
    public int lockedPercentage = 0;

    //shake feature
    private SensorManager sensorManager;

    private ShakeDetector shakeListener;

    private Vibrator vibrator;

    /**
     * Last state that setTorch actually applied; it is not touched when setTorch returns without
     * changing the flash.
     */
    private boolean torchOn = false;

    private boolean pendingFlag = false;

    private CameraController cameraManager;
    private ColorPickerView colorPicker;
    private EngagementCounter<Integer> engagementCounter;
    /**
     * True while the color picker is attached to the overlay; onClick and onBackPressed both reset
     * it when they remove the picker.
     */
    private boolean colorOverlayVisible = false;
    /**
     * These stay null in no_camera_mode because the setup methods skip findViewById; onClick
     * compares with v.equals, so a null field never matches.
     */
    private ImageView photoButton, filterButton, changeButton, colorButton;

    /**
     * Hier wird das ganze Projekt vorbereitet. z.B. die Camera und der Sensor
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The camera controller is created and initialized even in no_camera_mode; only its later
        // uses are gated by that flag.
        super.onCreate(savedInstanceState);

        // Erstellt das CameraManager Object
        cameraManager = new CameraController(this);
        cameraManager.initialize();
        // Counts activity creations; onClick holds back the interstitial while this count is below
        // 3.
        LaunchCounter.increment(this);

        // turn off screen sleep
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // only_landscape wins over only_portrait; with neither set the sensor decides.
        if (getResources().getBoolean(R.bool.only_landscape))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else  if(getResources().getBoolean(R.bool.only_portrait))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        //Accelerometer Checking
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
            Toast.makeText(this, "Device has no Accelerometer Sensor! Sorry :(", Toast.LENGTH_LONG).show();
            // finish only schedules the close, so the rest of onCreate still runs after either
            // toast.
            finish();
        }

        //Camera Checking
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(this, "No camera on this device", Toast.LENGTH_LONG).show();
            finish();
        }

        // Kept static and read by setTorch and flashPulse; when false, both leave the flash alone.
        hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // setup the soundprovider
        DefaultSoundProvider.init();

        // The first launch creates the engagement state, and later launches update it.
        if (!EngagementCounter.isInitialized(this)) {
            EngagementSetup.initialize(this);
        } else {
            EngagementSetup.update(this);
        }

        boolean lock_used = EngagementCounter.isLockUsed(this);

        if (lock_used) {
            AdManager.getInstance().onLockUsed();
            int engagementStep = EngagementCounter.getEngagementStep(this);
            // The step is decremented once before the lookup, because only one branch of the
            // conditional runs, so step 4 shows the image at index 3; the clicked or normal image
            // is chosen by the same show_clicked_if_locked flag that initViews uses.
            int unlockedImage = getResources().getBoolean(R.bool.show_clicked_if_locked) ? soundProvider.getClickedImage(--engagementStep) : soundProvider.getImage(--engagementStep);
            UnlockNotice.show(this, unlockedImage, new UnlockNotice.Callback() {
                @Override
                public void onClosed() {
                }
            });
        }


        // wire image source and cameraProvider
        if (!getResources().getBoolean(R.bool.no_camera_mode))
            cameraManager.setImageSource(this.soundProvider);
        // init the interstitial flag

        this.interstitialFreq = getResources().getInteger(R.integer.interstitial_freq);

        //Inits the view elements
        initViews();

        //Init sensor manager for shaking purpose
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        //Init shake listener
        shakeListener = new ShakeDetector(this);
        shakeListener.setOnShakeListener(this);

        //init vibrator
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Example: with allow_item_click false, shakes work at once; with it true, nothing plays
        // until a page is unlocked and active.
        clickAllowed = !getResources().getBoolean(R.bool.allow_item_click);

        // Creating a player can throw; the exception is printed and startup continues with
        // whatever soundPlayer held before.
        try {
            if(getResources().getBoolean(R.bool.shaker_activated))
                soundPlayer = MediaPlayer.create(FlashlightActivity.this, soundProvider.getRandomShakeSound());
            // In single filter mode without face detection, the shake player created just above is
            // released and replaced by the filter sound.
            if(getResources().getBoolean(R.bool.singlefilter) && !getResources().getBoolean(R.bool.facedetect)) {
                stopSound();
                soundPlayer = MediaPlayer.create(FlashlightActivity.this, R.drawable.sound_001);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdManager.getInstance().loadBanner(this, this, R.id.adView);
    }

    /**
     * Initialize the content views
     */
    private void initViews() {

        // The buttons are set up first because setupColorButton creates colorPicker and
        // colorOverlay, which onResume and onClick rely on.
        setupColorButton();
        setupFilterButton();
        setupPhotoButton();
        setupChangeButton();

        lockedPercentage = getResources().getInteger(R.integer.locked_percentage);
        //setup the engagement counter
        this.engagementCounter = new EngagementCounter<Integer>(this);

        // The item list follows show_clicked_if_locked, matching the image choice used for the
        // unlock notice in onCreate.
        this.engagementCounter
                .withItems(getResources().getBoolean(R.bool.show_clicked_if_locked) ? soundProvider.getClickedImages() : soundProvider.getImages())
                .withLockedPercentage(lockedPercentage).init();

        // An active subscription marks every image unlocked by setting the unlocked count to the
        // full image count; the adapter threshold is read only after this.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("subscriptionactive", false)) {
            EngagementCounter.setUnlockedCount(this, soundProvider.getImages().size());
        }

        //initialize our custom viewPager
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        //initialize the pager adapter
        pagerAdapter = new SoundPagerAdapter(this, viewPager,
                EngagementCounter.getThreshold(this), soundProvider, this);
        pagerAdapter.setItemClickListener(this);

        assert viewPager != null;
        viewPager.setAdapter(pagerAdapter);
        // add the page change listener, that tracks the position
        viewPager.addOnPageChangeListener(this);
        // The page change listener is added before the first page is set, so later selections go
        // through onPageSelected.
        viewPager.setCurrentItem(0);
    }

    /**
     * All four button setups follow one rule: nothing is done in no_camera_mode, and otherwise the
     * button is either wired to onClick and shown, or made INVISIBLE, which keeps its place in the
     * layout.
     */
    private void setupPhotoButton() {
        if (!getResources().getBoolean(R.bool.no_camera_mode)) {
            photoButton = (ImageView) findViewById(R.id.photo_button);
            if (getResources().getBoolean(R.bool.photo_enabled)) {
                photoButton.setOnClickListener(this);
                photoButton.setVisibility(View.VISIBLE);

            } else {
                photoButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setupFilterButton() {
        if (!getResources().getBoolean(R.bool.no_camera_mode)) {
            filterButton = (ImageView) findViewById(R.id.filter_button);
            // The filter button is also hidden when face detection is on.
            if ((getResources().getBoolean(R.bool.filterbtn_enabled)) && (!getResources().getBoolean(R.bool.facedetect))) {
                filterButton.setOnClickListener(this);
                filterButton.setVisibility(View.VISIBLE);

            } else {
                filterButton.setVisibility(View.INVISIBLE);
            }
        }
    }
	
	/**
	 * The picker starts with the overlay color resource and the overlay gets the same background;
	 * if color_overlay is not in the layout, findViewById returns null and the exception from
	 * setBackgroundColor is swallowed.
	 */
	private void setupColorButton() {
        if (!getResources().getBoolean(R.bool.no_camera_mode)) {
            colorButton = (ImageView) findViewById(R.id.color_button);
            if(getResources().getBoolean(R.bool.coloroverlay_enabled)) {
                colorButton.setOnClickListener(this);
                colorButton.setVisibility(View.VISIBLE);
                colorPicker = new ColorPickerView(this);
                int defaultColor=getResources().getColor(R.color.overlay);
                colorPicker.setColor(defaultColor);
                colorPicker.setCurrentColor(defaultColor);
                colorOverlay = (RelativeLayout) findViewById(R.id.color_overlay);
                try {
                    colorOverlay.setBackgroundColor(defaultColor);
                } catch (Exception e) {
                }
            }  else {
                colorButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setupChangeButton() {
        if (!getResources().getBoolean(R.bool.no_camera_mode)) {
            changeButton = (ImageView) findViewById(R.id.change_btn);
            if (getResources().getBoolean(R.bool.frontcamera_enabled)) {
                changeButton.setOnClickListener(this);
                changeButton.setVisibility(View.VISIBLE);
           } else {
                changeButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    //Shake Feature
    //Wird ausgelöst wenn man das gerät bewegt
    @Override
    public void onShake(int force) {
       // A shake counts only when shaking is enabled, clickAllowed is true and more than 500 ms
       // have passed; for example, after a shake at 10000 ms, one at 10400 ms is ignored and one
       // at 10501 ms is handled.
       if((getResources().getBoolean(R.bool.shaker_activated) && clickAllowed) && (lastShakeTime + shakeDelay) < System.currentTimeMillis() ) {

        stopSound();

        // A force above 30 plays the strong sound, vibrates for 100 ms and, when flashlight_onhit
        // is set without flashlight_onoff, pulses the torch for 200 ms; a force of 2 to 30 plays
        // only the weak sound, and a force of 1 or less plays nothing.
        if(force>30){ // Starke Erschütterungen
            // start the sound
            playSound((getResources().getBoolean(R.bool.random_shakesounds)) ? soundProvider.getRandomStrongShakeSound()
                    : soundProvider.getStrongShakeSound(pagerAdapter.getCurrentPosition()));
            // start the vibration
            vibrateFor(100);
            if(getResources().getBoolean(R.bool.flashlight_onhit) && !getResources().getBoolean(R.bool.flashlight_onoff))
                flashPulse(200);
        } else if(force>1) { //schwache Erschütterungen
            // start the sound
            playSound((getResources().getBoolean(R.bool.random_shakesounds)) ? soundProvider.getRandomShakeSound()
                    : soundProvider.getShakeSound(pagerAdapter.getCurrentPosition()));
        }

        // Set for every shake that passed the gate, even one too weak to make a sound, so it also
        // restarts the 500 ms wait.
        lastShakeTime = System.currentTimeMillis();
       }
    }

    /**
     * Used by strong shakes and by onDurationReady.
     */
    public void vibrateFor(long millis) {
        vibrator.vibrate(millis);
    }

    /**
     * Does nothing when there is no player; otherwise the player is released and nulled, so a
     * later call never touches a released player.
     */
    private void stopSound() {
        // stop the current sound
        if (soundPlayer != null) {
            soundPlayer.stop();
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    /**
     * The sleep runs on its own thread so the UI thread is not blocked for the pulse length;
     * nothing happens without a flash.
     */
    private void flashPulse(final long dur) {
        // start the pulse
        if (hasFlash) {
            Thread pulse = new Thread() {
                public void run() {
                    try {
                        setTorch(true);
                        sleep(dur);
                        setTorch(false);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            pulse.start();
        }
    }

    /**
     * Aktiviert und Deaktiviert die Taschenlampe
     */
    public void setTorch(boolean on) {
        // Changes the flash only in camera mode, with a flash, an open camera and the back camera
        // selected; the flash mode is set to torch or off through the camera parameters. Called
        // from the UI thread, pulse threads and the pager adapter.
        if (!getResources().getBoolean(R.bool.no_camera_mode))
            if (hasFlash && cameraManager.getCamera() != null && !CameraController.frontCamera) {
                Camera.Parameters params = cameraManager.getCamera().getParameters();
                params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                cameraManager.getCamera().setParameters(params);
                torchOn = on;
            }
    }

    // This method will show the filter menu above of the given anchor view
    public void showFilterMenu(View v) {
        // Each chosen menu item becomes the activity title, and its item id is passed to the
        // camera controller as the filter.
        if (!getResources().getBoolean(R.bool.no_camera_mode)) {
            PopupMenu popup = new PopupMenu(this, v);
            popup.inflate(R.menu.filter);
            invalidateOptionsMenu();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    setTitle(item.getTitle());
                    cameraManager.selectFilterItem(item.getItemId());
                    return true;
                }
            });
            popup.show();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The preview is started only after onCreate has finished.
        if (!getResources().getBoolean(R.bool.no_camera_mode))
            cameraManager.startPreview();
    }

    @Override
    protected void onResume() {
        if(getResources().getBoolean(R.bool.no_camera_mode))
            super.onResume();
        else {
            super.onResume();

            //Register shaker listener
            sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
            //setup the color overlay
            if(getResources().getBoolean(R.bool.coloroverlay_enabled)) {
                // Reapplies the picker color when the overlay's drawing-cache background color
                // differs from it.
                int canvasColor = colorOverlay.getDrawingCacheBackgroundColor();
                if (canvasColor != colorPicker.getColor()) {
                    colorOverlay.setBackgroundColor(colorPicker.getColor());
                }
            }
        }
    }

    /**
     * In camera mode the order is: stop listening for shakes, stop sound and vibration, release
     * the camera, turn the torch off, and only then call super.
     */
    @Override
    protected void onPause() {
        if (getResources().getBoolean(R.bool.no_camera_mode))
            super.onPause();
        else {
            //Unregister the shake listener
            sensorManager.unregisterListener(shakeListener);
            //stop the sound
            stopSound();
            //stop the vibrator
            vibrator.cancel();
            //end the super call
            if (getResources().getBoolean(R.bool.no_camera_mode))
                super.onPause();
            else {
                //Release the camera
                cameraManager.release();
                setTorch(false);
                //end the super call
                super.onPause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!getResources().getBoolean(R.bool.no_camera_mode)) {
            // The camera controller is destroyed only in camera mode, after super.onDestroy.
            cameraManager.destroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!getResources().getBoolean(R.bool.no_camera_mode)) {
            // The camera controller is told about the new orientation on each configuration change
            // in camera mode.
            cameraManager.updateOrientation();
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity; any other view that calls this listener falls through
        // to the last branch.
        if (v.equals(colorButton)) {
            // The first click attaches the picker and recolors the overlay on every touch;
            // returning false leaves the touch to the picker itself. The second click applies the
            // final color and removes the picker.
            if (!colorOverlayVisible) {
                // set the picker view to the overlay
                colorOverlay.addView(colorPicker);
                colorOverlayVisible = true;
                colorPicker.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // set the background color of the overlay
                        colorOverlay.setBackgroundColor(colorPicker.getColor());
                        return false;
                    }
                });
            } else {
                // set the background color of the overlay
                colorOverlay.setBackgroundColor(colorPicker.getColor());
                colorOverlay.removeAllViews();
                colorOverlayVisible = false;
            }
        } else if (v.equals(filterButton)) {
            // In singlefilter mode the button toggles between filter 0 and the filterpos filter,
            // with a sound only when turning it on; otherwise the filter menu opens.
            if (!getResources().getBoolean(R.bool.no_camera_mode))
                if (getResources().getBoolean(R.bool.singlefilter)) {
                    if (filterActive) {
                        cameraManager.setFilter(0);
                        filterActive = false;
                    } else {
                        // start the sound
                        playSound(R.drawable.sound_001);
                        cameraManager.setFilter(getResources().getInteger(R.integer.filterpos));
                        filterActive = true;
                    }
                } else
                    showFilterMenu(filterButton);
        } else if (v.equals(photoButton)) {
            if (!getResources().getBoolean(R.bool.no_camera_mode)) {
                // play a camera click sound
                playSound(R.drawable.camshot);

                // The pager layer is captured only when the provider has items, and the overlay
                // layer only when the color overlay is enabled; a missing layer is passed as null,
                // so no items and no overlay give takePhoto(null, null).
                if(getResources().getBoolean(R.bool.coloroverlay_enabled)) {
                    colorOverlay.buildDrawingCache();
                     if (soundProvider.getCount() != 0) {
                         viewPager.buildDrawingCache();
                         cameraManager.takePhoto(viewPager.getDrawingCache(), colorOverlay.getDrawingCache());
                     } else {
                         cameraManager.takePhoto(null, colorOverlay.getDrawingCache());
                     }
                } else {
                    if (soundProvider.getCount() != 0) {
                        viewPager.buildDrawingCache();
                        cameraManager.takePhoto(viewPager.getDrawingCache(),null);
                    } else
                        cameraManager.takePhoto(null, null);

                }
            }
        } else if (v.equals(changeButton)) {
            if (!getResources().getBoolean(R.bool.no_camera_mode)) {
                // The static front-camera flag is flipped before switchCamera; setTorch reads the
                // same flag, so the torch stays off on the front camera.
                CameraController.frontCamera = !CameraController.frontCamera;
                cameraManager.switchCamera();
            }
        } else {
            // An interstitial needs at least 3 launches, no purchase, an engagement step above 3,
            // and interstitialEnabled, which is false by default; for example, 5 launches with
            // step 3 go straight to showIntroOnce.
            boolean harderIntEnabled = true;
            if (LaunchCounter.getCount(this) < 3) {
                harderIntEnabled = false;
            } else if (PurchaseHelper.isPurchased(this)) {
                harderIntEnabled = false;
            } else if (EngagementCounter.getEngagementStep(this) <= 3) {
                harderIntEnabled = false;
            }
            if(interstitialEnabled && harderIntEnabled && !PurchaseHelper.isPurchased(this)){
                AdHelper.showInterstitial(this, new AdHelper.AdClosedListener() {
                    @Override
                    public void onAdClosed() {
                        // The unlock is registered only after the ad is closed.
                        refreshAfterUnlock();
                    }
                });
            } else {
                showIntroOnce();
            }
        }
    }

    /**
     * Registers the unlock and, if a lock was used, shows the counter's current value as the
     * unlocked image; the adapter threshold is updated at once, but the pager is redrawn only when
     * the notice closes.
     */
    private void refreshAfterUnlock() {
       EngagementCounter.registerUnlock(this);
        boolean lock_used_after_lock = EngagementCounter.isLockUsed(this);
        if (lock_used_after_lock) {
            int unlockedImage = this.engagementCounter.getValue();
            // update threshold and refresh the view pager
            pagerAdapter.setThreshold(EngagementCounter.getThreshold(this));
            UnlockNotice.show(this, unlockedImage, new UnlockNotice.Callback() {
                @Override
                public void onClosed() {
                    pagerAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The introduced key is written only on the first call, but the dialog is shown on every call.
     */
    private void showIntroOnce() {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!defaultPrefs.contains("introduced")) {
            defaultPrefs.edit().putBoolean("introduced", true).apply();
        }
        showComeBackDialog();
    }

    /**
     * Builds a cancelable warning dialog whose positive button only dismisses it.
     */
    private void showComeBackDialog() {
        StyledDialogBuilder dialogBuilder = new StyledDialogBuilder(
                this)
                .type(StyledDialog.Type.WARNING_TYPE)
                .title(R.string.come_back_dialog_title)
                .content(
                        R.string.come_back_dialog_content)
                .positiveText(R.string.come_back_dialog_ok)
                .cancelable(true)
                .onPositive(new StyledDialog.ButtonCallback() {
                    @Override
                    public void onClick(StyledDialog dialog) {
                        dialog.dismiss();
                    }
                });
        dialogBuilder.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open color picker, keeping the chosen color; purchased users then
        // leave normally, and others get the exit dialog.
        if (colorOverlayVisible) {
            // set the background color of the overlay
            colorOverlay.setBackgroundColor(colorPicker.getColor());
            colorOverlay.removeAllViews();
            colorOverlayVisible = false;
        } else if (PurchaseHelper.isPurchased(this)) {
            // we are purchased - just call super
            super.onBackPressed();
        } else {
            // the exit confirmation
            AdHelper.showExitDialog(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //unused
    }

    @Override
    public void onPageSelected(int position) {
        // The click permission follows the newly shown page, and the torch is turned off so it
        // does not stay lit from the previous item.
        clickAllowed = isClickAllowed(position);
        setTorch(false);
    }

    /**
     * Checks whether a click is allowed
     */
    private boolean isClickAllowed(int position) {
        // True only for an unlocked page, which must also be active when allow_item_click is set;
        // for example, an unlocked but inactive page gives false with allow_item_click on and true
        // with it off.
        return !pagerAdapter.isLocked(position)
                && (!getResources().getBoolean(R.bool.allow_item_click) || (!pagerAdapter.isLocked(position)
                && pagerAdapter.isActive(position)));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDurationReady(int millis) {
        // Vibrates for the reported sound length when duringSound is set and for 100 ms otherwise;
        // nothing happens unless vibrate_onoff is set.
        if (getResources().getBoolean(R.bool.vibrate_onoff)) {
            vibrateFor(getResources().getBoolean(R.bool.duringSound) ? millis : 100);
        }
    }

    /**
     * Plays the sound with the given resource id
     *
     * @param soundId the sound resource
     */
    public void playSound(int soundId) {
        // stop the sound (if any)
        stopSound();
        // MediaPlayer.create returns null when it fails; the exception from start is then printed,
        // and soundPlayer is left null.
        try {
            soundPlayer = MediaPlayer.create(FlashlightActivity.this, soundId);
            soundPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClicked(int position, Object image, boolean manual) {
        // Each item click recomputes the permission for its position; only a manual click leads to
        // the dialog.
        clickAllowed = isClickAllowed(position);
        if (manual) {
            showIntroOnce();
        }
    }

}
