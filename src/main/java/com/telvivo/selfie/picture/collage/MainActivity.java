/*
 * Home screen. Its buttons open the gallery in scrapbook or collage mode, the album screen, or the
 * developer page, and a promo banner advertises the first active app in the promo list other than
 * this one. Back opens a reusable exit dialog, and the options menu offers share, rate and about.
 * On API 23 and above, opening the gallery first needs write access to external storage.
 */
package com.telvivo.selfie.picture.collage;

import ads.AdConfig;

import android.Manifest;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import config.AppConfig;
import dialogs.ExitCallback;
import dialogs.ExitDialog;
import promo.AdItem;
import storage.AppPaths;

import java.util.List;

public class MainActivity extends AdShareActivity implements View.OnClickListener {

    /**
     * GalleryActivity reads its mode flag under this extra key.
     */
    public static String EXTRA_SCRAP_BOOK = "scrap_book";
    private ImageView bannerView;
    private ExitDialog exitDialog;

    private void setupViews()
    {
        LinearLayout btnScrapbook = findViewById(R.id.btnScrapbook);
        LinearLayout btnCollage = findViewById(R.id.btnCollage);
        LinearLayout btnAlbum = findViewById(R.id.btnAlbum);

        RelativeLayout btnMore = findViewById(R.id.btnMore);
        // Each button is wired only if the layout contains it.
        if(btnScrapbook != null)
            btnScrapbook.setOnClickListener(this);
        if(btnCollage != null)
            btnCollage.setOnClickListener(this);
        if(btnAlbum != null)
            btnAlbum.setOnClickListener(this);
        if(btnMore != null)
            btnMore.setOnClickListener(this);
        RelativeLayout rlTop = findViewById(R.id.llTop);

        // The header height follows a 1024:500 ratio of the screen width, using integer division.
        // For a width of 1080, 540000 / 1024 = 527.
        rlTop.getLayoutParams().height = AppConfig.SCREEN_WIDTH * 500 / 1024;
        loadBannerAd(R.id.llBanerAdmob, AdConfig.BANNER);

        exitDialog = new ExitDialog(this);
        // The dialog is built once and reused, and onBackPressed attaches a callback before each
        // show.
        exitDialog.setActive(true);
        // ===== show other apps =====
        List<AdItem> apps = ((AppApplication) getApplicationContext()).getPromoApps();
        AdItem appItem = null;
        // Only the first entry that is not this app and is active is kept. If there is none, the
        // whole promo section is hidden.
        if (apps.size() > 0) {
            for (AdItem app : apps) {
                if (!app.getPackageName().equals(getPackageName())) {
                    if (app.isActive()) {
                        appItem = app;
                        break;
                    }
                }
            }
        }
        bannerView = findViewById(R.id.viewpagerImage);
        if (appItem == null) {
            findViewById(R.id.includeMainAA).setVisibility(View.GONE);
        } else {
            String imageUrl = AppConfig.imageBaseUrl + appItem.getImagePath();
            final String promoPackage = appItem.getPackageName();
            // DiskCacheStrategy.ALL keeps both the original download and the resized image on
            // disk.
            com.bumptech.glide.Glide.with(this).load(imageUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(bannerView);
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception, such as no app handling the market link, is swallowed, and
                    // the tap does nothing.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + promoPackage));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    private void showAboutDialog() {
        // Shows the dialog first, then fills the version and store name into its inflated custom
        // view.
        View aboutView = new MaterialDialog.Builder(this)
                .title(R.string.strAbout)
                .titleColor(androidx.core.content.ContextCompat.getColor(MainActivity.this, R.color.colorPrimary))
                .customView(R.layout.layout_about, false)
                .positiveText(R.string.ok)
                .show()
                .getCustomView();

        if (aboutView != null) {
            ((TextView) aboutView.findViewById(R.id.verCode)).setText(" 2.2.5");
            ((TextView) aboutView.findViewById(R.id.nameStore)).setText(" " + AppConfig.STORE_NAME);
        }
    }

    private void openGallery(boolean isScrapbook) {

        // Without the permission this only asks for it and returns, so the gallery does not open
        // on this tap.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                requestStoragePermission();
                return;
            }
        }

        // The app folder is created before the gallery opens.
        createDirectory(AppPaths.appFolder);
        Intent myIntent = new Intent(this, GalleryActivity.class);
        myIntent.putExtra(EXTRA_SCRAP_BOOK, isScrapbook);
        startActivity(myIntent);
    }

    @Override
    public void onBackPressed() {
        // Cancel leaves the screen as it is, and Exit finishes it.
        ExitCallback callback = new ExitCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onExit() {
                finish();
            }
        };
        exitDialog.setCallback(callback);
        exitDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnScrapbook:
                openGallery(true);
                break;
            case R.id.btnCollage:
                openGallery(false);
                break;
            case R.id.btnAlbum:
                Intent intent = new Intent(MainActivity.this, MyAlbumActivity.class);
                MainActivity.this.startActivity(intent);
                break;
            case R.id.btnMore:
                openDeveloperPage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // AppConfig is initialised before setupViews reads AppConfig.SCREEN_WIDTH.
        AppConfig.init(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        if (getSupportActionBar() != null) {
            // show custom view
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

        getSupportActionBar().setCustomView(R.layout.abs_layout);

        TextView actionbarTitle = getSupportActionBar().getCustomView().findViewById(R.id.txtActionbar);

        actionbarTitle.setGravity(Gravity.START);

        setupViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            case R.id.action_share:
                // Shares using the app name and this package's name.
                shareLink(getResources().getString(R.string.app_name), getPackageName());
                return true;
            case R.id.action_rate:
                openMarketPage(getPackageName());
                return true;
            case R.id.action_about:
                showAboutDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
