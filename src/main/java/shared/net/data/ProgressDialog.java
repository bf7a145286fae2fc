package shared.net.data;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A dialog with a message and a horizontal progress bar (0..100). */
public class ProgressDialog extends Dialog {
    public TextView messageView;
    public ProgressBar progressBar;

    public ProgressDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        messageView = new TextView(activity);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(messageView);
        root.addView(progressBar);
        setContentView(root);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
