/*
 * Robolectric test of the text dialog that tab 7 opens. It changes the font, colour and size, and
 * fills in a template, checking each against the EditText. OK then adds one text sticker, drawn in
 * the chosen colour. A second OK with empty text adds none. Later checks reuse the views found on
 * the first open.
 */
package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import materialdialogs.DialogAction;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

    @Test
    public void okAddsTheStyledTextAsAStickerAndEmptyTextNone() throws Exception {
        CollageActivity a = TestHost.openEditor(TestHost.prepare(2), false);
        TabLayout tabs = a.findViewById(R.id.tabs);
        ViewGroup layer = a.findViewById(R.id.rlMainSticker);

        Touch.tab(tabs, 7);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText edit = dialog.findViewById(R.id.edtMain);
        View ok = dialog.getWindow().getDecorView().findViewWithTag(DialogAction.POSITIVE);

        TabLayout fonts = dialog.findViewById(R.id.tabsStyle);
        // There is one font tab per entry in fonts_items.
        assertEquals(a.getResources().getStringArray(R.array.fonts_items).length, fonts.getTabCount());
        Typeface before = edit.getTypeface();
        Touch.tab(fonts, 1);
        assertNotSame(before, edit.getTypeface());

        View line = dialog.findViewById(R.id.lineColorPick);
        // The tap falls in the middle of the third eighth of the colour line's width.
        Touch.tap(line, line.getWidth() * 2.5f / 8, line.getHeight() / 2f);
        assertEquals(0xFFF44336, edit.getCurrentTextColor());

        SeekBar size = dialog.findViewById(R.id.sbTextSize);
        float y = size.getHeight() / 2f;
        Touch.drag(size, size.getWidth() * 0.1f, y, size.getWidth() * 0.3f, y);
        assertTrue(size.getProgress() > 30);
        // The text size in pixels equals the bar's progress.
        assertEquals(size.getProgress(), edit.getTextSize(), 0.01);

        LinearLayout templates = dialog.findViewById(R.id.llListText);
        assertEquals(4, templates.getChildCount());
        // The third template puts today's date into the text as dd/MM/yyyy.
        templates.getChildAt(2).performClick();
        assertEquals(DateFormat.format("dd/MM/yyyy", new Date()).toString(), edit.getText().toString());

        ok.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, layer.getChildCount());
        Bitmap shot = Touch.render(layer.getChildAt(0));
        // Only exact matches are counted, so pixels blended at the glyph edges do not count, and
        // more than 50 shows the text body is drawn in the picked colour.
        int red = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int yy = 0; yy < shot.getHeight(); yy++) {
                red += shot.getPixel(x, yy) == 0xFFF44336 ? 1 : 0;
            }
        }
        assertTrue(red > 50);

        // The edit and ok found earlier are used again, so this relies on tab 7 showing the same
        // dialog.
        Touch.tab(tabs, 7);
        edit.setText("");
        ok.performClick();
        assertEquals(1, layer.getChildCount());
    }
}
