/*
 * Reports taps on a RecyclerView's rows without the adapter's help. Each row view gets the same
 * click listener as it attaches, and a tap looks up its holder to pass the row's current adapter
 * position to the listener. addTo wraps a RecyclerView and setOnItemClickListener sets the
 * callback; the two can be chained.
 */
package album;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item clicks for a RecyclerView: each attached item view reports its adapter position.
 */
public class RecyclerItemClickSupport {

    public interface ItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private ItemClickListener listener;

    /**
     * A single listener object shared by every row view.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps made before a listener is set do nothing.
            if (listener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // The position is read at tap time, so it reflects moves since binding; with
                // adapter updates pending it can be RecyclerView.NO_POSITION.
                listener.onItemClicked(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private RecyclerItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Setting the listener on attach covers new and recycled rows alike; detaching leaves it
        // in place, which is harmless because it is always the same object.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static RecyclerItemClickSupport addTo(RecyclerView recyclerView) {
        return new RecyclerItemClickSupport(recyclerView);
    }

    public RecyclerItemClickSupport setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }
}
