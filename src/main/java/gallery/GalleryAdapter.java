package gallery;
// SKELETON: compiles only; to be written for real.
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import java.util.List;
public class GalleryAdapter extends BaseAdapter {
    public List<PhotoItem> items;
    public GalleryAdapter(Activity activity, List<PhotoItem> items, int colWidth) { this.items = items; }
    @Override public int getCount() { return items.size(); }
    @Override public Object getItem(int position) { return items.get(position); }
    @Override public long getItemId(int position) { return position; }
    @Override public View getView(int position, View convertView, ViewGroup parent) { return new View(parent.getContext()); }
}
