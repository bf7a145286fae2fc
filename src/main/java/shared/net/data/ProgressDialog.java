/*
 * Builds a Dialog entirely in code: a centred vertical layout with a message TextView above a
 * full-width horizontal ProgressBar whose maximum is 100; callers set the text through the public
 * field and the progress through setProgress.
 */
package shared.net.data;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A dialog with a message and a horizontal 0..100 progress bar. */
public class ProgressDialog extends Dialog {
    public TextView messageView;
    public ProgressBar progressBar;

    public ProgressDialog(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16dp in pixels, for example 48 at density 3.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        messageView = new TextView(activity);
        // The horizontal style attribute is what turns the default spinner into a bar.
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(messageView);
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
