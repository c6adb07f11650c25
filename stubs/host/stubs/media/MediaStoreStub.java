/*
 * Stand-in for the device's media store, which belongs to the host: under Robolectric there is
 * none. A ContentProvider for authority "media" that answers queries on the images table and
 * opens an image by id. Its images are PNG files that the start or a test writes into a folder.
 */
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaStoreStub extends ContentProvider {

    private static final List<Object[]> rows = new ArrayList<>();
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.ORIENTATION};

    /** Registers an empty store for authority "media". */
    public static void install() {
        rows.clear();
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes a w x h PNG filled with color (a black bar across its top third marks which way is
     * up) into dir and adds it to album as the newest image. Returns its id.
     */
    public static long addPhoto(File dir, String album, int color, int w, int h, int orientation) throws IOException {
        long id = rows.size() + 1;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        canvas.clipRect(0, 0, w, h / 3);
        canvas.drawColor(Color.BLACK);
        dir.mkdirs();
        File file = new File(dir, "photo" + id + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        rows.add(new Object[]{id, album, file.getAbsolutePath(), album.hashCode(), id, orientation});
        return id;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        List<Object[]> sorted = new ArrayList<>(rows);
        if (sortOrder != null && sortOrder.toUpperCase().endsWith("DESC")) {
            Collections.reverse(sorted);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : sorted) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                for (int c = 0; c < COLUMNS.length; c++) {
                    if (COLUMNS[c].equals(columns[i])) {
                        values[i] = row[c];
                    }
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        for (Object[] row : rows) {
            if ((Long) row[0] == id) {
                return ParcelFileDescriptor.open(new File((String) row[2]), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
