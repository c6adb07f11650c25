/*
 * Callbacks for saving or discarding the collage on leaving the editor.
 */
package dialog;

public interface ExitCallback {
    void onDiscard();

    void onSave();
}
