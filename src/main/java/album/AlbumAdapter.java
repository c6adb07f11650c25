/*
 * Shows the album as a grid of image cells. Each row inflates item_album, and each bind hands the
 * saved file's path to Glide, which loads the image into that cell. The list passed in is kept,
 * not copied, so later changes to it show only after the adapter is notified.
 */
package album;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvivo.selfie.picture.collage.R;

import java.util.ArrayList;

/**
 * My Album's grid: one cell per saved image, loaded from its path through Glide.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {
    private final Activity activity;
    /**
     * The same list object the caller passed in; the item count and each bound path are read from
     * it.
     */
    private final ArrayList<AlbumItem> items;

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.imgAlbum);
        }
    }

    public AlbumAdapter(Activity activity, ArrayList<AlbumItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching to the RecyclerView, while the parent still supplies the
        // layout params.
        return new Holder(activity.getLayoutInflater().inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Glide tied to the activity stops loads with it, and a new load into a reused ImageView
        // replaces the cell's earlier request.
        Glide.with(activity).load(items.get(position).getPath()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
