/*
 * Shows an array of drawable resource ids as square images in an Android adapter view, loading
 * each through Glide. The constructor takes an inflater and a Glide request manager from the
 * activity, and both are reused for every cell. setItems swaps the backing array and returns the
 * adapter for chaining. getView recycles each cell through a holder kept in the view's tag, sizes
 * the image from the shared screen width and starts the load.
 */
package sticker;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.telvivo.selfie.picture.collage.R;
import config.AppConfig;

public class StickerAdapter extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * Must be non-null, because getCount and getView read it directly.
     */
    private int[] items;
    private RequestManager requestManager;

    public StickerAdapter(Activity activity, int[] items) {
        this.items=items;
        inflater=LayoutInflater.from(activity);
        requestManager=Glide.with(activity);

    }


    /**
     * Only replaces the array reference and returns this.
     */
    public  StickerAdapter setItems(int[] items)
    {
        this.items=items;
        return this;
    }
    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell is inflated once and its holder is stored in the tag. A recycled cell gets
        // its holder back from the tag, so findViewById runs only once per view.
        if(convertView==null)
        {
            convertView=inflater.inflate(R.layout.viewpager_image,parent,false);
            viewHolder=new ViewHolder(convertView) ;
            convertView.setTag(viewHolder);

        }
        else
        viewHolder=(ViewHolder)convertView.getTag();

        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The cell is square, one sixth of the screen width, using integer division: 1080 gives 180 px.
        lp.height= AppConfig.SCREEN_WIDTH/6;
        lp.width=AppConfig.SCREEN_WIDTH/6;
        lp.gravity= Gravity.CENTER;

        viewHolder.image.setLayoutParams(lp);
        viewHolder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide loads the resource id into the view asynchronously. On a recycled view, the new
        // request takes the place of any earlier one for that ImageView.
        requestManager.load(items[position]).into(viewHolder.image);


        return convertView;
    }

    /**
     * Caches the cell's ImageView so that lookups are not repeated on reuse.
     */
    private class ViewHolder
    {
        ImageView image;
        public ViewHolder(View view)
        {
            image=view.findViewById(R.id.image_display);
        }

    }

}
