/*
 * Decides how to leave the app. While inactive, show() calls onExit at once. Once active, it shows
 * a dialog whose Exit button calls onExit and whose Cancel button calls onCancel, and either
 * button then closes the dialog.
 */
package dialogs;

import android.app.Activity;

import com.telvivo.selfie.picture.collage.MaterialDialog;
import com.telvivo.selfie.picture.collage.R;

import materialdialogs.DialogAction;

/**
 * Asks whether to leave the app: Exit calls onExit, Cancel onCancel. When not active, show()
 * exits without asking.
 */
public class ExitDialog {
    private final Activity activity;
    /**
     * False by default, so show() exits without asking until setActive(true) is called.
     */
    private boolean active;
    private ExitCallback callback;

    public ExitDialog(Activity activity) {
        this.activity = activity;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCallback(ExitCallback callback) {
        this.callback = callback;
    }

    /**
     * The callback must be set before show(), because the inactive path calls onExit immediately.
     */
    public void show() {
        if (!active) {
            callback.onExit();
            return;
        }
        new MaterialDialog.Builder(activity)
                .title(R.string.strExit)
                .content(R.string.strExitMessage)
                .positiveText(R.string.strExit)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        callback.onExit();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
