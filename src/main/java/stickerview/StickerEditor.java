package stickerview;
// SKELETON: compiles only; to be written for real.
import android.graphics.Bitmap;
public class StickerEditor {
    public final StickerView sticker;
    public StickerEditor(StickerView sticker, Bitmap bitmap) { this.sticker = sticker; }
}
