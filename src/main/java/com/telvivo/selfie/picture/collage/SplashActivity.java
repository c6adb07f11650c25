/*
 * Shows a splash screen while it obtains the list of promoted apps, stores it on the application
 * object and then opens MainActivity after one second. When a network is available, LoadAdsTask
 * downloads JSON from AppConfig.ADS_URL, caches the raw text in preferences and parses it in the
 * background. Offline, or when the download gives no items, loadCachedAds parses the last cached
 * JSON instead. Each outcome that passes the task's finishing check ends in goToMain, which also
 * finishes this activity.
 */
package com.telvivo.selfie.picture.collage;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import config.AppConfig;
import preferences.PreferenceStore;
import promo.AdItem;
import promo.AdParser;
import promo.JsonFetcher;
import utils.NetworkUtils;

public class SplashActivity extends AdShareActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    private AppApplication app;
    private PreferenceStore prefs;
    private List<AdItem> adList = new ArrayList<>();
    /**
     * Preferences key under which the last downloaded JSON text is kept for later offline starts.
     */
    private String adsPrefKey = "data_ShowDialogApp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        app = (AppApplication) getApplicationContext();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        prefs = new PreferenceStore(this);

        if (NetworkUtils.isNetworkAvailable(this)) {
            new LoadAdsTask(this).execute(AppConfig.ADS_URL);
        } else {
            loadCachedAds();
        }
    }

    private void loadCachedAds() {
        // An empty string means nothing has been cached, so adList keeps its current contents.
        String jsonStr = prefs.getString(adsPrefKey, "");
        if (jsonStr.length() != 0) {
            adList = parseCachedAds(jsonStr);
            app.setPromoApps(adList);
        }
        app.setPromoApps(adList);
        goToMain();
    }

    private List<AdItem> parseCachedAds(String json) {
        // Returns null when the cached text is not valid JSON.
        try {
            JSONObject jsonObject = new JSONObject(json);
            return AdParser.parse(jsonObject);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException jsonObjectToObjectAds");
            return null;
        }
    }

    private void goToMain() {
        // runOnUiThread allows a call from any thread; the Handler made inside then runs on the
        // main looper, and the one-second delay keeps the splash visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
            }
        });
    }

    private class LoadAdsTask extends AsyncTask<String, Void, List<AdItem>> {

        /**
         * A weak reference, so the running task does not keep the activity alive on its own.
         */
        private final WeakReference<Activity> activityRef;
        Throwable error;

        public LoadAdsTask(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<AdItem> doInBackground(String... params) {
            try {
                // params[0] is the ads URL; fetchJson returns null on any fetch failure, which
                // leaves adList unchanged.
                JSONObject jsonObject = fetchJson(params[0]);
                if (jsonObject != null) {
                    // The raw JSON is cached before parsing, so loadCachedAds can reuse it later
                    // even if parsing here fails.
                    prefs.putString(adsPrefKey, jsonObject.toString());
                    adList = AdParser.parse(jsonObject);
                } else {
                    Log.e(TAG, "doInBackground :jsonObject = null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If fetching or parsing failed, this returns whatever adList already held.
            return adList;
        }

        public JSONObject fetchJson(String url) {
            JSONObject jsonObject = null;
            try {
                jsonObject = JsonFetcher.fetch(url);
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(List<AdItem> result) {
            super.onPostExecute(result);
            Activity activity = activityRef.get();
            if (activity.isFinishing()) {
                return;
            }


            if (error != null) {
                if (error instanceof IOException) {
                    Log.e(TAG, "Lỗi Timeout");
                } else {
                    Log.e(TAG, "Lỗi Null erroe");
                }
                loadCachedAds();
                return;
            }

            adList = result;
            // A non-empty result is used at once; an empty or null result falls back to the cached
            // JSON.
            if (adList != null && adList.size() != 0) {
                app.setPromoApps(adList);
                goToMain();
            } else if (adList != null) {
                Log.e(TAG, "Lỗi không có ads");
                loadCachedAds();
            } else {
                Log.e(TAG, "Lỗi result = null");
                loadCachedAds();
            }
        }
    }
}
