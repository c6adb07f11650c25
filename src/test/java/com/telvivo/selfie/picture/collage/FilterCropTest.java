package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.selmeria.filter.echo.libs.GPUImageView;
import com.telvivo.selfie.picture.collage.cropview.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import materialdialogs.DialogAction;
import piece.Piece;
import stubs.media.MediaStoreStub;

@RunWith(RobolectricTestRunner.class)
public class FilterCropTest {
    /** A mid-tone, so that every filter changes it in its own way. */
    private static final int COLOR = 0xFF4080C0;

    @Test
    public void filterAndCropReplaceTheSelectedPiecesPhoto() throws Exception {
        TestHost.prepare(0);
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos");
        long id = MediaStoreStub.addPhoto(dir, "Camera", COLOR, 120, 160, 0);
        CollageActivity activity = TestHost.openEditor(new long[]{id}, false);
        CollageActivity.CollageView canvas = (CollageActivity.CollageView) ((ViewGroup) activity.findViewById(R.id.rlMainMirror)).getChildAt(0);
        Piece piece = canvas.pieceGroups.get(canvas.currentTab).pieces[0];
        Rect r = piece.region.getBounds();
        Touch.tap(canvas, r.centerX(), r.centerY());
        TabLayout tools = activity.findViewById(R.id.itemTabsTools);

        tools.getTabAt(4).select();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        GPUImageView preview = dialog.getCustomView().findViewById(R.id.imageFilter);
        TabLayout filterTabs = dialog.getCustomView().findViewById(R.id.tabFilter);
        Set<Integer> previews = new HashSet<>();
        for (int i = 17; i >= 0; i--) {
            filterTabs.getTabAt(i).select();
            previews.add(lowerPixel(preview.getBitmapWithFilterApplied()));
        }
        assertEquals(18, previews.size());
        filterTabs.getTabAt(3).select();
        int filtered = lowerPixel(preview.getBitmapWithFilterApplied());
        ok();
        assertEquals(filtered, lowerPixel(piece.getPhoto()));

        tools.getTabAt(5).select();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        CropImageView crop = dialog.getCustomView().findViewById(R.id.cropImageView);
        shadowOf(Looper.getMainLooper()).idle();
        // The frame starts on the middle 80%: its top-left corner goes to (40%, 50%), then the
        // frame is dragged far up-left and stops at the photo's corner.
        drag(crop, 0.1f, 0.1f, 0.4f, 0.5f);
        drag(crop, 0.6f, 0.7f, -0.5f, -0.5f);
        ok();
        Bitmap photo = piece.getPhoto();
        assertEquals(60f / 64f, (float) photo.getWidth() / photo.getHeight(), 0.03f);
        assertEquals(Color.BLACK, photo.getPixel(0, 0));
        assertEquals(COLOR, photo.getPixel(0, photo.getHeight() - 1));
    }

    @Test
    public void cropFrameStaysOnTheBitmapAndKeepsAGrabbableSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, Color.rgb(x, y, 0));
            }
        }
        CropImageView crop = new CropImageView(activity, null);
        crop.setImageBitmap(bitmap);
        crop.layout(0, 0, 400, 400);
        // Frame (20, 20)-(180, 180), moved far down-right: it stops at the bitmap's edges.
        drag(crop, 0.5f, 0.5f, 2f, 2f);
        assertCrop(crop, 40, 40, 160);
        // Its left edge dragged past its right edge stops 24 px (2 x 24 dp on screen) short of it.
        drag(crop, 0.2f, 0.6f, 3f, 0.6f);
        assertCrop(crop, 176, 40, 24);
        // A drag that starts outside the frame changes nothing.
        drag(crop, 0.05f, 0.05f, 0.9f, 0.9f);
        assertCrop(crop, 176, 40, 24);
    }

    private static void assertCrop(CropImageView crop, int left, int top, int width) {
        Bitmap cropped = crop.getCroppedImage();
        assertEquals(Color.rgb(left, top, 0), cropped.getPixel(0, 0));
        assertEquals(width, cropped.getWidth());
    }

    /** A finger moving from one point of the shown bitmap to another, in fractions of its size. */
    private static void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        float w = view.getDrawable().getIntrinsicWidth(), h = view.getDrawable().getIntrinsicHeight();
        float[] p = {fromX * w, fromY * h, toX * w, toY * h};
        view.getImageMatrix().mapPoints(p);
        Touch.drag(view, p[0], p[1], p[2], p[3]);
    }

    private static void ok() {
        TestHost.answer(DialogAction.POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pixel below the black bar across the photo's top third. */
    private static int lowerPixel(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() * 3 / 4);
    }
}
