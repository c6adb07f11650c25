/*
 * Builds a fresh two-button dialog each time show() is called. Its message depends on whether the
 * collage is already saved. The positive button calls onSave and the negative button calls
 * onDiscard, and each one then closes the dialog.
 */
package dialog;

import android.app.Activity;

import com.telvivo.selfie.picture.collage.MaterialDialog;
import com.telvivo.selfie.picture.collage.R;

import materialdialogs.DialogAction;

/**
 * Asks what to do with the collage on leaving the editor: Save calls onSave, Discard onDiscard.
 * setSaveEnabled tells it whether the collage is saved already, which its message says.
 */
public class ExitDialog {
    private final Activity activity;
    /**
     * Chooses only the message; both buttons are shown whether or not the collage is saved.
     */
    private boolean saved;
    private ExitCallback callback;

    public ExitDialog(Activity activity) {
        this.activity = activity;
    }

    public void setSaveEnabled(boolean saved) {
        this.saved = saved;
    }

    public void setCallback(ExitCallback callback) {
        this.callback = callback;
    }

    /**
     * setCallback must have been called before a button is tapped, because the buttons call the
     * callback without a check.
     */
    public void show() {
        new MaterialDialog.Builder(activity)
                .title(R.string.strExit)
                .content(saved ? R.string.strSavedMessage : R.string.strSaveMessage)
                .positiveText(R.string.strSave)
                .negativeText(R.string.strDiscard)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        callback.onSave();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        callback.onDiscard();
                    }
                })
                .show();
    }
}
