/*
 * Gives FragmentActivity subclasses the same banner and interstitial handling as AdShareActivity,
 * plus a progress dialog and a small task runner. showProgress, hideProgress and runTask do their
 * work inside TaskResultListener messages posted to a handler bound to the thread that built the
 * activity, so they can be called from any thread and run in the order they were posted. runTask
 * wraps a TaskRunnable in a TaskStarter, which creates a new AsyncTaskRunner, runs the work in
 * doWork and reports completion with that runner's cancelled state. Interstitial state is shared
 * with the ad callbacks through the interstitialAd and adCloseListener fields.
 */
package com.telvivo.selfie.picture.collage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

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

import ads.AdConfig;
import tasks.AsyncTaskRunner;
import tasks.TaskCallbackBase;
import tasks.TaskResultListener;
import tasks.TaskRunnable;

public class BaseAdActivity extends FragmentActivity {

    /**
     * Public, and replaced each time a TaskStarter runs, so it refers to the most recently started
     * runner.
     */
    public AsyncTaskRunner task;
    /**
     * Changed only inside handler messages and in onDestroy; null means no dialog is showing.
     */
    private ProgressDialog progressDialog;
    // runs posted actions on the thread that created the activity
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((TaskResultListener) msg.obj).run();
        }
    };

    private AdView adView;
    private InterstitialAd interstitialAd;
    private boolean retryLoad = false;
    /**
     * Uses AdShareActivity's listener type, so callers of both activities share one interface.
     */
    private AdShareActivity.AdCloseListener adCloseListener;

    private boolean isInterstitialLoaded() {
        return interstitialAd != null;
    }

    /**
     * Same banner setup as in AdShareActivity: each call puts a new AdView in the field, which is
     * attached only when the layout id resolves.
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
                Log.e("BaseAppCompat", "onAdFailedToLoad");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("BaseAppCompat", "onAdLoaded");

            }
        });
        if (layoutBanner != null) {
            layoutBanner.addView(adView);
        }
    }

    /**
     * Posted, not run directly, so the dismiss happens on the handler's thread and after any
     * showProgress posted before it.
     */
    public void hideProgress() {
        postToHandler(new TaskResultListener() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Posting the starter means the runner is created on the handler's thread, in order with the
     * other posted actions.
     */
    public void runTask(TaskRunnable runnable) {
        postToHandler(new BaseAdActivity.TaskStarter(runnable));
    }

    public int dpToPx(float dp) {
        // Same ceiling conversion as AdShareActivity: 2 dp at density 2.625 is 5.25 and returns 6.
        return (int) Math.ceil(dp * getResources().getDisplayMetrics().density);
    }

    public void postToHandler(TaskResultListener listener) {
        // handleMessage ignores the what value 0 and only casts obj, so every posted object must
        // be a TaskResultListener.
        android.os.Message taskMessage = handler.obtainMessage(0, listener);
        handler.sendMessage(taskMessage);
    }

    /**
     * Same one-retry loading scheme as AdShareActivity, keeping the ad in this activity's own
     * field.
     */
    public void loadInterstitialAd() {
        if( interstitialAd != null) {
            return;
        }


        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, AdConfig.INTERSTITIAL_AD_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                // retry the load once after a failure
                if (!retryLoad) {
                    retryLoad = true;
                    loadInterstitialAd();
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                BaseAdActivity.this.interstitialAd = interstitialAd;
                retryLoad = false;

                BaseAdActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        adCloseListener.onAdClosed();
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // The ad that failed to show is dropped, so the next load fetches a new one.
                        BaseAdActivity.this.interstitialAd = null;
                        adCloseListener.onAdClosed();

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        BaseAdActivity.this.interstitialAd = null;
                    }
                });
            }
        });
    }

    /**
     * Scales so the longer side equals wantedWidth and the aspect ratio is kept. Portrait 600x1200
     * at 300 gives w = 600*300/1200 = 150, so the result is 150x300. Landscape 1200x600 gives
     * ratio 0.25, height 150 and a 300x150 result, and a square gives 300x300.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {
        int wantedHeight;
        float ratio = ((float) wantedWidth) / bitmap.getWidth();

        // Only the landscape branch uses this value; the cast to int rounds down.
        wantedHeight = (int) (bitmap.getHeight() * ratio);

        Bitmap output;

        if (bitmap.getWidth() < bitmap.getHeight()) {
            // Integer division truncates, so 700x1200 at 300 gives 175 and 701x1200 also gives
            // 175.
            int w = bitmap.getWidth() * wantedWidth / bitmap.getHeight();
            output = Bitmap.createScaledBitmap(bitmap, w, wantedWidth, true);

        } else if (bitmap.getWidth() > bitmap.getHeight()) {
            output = Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedHeight, true);

        } else {
            output = Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedWidth, true);
        }
        return output;
    }

    /**
     * Stores the listener for the full-screen callbacks, then either shows the loaded ad or calls
     * the listener at once when no ad is ready.
     */
    public void showInterstitialAd(AdShareActivity.AdCloseListener adCloseListener) {
        this.adCloseListener = adCloseListener;
        if (isInterstitialLoaded()) {
            interstitialAd.show(this);
            Log.e("BaseAppCompat", "AD Full showInterstitialAd");
        } else {
            Log.e("BaseAppCompat", "AD Full chua load dc");
            adCloseListener.onAdClosed();
        }
    }

    public void showProgress(String message) {
        postToHandler(new TaskResultListener() {
            @Override
            public void run() {
                // a dialog that is already open is dismissed instead
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                } else {

                    // Because an open dialog is closed instead, two showProgress calls in a row
                    // leave no dialog showing, so each one needs a matching hideProgress.
                    progressDialog = new ProgressDialog(BaseAdActivity.this);
                    // Not cancelable, so only hideProgress, a second showProgress or onDestroy
                    // closes it.
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle("Please wait ...");
                    progressDialog.setMessage(message);

                    progressDialog.show();
                }
            }
        });
    }

    public void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // Centres the toast and halves its default offsets.
        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
        toast.show();
    }

    /**
     * A posted action that starts a runnable's work. It keeps its own runner, so the completion
     * report does not depend on later starts.
     */
    class TaskStarter implements TaskResultListener {
        final TaskRunnable runnable;
        AsyncTaskRunner runner;

        TaskStarter(TaskRunnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            // Each start replaces the task field with a fresh runner, and keeps its own.
            runner = task = new AsyncTaskRunner();
            // The callback gets this starter, so doWork and onFinish reach the same runnable and
            // runner; its tag is null.
            runner.execute(new BaseAdActivity.TaskStarter.TaskCallback(this, null));
        }

        /**
         * Adapts TaskCallbackBase to a TaskRunnable: doWork runs it and onFinish reports
         * completion, while onStart and onUpdate only defer to the base class.
         */
        class TaskCallback extends TaskCallbackBase {
            private final BaseAdActivity.TaskStarter starter;

            TaskCallback(BaseAdActivity.TaskStarter starter, Object tag) {
                super(tag);
                this.starter = starter;
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onUpdate(boolean flag) {
                super.onUpdate(flag);
            }

            @Override
            public void doWork() {
                super.doWork();
                starter.runnable.run();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The cancelled flag is this task's own, even when a later runTask has replaced
                // the task field.
                starter.runnable.onComplete(starter.runner.isCancelled());
            }
        }
    }

    public void scanMediaFile(String photoPath) {
        // Asks the media scanner to index one path, with no MIME type and no completion callback.
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{photoPath}, null,
                null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDK is initialised here, before any banner or interstitial load made from this
        // activity.
        MobileAds.initialize(this);

        task = new AsyncTaskRunner();

        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // An open progress dialog goes with the activity; a later hideProgress then finds none.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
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
        // Same handling as AdShareActivity: a single granted result returns quietly, and a denial
        // shows BaseMessageDialogFragment through the framework fragment manager.
        final int REQUEST_CODE_CAMERA = 111;
        final int REQUEST_CODE_STORAGE = 222;

        if ((requestCode == REQUEST_CODE_CAMERA)) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                BaseAdActivity.BaseMessageDialogFragment.newInstance(getString(R.string.request_permission_camera)).show(getFragmentManager(), "dialog");
            }
        } else if ((requestCode == REQUEST_CODE_STORAGE)) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                BaseAdActivity.BaseMessageDialogFragment.newInstance(getString(R.string.request_permission_storage)).show(getFragmentManager(), "dialog");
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

    /**
     * Same argument-bundle message dialog as AdShareActivity.MessageDialogFragment, so the text
     * survives the fragment being recreated.
     */
    public static class BaseMessageDialogFragment extends DialogFragment {

        public static BaseAdActivity.BaseMessageDialogFragment newInstance(String message) {
            BaseAdActivity.BaseMessageDialogFragment fragment = new BaseAdActivity.BaseMessageDialogFragment();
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
}
