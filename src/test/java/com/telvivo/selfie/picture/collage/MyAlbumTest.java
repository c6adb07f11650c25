/*
 * Checks the saved-images screen. Tests write PNG files into the album directory, and openGrid
 * creates a new activity and returns its RecyclerView. Loading is asynchronous, so each test idles
 * until the grid reaches the expected state.
 */
package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import constants.AppConstants;
import storage.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class MyAlbumTest {
    private MyAlbumActivity album;

    private RecyclerView openGrid() {
        album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        return album.findViewById(R.id.recycler_view);
    }

    @Test
    public void savedImagesInTwoColumnsOpenPreview() throws Exception {
        File dir = new File(StorageUtils.getAlbumDirectory());
        // Mapping colour to path identifies the file each cell shows, whatever order the files are
        // listed in.
        Map<Integer, String> pathByColor = new HashMap<>();
        pathByColor.put(Color.RED, TestHost.writePng(new File(dir, "collage_1.png"), Color.RED).getAbsolutePath());
        pathByColor.put(Color.BLUE, TestHost.writePng(new File(dir, "collage_2.png"), Color.BLUE).getAbsolutePath());
        RecyclerView grid = openGrid();
        TestHost.idleUntil(() -> grid.getChildCount() == 2);
        // Equal tops put both cells in one row, which means two columns.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());

        for (int i = 0; i < 2; i++) {
            View cell = grid.getChildAt(i);
            // Each matched path is removed from the map, so if two cells opened the same file, the
            // second lookup would return null and fail.
            int shown = TestHost.shownColor((ImageView) cell);
            cell.performClick();
            Intent intent = shadowOf(album).getNextStartedActivity();
            assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
            // each cell opens the file it shows, and each file once
            assertEquals(pathByColor.remove(shown), intent.getStringExtra(AppConstants.EXTRA_PATH));
        }
    }

    @Test
    public void emptyOrMissingFolderHidesGrid() {
        File dir = new File(StorageUtils.getAlbumDirectory());
        // On the first pass the folder is missing; on the second it exists but is empty. Both must
        // end with the grid GONE.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                dir.mkdirs();
            }
            RecyclerView grid = openGrid();
            TestHost.idleUntil(() -> grid.getVisibility() == View.GONE);
        }
    }
}
