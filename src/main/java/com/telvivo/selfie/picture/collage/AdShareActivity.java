/*
 * Supplies activity-level helpers for ads, file and link sharing, storage permission and a rate
 * prompt. A banner is built and attached by loadBannerAd, then paused, resumed and destroyed with
 * the activity lifecycle. Interstitials move through one field: loadInterstitialAd fills
 * interstitialAd, showInterstitialAd displays it and stores the AdCloseListener, and the
 * full-screen callbacks clear the field and report back through that listener. A show is only
 * possible after an earlier load has finished asynchronously. The sharing methods turn a file path
 * into a MIME type and a file or content URI before starting a chooser, and the rate dialog stores
 * a preference that stops later prompts once the user has rated or declined.
 */
package com.telvivo.selfie.picture.collage;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;

import ads.AdConfig;
import materialdialogs.DialogAction;
import config.AppConfig;
import preferences.PreferenceStore;
import tasks.AsyncTaskRunner;
import tasks.TaskResultListener;

public class AdShareActivity extends AppCompatActivity {

    /**
     * Created in onCreate; the rate dialog methods read and write the isShowRate flag through it,
     * so they must not run before onCreate.
     */
    private PreferenceStore prefs;
    private static final String TAG = "a";

    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Limits automatic reloads. It is set on the first failed load so that a second failure stops,
     * and it is cleared on every successful load so that a later failure may retry once again.
     */
    private boolean retryLoad = false;
    /**
     * Set by showInterstitialAd and called by the full-screen callbacks when the ad is dismissed
     * or fails to show.
     */
    private AdCloseListener adCloseListener;
    private AsyncTaskRunner task;

    /**
     * Lets a caller continue its own flow after an interstitial, whether the ad was shown and
     * closed, failed to show, or was not loaded at all.
     */
    public interface AdCloseListener {
        void onAdClosed();
    }


