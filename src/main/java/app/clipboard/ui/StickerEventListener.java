/*
 * Reacts to sticker events from the sticker view. Selecting a sticker shows its border and icons,
 * closes an open tool panel by pressing its button, and opens the sticker edit menu. It also
 * copies the sticker's border width, corner radius and blend mode into the border panel or blend
 * menu if either is showing. Deleting a sticker while the edit menu is open sets borderMenuClosing
 * and presses colorIcon4. All other events are ignored.
 */
package app.clipboard.ui;

import android.view.View;

import androidx.annotation.NonNull;

import app.sticker.icon.Sticker;

import com.bramerel.clipboard.ClipboardActivity;
import com.bramerel.sticker.StickerView;

/**
 * Passes sticker events back to the activity UI to toggle and reset menu layers.
 */
public class StickerEventListener implements StickerView.OnStickerListener {

    private final ClipboardActivity activity;

    public StickerEventListener(ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStickerSelected(@NonNull Sticker sticker) {
        try {
            activity.stickerView.setShowBorder(true);
            activity.stickerView.setShowIcons(true);

            // Collapse overlapping menus if sticker is selected.
            if (activity.isBgShown) {
                // Only one panel is closed, checked in the order isBgShown, bgActive, frameActive;
                // pressing bgButton while bgActive is set makes the background listener leave
                // through back.
                activity.bottomLayout2.performClick();
            } else if (activity.bgActive) {
                activity.bgButton.performClick();
            } else if (activity.frameActive) {
                activity.bottomLayout5.performClick();
            }

            activity.borderMenuLayout.setVisibility(View.VISIBLE);

            // Sync border sliders (width and corner roundness) to match the selected sticker
            if (activity.borderContainer.getVisibility() == View.VISIBLE) {
                // The cast assumes a StickerDrawable; any other drawable type throws
                // ClassCastException, which the outer catch drops, so the rest of the sync is
                // skipped.
                StickerDrawable drawable = (StickerDrawable) sticker.getDrawable();
                if (drawable != null && activity.borderFragment != null) {
                    activity.borderFragment.setBorderWidth(drawable.borderWidth);
                    activity.borderFragment.setCornerRadius(drawable.cornerRadius);

                    // Stickers with an alpha mask hide the border option layout, and all others
                    // show it.
                    if (drawable.hasAlphaMask) {
                        if (activity.borderFragment != null && activity.borderFragment.optionLayout != null) {
                            activity.borderFragment.optionLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (activity.borderFragment != null && activity.borderFragment.optionLayout != null) {
                            activity.borderFragment.optionLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // Synchronize displayed color blending options
            if (activity.stickerMixLayout.getVisibility() == View.VISIBLE) {
                // Reads the current sticker from the view, not the sticker passed in, and assumes
                // it is a StickerDrawable.
                StickerDrawable drawable = (StickerDrawable) activity.stickerView.getCurrentSticker().getDrawable();
                int filterId = drawable.filterMode;
                // Pressing the matching option updates the menu as if the user had tapped it; for
                // example, filterMode 4 presses the multiply entry. Values outside 0 to 6 press
                // nothing.
                switch (filterId) {
                    case 0: activity.mixNormalLayout.performClick(); break;
                    case 1: activity.mixLightenLayout.performClick(); break;
                    case 2: activity.mixDarkenLayout.performClick(); break;
                    case 3: activity.mixAddLayout.performClick(); break;
                    case 4: activity.mixMultiplyLayout.performClick(); break;
                    case 5: activity.mixOverlayLayout.performClick(); break;
                    case 6: activity.mixScreenLayout.performClick(); break;
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStickerDeleted(@NonNull Sticker sticker) {
        try {
            if (activity.borderMenuLayout.getVisibility() == View.VISIBLE) {
                // Close the sticker edit menu together with the border panel
                activity.borderMenuClosing = true;
                // The flag is set before the click, and performClick runs the click handler at
                // once, so the handler already sees the flag as true.
                activity.colorIcon4.performClick();
            }
        } catch (Exception ignored) {
        }
    }

    // No-op callbacks
    @Override
    public void onStickerAdded(@NonNull Sticker sticker) {
    }

    @Override
    public void onStickerMoved(@NonNull Sticker sticker) {
    }

    @Override
    public void onStickersCleared() {
    }

    @Override
    public void onStickerDragFinished(@NonNull Sticker sticker) {
    }

    @Override
    public void onStickerZoomFinished(@NonNull Sticker sticker) {
    }

    @Override
    public void onStickerFlipped(@NonNull Sticker sticker) {
    }

    @Override
    public void onStickerTouchedDown(@NonNull Sticker sticker) {
    }

    @Override
    public void onStickerDoubleTapped(@NonNull Sticker sticker) {
    }
}
