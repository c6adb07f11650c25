/*
 * Tests the editor's building blocks without an activity: LayoutBuilder layouts for 1 to 9 photos,
 * photo loading through ImageUtils, and the angle from TouchController's two-finger gesture. Each
 * collage layout group is checked by sampling a grid of canvas points and counting the polygons
 * that contain each point, which must be exactly one. A scrapbook group must place rotated cards
 * inside the canvas with no two overlapping. inside assumes convex polygons.
 */
package com.telvivo.selfie.picture.collage;

import static com.telvivo.selfie.picture.collage.CollageEditorTest.event;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import layouts.LayoutBuilder;
import layouts.MaskSpec;
import piece.ImageUtils;
import piece.TouchController;
import stubs.media.MediaStoreStub;

@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {

    /**
     * A point is inside a convex polygon when it lies on the same side of every edge; the sign of
     * the cross product of each edge and the vector from its start to the point gives that side.
     * Either winding passes, but a cross of exactly 0 counts as -1, so a point on an edge can be
     * judged outside.
     */
    static boolean inside(PointF[] poly, float x, float y) {
        int sign = 0;
        for (int i = 0; i < poly.length; i++) {
            PointF a = poly[i], b = poly[(i + 1) % poly.length];
            float cross = (b.x - a.x) * (y - a.y) - (b.y - a.y) * (x - a.x);
            int s = cross > 0 ? 1 : -1;
            if (sign != 0 && s != sign) {
                return false;
            }
            sign = s;
        }
        return true;
    }

    @Test
    public void collageLayoutsTileTheCanvasAndScrapbookCardsLieApart() {
        int w = 300, h = 200;
        for (int n = 1; n <= 9; n++) {
            List<LayoutBuilder.Group> groups = LayoutBuilder.create(n, w, h, false).groups;
            // A layout group must offer at least two layouts, one for each icon in iconSets[n -
            // 1].
            assertTrue(groups.size() >= 2);
            assertEquals(groups.size(), LayoutBuilder.iconSets[n - 1].length);
            int masked = 0;
            for (LayoutBuilder.Group g : groups) {
                assertEquals(n, g.pointSets.size());
                for (MaskSpec m : g.masks) {
                    String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(m.maskResId);
                    // Every mask resource is named with the ahihi_mask_ prefix and points at an
                    // existing piece index below n.
                    assertTrue(name.startsWith("ahihi_mask_") && m.pieceIndex < n);
                    masked++;
                }
                // Every sample point of the canvas lies in exactly one piece.
                for (float x = 1.3f; x < w; x += 7.1f) {
                    for (float y = 0.7f; y < h; y += 6.3f) {
                        int in = 0;
                        for (PointF[] poly : g.pointSets) {
                            in += inside(poly, x, y) ? 1 : 0;
                        }
                        // Exactly 1 catches both gaps (0) and overlaps (2 or more) between pieces.
                        assertEquals(n + " photos at " + x + "," + y, 1, in);
                    }
                }
            }
            assertTrue(masked > 0);

            LayoutBuilder.Group scrap = LayoutBuilder.create(n, w, h, true).groups.get(0);
            RectF[] cards = new RectF[n];
            for (int j = 0; j < n; j++) {
                // Each card is read as an axis-aligned rect from corners 0 and 2 of its point set.
                cards[j] = new RectF(scrap.pointSets.get(j)[0].x, scrap.pointSets.get(j)[0].y, scrap.pointSets.get(j)[2].x, scrap.pointSets.get(j)[2].y);
                assertTrue(new RectF(0, 0, w, h).contains(cards[j]));
                // Every card's rotation differs from 0 by more than 0.5.
                assertNotEquals(0f, scrap.getRotations(j), 0.5f);
                for (int k = 0; k < j; k++) {
                    assertFalse(RectF.intersects(cards[j], cards[k]));
                }
            }
        }
        // With 10 photos there is no layout, and create returns null.
        assertNull(LayoutBuilder.create(10, w, h, false));
    }

    @Test
    public void photosLoadSampledDownAndTurned() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // For the same 1500, calcSampleSize gives a smaller value for 9 than for 3.
        assertTrue(ImageUtils.calcSampleSize(context, 9, 1500) < ImageUtils.calcSampleSize(context, 3, 1500));
        TestHost.prepare(0);
        File dir = new File(context.getCacheDir(), "big");
        long upright = MediaStoreStub.addPhoto(dir, "Camera", 0xFF00FF00, 1000, 800, 0);
        Bitmap b = ImageUtils.loadPhoto(context, upright, 0, 300, false);
        assertEquals(300, b.getWidth());
        // The 1000 x 800 photo loaded to width 300 keeps its 5:4 shape, 300 x 240.
        assertEquals(240, b.getHeight());
        b = ImageUtils.loadPhoto(context, upright, 90, 300, true);
        assertEquals(120, b.getWidth());
        assertEquals(150, b.getHeight());
        // After the 90 degree turn, the black band from the photo's top lies along the right edge,
        // so x = 110 is black and x = 10 keeps the green.
        assertEquals(0xFF00FF00, b.getPixel(10, 140));
        assertEquals(0xFF000000, b.getPixel(110, 140));
        // An id the media store does not hold gives null.
        assertNull(ImageUtils.loadPhoto(context, 99, 0, 300, false));
        b = ImageUtils.loadFile(new File(dir, "photo" + upright + ".png").getPath(), 500, false);
        assertEquals(500, b.getWidth());
    }

    @Test
    public void twoFingerTwistGivesTheTurnAcrossTheSeam() {
        final int[] calls = {0};
        final TouchController controller = new TouchController(c -> calls[0]++);
        // 170 and -170 degrees lie 20 degrees apart across the +/-180 seam; a plain difference of
        // the two would give -340.
        double start = Math.toRadians(170), end = Math.toRadians(-170);
        controller.handleEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // Pointer index 1 is packed into the action's upper bits, and the second finger sits 50 px
        // from the first at 170 degrees.
        controller.handleEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 100, 100 + (float) (50 * Math.cos(start)), 100 + (float) (50 * Math.sin(start))));
        controller.handleEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 100 + (float) (50 * Math.cos(end)), 100 + (float) (50 * Math.sin(end))));
        // The listener is called once, for the single move.
        assertEquals(1, calls[0]);
        // The line turned 20 degrees clockwise on screen.
        assertEquals(-20, controller.getAngle(), 0.1f);
    }
}
