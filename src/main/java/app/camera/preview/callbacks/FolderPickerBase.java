/*
 * Builds the folder list from DCIM's sub-directories each time the dialog is created and adds
 * "Camera" at the top when it is missing. A tap records the chosen name in selectedFolder and then
 * dismisses the dialog.
 */
package app.camera.preview.callbacks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the DCIM folder that photos are saved in. The chosen folder name is kept in
 * selectedFolder (null when the dialog is closed without a choice); subclasses act on it when the
 * dialog is dismissed.
 */
public class FolderPickerBase extends DialogFragment {

    public String selectedFolder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<String> folders = new ArrayList<>();
        // listFiles returns null when DCIM is missing or unreadable, so the list may hold nothing
        // but "Camera".
        File[] dirs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                folders.add(dir.getName());
            }
        }
        // "Camera" is added at the top only when absent; an existing Camera folder keeps its place
        // in listFiles order, which is not sorted.
        if (!folders.contains("Camera")) {
            folders.add(0, "Camera");
        }
        // The lambda captures this fixed array, so which always maps to the name shown at that
        // position.
        final String[] names = folders.toArray(new String[0]);
        return new AlertDialog.Builder(getActivity())
                .setItems(names, (dialog, which) -> {
                    selectedFolder = names[which];
                    // selectedFolder is set before dismiss, so code that runs on dismissal already
                    // sees the choice.
                    dismiss();
                })
                .create();
    }
}
