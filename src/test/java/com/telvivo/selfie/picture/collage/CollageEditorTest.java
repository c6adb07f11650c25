/*
 * Drives CollageActivity through its tabs and tools and checks the outcome by rendering the
 * collage layer and reading pixels, or by inspecting the pieces of the current layout group. The
 * static helpers are shared with other tests. view finds the CollageView as the first child of
 * rlMainMirror, and pieces reads the current tab's group. render forces a full layout at display
 * size before drawing, and pixel maps view coordinates through canvasMatrix into that bitmap.
 * event builds multi-finger MotionEvents. Each test opens its own editor on photos from
 * TestHost.prepare, and the assertions rely on TestHost.COLORS listing the colour shown by each
 * piece in piece order.
 */
package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import constants.AppConstants;
import layouts.LayoutBuilder;
import materialdialogs.DialogAction;
import piece.Piece;

@RunWith(RobolectricTestRunner.class)
public class CollageEditorTest {

    static CollageActivity.CollageView view(CollageActivity a) {
        return (CollageActivity.CollageView) ((ViewGroup) a.findViewById(R.id.rlMainMirror)).getChildAt(0);
    }

    static Piece[] pieces(CollageActivity a) {
        CollageActivity.CollageView v = view(a);
        // Each style tab has its own piece group, indexed by currentTab, so selecting another
        // style tab changes which array this returns.
        return v.pieceGroups.get(v.currentTab).pieces;
    }

