/*
 * Exercises the main screen's buttons and its back handling. setUp seeds no photos and an empty
 * promo list, then creates MainActivity, so every test starts without the album folder. click
 * presses a view and returns the next started intent, which is null if nothing started.
 */
package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import config.AppConfig;
import materialdialogs.DialogAction;
import storage.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class MainButtonsTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestHost.prepare(0);
        ((AppApplication) RuntimeEnvironment.getApplication()).setPromoApps(new ArrayList<>());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent click(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenGalleryAlbumAndDeveloperPage() {
        // The album folder must not exist yet; the first Collage press creates it as a directory
        // before the gallery opens.
        File folder = new File(StorageUtils.getAlbumDirectory());
        assertFalse(folder.exists());
        Intent collage = click(R.id.btnCollage);
        assertTrue(folder.isDirectory());
        assertEquals(GalleryActivity.class.getName(), collage.getComponent().getClassName());
        // Each default is the opposite of the expected value, so a missing extra fails the
        // assertion.
        assertFalse(collage.getBooleanExtra(MainActivity.EXTRA_SCRAP_BOOK, true));
        Intent scrapbook = click(R.id.btnScrapbook);
        assertEquals(GalleryActivity.class.getName(), scrapbook.getComponent().getClassName());
        assertTrue(scrapbook.getBooleanExtra(MainActivity.EXTRA_SCRAP_BOOK, false));
        assertEquals(MyAlbumActivity.class.getName(), click(R.id.btnAlbum).getComponent().getClassName());
        // More opens a view intent whose path and id query parameter point at the developer's
        // store page.
        Intent more = click(R.id.btnMore);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("/store/apps/developer", more.getData().getPath());
        assertEquals(AppConfig.DEVELOPER_ID, more.getData().getQueryParameter("id"));
    }

    @Test
    public void backAsksBeforeExit() {
        // Back shows a confirmation dialog instead of finishing. The negative answer closes it and
        // keeps the activity; the positive answer on a second dialog finishes it.
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestHost.answer(DialogAction.NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        TestHost.answer(DialogAction.POSITIVE);
        assertTrue(main.isFinishing());
    }
}
