package stickerview;

import android.graphics.Bitmap;

/**
 * Holds a sticker view, created with the bitmap it shows, so that its listener can remove that
 * view from the layer later.
 */
public class StickerEditor {
    public final StickerView sticker;

    public StickerEditor(StickerView sticker, Bitmap bitmap) {
        this.sticker = sticker;
    }
}
