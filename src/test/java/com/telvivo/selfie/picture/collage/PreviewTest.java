/*
 * Tests the preview screen for one saved collage. setUp writes a magenta PNG into the album folder
 * and opens PreviewActivity with its path in EXTRA_PATH. shared presses a share button, unwraps
 * the chooser, and queries the content URI to check that it resolves to the same file by name and
 * size. The tests cover the displayed image and folder label, the three share buttons, and the
 * menu actions.
 */
package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import config.AppConfig;
import constants.AppConstants;
import storage.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private PreviewActivity preview;
    private File image;

    @Before
    public void setUp() throws Exception {
        // A single solid colour lets shownColor prove that the displayed image is this file.
        image = TestHost.writePng(new File(StorageUtils.getAlbumDirectory(), "collage_7.png"), Color.MAGENTA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra(AppConstants.EXTRA_PATH, image.getPath());
        preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a share button and returns the ACTION_SEND inside the chooser, checking that the FileProvider serves the image. */
    private Intent shared(int button) throws Exception {
        preview.findViewById(button).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Querying through the content resolver requires the provider to map the URI back to the
        // file. try-with-resources closes the cursor even when an assertion fails.
        try (Cursor c = preview.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(image.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(image.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        return send;
    }

    @Test
    public void showsImageAndFolder() {
        assertEquals(Color.MAGENTA, TestHost.shownColor((ImageView) preview.findViewById(R.id.imPreview)));
        // The label names only the folder that holds the image, not the full path.
        assertEquals("Saved in: " + image.getParentFile().getName(), text(preview.getWindow().getDecorView(), R.id.tvPathSave));
    }

    @Test
    public void shareButtonsSendImageThroughFileProvider() throws Exception {
        // The two dedicated buttons set the target packages from AppConstants. The generic button
        // sets no package, so the chooser is not limited to one app.
        assertEquals(AppConstants.INSTAGRAM_SHARE_PKG, shared(R.id.btnShareInsta).getPackage());
        assertEquals(AppConstants.FACEBOOK_SHARE_PKG, shared(R.id.btnShareFace).getPackage());
        assertNull(shared(R.id.btnShare).getPackage());
    }

    @Test
    public void menuRateShareAboutAndHome() {
        ShadowActivity shadow = shadowOf(preview);
        shadow.clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=" + preview.getPackageName(), shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.action_share);
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(preview.getPackageName()));
        shadow.clickMenuItem(R.id.action_about);
        View about = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        assertEquals(" 2.2.5", text(about, R.id.verCode));
        assertEquals(AppConfig.STORE_NAME, text(about, R.id.nameStore));
        // The home item finishes the preview.
        shadow.clickMenuItem(android.R.id.home);
        assertTrue(preview.isFinishing());
    }
}
