package app.clipboard.ui;

import android.view.MotionEvent;
import android.view.View;

import com.bramerel.clipboard.ClipboardActivity;
import com.bramerel.sticker.StickerView;

/**
 * Touch listener for the canvas view.
 *
 * On release it hides the selected sticker's border and icons, or closes
 * the edit panel that is currently open.
 */
public class ClipboardTouchListener implements View.OnTouchListener {

    private final ClipboardActivity activity;

    public ClipboardTouchListener(ClipboardActivity activity) {
        this.activity = activity;
    }

    /**
     * Always returns true, so the canvas consumes every gesture. Only ACTION_UP acts, and nothing
     * happens while stickerView is null.
     */
    @Override
    public boolean onTouch(View canvasView, MotionEvent event) {
        // Intercept release event to dismiss open edit panels.
        if (event.getAction() == MotionEvent.ACTION_UP && activity.stickerView != null) {
            if (activity.stickerView.getIsShowBorder()) {
                activity.stickerView.setShowBorder(false);
                activity.stickerView.setShowIcons(false);
                
                // borderMenuClosing is true while the border panel is open. Clicking borderButton
                // then closes it and clears the flag.
                if (activity.borderMenuClosing) {
                    activity.borderButton.performClick();
                }
                activity.borderMenuLayout.setVisibility(View.GONE);
            } else {
                // Only the first visible container is closed, checked in the order scale, bg,
                // border, ad.
                if (activity.scaleContainer.getVisibility() == View.VISIBLE) {
                    activity.bottomLayout2.performClick();
                } else if (activity.bgContainer.getVisibility() == View.VISIBLE) {
                    activity.bgButton.performClick();
                } else if (activity.borderContainer.getVisibility() == View.VISIBLE) {
                    activity.borderButton.performClick();
                } else if (activity.adContainer.getVisibility() == View.VISIBLE) {
                    activity.bottomLayout5.performClick();
                }
            }
        }
        return true; // Consume the touch event
    }
}
