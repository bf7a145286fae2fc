/*
 * Holds the text pieces over the image and tracks which one is selected. addText centres a new
 * TextPiece and selects it. select removes every tint, tints the chosen piece and focuses its
 * field. deselect removes the tint and the selection. AddTextFragment calls deselect and then
 * resetState before drawing the layer into the image.
 */
package com.brinelin.imageeditlibrary.editimage.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer that holds the text tool's pieces over the image; selectedText is the piece being
 * edited.
 */
public class TextStickerView extends FrameLayout {
    public AddTextFragment addTextFragment;
    public TextPiece selectedText;
    public boolean isSelected;

    public TextStickerView(Context context) {
        super(context);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAddTextFragment(AddTextFragment fragment) {
        this.addTextFragment = fragment;
    }

    /** Adds a new piece in the middle and selects it. */
    public TextPiece addText() {
        TextPiece piece = new TextPiece(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The piece starts centred; dragging moves it by translation away from this position.
        params.gravity = android.view.Gravity.CENTER;
        addView(piece, params);
        select(piece);
        return piece;
    }

    public void select(TextPiece piece) {
        // Clearing first leaves at most one piece tinted.
        clearSelection();
        selectedText = piece;
        isSelected = true;
        // The translucent white background marks the selected piece.
        piece.editText.setBackgroundColor(0x33FFFFFF);
        piece.editText.requestFocus();
    }

    /** Removes every piece's selection mark. */
    public void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            // Children that are not TextPiece are left alone.
            if (getChildAt(i) instanceof TextPiece) {
                ((TextPiece) getChildAt(i)).editText.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    public void deselect() {
        clearSelection();
        // The selection fields are cleared together with the tint, so they stay consistent.
        selectedText = null;
        isSelected = false;
    }

    /** Ends editing: pieces keep their text but take no more input. */
    public void resetState() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextPiece) {
                TextPiece piece = (TextPiece) getChildAt(i);
                piece.editText.clearFocus();
                // With focus off, taps no longer open the field for typing, but the text is kept.
                piece.editText.setFocusable(false);
            }
        }
    }
}
