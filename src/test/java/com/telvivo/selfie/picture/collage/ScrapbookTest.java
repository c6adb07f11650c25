/*
 * Drives the scrapbook editor's touch handling on collage pieces, using the matrix, pieces, view,
 * tap and touch helpers from CollageEditorTest. corner and angle read a piece's screen placement
 * from its matrix, so gestures can be aimed at its corner handles. The test taps a piece to the
 * front, drags it, turns and scales it with the bottom-right handle, deletes one with the top-left
 * handle and a confirmation, and pinches another.
 */
package com.telvivo.selfie.picture.collage;

import static com.telvivo.selfie.picture.collage.CollageEditorTest.*;
import static org.junit.Assert.*;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import materialdialogs.DialogAction;
import piece.Piece;

@RunWith(RobolectricTestRunner.class)
public class ScrapbookTest {

    /** Where the card's photo corner u, v (0 or 1) is on screen. */
    static float[] corner(Piece p, int u, int v) {
        // Photo coordinates are scaled by u and v, so (0, 0) is the top-left corner and (1, 1) the
        // bottom-right, and then mapped through the piece's matrix.
        float[] m = matrix(p);
        Matrix matrix = new Matrix();
        matrix.setValues(m);
        float[] pt = {u * p.getPhoto().getWidth(), v * p.getPhoto().getHeight()};
        matrix.mapPoints(pt);
        return pt;
    }

    static float angle(Piece p) {
        float[] m = matrix(p);
        // For a matrix that only scales and rotates, atan2 of skew-y over scale-x gives the
        // rotation. A scale of 2 at 30 degrees has skew-y 1 and scale-x about 1.732, and atan2
        // gives 30.
        return (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }

    @Test
    public void tapDragRotateDeleteAndPinchAPiece() throws Exception {
        CollageActivity a = TestHost.openEditor(TestHost.prepare(3), true);
        View v = view(a);
        Piece first = pieces(a)[0];
        // A tapped piece moves to the last index, which is drawn on top, and the tools tab
        // appears.
        tap(a, first);
        assertSame(first, pieces(a)[2]);
        assertEquals(View.VISIBLE, a.findViewById(R.id.itemTabsTools).getVisibility());

        float[] c = first.getPivot();
        // A drag that starts at the pivot moves it by the total offset, here 20 by 10.
        touch(v, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(v, MotionEvent.ACTION_MOVE, c[0] + 10, c[1] + 5);
        touch(v, MotionEvent.ACTION_MOVE, c[0] + 20, c[1] + 10);
        touch(v, MotionEvent.ACTION_UP, c[0] + 20, c[1] + 10);
        assertEquals(c[0] + 20, first.getPivot()[0], 0.01f);
        assertEquals(c[1] + 10, first.getPivot()[1], 0.01f);

        // The rotate handle, pulled out to 1.3 times its distance and 20 degrees round.
        c = first.getPivot();
        float[] h = corner(first, 1, 1);
        float turn = angle(first);
        double r = Math.toRadians(20);
        // The pivot-to-handle vector is scaled by 1.3 and rotated 20 degrees. The test expects an
        // absolute scale of 1.3 and a 20-degree turn.
        float dx = 1.3f * (h[0] - c[0]), dy = 1.3f * (h[1] - c[1]);
        float x = c[0] + (float) (dx * Math.cos(r) - dy * Math.sin(r)), y = c[1] + (float) (dx * Math.sin(r) + dy * Math.cos(r));
        touch(v, MotionEvent.ACTION_DOWN, h[0], h[1]);
        touch(v, MotionEvent.ACTION_MOVE, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        assertEquals(1.3f, first.getScale(), 0.01f);
        assertEquals(turn + 20, angle(first), 0.5f);

        h = corner(first, 0, 0);
        // A tap on the top-left handle only asks for confirmation, so three pieces remain until
        // the positive answer removes one and recycles its bitmap.
        touch(v, MotionEvent.ACTION_DOWN, h[0], h[1]);
        touch(v, MotionEvent.ACTION_UP, h[0], h[1]);
        assertEquals(3, pieces(a).length);
        TestHost.answer(DialogAction.POSITIVE);
        assertEquals(2, pieces(a).length);
        assertTrue(first.getPhoto().isRecycled());

        Piece p = pieces(a)[0];
        tap(a, p);
        float scale = p.getScale();
        // The pinch is centred on the screen. Each finger's offset per axis grows from 71 to 134,
        // a distance ratio of about 1.89, but the test only requires more than 1.3.
        int cx = a.getResources().getDisplayMetrics().widthPixels / 2, cy = a.getResources().getDisplayMetrics().heightPixels / 2;
        touch(v, MotionEvent.ACTION_DOWN, cx - 71, cy - 71);
        // The pointer index 1 goes into the action bits through ACTION_POINTER_INDEX_SHIFT,
        // marking the second finger.
        int pointer2 = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(v, pointer2, cx - 71, cy - 71, cx + 71, cy + 71);
        for (int d : new int[]{80, 95, 106, 120, 134}) {
            touch(v, MotionEvent.ACTION_MOVE, cx - d, cy - d, cx + d, cy + d);
        }
        touch(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 134, cy - 134, cx + 134, cy + 134);
        touch(v, MotionEvent.ACTION_UP, cx - 134, cy - 134);
        assertTrue("scale " + p.getScale() / scale, p.getScale() / scale > 1.3f);
    }
}
