/*
 * Tests the main screen's options menu and its storage-permission flow. Menu items are pressed
 * through the shadow activity, and the resulting intents and dialogs are read back from
 * Robolectric's shadows.
 */
package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void menuSharesTheLinkRatesAndShowsAbout() {
        MainActivity main = TestHost.open(MainActivity.class);
        String pkg = main.getPackageName();
        // Share wraps an ACTION_SEND in a chooser, and its text carries the store page for this
        // package.
        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=" + pkg, shadowOf(main).getNextStartedActivity().getDataString());

        // The about dialog shows the version and the store name, each with a leading space.
        shadowOf(main).clickMenuItem(R.id.action_about);
        MaterialDialog about = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(" 2.2.5", ((TextView) about.getCustomView().findViewById(R.id.verCode)).getText().toString());
        assertEquals(" " + AppConfig.STORE_NAME, ((TextView) about.getCustomView().findViewById(R.id.nameStore)).getText().toString());
    }

    @Test
    public void storagePermissionIsExplainedWhenDueRequestedAndADenialReported() {
        MainActivity main = TestHost.open(MainActivity.class);
        // Without the permission and with no rationale due, pressing Collage requests storage
        // directly with code 222 and shows no dialog.
        main.findViewById(R.id.btnCollage).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(222, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        assertNull(ShadowDialog.getLatestDialog());

        // A denial, delivered by hand and followed by a looper idle, shows an alert with the
        // storage-permission message.
        main.onRequestPermissionsResult(222, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog denial = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.request_permission_storage), shadowOf(denial).getMessage().toString());

        // In a fresh activity where a rationale is due, the press shows an explanation dialog
        // first and requests nothing. Pressing OK then sends the request with the same code.
        main = TestHost.open(MainActivity.class);
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        main.findViewById(R.id.btnCollage).performClick();
        assertNull(shadowOf(main).getLastRequestedPermission());
        TestHost.press(ShadowDialog.getLatestDialog(), R.string.ok);
        assertEquals(222, shadowOf(main).getLastRequestedPermission().requestCode);
    }
}
