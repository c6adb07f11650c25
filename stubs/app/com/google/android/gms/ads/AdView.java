/* Stand-in for the mobile ads SDK (not rebuilt here): it loads nothing over the network and checks no id. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

import a3.b_2;
import a3.e_2;
import a3.f_2;

/** A banner view: an empty view of the banner's size; {@code b} loads, {@code a} destroys, {@code c} pauses, {@code d} resumes. */
public class AdView extends View {
    private f_2 adSize;
    private String adUnitId;
    private b_2 listener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(f_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(b_2 listener) {
        this.listener = listener;
        if (loaded) {
            listener.p();
        }
    }

    public void b(e_2 request) {
        loaded = true;
        if (listener != null) {
            listener.p();
        }
    }

    public void a() {
        loaded = false;
    }

    public void c() {
    }

    public void d() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = adSize == null ? 0 : (int) (adSize.width * density);
        int h = adSize == null ? 0 : (int) (adSize.height * density);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }
}
