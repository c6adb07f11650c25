/*
 * Callbacks for confirming or cancelling leaving the app.
 */
package dialogs;

public interface ExitCallback {
    void onCancel();

    void onExit();
}
