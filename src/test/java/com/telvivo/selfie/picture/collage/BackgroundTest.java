/*
 * Checks the editor's three background tabs on a two-photo collage by reading the rendered pixel
 * just inside the canvas's top-left corner. Tab 1 opens a dialog of two pattern groups, and
 * picking an item closes it and paints the pattern. Tab 2 sets a colour from where the colour line
 * is tapped. Tab 3 shows a blur of the first photo whose strength follows a seek bar. Deleting a
 * piece leaves the blur as it was, and switching to a colour and back brings back the last blur
 * strength rather than a default.
 */
package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import materialdialogs.DialogAction;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /** A pixel just inside the canvas's top-left corner, where the background shows. */
    private static int corner(CollageActivity.CollageView canvas) {
        // Adding 3 to offsetX and offsetY places the sample inside the canvas area instead of on
        // its first row or column.
        return Touch.render(canvas).getPixel(canvas.offsetX + 3, canvas.offsetY + 3);
    }

    @Test
    public void patternColourAndBlurBecomeTheBackground() throws Exception {
        CollageActivity a = TestHost.openEditor(TestHost.prepare(2), false);
        CollageActivity.CollageView canvas = (CollageActivity.CollageView) ((ViewGroup) a.findViewById(R.id.rlMainMirror)).getChildAt(0);
        TabLayout tabs = a.findViewById(R.id.tabs);

        Touch.tab(tabs, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TabLayout groups = dialog.findViewById(R.id.tabsEmoticon);
        GridView grid = dialog.findViewById(R.id.gridPageFragment);
        assertEquals(2, groups.getTabCount());
        Touch.tab(groups, 1);
        assertEquals(R.drawable.ideal7, grid.getAdapter().getItem(0));
        // The fourth cell is as wide as a grid column, so pattern items fill their columns.
        assertEquals(grid.getColumnWidth(), grid.getChildAt(3).getWidth());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Idling lets the click's dismissal and redraw run before the dialog and the corner are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0xFF64B5F6, corner(canvas));

        Touch.tab(tabs, 2);
        View line = a.findViewById(R.id.lineColorPick);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lineColorPickLL).getVisibility());
        // An x of 2.5/8 of the width is the centre of the third eighth of the line; tapping that
        // spot gives 0xFFF44336.
        Touch.tap(line, line.getWidth() * 2.5f / 8, line.getHeight() / 2f);
        assertEquals(0xFFF44336, corner(canvas));

        // The first photo is red under a black top third: blurred, the canvas's top edge mixes both.
        Touch.tab(tabs, 3);
        int blurred = Color.red(corner(canvas));
        // The bounds 40 to 215 rule out values near 0 or 255, so the corner must be a mix of the
        // two sources and not either one alone.
        assertTrue(blurred > 40 && blurred < 215);
        CollageEditorTest.tap(a, CollageEditorTest.pieces(a)[0]);
        CollageEditorTest.select(a, R.id.itemTabsTools, 0);
        // Tool 0 asks for confirmation before deleting; POSITIVE confirms, which leaves one piece.
        TestHost.answer(DialogAction.POSITIVE);
        assertEquals(1, CollageEditorTest.pieces(a).length);
        assertEquals(blurred, Color.red(corner(canvas)));
        SeekBar bar = a.findViewById(R.id.seekbarBlur);
        float y = bar.getHeight() / 2f;
        Touch.drag(bar, bar.getWidth() / 2f, y, 0, y);
        assertEquals(0, bar.getProgress());
        // With the bar at 0 there is no blur, so the corner shows the photo's black top directly.
        assertEquals(Color.BLACK, corner(canvas));
        Touch.drag(bar, 0, y, bar.getWidth() * 0.15f, y);
        int lighter = Color.red(corner(canvas));
        // At 15% of the bar the mix is weaker than at the starting strength, but it is still above
        // pure black.
        assertTrue(lighter > 0 && lighter < blurred);
        Touch.tab(tabs, 2);
        Touch.tap(line, line.getWidth() * 2.5f / 8, line.getHeight() / 2f);
        assertEquals(0xFFF44336, corner(canvas));
        Touch.tab(tabs, 3);
        // Coming back from a colour, the blur keeps the 15% strength it had before.
        assertEquals(lighter, Color.red(corner(canvas)));
    }
}
