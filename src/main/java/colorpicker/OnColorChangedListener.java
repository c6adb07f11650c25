/*
 * Callback that receives the colour just picked as an int.
 */
package colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
