package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import layouts.LayoutBuilder;
import piece.Piece;

@RunWith(RobolectricTestRunner.class)
public class CollageEditorTest {

    static CollageActivity.CollageView view(CollageActivity a) {
        return (CollageActivity.CollageView) ((ViewGroup) a.findViewById(R.id.rlMainMirror)).getChildAt(0);
    }

    /** Lays the screen out and draws the collage layer as the window would. */
    static Bitmap render(CollageActivity a) {
        View root = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        View layer = a.findViewById(R.id.rlMainMirror);
        Bitmap b = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(b));
        return b;
    }

    /** The colour drawn at the centre of piece j of the shown layout. */
    static int colorAt(CollageActivity a, Bitmap b, int j) {
        CollageActivity.CollageView v = view(a);
        RectF r = v.pieceGroups.get(v.currentTab).pieces[j].bounds;
        float[] p = {r.centerX(), r.centerY()};
        v.canvasMatrix.mapPoints(p);
        return b.getPixel((int) p[0], (int) p[1]);
    }

    static void select(CollageActivity a, int tabsId, int position) {
        ((TabLayout) a.findViewById(tabsId)).getTabAt(position).select();
    }

    @Test
    public void opensWithOneThreeNinePhotosAndStyleTabsSwitchLayouts() throws Exception {
        for (int n : new int[]{1, 3, 9}) {
            CollageActivity a = TestHost.openEditor(TestHost.prepare(n), false);
            CollageActivity.CollageView v = view(a);
            assertEquals(n, v.pieceGroups.get(0).pieces.length);
            Bitmap shown = render(a);
            for (int j = 0; j < n; j++) {
                assertEquals(TestHost.COLORS[j], colorAt(a, shown, j));
            }
            TabLayout tabs = a.findViewById(R.id.tabsStyle);
            assertEquals(LayoutBuilder.iconSets[n - 1].length, tabs.getTabCount());
            assertTrue(tabs.getTabCount() >= 3);
            for (int i = 1; i < tabs.getTabCount(); i++) {
                select(a, R.id.tabsStyle, i);
                assertEquals(i, v.currentTab);
                Bitmap next = render(a);
                assertFalse("tab " + i + " of " + n, next.sameAs(shown));
                shown = next;
            }
        }
        for (int n : new int[]{1, 3, 9}) {
            Piece[] pieces = view(TestHost.openEditor(TestHost.prepare(n), true)).pieceGroups.get(0).pieces;
            assertEquals(n, pieces.length);
            for (int j = 0; j < n; j++) {
                // Tilted: the turned card's bounds are wider than the card.
                assertTrue(pieces[j].bounds.width() > pieces[j].rect.width() + 1);
                for (int k = 0; k < j; k++) {
                    assertFalse(RectF.intersects(pieces[j].bounds, pieces[k].bounds));
                }
            }
        }
    }
}
