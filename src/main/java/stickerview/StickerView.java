package stickerview;
// SKELETON: compiles only; to be written for real.
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
public class StickerView extends View {
    public interface StickerOperationListener {
        void onStickerSelected(StickerView sticker);
        void onStickerDeleted();
        void onStickerReplaced(StickerView sticker);
    }
    public StickerView(Context context) { super(context); }
    public StickerView(Context context, boolean flag) { super(context); }
    public void setBitmap(Bitmap bitmap) { }
    public void setInEdit(boolean inEdit) { }
    public void setOperationListener(StickerOperationListener l) { }
}
