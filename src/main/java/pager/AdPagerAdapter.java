package pager;
// SKELETON: compiles only; to be written for real.
import android.app.Activity;
import android.view.View;
import androidx.viewpager.widget.PagerAdapter;
import java.util.List;
import promo.AdItem;
public class AdPagerAdapter extends PagerAdapter {
    public AdPagerAdapter(Activity activity, List<AdItem> items, boolean flag) { }
    @Override public int getCount() { return 0; }
    @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
}
