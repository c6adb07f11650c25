/*
 * Checks the rate prompt that PreviewActivity shows when it opens. Its state carries from one
 * activity instance to the next within a test: rating opens the market and stops the prompt,
 * "later" lets it return, and "no" stops it.
 */
package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    private PreviewActivity preview;

    /** Opens the preview and returns how many dialogs it showed. */
    private int openPreview() {
        // ShadowDialog's shown list grows across opens within a test, so the count is taken as a
        // difference.
        int before = ShadowDialog.getShownDialogs().size();
        preview = TestHost.open(PreviewActivity.class);
        return ShadowDialog.getShownDialogs().size() - before;
    }

    @Test
    public void rateOpensTheMarketAndTheDialogStaysAway() {
        assertEquals(1, openPreview());
        MaterialDialog rate = (MaterialDialog) ShadowDialog.getLatestDialog();
        TestHost.press(rate, R.string.rate_dialog_ok);
        assertFalse(rate.isShowing());
        assertEquals("market://details?id=" + preview.getPackageName(), shadowOf(preview).getNextStartedActivity().getDataString());
        assertEquals(0, openPreview());
    }

    @Test
    public void laterLetsItComeBackNoDoesNot() {
        assertEquals(1, openPreview());
        TestHost.press(ShadowDialog.getLatestDialog(), R.string.rate_dialog_cancel);
        assertEquals(1, openPreview());
        TestHost.press(ShadowDialog.getLatestDialog(), R.string.rate_dialog_no);
        assertEquals(0, openPreview());
    }
}
