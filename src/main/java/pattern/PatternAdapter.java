/*
 * Backs a grid of pattern thumbnails: each cell is an ImageView showing one drawable id from ids,
 * cropped to fill the column's width and a fixed height of size pixels.
 */
package pattern;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Grid of pattern thumbnails, each as wide as its column and of the given height.
 */
public class PatternAdapter extends BaseAdapter {
    private final Activity activity;
    private final int size;
    /**
     * Not final, so setItems can swap the array that getCount, getItem and getView read.
     */
    private int[] ids;

    public PatternAdapter(Activity activity, int[] ids, int size) {
        this.activity = activity;
        this.ids = ids;
        this.size = size;
    }

    public void setItems(int[] ids) {
        this.ids = ids;
    }

    @Override
    public int getCount() {
        return ids.length;
    }

    @Override
    public Object getItem(int position) {
        return ids[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is an ImageView; otherwise it creates a new one.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        // Set on every call, because a freshly created ImageView has no layout params.
        image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(ids[position]);
        return image;
    }
}
