/*
 * Builds the radio choices from sizes at construction and tags each button with its index in
 * sizes. save maps the checked button back through that tag into SaveOptions. The listener is
 * called before the dialog is dismissed, and the dialog is dismissed only when it is showing.
 */
package app.base.common.save;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.s.camera.v2.R;

import java.util.List;

/**
 * The save dialog: one quality choice per offered size, the file format and a "show next time"
 * box. Save hands the choice to the listener; callers may also click saveButton without showing
 * the dialog, to save with stored choices.
 */
public class SaveDialog extends Dialog {
    public Button saveButton;
    public final List<SaveSize> sizes;
    public final ImageSaveListener listener;
    private final RadioGroup qualityGroup;
    private final RadioGroup formatGroup;
    private final CheckBox showAgain;

    public SaveDialog(Context context, String quality, String format, String outputPath,
                      List<SaveSize> sizes, ImageSaveListener listener) {
        super(context);
        this.sizes = sizes;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_save);
        ((TextView) findViewById(R.id.dialog_save_path)).setText(outputPath);
        qualityGroup = findViewById(R.id.dialog_save_quality);
        formatGroup = findViewById(R.id.dialog_save_format);
        showAgain = findViewById(R.id.dialog_save_show_again);
        // A null or empty list adds no buttons, which save later reports through onError.
        for (int i = 0; sizes != null && i < sizes.size(); i++) {
            SaveSize size = sizes.get(i);
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setTag(i);
            button.setText(size.mode + " " + size.width + "x" + size.height);
            qualityGroup.addView(button);
            // The first button is checked by default, then a later one whose mode equals quality
            // takes over: quality "Middle" checks the third of the default four.
            if (i == 0 || size.mode.equals(quality)) {
                qualityGroup.check(button.getId());
            }
        }
        // Any format other than ".jpg", null included, selects PNG.
        formatGroup.check(".jpg".equals(format) ? R.id.dialog_save_jpg : R.id.dialog_save_png);
        saveButton = findViewById(R.id.dialog_save_confirm);
        saveButton.setOnClickListener(v -> save());
        findViewById(R.id.dialog_save_cancel).setOnClickListener(v -> dismiss());
    }

    // Reports the checked choice to the listener (onError when there is no size to offer).
    public void save() {
        // With nothing checked the id is -1 (View.NO_ID), which finds no view, giving null.
        View checked = qualityGroup.findViewById(qualityGroup.getCheckedRadioButtonId());
        if (checked == null) {
            listener.onError();
        } else {
            // The tag is the index set in the constructor, so sizes must not change after
            // construction.
            SaveSize size = sizes.get((Integer) checked.getTag());
            // Yields the same two format strings the constructor accepts.
            String format = formatGroup.getCheckedRadioButtonId() == R.id.dialog_save_jpg ? ".jpg" : ".png";
            listener.onSave(new SaveOptions(format, size.mode, size), showAgain.isChecked());
        }
        if (isShowing()) {
            dismiss();
        }
    }
}
