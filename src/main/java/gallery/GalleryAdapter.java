package gallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvivo.selfie.picture.collage.R;

import java.util.List;

/**
 * The gallery grid: square cells of colWidth. An album cell shows its cover, name and photo count;
 * a photo cell shows the photo and how often it is selected, the badge hidden while that is 0.
 * GalleryActivity swaps items between the album list and an album's photos.
 */
public class GalleryAdapter extends BaseAdapter {
    public List<PhotoItem> items;
    private final Activity activity;
    private final int colWidth;

    public GalleryAdapter(Activity activity, List<PhotoItem> items, int colWidth) {
        this.activity = activity;
        this.items = items;
        this.colWidth = colWidth;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(colWidth, colWidth));
        }
        PhotoItem item = items.get(position);
        ImageView thumb = convertView.findViewById(R.id.imgThumb);
        TextView name = convertView.findViewById(R.id.tvAlbumName);
        TextView badge = convertView.findViewById(R.id.tvSelectedItemCount);

        Glide.with(activity).load(item.path).into(thumb);
        if (item.isAlbum) {
            name.setVisibility(View.VISIBLE);
            name.setText(item.name + " (" + item.count + ")");
            badge.setVisibility(View.INVISIBLE);
        } else {
            name.setVisibility(View.GONE);
            badge.setText(String.valueOf(item.selectedCount));
            badge.setVisibility(item.selectedCount > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }
}
