/*
 * Drives the gallery screen through Robolectric and checks what it shows. Each test seeds photos
 * with TestHost.prepare, then calls open, which sets the gallery and grid fields that every other
 * helper reads. Cells are found by adapter position after the main looper is idled, so pending
 * adapter and layout work has run first. The tests cover the album list, the photo list inside an
 * album, the footer strip of picked photos with its counter, the badges on picked cells, the
 * nine-photo cap, and the hand-off to the collage screen.
 */
package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.media.MediaStoreStub;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private GalleryActivity gallery;
    private GridView grid;

    /**
     * Runs the whole create-start-resume cycle through setup(), so the views exist and are laid
     * out before the grid is looked up; the scrap-book flag travels as an intent extra.
     */
    private void open(boolean scrapBook) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra(MainActivity.EXTRA_SCRAP_BOOK, scrapBook);
        gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        grid = gallery.findViewById(R.id.gridView);
    }

    /**
     * Without the idle the grid may not have built its children yet, and getChildAt would return
     * null. Subtracting the first visible position turns an adapter position into a child index,
     * so position 5 with first visible 3 is child 2; only positions on screen can be reached.
     */
    private View cell(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /**
     * The position is passed as both the item position and its id.
     */
    private void tap(int position) {
        grid.performItemClick(cell(position), position, position);
    }

    /**
     * Returns the selection badge inside the cell at that adapter position.
     */
    private TextView badge(int position) {
        return cell(position).findViewById(R.id.tvSelectedItemCount);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String title() {
        return text(gallery.getSupportActionBar().getCustomView(), R.id.txtActionbar);
    }

    /**
     * The index counts footer entries in the order the photos were picked, not grid positions.
     */
    private void deleteFromFooter(int index) {
        LinearLayout footer = gallery.findViewById(R.id.llListImageSelect);
        footer.getChildAt(index).findViewById(R.id.imgeDel).performClick();
    }

    @Test
    public void albumsPhotosFooterAndBack() throws Exception {
        TestHost.prepare(5); // newest first: Camera 5, 3, 1; Trips 4, 2
        open(false);
        assertEquals(2, grid.getCount());
        assertEquals("Camera (3)", text(cell(0), R.id.tvAlbumName));
        assertEquals("Trips (2)", text(cell(1), R.id.tvAlbumName));
        // Each album thumbnail is its newest photo, and photo n is drawn in COLORS[n - 1]:
        // Camera's newest is 5, giving COLORS[4], and Trips' newest is 4, giving COLORS[3].
        assertEquals(TestHost.COLORS[4], TestHost.shownColor(cell(0).findViewById(R.id.imgThumb)));
        assertEquals(TestHost.COLORS[3], TestHost.shownColor(cell(1).findViewById(R.id.imgThumb)));

        // Tapping an album swaps the grid for that album's photos and puts the album name in the
        // title; Camera's cell 1 is photo 3, shown as COLORS[2].
        tap(0);
        assertEquals("Camera", title());
        assertEquals(3, grid.getCount());
        assertEquals(TestHost.COLORS[2], TestHost.shownColor(cell(1).findViewById(R.id.imgThumb)));
        // The same photo can be picked twice. Taps on 0, 0 and 1 give three footer entries, a
        // badge of 2 on cell 0, a visible badge on cell 1, and no badge on cell 2, which was never
        // picked.
        tap(0);
        tap(0);
        tap(1);
        LinearLayout footer = gallery.findViewById(R.id.llListImageSelect);
        assertEquals(3, footer.getChildCount());
        assertEquals(TestHost.COLORS[2], TestHost.shownColor(footer.getChildAt(2).findViewById(R.id.imgSelect)));
        assertEquals("(3/9)", text(gallery.getWindow().getDecorView(), R.id.txtCount));
        assertEquals("2", badge(0).getText().toString());
        assertEquals(View.VISIBLE, badge(1).getVisibility());
        assertEquals(View.INVISIBLE, badge(2).getVisibility());

        // Removing footer entry 2, the only pick of cell 1, hides that badge. Removing entry 0
        // leaves one pick of cell 0, so its badge drops to 1.
        deleteFromFooter(2);
        assertEquals("(2/9)", text(gallery.getWindow().getDecorView(), R.id.txtCount));
        assertEquals(View.INVISIBLE, badge(1).getVisibility());
        deleteFromFooter(0);
        assertEquals(1, footer.getChildCount());
        assertEquals("1", badge(0).getText().toString());

        // The first back returns to the album list and keeps the activity; only a second back
        // finishes it.
        gallery.onBackPressed();
        assertEquals(gallery.getString(R.string.strAlbumSelect), title());
        assertEquals(2, grid.getCount());
        assertFalse(gallery.isFinishing());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void tenthPhotoIsRefused() throws Exception {
        // With one photo, opening its album and tapping it ten times accepts nine picks. The tenth
        // shows the maximum-count toast formatted with 9, and the footer and badge both stay at 9.
        TestHost.prepare(1);
        open(false);
        tap(0);
        for (int i = 0; i < 10; i++) {
            tap(0);
        }
        assertEquals(String.format(gallery.getString(R.string.strMaxPhotoCount), 9), ShadowToast.getTextOfLatestToast());
        assertEquals(9, ((LinearLayout) gallery.findViewById(R.id.llListImageSelect)).getChildCount());
        assertEquals("9", badge(0).getText().toString());
    }

    @Test
    public void nextNeedsPhotosThenOpensCollage() throws Exception {
        TestHost.prepare(4); // Camera 3, 1; Trips 4, 2
        // This photo is added after the four seeded ones and is expected later as id 5 with
        // orientation 90, at the top of Camera's list, with photo 3 below it.
        MediaStoreStub.addPhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos"), "Camera", Color.RED, 80, 80, 90);
        open(true);
        View next = gallery.findViewById(R.id.llBtnNext);
        // With nothing picked, Next only shows the minimum-count toast and starts no activity.
        next.performClick();
        assertEquals(gallery.getString(R.string.strMinPhotoCount), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // The first tap opens Camera, then cell 1 (id 3) and cell 0 (id 5) are picked. The extras
        // list ids and orientations in pick order.
        tap(0);
        tap(1);
        tap(0);
        next.performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(new long[]{3, 5}, intent.getLongArrayExtra("photo_id_list"));
        assertArrayEquals(new int[]{0, 90}, intent.getIntArrayExtra("photo_orientation_list"));
        assertTrue(intent.getBooleanExtra("is_scrap_book", false));
    }
}
