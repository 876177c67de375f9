package com.app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The camera behind the pager: preview on the layout's surface, colour effects as filters, photos.
 * The preview follows the surface, so the camera comes back when the surface does after a pause.
 */
public class CameraController implements SurfaceHolder.Callback {

    /**
     * Selects the front camera when set. Read when the camera opens.
     */
    public static boolean frontCamera = false;

    private static final String[] FILTERS = {Camera.Parameters.EFFECT_NONE, Camera.Parameters.EFFECT_MONO,
            Camera.Parameters.EFFECT_NEGATIVE, Camera.Parameters.EFFECT_SEPIA, Camera.Parameters.EFFECT_POSTERIZE,
            Camera.Parameters.EFFECT_AQUA};
    private static final int[] FILTER_ITEMS = {R.id.filter_none, R.id.filter_mono, R.id.filter_negative,
            R.id.filter_sepia, R.id.filter_posterize, R.id.filter_aqua};

    private final Activity activity;
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private SurfaceHolder holder;
    private Camera camera;
    private SoundProvider imageSource;

    public CameraController(Activity activity) {
        this.activity = activity;
    }

    public void initialize() {
        holder = ((SurfaceView) activity.findViewById(R.id.camera_preview)).getHolder();
        holder.addCallback(this);
    }

    public void setImageSource(SoundProvider imageSource) {
        this.imageSource = imageSource;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Opens the selected camera if none is open and starts its preview on the surface.
     */
    public void startPreview() {
        try {
            if (camera == null)
                camera = Camera.open(findCamera());
            updateOrientation();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int findCamera() {
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if ((cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == frontCamera)
                return i;
        }
        return 0;
    }

    public void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void destroy() {
        release();
        holder.removeCallback(this);
    }

    public void switchCamera() {
        release();
        startPreview();
    }

    /**
     * Turns the preview with the screen, for the sensor orientation of the open camera.
     */
    public void updateOrientation() {
        if (camera != null) {
            int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
            camera.setDisplayOrientation(frontCamera ? (720 - cameraInfo.orientation - degrees) % 360
                    : (cameraInfo.orientation - degrees + 360) % 360);
        }
    }

    /**
     * @param filter index into the filter list, 0 for none
     */
    public void setFilter(int filter) {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            params.setColorEffect(FILTERS[filter]);
            camera.setParameters(params);
        }
    }

    public void selectFilterItem(int menuItemId) {
        for (int i = 0; i < FILTER_ITEMS.length; i++)
            if (FILTER_ITEMS[i] == menuItemId)
                setFilter(i);
    }

    /**
     * Takes a picture, draws the given layers over it and saves it as a JPEG in the app's
     * pictures folder. Either layer may be null.
     */
    public void takePhoto(final Bitmap items, final Bitmap overlay) {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                Camera.Size size = cam.getParameters().getPictureSize();
                Bitmap photo = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(photo);
                Rect bounds = new Rect(0, 0, size.width, size.height);
                for (Bitmap layer : new Bitmap[]{BitmapFactory.decodeByteArray(data, 0, data.length), items, overlay})
                    if (layer != null)
                        canvas.drawBitmap(layer, null, bounds, null);
                File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        "photo_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    Toast.makeText(activity, file.getPath(), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cam.startPreview();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }
}
