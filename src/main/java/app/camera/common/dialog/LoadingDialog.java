/*
 * Builds a fixed-size dark square dialog that the user cannot dismiss, lets callers set or hide
 * its message, and can shift it vertically over a given view.
 */
package app.camera.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.s.camera.v2.R;

/**
 * A small dialog with a spinner and an optional message.
 */
public class LoadingDialog extends Dialog {
    public View contentView;

    public LoadingDialog(Context context) {
        super(context);
        // Must precede setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = View.inflate(context, R.layout.dialog_loading, null);
        // 120 dp in pixels, e.g. 360 px at density 3; alignTo reads the same value back from the
        // layout params.
        int size = Math.round(120 * context.getResources().getDisplayMetrics().density);
        setContentView(contentView, new FrameLayout.LayoutParams(size, size));
        contentView.setBackgroundColor(0xCC000000);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Neither back nor an outside touch closes it, so the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(CharSequence message) {
        TextView text = contentView.findViewById(R.id.dialog_loading_message);
        text.setText(message);
        // A null or empty message hides the text instead of leaving a blank line.
        text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    // Centres the dialog vertically on the view's area (from its top padding to its height).
    public void alignTo(View view) {
        Window window = getWindow();
        if (view == null || window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.TOP;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        // Example: paddingTop 0, height 1000 and a 360 px square give y = 0 + 500 - 180 = 320 from
        // the top. The view must already be laid out, or its height is 0.
        attributes.y = view.getPaddingTop() + view.getHeight() / 2 - params.height / 2;
        window.setAttributes(attributes);
    }
}
