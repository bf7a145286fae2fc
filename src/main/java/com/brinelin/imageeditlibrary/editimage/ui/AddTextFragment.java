/*
 * Adds typed text to the image. onShow takes the activity's TextStickerView and adds a first piece
 * when the layer is empty. getResult deselects and freezes the pieces, copies the main bitmap and
 * draws the layer onto the copy through screenToImage, so view positions land on bitmap pixels. It
 * then empties the layer. hideTool drops pieces that are not finished.
 */
package com.brinelin.imageeditlibrary.editimage.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import com.brinelin.imageeditlibrary.editimage.fragment.ToolFragment;

/**
 * The plain text tool: Add puts a text piece on the image to type into and drag; the pieces are
 * drawn into the image when the edit is committed.
 */
public class AddTextFragment extends ToolFragment {
    public View contentLayout;
    public View rootLayout;
    public TextStickerView textStickerView;

    @Override
    public void buildPanel(LinearLayout panel) {
        // The page row itself is kept as rootLayout.
        rootLayout = panel;
        addButton(panel, "Add", v -> {
            // The button does nothing until onShow has set the layer.
            if (textStickerView != null) {
                textStickerView.addText();
            }
        });
    }

    @Override
    public void onShow() {
        textStickerView = activity.textStickerView;
        contentLayout = textStickerView;
        textStickerView.setVisibility(View.VISIBLE);
        // Reopening the tool keeps the pieces already there and adds one only when there are none.
        if (textStickerView.getChildCount() == 0) {
            textStickerView.addText();
        }
    }

    @Override
    public Bitmap getResult() {
        if (textStickerView == null || textStickerView.getChildCount() == 0) {
            return null;
        }
        // Clearing the tint and focus first keeps the highlight and the cursor out of the drawn
        // image.
        textStickerView.deselect();
        textStickerView.resetState();
        // A mutable ARGB copy is needed for the Canvas; the current main bitmap is not drawn on.
        Bitmap result = activity.mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // This maps view coordinates to bitmap pixels: if the image is shown at half size, the
        // text is drawn at twice the scale.
        canvas.concat(screenToImage());
        textStickerView.draw(canvas);
        // The pieces are removed once they are drawn, so the following hideTool finds none to
        // clean up.
        textStickerView.removeAllViews();
        return result;
    }

    @Override
    public void hideTool() {
        if (textStickerView != null) {
            textStickerView.deselect();
            // Pieces not committed go; committed ones stay on the layer until the image is saved.
            for (int i = textStickerView.getChildCount() - 1; i >= 0; i--) {
                if (!((TextPiece) textStickerView.getChildAt(i)).isFinished) {
                    textStickerView.removeViewAt(i);
                }
            }
        }
    }
}
