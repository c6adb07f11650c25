/*
 * Lets the user pick up to nine images from the device media store, then opens the collage screen
 * with their ids and orientations. loadAlbums groups the images by bucket into Album objects and
 * adds a trailing extra album that holds one cover item per real album. The grid first shows those
 * covers, and tapping a cover swaps the adapter to that album's photos. Each pick adds a footer
 * thumbnail plus matching entries in selectedIds and selectedOrientations, and deleting a
 * thumbnail removes the entry at the same index. Next sends the selection on after the
 * interstitial ad call.
 */
package com.telvivo.selfie.picture.collage;

import ads.AdConfig;

import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import config.AppConfig;
import gallery.Album;
import gallery.GalleryAdapter;
import gallery.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends AdShareActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView actionbarTitle, countText;
    private GridView gridView;
    /**
     * One album per bucket, in order of first appearance, which is newest first, plus a final
     * entry holding the cover items. Loops over real albums therefore stop at size() - 1.
     */
    private List<Album> albums;
    /**
     * True while the grid shows album covers, false while it shows one album's photos.
     */
    private boolean showingAlbums = true;
    private GalleryAdapter albumAdapter;
    /**
     * The index into albums of the open album. It is meaningful only while showingAlbums is false.
     */
    private int currentAlbumIndex;
    /**
     * Read from the launching intent and passed unchanged to the collage screen.
     */
    public boolean isScrapBook = false;
    private LinearLayout selectedContainer;
    private HorizontalScrollView footerScroll;
    /**
     * selectedIds and selectedOrientations are parallel, and index i matches footer child i. The
     * same photo can be picked several times, and each pick adds its own entry.
     */
    private List<Integer> selectedIds = new ArrayList<>();
    private List<Integer> selectedOrientations = new ArrayList<>();
    private boolean pendingSubmit = false;

    private void loadAlbums() {
        albums = new ArrayList<>();
        List<Integer> bucketIds = new ArrayList<>();
        ContentResolver cr = getContentResolver();
        String colName = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
        String colData = MediaStore.Images.Media.DATA;
        String colBucketId = MediaStore.Images.Media.BUCKET_ID;
        String colDateModified = MediaStore.Images.Media.DATE_MODIFIED;
        String colId = MediaStore.Images.Media._ID;
        String colOrientation = MediaStore.Images.Media.ORIENTATION;
        // Rows are sorted by DATE_MODIFIED descending, so the first row seen for a bucket is its
        // newest image, which becomes the cover.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, colName, colData, colBucketId, colId, colOrientation}, null, null, colDateModified + " DESC");
        if (cursor != null) {
            int nameCol = cursor.getColumnIndex(colName);
            int dataCol = cursor.getColumnIndex(colData);
            int bucketCol = cursor.getColumnIndex(colBucketId);
            int imageIdCol = cursor.getColumnIndex(colId);
            int orientationCol = cursor.getColumnIndex(colOrientation);
            while (cursor.moveToNext()) {
                // A fresh Album is made for each row. When the bucket already exists it is only
                // used to carry the bucket id for the lookup.
                Album album = new Album();
                album.bucketId = cursor.getInt(bucketCol); // bucket id
                // bucketIds and albums are appended together, so a bucket's index in bucketIds is
                // its album's index.
                if (bucketIds.contains(album.bucketId)) {
                    album = albums.get(bucketIds.indexOf(album.bucketId));
                    album.photoIds.add(cursor.getInt(imageIdCol));
                    album.paths.add(cursor.getString(dataCol));
                } else {
                    String name = cursor.getString(nameCol);
                    bucketIds.add(album.bucketId);// bucket id
                    album.name = name;
                    album.coverId = cursor.getInt(imageIdCol); // most recent image id
                    album.paths.add(cursor.getString(dataCol));
                    album.photoIds.add(album.coverId);
                    albums.add(album);
                }
                // Runs in both branches, so orientations stays index-aligned with photoIds and
                // paths.
                album.orientations.add(cursor.getInt(orientationCol));
            }
            List<PhotoItem> coverItems = new ArrayList<>();
            for (int i = 0; i < albums.size(); i++) {
                // The cover's count text is the album size as a string; for example, a bucket with
                // 12 images shows "12".
                coverItems.add(new PhotoItem(this
                        , albums.get(i).name
                        , albums.get(i).paths.get(0)
                        , "" + albums.get(i).photoIds.size()
                        , true
                        , albums.get(i).coverId
                        , albums.get(i).orientations.get(0)));
            }
            // extra last entry holds one cover item per album
            albums.add(new Album());
            albums.get(albums.size() - 1).photoItems = coverItems;
            // build the photo items of each album
            for (int i = 0; i < albums.size() - 1; i++) {
                albums.get(i).photoItems = buildPhotoItems(i);
            }
            cursor.close();
        }
    }

    /**
     * Needs at least one pick. The Integer lists are copied into primitive arrays for the intent,
     * and ids are widened to long.
     */
    private void submitSelection() {
        int size = selectedIds.size();
        if (size == 0) {
            Toast.makeText(GalleryActivity.this, getString(R.string.strMinPhotoCount), Toast.LENGTH_SHORT).show();
        } else {
            long[] photoIdArr = new long[size];
            for (int i = 0; i < size; i++)
                photoIdArr[i] = selectedIds.get(i);
            int[] photoOrientation = new int[size];
            for (int i = 0; i < size; i++)
                photoOrientation[i] = selectedOrientations.get(i);
            launchCollage(photoIdArr, photoOrientation, isScrapBook);
        }
    }

    private void setupGrid() {
        gridView = findViewById(R.id.gridView);
        int gridWidth = AppConfig.SCREEN_WIDTH;
        int gridGap = dpToPx(1.0F);
        // Four gap widths are removed and the rest is split across three columns. With a width of
        // 1080 and a gap of 3, (1080 - 12) / 3 = 356.
        int colWidth = (gridWidth - 4 * gridGap) / 3;
        gridView.setNumColumns(3);
        gridView.setColumnWidth(colWidth);
        // The grid opens on the cover list, which is why albums must already be loaded.
        albumAdapter = new GalleryAdapter(this, albums.get(albums.size() - 1).photoItems, colWidth);
        gridView.setAdapter(albumAdapter);
        gridView.setOnItemClickListener(this);
    }

    private void launchCollage(long[] photoIdArr, int[] photoOrientation, boolean isScrapBook) {
        // The collage screen is opened from the callback given to showInterstitialAd, not
        // directly.
        showInterstitialAd(() -> openCollageActivity(photoIdArr, photoOrientation, isScrapBook));
    }

    /**
     * On the cover list this finishes the activity and returns true. Inside an album it restores
     * the covers and returns false. Both callers ignore the result.
     */
    private boolean goBackOrExit() {
        if (showingAlbums) {
            finish();
            return true;
        } else {
            albumAdapter.items = albums.get(albums.size() - 1).photoItems;
            albumAdapter.notifyDataSetChanged();
            gridView.smoothScrollToPosition(0);
            showingAlbums = true;
            actionbarTitle.setText(getString(R.string.strAlbumSelect));
            return false;
        }
    }

    /**
     * Builds one item per photo from the album's parallel id, path and orientation lists, which
     * must have equal lengths.
     */
    private List<PhotoItem> buildPhotoItems(int albumIndex) {
        List<PhotoItem> list = new ArrayList<>();
        Album album = albums.get(albumIndex);
        List<Integer> ids = album.photoIds;
        List<Integer> orientations = album.orientations;
        List<String> paths = album.paths;
        for (int i = 0; i < ids.size(); i++)
            list.add(new PhotoItem(this, "", paths.get(i), "", false, ids.get(i), orientations.get(i)));
        return list;
    }

    /**
     * Returns the first match as (album index, item index), with Point used as a pair. It returns
     * null if no real album has the id.
     */
    private Point findPhotoPosition(long id) {
        for (int i = 0; i < albums.size() - 1; i++) {
            List<PhotoItem> list = albums.get(i).photoItems;
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).imageId == id) {
                    return new Point(i, j);
                }
            }
        }
        return null;
    }

    /**
     * loadAlbums must run before setupGrid, which reads the last album's cover items.
     */
    private void initViews() {
        selectedContainer = findViewById(R.id.llListImageSelect);
        findViewById(R.id.llBtnNext).setOnClickListener(this);
        countText = findViewById(R.id.txtCount);
        // The counter shows picks out of the nine-item limit.
        countText.setText("(0/9)");
        footerScroll = findViewById(R.id.hzFooter);
        loadBannerAd(R.id.admobBanner, AdConfig.BANNER);
        loadInterstitialAd();
        loadAlbums();

        setupGrid();
    }

    private void openCollageActivity(long[] photoIdArr, int[] photoOrientation, boolean isScrapBook) {
        // These extra keys are the ones the collage screen is handed.
        Intent myIntent = new Intent(this, CollageActivity.class);
        myIntent.putExtra("photo_id_list", photoIdArr);
        myIntent.putExtra("photo_orientation_list", photoOrientation);
        myIntent.putExtra("is_scrap_book", isScrapBook);
        startActivity(myIntent);
    }

    @Override
    public void onBackPressed() {
        goBackOrExit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llBtnNext:
                submitSelection();
                break;
            case R.id.imgeDel:
                // The delete icon's grandparent is the footer item. Its index in selectedContainer
                // is the same index used in the selection lists.
                View parent = (View) v.getParent().getParent();
                int index = ((ViewGroup) parent.getParent()).indexOfChild(parent);
                selectedContainer.removeView(parent);
                String count = "(" + selectedContainer.getChildCount() + "/9)";
                countText.setText(count);
                // index is an int, so List.remove(int) removes by position, not by value, and
                // returns the removed id.
                int photoId = selectedIds.remove(index);
                selectedOrientations.remove(index);
                Point p = findPhotoPosition(photoId);
                if (p != null) {
                    albums.get(p.x).photoItems.get(p.y).selectedCount--;
                    int selectedCount = albums.get(p.x).photoItems.get(p.y).selectedCount;
                    // The comparison is by reference, so only an open album that contains the
                    // photo has its on-screen cell updated. Otherwise the count changes only in
                    // the data.
                    if (albums.get(p.x).photoItems == albumAdapter.items) {
                        // grid children are indexed from the first visible position
                        if (gridView.getFirstVisiblePosition() <= p.y && p.y <= gridView.getLastVisiblePosition() && gridView.getChildAt(p.y - gridView.getFirstVisiblePosition()) != null) {
                            // For example, with first visible position 10 and p.y of 14, the cell
                            // is child 4.
                            TextView countView = gridView.getChildAt(p.y - gridView.getFirstVisiblePosition()).findViewById(R.id.tvSelectedItemCount);
                            countView.setText(String.valueOf(selectedCount));
                            // The badge is hidden once no picks of this photo remain.
                            if (selectedCount <= 0 && countView.getVisibility() == View.VISIBLE) {
                                countView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // AppConfig.init runs before setupGrid reads SCREEN_WIDTH. requestWindowFeature must come
        // before any content is set.
        AppConfig.init(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        Log.e("GalleryActivity", "onCreate");

        setContentView(R.layout.gallery_activity);

        Intent intent = getIntent();

        if (intent != null) {
            isScrapBook = intent.getBooleanExtra(MainActivity.EXTRA_SCRAP_BOOK, false);
        }

        if (getSupportActionBar() != null) {
            // show custom view
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        getSupportActionBar().setCustomView(R.layout.abs_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        actionbarTitle = getSupportActionBar().getCustomView().findViewById(R.id.txtActionbar);
        actionbarTitle.setSingleLine();
        actionbarTitle.setGravity(Gravity.START);
        actionbarTitle.setText(getString(R.string.str_select_image));

        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // The cover list is in album order, so on covers the position indexes albums directly.
        if (showingAlbums) {
            albumAdapter.items = albums.get(position).photoItems;
            albumAdapter.notifyDataSetChanged();
            gridView.smoothScrollToPosition(0);
            showingAlbums = false;
            currentAlbumIndex = position;
            actionbarTitle.setText(albums.get(position).name);
        } else if (selectedContainer.getChildCount() >= 9) {
            Toast.makeText(GalleryActivity.this, String.format(getString(R.string.strMaxPhotoCount), 9), Toast.LENGTH_SHORT).show();
        } else {
            View itemSelected = View.inflate(this, R.layout.gallery_footer_item, null);
            ImageView imgeDel = itemSelected.findViewById(R.id.imgeDel);
            imgeDel.setOnClickListener(this);
            ImageView imgSelect = itemSelected.findViewById(R.id.imgSelect);
            // The adapter items were built from these same lists, so position also indexes the
            // open album's ids, paths and orientations.
            int photoId = albums.get(currentAlbumIndex).photoIds.get(position);
            String path = albums.get(currentAlbumIndex).paths.get(position);

            // A photo with a null path shows a toast, and nothing is added to the selection.
            if (path != null) {

                selectedIds.add(photoId);
                selectedOrientations.add(albums.get(currentAlbumIndex).orientations.get(position));
                com.bumptech.glide.Glide.with(this).load(path).into(imgSelect);
                selectedContainer.addView(itemSelected);
                // The scroll is delayed 100 ms so the strip has laid out the new child before
                // scrolling to the right edge.
                footerScroll.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        footerScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    }
                }, 100);

                String countStr = "(" + selectedContainer.getChildCount() + "/9)";
                countText.setText(countStr);

                // The data count and the tapped cell's badge are updated together, and the badge
                // is shown from its first pick.
                albumAdapter.items.get(position).selectedCount++;
                TextView count = view.findViewById(R.id.tvSelectedItemCount);
                count.setText("" + albumAdapter.items.get(position).selectedCount);
                if (count.getVisibility() == View.INVISIBLE)
                    count.setVisibility(View.VISIBLE);
                // When pendingSubmit is set, this pick triggers submission and then clears the
                // flag.
                if (pendingSubmit) {
                    submitSelection();
                    pendingSubmit = false;
                }

            } else {
                showToast(getString(R.string.strImageNotAvailable));
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar Up button behaves the same as Back.
                goBackOrExit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
