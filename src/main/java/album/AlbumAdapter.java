package album;
// SKELETON: compiles only; to be written for real.
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public AlbumAdapter(Activity activity, ArrayList<AlbumItem> items) { }
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return new RecyclerView.ViewHolder(new View(parent.getContext())) { }; }
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
    @Override public int getItemCount() { return 0; }
}