    // runs posted actions on the main thread
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((TaskResultListener) msg.obj).run();
        }
    };

    /**
     * A non-null field means a loaded ad that has not been shown yet, because showing it or
     * failing to show it sets the field back to null.
     */
    private boolean isInterstitialLoaded() {
        return interstitialAd != null;
    }

    /**
     * Each call creates a new AdView and replaces the field, so only the last banner is paused,
     * resumed and destroyed with the activity. If the layout id is not found, the ad still loads
     * but is never attached to any view.
     */
    public void loadBannerAd(int bannerAdLayout, final AdSize adSize) {
        LinearLayout layoutBanner = findViewById(bannerAdLayout);

        adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId(AdConfig.BANNER_AD_UNIT_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e(TAG, "onAdFailedToLoad");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e(TAG, "onAdLoaded");

            }
        });
        if (layoutBanner != null) {
            layoutBanner.addView(adView);
        }
    }

    public void createDirectory(String myFolder) {
        // The folder string is appended straight to the storage root path, so it needs its own
        // leading separator: "/Collage" gives <root>/Collage.
        File f = new File(Environment.getExternalStorageDirectory() + myFolder);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    public int dpToPx(float dp) {
        // Rounds up, so any fractional pixel becomes a whole one: 10.3 dp at density 1.5 is 15.45
        // and returns 16.
        return (int) Math.ceil(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Does nothing while an unshown ad is held, so repeated calls don't stack requests. The result
     * arrives later in the callback below, so a show made right after this call can still find
     * nothing loaded.
     */
    public void loadInterstitialAd() {
        if( interstitialAd != null) {
            return;
        }


        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, AdConfig.INTERSTITIAL_AD_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing the field keeps isInterstitialLoaded false, so showInterstitialAd falls
                // back to calling the listener straight away.
                interstitialAd = null;
                // retry the load once after a failure
                if (!retryLoad) {
                    // On the first failure the flag is false, becomes true and a reload starts. On
                    // a second failure the flag is already true and nothing reloads, so there are
                    // at most two requests until a success resets it.
                    retryLoad = true;
                    loadInterstitialAd();
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                AdShareActivity.this.interstitialAd = interstitialAd;
                // Resetting here allows one retry again after any future failure.
                retryLoad = false;

                AdShareActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The caller's flow resumes first, then a fresh ad is requested for the
                        // next show. The field was already nulled when the ad appeared, so the
                        // early return in loadInterstitialAd does not block this reload.
                        adCloseListener.onAdClosed();
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // The ad that failed to show is dropped, so the next load fetches a new one.
                        AdShareActivity.this.interstitialAd = null;
                        adCloseListener.onAdClosed();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad appears, because a shown interstitial cannot
                        // be shown again. A second showInterstitialAd made while it is on screen
                        // calls its listener at once.
                        AdShareActivity.this.interstitialAd = null;
                    }
                });
            }
        });
    }

    /**
     * Opens the developer listing with ACTION_VIEW. A failure to start, such as no app handling
     * the intent, is logged and not thrown.
     */
    public void openDeveloperPage() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + AppConfig.DEVELOPER_ID));
            this.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "nextApplicationOther : " + e.getMessage());
        }
    }

    public void openWebsite(String website) {
        // The scheme is prepended here, so callers pass a host and path without one. A failure to
        // start the activity reaches the caller.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + website));
        this.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void requestStoragePermission() {

        // This code must match the storage branch in onRequestPermissionsResult, which shows the
        // explanation message when the grant is refused.
        final int REQUEST_CODE_STORAGE = 222;

        // When a rationale is due, an explanation dialog comes first. Its OK button makes the
        // request and cancel only dismisses. Otherwise the request is made directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new MaterialDialog.Builder(this)
                    .content(R.string.request_permission_storage)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            ActivityCompat.requestPermissions(
                                    AdShareActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_CODE_STORAGE);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            materialDialog.dismiss();
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
        }
    }

    /**
     * The MIME type comes from the text after the last dot of the file name, so "photo.jpg" gives
     * "jpg" and then image/jpeg. With no dot, lastIndexOf returns -1 and the whole name is looked
     * up instead.
     */
    public void shareFileToPackage(String filePath, String title, String text, String packageName) {
        try {

            File fileWithinMyDir = new File(filePath);

            String type;

            String extension = fileWithinMyDir.getName().substring(fileWithinMyDir.getName().lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);


            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType(type);

            Uri uriToImage;
            // Before Android N a plain file URI is used. From N on, the URI comes from the
            // FileProvider, whose authority string must match the provider the app declares, or
            // getUriForFile throws and the catch shows the error toast.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uriToImage = Uri.fromFile(fileWithinMyDir);
            } else {
                uriToImage = FileProvider.getUriForFile(this,
                        "com.telvivo.selfie.picture.collage.provider", fileWithinMyDir);
            }

            // NEW_TASK lets the target start in its own task.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
            sendIntent.putExtra(Intent.EXTRA_TITLE, title);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            // restrict the share to the given target app
            sendIntent.setPackage(packageName);
            // With the package fixed, the chooser lists only that app's activities that accept
            // this send intent.
            startActivity(Intent.createChooser(sendIntent, "Share image on facebook"));
        } catch (Exception e) {
            Log.e(TAG, e.toString());

            Toast.makeText(this, "Error while sharing Image", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Builds the same typed stream share as shareFileToPackage, but lets the user pick any app and
     * puts the caption in the subject and text extras. Any failure is only logged.
     */
    public void shareImageAndText(String filePath, String subject, String text) {
        try {
            File fileWithinMyDir = new File(filePath);

            String type;

            String extension = fileWithinMyDir.getName().substring(fileWithinMyDir.getName().lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);


            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(type);

            Uri uriToImage;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uriToImage = Uri.fromFile(fileWithinMyDir);
            } else {
                uriToImage = FileProvider.getUriForFile(this,
                        "com.telvivo.selfie.picture.collage.provider", fileWithinMyDir);
            }
            share.putExtra(Intent.EXTRA_STREAM, uriToImage);
            share.putExtra(Intent.EXTRA_SUBJECT, subject);
            share.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(share, "Share using"));

        } catch (Exception e) {
            Log.e("", "shareImageAndText error = " + e.toString());
        }
    }

    public void shareLink(String subject, String link) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Shares plain text made of AppConfig.LINK_PREFIX followed by the given link, so callers
        // pass only the part after the prefix. CLEAR_WHEN_TASK_RESET drops the target activity
        // from the task when the task is reset from the launcher.
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.LINK_PREFIX + link);
        startActivity(Intent.createChooser(shareIntent, "Share link!"));
    }

    public void showInterstitialAd(AdCloseListener adCloseListener) {
        // The listener is stored before the check so the full-screen callbacks can reach it. When
        // no ad is ready it is called at once, so the caller never waits, and both paths need it
        // to be non-null.
        this.adCloseListener = adCloseListener;

        if (isInterstitialLoaded()) {
            interstitialAd.show(this);
            Log.e(TAG, "AD Full showInterstitialAd");

        } else {
            Log.e(TAG, "AD Full chua load dc");
            adCloseListener.onAdClosed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDK is initialised here, before loadBannerAd or loadInterstitialAd can run from
        // this activity.
        MobileAds.initialize(this);

        task = new AsyncTaskRunner();

        this.prefs = new PreferenceStore(this);

        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
    }

    @Override
    public void onDestroy() {
        // The banner is released before the superclass tears the activity down. adView stays null
        // if loadBannerAd was never called.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 111 and 222 are local copies of the values used when requesting. A single granted
        // result returns quietly, while a denial or an empty result array shows the matching
        // explanation. Any other code goes to the superclass.
        final int REQUEST_CODE_CAMERA = 111;
        final int REQUEST_CODE_STORAGE = 222;

        if ((requestCode == REQUEST_CODE_CAMERA)) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                MessageDialogFragment.newInstance(getString(R.string.request_permission_camera)).show(getFragmentManager(), "dialog");
            }
        } else if ((requestCode == REQUEST_CODE_STORAGE)) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                MessageDialogFragment.newInstance(getString(R.string.request_permission_storage)).show(getFragmentManager(), "dialog");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    public void maybeShowRateDialogIfNeeded() {
        // The flag defaults to false, so the dialog keeps appearing until the user picks rate or
        // no. Cancel leaves the flag unset, so the prompt can come back.
        boolean isShowRate = prefs.getBoolean("isShowRate", false);
        if (!isShowRate) {
            this.showRateDialog();
        }
    }

    /**
     * Shows only when randomBetween returns 1, so a larger range makes the dialog rarer.
     */
    public void maybeShowRateDialog(int range) {
        // Even when 1 is drawn, the stored flag checked by maybeShowRateDialogIfNeeded can still
        // hold the dialog back.
        int chance = AppConfig.randomBetween(1, range);
        if (1 == chance) {
            this.maybeShowRateDialogIfNeeded();
        }
    }

    /**
     * Neutral and positive both store isShowRate as true, which ends all later prompts through
     * maybeShowRateDialogIfNeeded. Negative only dismisses, so the prompt may be shown again
     * later.
     */
    public void showRateDialog() {
        new MaterialStyledDialog.Builder(this)
                .setTitle(R.string.love_app)
                .setDescription(R.string.love_app_content)
                .setHeaderColor(R.color.colorWhite)
                .setCancelable(true)
                .withIconAnimation(true)
                .setIcon(R.mipmap.ic_rate)
                .setNeutralText(R.string.rate_dialog_no)
                .setNegativeText(R.string.rate_dialog_cancel)
                .setPositiveText(R.string.rate_dialog_ok)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        prefs.putBoolean("isShowRate", true);
                        dialog.dismiss();


                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Opens this app's own store page; openMarketPage ignores a failure to
                        // start.
                        openMarketPage(getPackageName());
                        prefs.putBoolean("isShowRate", true);
                        dialog.dismiss();
                    }
                }).show();


    }

    public void openMarketPage(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {

        }
    }

    public void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The message travels in the arguments bundle, not through a constructor, so it survives the
     * framework recreating the fragment.
     */
    public static class MessageDialogFragment extends DialogFragment {

        public static MessageDialogFragment newInstance(String message) {
            MessageDialogFragment fragment = new MessageDialogFragment();
            Bundle args = new Bundle();
            args.putString("message", message);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            return new AlertDialog.Builder(activity)
                    .setMessage(getArguments().getString("message"))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    })
                    .create();
        }

    }

    public void scanMediaFile(String photoPath) {
        // Asks the media scanner to index this one path so it shows up in galleries. No MIME type
        // or completion callback is given.
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{photoPath}, null,
                null);
    }
}
