/*
 * Robolectric tests for ScanActivity. Each builds a real QR frame with ZXing, feeds it to the
 * activity's scanner, and then checks which screen starts, which dialog appears and how the loader
 * view changes. Lookups go to the server held by TrackTestBase, whose failNext and stop calls
 * shape the failures. The scanner stops after each code, and a click on the scanner view must come
 * before the next scan is decoded.
 */
package com.brarano.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScanActivityTest extends TrackTestBase {

    /**
     * Camera info added by start() is static shadow state, so it is cleared after each test;
     * otherwise the no-camera test would find a camera.
     */
    @After
    public void removeCamera() {
        ShadowCamera.clearCameraInfo();
    }

    private static ScanActivity start() {
        // The permission and a camera are both granted before setup, because the last test shows
        // that without them the activity toasts an error and asks for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        return Robolectric.setupActivity(ScanActivity.class);
    }

    /** Hands the scanner a camera frame showing a QR code of the text. */
    private static boolean scan(ScanActivity activity, String text) throws Exception {
        // The encoder gives a 200x200 BitMatrix. Each set module becomes opaque black and each
        // unset one opaque white, stored row by row at argb[y * 200 + x].
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] argb = new int[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                argb[y * 200 + x] = code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // The tests use decodeFrame's boolean: false comes back for a frame offered while scanning
        // is stopped.
        return activity.codeScanner.decodeFrame(argb, 200, 200);
    }

    @Test
    public void codeOpensIngredientOrProductScreenAndTapRestartsScanning() throws Exception {
        ScanActivity activity = start();
        assertTrue(scan(activity, "RM-001"));
        Intent ingredient = awaitStarted(activity);
        assertEquals(IngredientActivity.class.getName(), ingredient.getComponent().getClassName());
        // The extra is named Ingredient even when the product screen opens, as the product check
        // below also shows.
        JSONObject json = new JSONObject(ingredient.getStringExtra("Ingredient"));
        assertEquals("RM-001", json.getString("primaryBusinessKey"));
        assertEquals("Beef trim", json.getString("description"));

        // SINGLE mode: one code per start, until a tap on the view restarts scanning
        assertFalse(scan(activity, "PRODUCT-1"));
        activity.findViewById(R.id.scanner_view).performClick();
        assertTrue(scan(activity, "PRODUCT-1"));
        Intent product = awaitStarted(activity);
        assertEquals(ProductListActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("PRODUCT-1", new JSONObject(product.getStringExtra("Ingredient")).getString("primaryBusinessKey"));
    }

    @Test
    public void failedLookupsShowDialogsAndHideLoader() throws Exception {
        ScanActivity activity = start();
        View loader = activity.findViewById(R.id.loader);
        View scanner = activity.findViewById(R.id.scanner_view);

        // The return value is ignored here; the loader is checked right after the scan, before the
        // dialog arrives.
        scan(activity, "NOPE-1");
        assertEquals(View.VISIBLE, loader.getVisibility());
        assertEquals("This product could not be found in the database", awaitDialog());
        assertEquals("Invalid code", dialogTitle());
        assertEquals(View.GONE, loader.getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        // The next single request answers 500, and that code appears in the dialog text.
        server.failNext(500, 1);
        // Each click restarts scanning, which the previous code stopped, so the scan that follows
        // is decoded.
        scanner.performClick();
        scan(activity, "RM-001");
        assertEquals("Error type: 500", awaitDialog());
        assertEquals(View.GONE, loader.getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        // an answer without a type is reported
        scanner.performClick();
        scan(activity, "PALLET-1");
        assertEquals("No value for untranslatedType", awaitDialog());
        ShadowDialog.getLatestDialog().dismiss();

        // With the server stopped the request cannot connect, so the connection message shows and
        // no screen is started.
        server.stop();
        scanner.performClick();
        scan(activity, "RM-001");
        assertEquals(View.VISIBLE, loader.getVisibility());
        assertEquals("Please check your connection and try again", awaitDialog());
        assertEquals(View.GONE, loader.getVisibility());
        assertEquals(null, nextStarted(activity));
    }

    @Test
    public void noCameraShowsToastAndMissingPermissionIsAskedFor() {
        // Unlike start(), no camera info is added and no permission is granted.
        ScanActivity activity = Robolectric.setupActivity(ScanActivity.class);
        assertEquals("Camera initialization error: No camera available", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