    /** Lays the screen out and draws the collage layer as the window would. */
    static Bitmap render(CollageActivity a) {
        View root = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
        // Exact measure specs at the display size force a layout pass, so the layer has real width
        // and height; a 0-sized layer would make createBitmap throw IllegalArgumentException.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        View layer = a.findViewById(R.id.rlMainMirror);
        Bitmap b = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(b));
        return b;
    }

    /** The colour drawn at view point x, y of the collage layer (collage pieces draw zoomed). */
    static int pixel(CollageActivity a, Bitmap b, float x, float y) {
        float[] p = {x, y};
        // Pieces are drawn through canvasMatrix, so a view point must be mapped by it before it
        // can index the bitmap; the int cast then truncates toward zero.
        view(a).canvasMatrix.mapPoints(p);
        return b.getPixel((int) p[0], (int) p[1]);
    }

    static void select(CollageActivity a, int tabsId, int position) {
        ((TabLayout) a.findViewById(tabsId)).getTabAt(position).select();
    }

    static void touch(View v, int action, float... xy) {
        v.dispatchTouchEvent(event(action, xy));
    }

    /** A touch event with a finger at each x, y pair. */
    static MotionEvent event(int action, float... xy) {
        // Coordinates come in x, y pairs; an odd trailing value is dropped by the integer
        // division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids are the indices 0 to n - 1, so finger i keeps id i across the events of
            // a gesture.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both times are 0 and pressure and size are 1. The action may carry a pointer index in
        // its upper bits, as ACTION_POINTER_DOWN does in EditorRulesTest.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    static void tap(CollageActivity a, Piece p) {
        // The pivot serves as a point on the piece; a down and up there selects it.
        float[] c = p.getPivot();
        touch(view(a), MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(view(a), MotionEvent.ACTION_UP, c[0], c[1]);
    }

    static float[] matrix(Piece p) {
        float[] m = new float[9];
        // The nine values are the piece's 3 x 3 matrix in row order, so two snapshots can be
        // compared with Arrays.equals.
        p.readMatrix(m);
        return m;
    }

    @Test
    public void opensWithOneThreeNinePhotosAndStyleTabsSwitchLayouts() throws Exception {
        // For each photo count, the test checks the piece count and each piece's colour at its
        // pivot. It then checks that every later style tab renders differently from the tab shown
        // before it.
        for (int n : new int[]{1, 3, 9}) {
            CollageActivity a = TestHost.openEditor(TestHost.prepare(n), false);
            assertEquals(n, pieces(a).length);
            Bitmap shown = render(a);
            for (int j = 0; j < n; j++) {
                float[] c = pieces(a)[j].getPivot();
                assertEquals(TestHost.COLORS[j], pixel(a, shown, c[0], c[1]));
            }
            TabLayout tabs = a.findViewById(R.id.tabsStyle);
            // iconSets is indexed by photo count minus one, so n = 1 reads entry 0.
            assertEquals(LayoutBuilder.iconSets[n - 1].length, tabs.getTabCount());
            for (int i = 1; i < tabs.getTabCount(); i++) {
                select(a, R.id.tabsStyle, i);
                assertEquals(i, view(a).currentTab);
                Bitmap next = render(a);
                // Each tab is compared only with the one before it, so two adjacent layouts that
                // draw alike fail here.
                assertFalse("tab " + i + " of " + n, next.sameAs(shown));
                shown = next;
            }
        }
        // A path with no file behind it makes the editor toast strloadFail and finish.
        Intent single = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class).putExtra("selected_image_path", "/no/photo.png");
        CollageActivity none = Robolectric.buildActivity(CollageActivity.class, single).setup().get();
        TestHost.idleUntil(none::isFinishing);
        assertEquals(none.getString(R.string.strloadFail), ShadowToast.getTextOfLatestToast());
        for (int n : new int[]{1, 3, 9}) {
            // With true as the second argument, every pair of pieces must have disjoint bounds;
            // the inner loop checks each pair k < j once.
            Piece[] pieces = pieces(TestHost.openEditor(TestHost.prepare(n), true));
            assertEquals(n, pieces.length);
            for (int j = 0; j < n; j++) {
                for (int k = 0; k < j; k++) {
                    assertFalse(RectF.intersects(pieces[j].bounds, pieces[k].bounds));
                }
            }
        }
    }

    @Test
    public void spaceBarsPadRoundAndSizeThePieces() throws Exception {
        CollageActivity a = TestHost.openEditor(TestHost.prepare(3), false);
        select(a, R.id.tabs, 4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llSpace).getVisibility());
        RectF cell = new RectF(pieces(a)[0].bounds);
        SeekBar padding = a.findViewById(R.id.sb_padding);
        // Both the padding and size bars start at 10.
        assertEquals(10, padding.getProgress());
        assertEquals(10, ((SeekBar) a.findViewById(R.id.sb_size)).getProgress());
        padding.setProgress(0);
        // At padding 0 the first piece's bottom meets the second's top within 0.01 px, so the
        // cells touch.
        assertEquals(pieces(a)[0].bounds.bottom, pieces(a)[1].bounds.top, 0.01f);
        Bitmap before = render(a);
        padding.setProgress(100);
        // Padding 100 narrows the piece by more than 10 px, so a point 3 px inside the old cell's
        // left edge turns from the first photo's colour to the white background.
        assertTrue(pieces(a)[0].bounds.width() < cell.width() - 10);
        Bitmap padded = render(a);
        assertEquals(TestHost.COLORS[0], pixel(a, before, cell.left + 3, cell.centerY()));
        assertEquals(Color.WHITE, pixel(a, padded, cell.left + 3, cell.centerY()));

        RectF inner = pieces(a)[0].bounds;
        assertNotEquals(Color.WHITE, pixel(a, padded, inner.left + 3, inner.top + 3));
        ((SeekBar) a.findViewById(R.id.sb_round)).setProgress(100);
        // Full rounding cuts the corner of the padded piece, so its point 3 px in from the
        // top-left turns white.
        assertEquals(Color.WHITE, pixel(a, render(a), inner.left + 3, inner.top + 3));

        // A point an eighth of the way into the cell shows the photo at size 10; at size 100
        // outputScale is 0.5, the drawn collage shrinks, and that point shows white.
        float x = cell.left + cell.width() / 8, y = cell.top + cell.height() / 8;
        assertNotEquals(Color.WHITE, pixel(a, before, x, y));
        ((SeekBar) a.findViewById(R.id.sb_size)).setProgress(100);
        assertEquals(0.5f, view(a).outputScale, 0.001f);
        assertEquals(Color.WHITE, pixel(a, render(a), x, y));
    }

    @Test
    public void eachRatioRebuildsTheCanvas() throws Exception {
        CollageActivity a = TestHost.openEditor(TestHost.prepare(3), false);
        select(a, R.id.tabs, 5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tabsRatio).getVisibility());
        // These are the expected width-to-height ratios by tab index; tab 0 is visited last, so
        // its canvas is rebuilt from another ratio.
        float[] ratios = {1, 2, 0.5f, 1.5f, 2 / 3f, 4 / 3f, 0.75f, 0.8f, 5 / 7f, 16 / 9f, 9 / 16f};
        int w = a.getResources().getDisplayMetrics().widthPixels;
        for (int i : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0}) {
            select(a, R.id.tabsRatio, i);
            // The union of all piece rects gives the canvas extent, whatever the layout's cells.
            RectF all = new RectF(pieces(a)[0].rect);
            for (Piece p : pieces(a)) {
                all.union(p.rect);
            }
            assertEquals("ratio " + i, ratios[i], all.width() / all.height(), 0.02f);
            // The longer side equals the display width w within 1.5 px; for example, ratio 2 gives
            // w by w/2 and ratio 0.5 gives w/2 by w.
            assertEquals(w, Math.max(all.width(), all.height()), 1.5f);
            // The canvas top sits at offsetY within 1 px for every ratio.
            assertEquals(view(a).offsetY, all.top, 1f);
        }
    }

    @Test
    public void toolsDeleteSwapAndTransformTheSelectedPiece() throws Exception {
        CollageActivity one = TestHost.openEditor(TestHost.prepare(1), false);
        tap(one, pieces(one)[0]);
        assertEquals(View.VISIBLE, one.findViewById(R.id.itemTabsTools).getVisibility());
        select(one, R.id.itemTabsTools, 0);
        // With a single photo, tool 0 (delete) refuses with strCanNotDel instead of asking.
        assertEquals(one.getString(R.string.strCanNotDel), ShadowToast.getTextOfLatestToast());

        CollageActivity a = TestHost.openEditor(TestHost.prepare(3), false);
        Touch.tab(a.findViewById(R.id.tabs), 2);
        View line = a.findViewById(R.id.lineColorPick);
        // The red background is picked first so that tools 3 and 11 can later be seen uncovering
        // 0xFFF44336 in a cell corner.
        Touch.tap(line, line.getWidth() * 2.5f / 8, line.getHeight() / 2f);
        Bitmap[] photos = {pieces(a)[0].getPhoto(), pieces(a)[1].getPhoto(), pieces(a)[2].getPhoto()};
        RectF padded = new RectF(pieces(a)[1].bounds);
        tap(a, pieces(a)[0]);
        // Tool 1 starts a swap with the selected piece: the toast prompts, nothing moves yet, and
        // the next tapped piece trades photos with it.
        select(a, R.id.itemTabsTools, 1);
        assertEquals(a.getString(R.string.strSWAP), ShadowToast.getTextOfLatestToast());
        assertSame(photos[0], pieces(a)[0].getPhoto());
        tap(a, pieces(a)[2]);
        assertSame(photos[2], pieces(a)[0].getPhoto());
        assertSame(photos[0], pieces(a)[2].getPhoto());
        // Back on this layout, its cells keep their padding.
        select(a, R.id.tabsStyle, 2);
        select(a, R.id.tabsStyle, 0);
        assertEquals(padded, pieces(a)[1].bounds);

        tap(a, pieces(a)[1]);
        float[] other = matrix(pieces(a)[0]);
        // Every listed tool must change piece 1's matrix; tools 3 and 11 are also checked on
        // screen.
        for (int tool : new int[]{3, 11, 2, 6, 7, 8, 9, 10}) {
            float[] m = matrix(pieces(a)[1]);
            select(a, R.id.itemTabsTools, tool);
            assertFalse("tool " + tool, Arrays.equals(m, matrix(pieces(a)[1])));
            if (tool == 3 || tool == 11) {
                // Inside and Zoom Out leave part of the cell to the picked background.
                Bitmap shown = render(a);
                RectF cell = pieces(a)[1].bounds;
                assertEquals("tool " + tool, 0xFFF44336, pixel(a, shown, cell.left + 8, cell.top + 8));
                assertEquals(TestHost.COLORS[1], pixel(a, shown, cell.centerX(), cell.centerY()));
            }
        }
        // Piece 0's matrix is exactly unchanged, so the tools act only on the selected piece.
        assertArrayEquals(other, matrix(pieces(a)[0]), 0);

        select(a, R.id.itemTabsTools, 0);
        // After piece 1 is deleted, the remaining photos keep their order, photos[2] then
        // photos[0], and a swap still works with two pieces.
        TestHost.answer(DialogAction.POSITIVE);
        assertEquals(2, pieces(a).length);
        assertSame(photos[2], pieces(a)[0].getPhoto());
        assertSame(photos[0], pieces(a)[1].getPhoto());
        tap(a, pieces(a)[0]);
        select(a, R.id.itemTabsTools, 1);
        assertSame(photos[0], pieces(a)[0].getPhoto());
        assertSame(photos[2], pieces(a)[1].getPhoto());
    }

    /** Clicks Save (or answers the exit dialog) and waits for the preview; returns the saved image's path. */
    static String savedPath(CollageActivity a) {
        // The preview starts only after the save finishes, so the looper is idled until a started
        // activity appears.
        TestHost.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        return preview.getStringExtra(AppConstants.EXTRA_PATH);
    }

    @Test
    public void saveWritesTheCanvasWithStickersAndOpensThePreview() throws Exception {
        ActivityController<CollageActivity> editor = TestHost.editor(TestHost.prepare(2), false);
        CollageActivity a = editor.get();
        // The album folder is created only further down, so the first save finds it missing.
        File album = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME);
        // Without the album folder nothing is written: a toast, and no preview.
        a.findViewById(R.id.btnSaveMain).performClick();
        TestHost.idleUntil(() -> a.getString(R.string.strSaveFail).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        album.mkdirs();
        CollageActivity.CollageView v = view(a);
        View sticker = new View(a);
        sticker.setBackgroundColor(Color.MAGENTA);
        RelativeLayout.LayoutParams at = new RelativeLayout.LayoutParams(30, 30);
        // The 30 x 30 sticker starts 40 px inside the canvas origin, so its centre is at offset +
        // 55, the point checked later.
        at.leftMargin = v.offsetX + 40;
        at.topMargin = v.offsetY + 40;
        ((ViewGroup) a.findViewById(R.id.rlMainSticker)).addView(sticker, at);
        // Rendering lays out the added sticker before the save reads the screen.
        render(a);
        a.findViewById(R.id.btnSaveMain).performClick();
        String path = savedPath(a);
        assertEquals(album, new File(path).getParentFile());
        Bitmap png = BitmapFactory.decodeFile(path);
        // The image is the canvas scaled up by a whole factor, drawn zoomed about its centre.
        float f = png.getWidth() / (float) (int) (v.aspectX * a.getResources().getDisplayMetrics().widthPixels);
        int[] expect = {TestHost.COLORS[0], TestHost.COLORS[1], Color.MAGENTA};
        float[][] points = {pieces(a)[0].getPivot(), pieces(a)[1].getPivot(), {v.offsetX + 55, v.offsetY + 55}};
        for (int i = 0; i < 3; i++) {
            // A view point becomes a canvas point, is scaled by f, then is zoomed by outputScale
            // about the image centre: x' = W/2 + s(f(x - offsetX) - W/2). With s = 1 this is just
            // f(x - offsetX).
            float x = png.getWidth() / 2f + v.outputScale * (f * (points[i][0] - v.offsetX) - png.getWidth() / 2f);
            float y = png.getHeight() / 2f + v.outputScale * (f * (points[i][1] - v.offsetY) - png.getHeight() / 2f);
            assertEquals(expect[i], png.getPixel((int) x, (int) y));
        }
        // The image's corner pixel is white.
        assertEquals(Color.WHITE, png.getPixel(2, 2));

        // Closed while saving, the editor takes its progress dialog with it.
        a.findViewById(R.id.btnSaveMain).performClick();
        // Idling lets the progress dialog appear before the editor is taken down.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Destroying the editor mid-save must dismiss the dialog.
        editor.pause().stop().destroy();
        assertFalse(progress.isShowing());
    }

    @Test
    public void backAsksToDiscardOrSave() throws Exception {
        CollageActivity a = TestHost.openEditor(TestHost.prepare(1), false);
        // Back asks before leaving; NEGATIVE discards and finishes the editor.
        a.onBackPressed();
        TestHost.answer(DialogAction.NEGATIVE);
        assertTrue(a.isFinishing());

        CollageActivity b = TestHost.openEditor(TestHost.prepare(1), false);
        new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME).mkdirs();
        b.findViewById(R.id.btnbackMain).performClick();
        // Answering POSITIVE on the back button's dialog saves and opens the preview, and the
        // editor stays open.
        TestHost.answer(DialogAction.POSITIVE);
        assertTrue(new File(savedPath(b)).isFile());
        assertFalse(b.isFinishing());
        b.onBackPressed();
        // After the save, back's dialog answered POSITIVE finishes the editor.
        TestHost.answer(DialogAction.POSITIVE);
        assertTrue(b.isFinishing());
    }
}
