/*
 * Runs a single QR scan. onCreate builds the preview surface and album button, then asks for the
 * camera; once both the grant and a valid surface exist, openCamera starts a preview whose frames
 * go through decode. A picked image goes through decodeBitmap instead. Either path ends in
 * deliver, which passes the first non-null text to the stored callback, releases the camera and
 * finishes. The camera follows the surface and onPause/onResume, and the done flag keeps later
 * frames from delivering twice.
 */
package com.hu.zxlib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.hu.scan.permission.PermissionCallback;
import com.hu.scan.permission.PermissionManager;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The QR scanner: decodes the camera preview, or an image the user picks, and hands the text to
 * the callback given to start(). The camera is asked for through the permission helper.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "hu.zxlib";
    /**
     * Request code of the album pick, checked in onActivityResult.
     */
    static final int REQUEST_PICK_IMAGE = 1;

    /**
     * Static like PermissionActivity's: only the latest caller hears the result.
     */
    private static Callback sCallback;

    /**
     * Reused for every preview frame with the QR-only, UTF-8 hints set in onCreate; decode resets
     * it after each frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Set by the grant callback; openCamera refuses to open the camera until it is true.
     */
    private boolean cameraGranted;
    /**
     * Set by the first delivery and never cleared, so the activity reports at most one result.
     */
    private boolean done;

    public interface Callback {

        void onResult(Activity scanner, String content);
    }

    /**
     * Stores the callback before launching; a second start before the first scan delivers replaces
     * it.
     */
    public static void start(Activity activity, Callback callback) {
        sCallback = callback;
        activity.startActivity(new Intent(activity, CaptureActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);

        FrameLayout root = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        // -1 is MATCH_PARENT, so the preview fills the screen.
        root.addView(surfaceView, new FrameLayout.LayoutParams(-1, -1));
        Button album = new Button(this);
        album.setText("相册");
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
            }
        });
        // -2 is WRAP_CONTENT, so the button keeps its own size at the bottom centre.
        root.addView(album, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        surfaceView.getHolder().addCallback(this);

        // The grant may arrive before or after surfaceCreated. openCamera is also called from
        // surfaceCreated and onResume, so whichever of these comes last opens the camera. On
        // denial only the album path remains.
        PermissionManager.builderFor(this)
                .permissions(Manifest.permission.CAMERA)
                .onGranted(new PermissionCallback() {
                    @Override
                    public void onResult(List<String> permissions) {
                        cameraGranted = true;
                        openCamera();
                    }
                })
                .onDenied(new PermissionCallback() {
                    @Override
                    public void onResult(List<String> permissions) {
                        Toast.makeText(CaptureActivity.this, "未获得相机权限，可从相册选择二维码", Toast.LENGTH_SHORT).show();
                    }
                })
                .start();
    }

    private void openCamera() {
        SurfaceHolder holder = surfaceView.getHolder();
        // Returns early unless the camera is granted, not already open and the surface is usable.
        // This makes the repeated calls from the grant, surfaceCreated and onResume open the
        // camera at most once.
        if (!cameraGranted || camera != null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "camera: " + e);
            // Resets camera to null so a later call can try again.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The preview callback is removed first so no frame arrives at a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The frame is taken whole, from (0,0) at the preview size and unmirrored;
        // PlanarYUVLuminanceSource reads the luminance plane at the start of the buffer. A frame
        // without a QR code decodes to null, and deliver ignores it.
        deliver(decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful album pick that carries a content URI is handled; a cancelled pick
        // just returns.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String content = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            content = decodeBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            Log.e(TAG, "image: " + e);
        }
        if (content == null) {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
        }
        // A null result only shows the toast: deliver ignores it and the scanner stays open for
        // another try.
        deliver(content);
    }

    /**
     * The QR text in a picture, or null.
     */
    public static String decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        MultiFormatReader reader = new MultiFormatReader();
        // A fresh reader with TRY_HARDER and no format limit, which spends more effort on a still
        // image; being static, it needs no activity. Example: a 1000 by 800 picture allocates
        // 800000 ints.
        reader.setHints(Collections.<DecodeHintType, Object>singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private String decode(LuminanceSource source) {
        try {
            // decodeWithState keeps the hints set by setHints instead of taking new ones on each
            // call.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            // Reset in finally so a failed frame leaves no state for the next one.
            reader.reset();
        }
    }

    private void deliver(String content) {
        // done makes only the first text count, even if more frames arrive before finish takes
        // effect.
        if (content == null || done) {
            return;
        }
        done = true;
        closeCamera();
        Callback callback = sCallback;
        // Cleared before the call so a later scanner never reuses this callback; with no callback
        // the scanner still closes.
        sCallback = null;
        if (callback != null) {
            callback.onResult(this, content);
        }
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera must let go of the surface before the surface is destroyed.
        closeCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released on pause so the camera is free while the activity is hidden; onResume reopens
        // it if the surface is still valid.
        closeCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }
}
