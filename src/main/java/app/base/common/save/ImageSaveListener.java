/*
 * Callback pair through which SaveDialog reports either a failed pick or the chosen options.
 */
package app.base.common.save;

/**
 * Receives the save dialog's result. showAgain is the state of the dialog's "show next time" box.
 */
public interface ImageSaveListener {
    void onError();

    void onSave(SaveOptions options, boolean showAgain);
}
