/*
 * Robolectric test of stickers in the collage editor: tab 6 opens a picker dialog, and a grid
 * click adds a sticker view to the layer rlMainSticker. Drags, taps and a corner-handle pull are
 * then sent to the layer. Each result is checked by rendering one sticker view and reading single
 * pixels: the asset's colour, 0 for transparent, or the delete handle's colour.
 */
package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    private static final int DELETE_HANDLE = 0xFFE53935;

    /**
     * Points are layer coordinates read straight from the sticker view's bitmap, so this relies on
     * that view covering the layer from its top-left corner.
     */
    private static int at(View sticker, float x, float y) {
        return Touch.render(sticker).getPixel((int) x, (int) y);
    }

    @Test
    public void stickersAreAddedMovedTurnedScaledSelectedAndDeleted() throws Exception {
        CollageActivity a = TestHost.openEditor(TestHost.prepare(2), false);
        TabLayout tabs = a.findViewById(R.id.tabs);
        ViewGroup layer = a.findViewById(R.id.rlMainSticker);
        Bitmap asset = BitmapFactory.decodeStream(a.getAssets().open("sticker/emoticon_smile1"));
        int smile = asset.getPixel(64, 64);

        Touch.tab(tabs, 6);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TabLayout groups = dialog.findViewById(R.id.tabsEmoticon);
        GridView grid = dialog.findViewById(R.id.gridPageFragment);
        assertEquals(3, groups.getTabCount());
        // The fourth cell's right edge must fit inside the grid, so a row of cells does not
        // overflow.
        assertTrue(grid.getChildAt(3).getRight() <= grid.getWidth());
        Touch.tab(groups, 2);
        // Adapter items are drawable resource ids; group 2 starts with the food stickers.
        assertEquals(R.drawable.foods_sticker1, grid.getAdapter().getItem(0));
        Touch.tab(groups, 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertFalse(dialog.isShowing());
        assertEquals(1, layer.getChildCount());
        View first = layer.getChildAt(0);
        float mx = layer.getWidth() / 2f, my = layer.getHeight() / 2f;
        // A new sticker is centred, and its corners sit this far from the middle along each axis;
        // on a 600 x 900 layer that is 300 / 3 = 100 px.
        float half = Math.min(mx, my) / 3;
        assertEquals(smile, at(first, mx, my));

        float cx = mx, cy = my + 100;
        // Dragging the body moves the sticker 100 px down, so its old centre is left transparent.
        Touch.drag(layer, mx, my, cx, cy);
        assertEquals(smile, at(first, cx, cy));
        assertEquals(0, at(first, mx, my));

        // Its corner handle pulled straight below at twice the distance: turned by 45 degrees, twice
        // as big, so a diamond.
        Touch.drag(layer, cx + half, cy + half, cx, cy + 2.83f * half);
        assertEquals(smile, at(first, cx - 2.05f * half, cy));
        // An unturned box of twice the size would cover this point, so the check tells a turn from
        // a plain scale.
        assertEquals(0, at(first, cx - 1.4f * half, cy - 1.12f * half));

        // A new sticker is the one in edit, until the first is touched. Handles show only in edit.
        Touch.tab(tabs, 6);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        View second = layer.getChildAt(1);
        // After the turn, the top-left corner with the delete handle lies straight above the
        // centre.
        float topX = cx, topY = cy - 2.83f * half;
        assertEquals(DELETE_HANDLE, at(second, mx - half, my - half));
        assertEquals(0, at(first, topX, topY));
        // Tapping the first sticker's body hands edit over to it.
        Touch.tap(layer, cx - 2.05f * half, cy);
        assertEquals(DELETE_HANDLE, at(first, topX, topY));
        assertEquals(0, at(second, mx - half, my - half));

        // The second sticker still sits at the middle, so this tap puts it back in edit, and the
        // next tap hits its delete handle.
        Touch.tap(layer, mx, my);
        Touch.tap(layer, mx - half, my - half);
        assertEquals(1, layer.getChildCount());
        assertSame(first, layer.getChildAt(0));
    }
}
