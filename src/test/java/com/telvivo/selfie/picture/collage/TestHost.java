package com.telvivo.selfie.picture.collage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubs.media.MediaStoreStub;

/**
 * What a device and a user give the app before a test: storage granted, the app's data folder,
 * and a media store holding photos.
 */
public class TestHost {
    public static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
            Color.MAGENTA, Color.GRAY, 0xFFFF8800, 0xFF8800FF, 0xFF00FF88};

    /** Grants storage, makes the data folder and a media store with count photos in albums "Camera" and "Trips". */
    public static long[] prepare(int count) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        new File("/data/data/" + app.getPackageName()).mkdirs();
        MediaStoreStub.install();
        File dir = new File(app.getCacheDir(), "photos");
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = MediaStoreStub.addPhoto(dir, i % 2 == 0 ? "Camera" : "Trips", COLORS[i % COLORS.length], 120 + 20 * i, 160, 0);
        }
        return ids;
    }

    /** Runs the main looper, letting background tasks post to it, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the editor on the given photos and waits until they are laid out. */
    public static CollageActivity openEditor(long[] ids, boolean scrapBook) {
        return editor(ids, scrapBook).get();
    }

    /** As openEditor, handing back the editor's controller. */
    public static ActivityController<CollageActivity> editor(long[] ids, boolean scrapBook) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class);
        intent.putExtra("photo_id_list", ids);
        intent.putExtra("photo_orientation_list", new int[ids.length]);
        intent.putExtra("is_scrap_book", scrapBook);
        ActivityController<CollageActivity> controller = Robolectric.buildActivity(CollageActivity.class, intent).setup();
        final CollageActivity activity = controller.get();
        idleUntil(() -> ((android.view.ViewGroup) activity.findViewById(R.id.rlMainMirror)).getChildCount() > 0);
        return controller;
    }

    /** The activity that the given one started last, built and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Writes a 60 x 60 PNG of one colour into file, making its folder. */
    public static File writePng(File file, int color) throws java.io.IOException {
        file.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits until the view shows a bitmap and returns its colour low in the middle (below a media photo's top bar). */
    public static int shownColor(android.widget.ImageView view) {
        idleUntil(() -> view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() * 5 / 6);
    }

    /** Clicks the dialog's button that reads the given text. */
    public static void press(android.app.Dialog dialog, int text) {
        String label = dialog.getContext().getString(text);
        java.util.ArrayList<android.view.View> views = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, label, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View view : views) {
            if (view instanceof android.widget.Button && label.equals(((android.widget.Button) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Opens the activity with the given apps in the promo list. */
    public static <T extends Activity> T open(Class<T> type, promo.AdItem... apps) {
        ((AppApplication) RuntimeEnvironment.getApplication()).setPromoApps(java.util.Arrays.asList(apps));
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Clicks the latest dialog's button for which; the dialog must be showing. */
    public static void answer(materialdialogs.DialogAction which) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.junit.Assert.assertTrue(dialog.isShowing());
        dialog.getWindow().getDecorView().findViewWithTag(which).performClick();
    }
}
