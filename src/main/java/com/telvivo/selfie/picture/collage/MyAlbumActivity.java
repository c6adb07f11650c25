/*
 * Lists the entries of the album directory in a two-column grid and opens a tapped entry in
 * PreviewActivity after an interstitial ad. onCreate sets up the full-screen window, the custom
 * action bar and a banner ad, then starts loadAlbumFiles. That method scans the directory on a
 * background thread, fills albumList, saves it to AlbumRepository and reports to the main-thread
 * handler with code 100 or 101. The handler then either builds the grid with setupRecyclerView or
 * hides the list, so albumList is read on the main thread only after the scan has finished writing
 * it.
 */
package com.telvivo.selfie.picture.collage;

import ads.AdConfig;
import album.AlbumAdapter;
import album.AlbumItem;
import album.AlbumRepository;
import album.RecyclerItemClickSupport;
import config.AppConfig;
import constants.AppConstants;
import storage.StorageUtils;
import utils.AppLog;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class MyAlbumActivity extends AdShareActivity {
    private static final String TAG = MyAlbumActivity.class.getSimpleName();
    /**
     * Filled by loadAlbumFiles in directory-listing order; grid positions and click positions are
     * indexes into this list.
     */
    private ArrayList<AlbumItem> albumList;
    private RecyclerView recyclerView;

    /**
     * Converts density-independent pixels to whole pixels for the current display, rounding to
     * nearest; for example 5 dp at a density of 2.0 gives 10 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        dp,
                        r.getDisplayMetrics()
                )
        );
    }

    // Evenly spaces grid cells; with includeEdge the outer edges are padded too.
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Column comes from the adapter position; with spanCount 2, position 5 lands in column
            // 1.
            int column = position % spanCount;

            if (includeEdge) {
                // Worked example with spacing 10 and spanCount 2: column 0 gets left 10 and right
                // 5, column 1 gets left 5 and right 10, so every gap between and beside cells
                // totals 10.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets top padding, while every row gets bottom padding, so
                // each vertical gap is also exactly one spacing.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // With spacing 10 and 2 columns, column 0 gets left 0 and right 5 and column 1
                // gets left 5 and right 0, so only the inner gap is padded.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Rows after the first get top spacing, which pads the gaps between rows but not
                // above the grid.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppConfig is initialised before super.onCreate and before any layout code reads its
        // values.
        AppConfig.init(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_album);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        getSupportActionBar().setCustomView(R.layout.abs_layout);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        TextView tv = getSupportActionBar().getCustomView().findViewById(R.id.txtActionbar);
        tv.setGravity(Gravity.START);
        tv.setText(R.string.strMyAlbum);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recycler_view);

        loadBannerAd(R.id.admobBanner, AdConfig.BANNER);

        // Returns at once; the grid appears later, when the background scan posts its result to
        // the handler.
        loadAlbumFiles();

        loadInterstitialAd();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadAlbumFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread; any exception from the scan is logged and sends
                    // 101, so the list is hidden instead of left half-built.
                    File albumsDir = new File(StorageUtils.getAlbumDirectory());
                    if (albumsDir.isDirectory()) {
                        albumList = new ArrayList<>();
                        String[] files = albumsDir.list();

                        // Item ids are the listing index i; when one file throws, it is logged and
                        // skipped, so the later ids no longer match list positions.
                        for (int i = 0; i < files.length; i++) {
                            try {
                                File tmpFile = new File(albumsDir, files[i]);
                                AlbumItem item = new AlbumItem();
                                item.setId(i);
                                item.setLastModified(tmpFile.lastModified());
                                item.setPath(tmpFile.getAbsolutePath());
                                item.setName(tmpFile.getName());

                                albumList.add(item);
                            } catch (Exception e) {
                                AppLog.log(TAG, e.getMessage());
                            }
                        }

                        // The list is saved to the repository even when it is empty, before the UI
                        // is told the outcome.
                        AlbumRepository.saveAlbums(albumList);

                        if (albumList.size() > 0) {
                            // 100 means at least one item was found; an empty directory or a
                            // missing directory both send 101.
                            handler.sendEmptyMessage(100);
                        } else {
                            handler.sendEmptyMessage(101);
                        }
                    } else {
                        handler.sendEmptyMessage(101);
                    }
                } catch (Exception e) {
                    AppLog.log(TAG, e.getMessage());
                    handler.sendEmptyMessage(101);
                }
            }
        }).start();
    }

    // 100: albums found, show the grid; 101: nothing to show, hide it.
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    setupRecyclerView();
                    break;
                case 101:
                    recyclerView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void setupRecyclerView() {
        // The adapter and the click handler share albumList, so a clicked position maps straight
        // to an item.
        AlbumAdapter adapter = new AlbumAdapter(this, albumList);

        // The span of 2 here must match spanCount given to the decoration, or the column offsets
        // would be computed for a different grid.
        GridLayoutManager lLayout = new GridLayoutManager(this, 2);
        int spanCount = 2;
        // Roughly 5 dp of spacing in pixels; on a density of 3.0 this is 15 px around and between
        // cells.
        int spacing = dpToPx(5);
        boolean includeEdge = true;

        recyclerView.setLayoutManager(lLayout);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, includeEdge));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        RecyclerItemClickSupport.addTo(recyclerView)
                .setOnItemClickListener(new RecyclerItemClickSupport.ItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, final int pos, View v) {
                        // The preview opens only from the ad's completion callback, using the
                        // clicked adapter position.
                        showInterstitialAd(() -> openPreview(pos));

                    }
                });
    }

    private void openPreview(int pos) {
        AppLog.log(TAG, "path = " + albumList.get(pos));
        Intent intent = new Intent(MyAlbumActivity.this, PreviewActivity.class);
        // Only the absolute file path is passed; PreviewActivity loads the image from it.
        intent.putExtra(AppConstants.EXTRA_PATH, albumList.get(pos).getPath());
        startActivity(intent);
    }
}
