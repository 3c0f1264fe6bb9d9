/*
 * Opens the scanner from a host activity, rebuilds it from the started intent, and checks that it
 * first asks for CAMERA through PermissionActivity. It then feeds one synthetic preview frame
 * holding a QR code. The callback given to start receives the decoded text, and the scanner
 * finishes.
 */
package com.hu.zxlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hu.scan.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The scanner asks for the camera through the permission helper, then decodes QR frames with ZXing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureActivityTest {

    @Test
    public void scannerAsksForTheCameraAndHandsOnTheDecodedText() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback store the result where the test can read
        // it.
        final String[] scanned = new String[1];
        CaptureActivity.start(host, new CaptureActivity.Callback() {
            @Override
            public void onResult(Activity scanner, String content) {
                scanned[0] = content;
            }
        });
        // getNextStartedActivity also removes the intent, so the next call sees only newer starts.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), open.getComponent().getClassName());

        // The scanner is built from the same intent that start sent.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, open).setup().get();
        // no camera grant yet: the helper's transparent activity asks for it
        Intent ask = shadowOf(scanner).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS"));

        showQrCode(scanner, "pay:order-42");
        assertEquals("pay:order-42", scanned[0]);
        // Handing on a result finishes the scanner.
        assertEquals(true, scanner.isFinishing());
    }

    /** The camera shows the scanner a 320x240 preview frame with a QR code of the text. */
    public static void showQrCode(CaptureActivity scanner, String text) throws Exception {
        int width = 320, height = 240;
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size is set on the same camera that the frame is passed with below.
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // A YUV 4:2:0 frame is a full luma plane plus half as many chroma bytes: 320 * 240 * 3 / 2
        // = 115200.
        byte[] yuv = new byte[width * height * 3 / 2];
        // Filling with 0xff makes the luma plane a white background.
        java.util.Arrays.fill(yuv, (byte) 0xff);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (qr.get(x, y)) {
                    // Dark modules go into the luma plane shifted by 60 and 20, which centres the
                    // 200-pixel code: (320 - 200) / 2 = 60 and (240 - 200) / 2 = 20, so module (0,
                    // 0) lands at 20 * 320 + 60 = 6460.
                    yuv[(y + 20) * width + x + 60] = 0;
                }
            }
        }
        // Calls the scanner's preview callback directly, as the camera would.
        scanner.onPreviewFrame(yuv, camera);
    }
}
