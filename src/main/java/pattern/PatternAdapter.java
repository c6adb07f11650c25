package pattern;
// SKELETON: compiles only; to be written for real.
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
public class PatternAdapter extends BaseAdapter {
    public PatternAdapter(Activity activity, int[] ids, int size) { }
    public void setItems(int[] ids) { }
    @Override public int getCount() { return 0; }
    @Override public Object getItem(int position) { return null; }
    @Override public long getItemId(int position) { return position; }
    @Override public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
