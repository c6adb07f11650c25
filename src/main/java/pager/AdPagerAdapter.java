package pager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.telvivo.selfie.picture.collage.R;

import java.util.List;

import config.AppConfig;
import promo.AdItem;

/**
 * The promo pager's pages: one per app, showing its image from the feed's image base URL; a tap
 * opens the app's store page. Its only caller passes false and wraps from the last page to the
 * first itself, so there is exactly one page per app.
 */
public class AdPagerAdapter extends PagerAdapter {
    private final Activity activity;
    private final List<AdItem> items;

    public AdPagerAdapter(Activity activity, List<AdItem> items, boolean infinite) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AdItem item = items.get(position);
        ImageView page = (ImageView) LayoutInflater.from(activity).inflate(R.layout.item_ad_page, container, false);
        Glide.with(activity).load(AppConfig.imageBaseUrl + item.getImagePath()).into(page);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As on the main screen, a device with no store app just ignores the tap.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.getPackageName())));
                } catch (Exception e) {
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
