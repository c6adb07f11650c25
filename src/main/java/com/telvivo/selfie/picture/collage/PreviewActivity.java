/*
 * Shows one saved image, passed by path in the launching intent, with share buttons, an options
 * menu and a rotating pager of promoted apps. onCreate sets up the full-screen window and action
 * bar, loads the image, wires the optional share buttons, sizes the ad areas and finally builds
 * the pager. setupViewPager filters the application's promo list and, when any items remain,
 * starts a self-reposting five-second slide loop. The slide handler, runnable and stopped flag are
 * fields shared between that loop and onDestroy, which ends it. Every share action sends the path
 * stored in imagePath by loadPreviewImage.
 */
package com.telvivo.selfie.picture.collage;

import ads.AdConfig;
import config.AppConfig;
import constants.AppConstants;
import pager.AdPagerAdapter;
import promo.AdItem;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.telvivo.selfie.picture.collage.pagerView.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreviewActivity extends AdShareActivity implements View.OnClickListener {

    public CirclePageIndicator indicator;
    private ViewPager viewPager;
    /**
     * Holds the intent's path after loadPreviewImage runs; the share handlers in onClick send
     * whatever value it holds.
     */
    private String imagePath = "";
    private Handler slideHandler;
    private Runnable slideRunnable;
    /**
     * Set only in onDestroy; the slide runnable checks it before paging or reposting itself.
     */
    boolean stopped = false;
    /**
     * Builds the promo pager from the app's promo list, dropping this app's own package and
     * disabled items; it is shuffled on each open and hidden entirely when nothing is left.
     */
    private void setupViewPager() {
        viewPager = findViewById(R.id.viewpagerImagePreview);
        indicator = findViewById(R.id.indicatorPreview);
        // The promo list lives on the application object, filled there by SplashActivity before
        // this screen can open.
        AppApplication app = (AppApplication) getApplicationContext();

        List<AdItem> adItems = app.getPromoApps();
        List<AdItem> tmpAds = new ArrayList<>();
        // A null or empty promo list leaves tmpAds empty, which takes the branch that hides the
        // pager and its container.
        if (adItems != null && adItems.size() > 0) {
            for (final AdItem item : adItems) {
                if (!item.getPackageName().equals(getPackageName()) && item.isActive())
                    tmpAds.add(item);
            }
        }

        // Visibility is reset first because a single item hides the dots, as there is nothing to
        // page to.
        indicator.setVisibility(View.VISIBLE);
        if (tmpAds.size() > 0) {
            if (tmpAds.size() == 1)
                indicator.setVisibility(View.GONE);

            Collections.shuffle(tmpAds);
            AdPagerAdapter adapter = new AdPagerAdapter(this, tmpAds, false);
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);

            // startAutoSlide only creates the handler and runnable; this postDelayed schedules the
            // first tick, so it must come after that call or slideHandler would still be null.
            startAutoSlide(tmpAds.size());
            slideHandler.postDelayed(slideRunnable, 5000);

        } else {
            indicator.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            findViewById(R.id.includeMain).setVisibility(View.GONE);
        }

        // The banner is loaded whether or not any promo items were found.
        loadBannerAd(R.id.admobBanner, AdConfig.BANNER);
    }

    /**
     * Advances one page every 5000 ms and wraps from the last page to the first without animation;
     * with count 3: 0, 1, 2, 0. The loop reposts itself until onDestroy sets stopped.
     */
    public void startAutoSlide(final int count) {
        // A Handler built with no looper uses the calling thread's looper, which is the main
        // thread here because onCreate calls this.
        slideHandler = new Handler();
        slideRunnable = new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    if (viewPager.getCurrentItem() == count - 1)
                        viewPager.setCurrentItem(0);
                    else
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);

                    slideHandler.postDelayed(slideRunnable, 5000);
                }
            }
        };
    }

    private void loadPreviewImage() {
        ImageView view = findViewById(R.id.imPreview);
        RelativeLayout myAds = findViewById(R.id.my_ads);
        // Uses half of AppConfig.SCREEN_HEIGHT; for example 1920 gives 960 px for the ad area.
        myAds.getLayoutParams().height = AppConfig.SCREEN_HEIGHT / 2;

        Intent intent = getIntent();
        if (intent != null) {
            imagePath = intent.getStringExtra(AppConstants.EXTRA_PATH);
            // Glide loads the file asynchronously and sets it into the ImageView when ready.
            com.bumptech.glide.Glide.with(PreviewActivity.this).load(imagePath).into(view);
        }
    }

    private void showAboutDialog() {
        View contentView = new MaterialDialog.Builder(this)
                .title(R.string.strAbout)
                .titleColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .positiveText(R.string.ok)
                .customView(R.layout.layout_about, true)
                .show()
                .getCustomView();

        // The custom view is checked for null before its text fields are filled.
        if (contentView != null) {
            ((TextView) contentView.findViewById(R.id.verCode)).setText(" 2.2.5");
            ((TextView) contentView.findViewById(R.id.nameStore)).setText(AppConfig.STORE_NAME);
        }
    }

    @Override
    public void onBackPressed() {
        // Back and the home arrow both simply finish this screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig.init(this);
        super.onCreate(savedInstanceState);

        // Requested before setContentView, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_prewiew);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        getSupportActionBar().setCustomView(R.layout.abs_layout);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        TextView tv = getSupportActionBar().getCustomView().findViewById(R.id.txtActionbar);
        tv.setGravity(Gravity.START);
        tv.setText(R.string.strFlow);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadPreviewImage();

        ImageView btnShareInsta = findViewById(R.id.btnShareInsta);
        // Each share button is optional in the layout, so a missing one is skipped instead of
        // wired.
        if (btnShareInsta != null)
            btnShareInsta.setOnClickListener(this);

        ImageView btnShareFace = findViewById(R.id.btnShareFace);
        if (btnShareFace != null)
            btnShareFace.setOnClickListener(this);

        ImageView btnShare = findViewById(R.id.btnShare);
        if (btnShare != null)
            btnShare.setOnClickListener(this);

        TextView tvPathSave = findViewById(R.id.tvPathSave);
        String fullPath = getResources().getString(R.string.strFolder) + AppConstants.FOLDER_NAME;
        if (tvPathSave != null)
            tvPathSave.setText(fullPath);

        RelativeLayout rlMyAds = findViewById(R.id.rlMyAds);
        if (rlMyAds != null) {
            // The product is taken before dividing so integer division loses less; a 1920 px
            // screen gives 960000 / 1024 = 937 px.
            rlMyAds.getLayoutParams().height = AppConfig.SCREEN_HEIGHT * 500 / 1024;
        }

        maybeShowRateDialog(1);

        // The pager is built last, after the rest of the screen is set up.
        setupViewPager();

    }

    @Override
    public void onDestroy() {
        // Ends the auto-slide loop, so the finished screen is not kept and paged on.
        stopped = true;
        // removeCallbacks drops a tick still queued, while stopped stops a tick that runs anyway
        // from reposting.
        if (slideHandler != null)
            slideHandler.removeCallbacks(slideRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_rate:
                openMarketPage(getPackageName());
                return true;

            case R.id.action_share:
                shareLink(getResources().getString(R.string.app_name), getPackageName());
                return true;

            case R.id.action_about:
                showAboutDialog();
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both targeted shares send the image path, the app name and the store link built from
            // this package name, differing only in the target package.
            case R.id.btnShareInsta:
                shareFileToPackage(
                        imagePath,
                        getString(R.string.app_name),
                        AppConfig.STORE_URL + getPackageName(),
                        AppConstants.INSTAGRAM_SHARE_PKG
                );
                break;

            case R.id.btnShareFace:
                shareFileToPackage(
                        imagePath,
                        getString(R.string.app_name),
                        AppConfig.STORE_URL + getPackageName(),
                        AppConstants.FACEBOOK_SHARE_PKG
                );
                break;

            case R.id.btnShare:
                // The general share sends the image with the package name and store link and
                // leaves the choice of app open.
                shareImageAndText(
                        imagePath,
                        getPackageName(),
                        AppConfig.STORE_URL + getPackageName()
                );
                break;
        }
    }

}
