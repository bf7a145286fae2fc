/*
 * Supplies the tag tool's panel: a text field and an Add button that place tags on
 * activity.tagStickerView. While the layer is editing, typing in the field also rewrites the
 * selected tag. onShow makes the tag layer visible, getResult draws its tags into a copy of
 * mainBitmap and empties the layer, and hideTool ends editing.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.imagetask.TagMergeTask;

/**
 * The tag tool: the text typed here becomes a tag on the image (Add) or changes the selected tag;
 * tags are dragged into place and merged into the image when the edit is committed.
 */
public class AddTagFragment extends ToolFragment {
    public View contentLayout;
    public View rootLayout;
    public EditText editText;

    @Override
    public void buildPanel(LinearLayout panel) {
        rootLayout = panel;
        editText = new EditText(panel.getContext());
        editText.setHint("Tag");
        editText.setMinEms(8);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Without the editing check, typing the text for a new tag would also overwrite
                // whichever tag is selected.
                if (activity.tagStickerView.selectedTag != null && activity.tagStickerView.editing) {
                    activity.tagStickerView.selectedTag.setText(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        panel.addView(editText);
        addButton(panel, "Add", v -> {
            // An empty field adds nothing.
            if (editText.getText().length() > 0) {
                activity.tagStickerView.addTag(editText.getText().toString());
            }
        });
    }

    @Override
    public void onShow() {
        contentLayout = activity.tagStickerView;
        activity.tagStickerView.setVisibility(View.VISIBLE);
    }

    /** The image with the tags drawn in; the tags then leave the layer. */
    @Override
    public Bitmap getResult() {
        // null tells the caller that there is nothing to merge and leaves mainBitmap unchanged.
        if (activity.tagStickerView.getChildCount() == 0) {
            return null;
        }
        activity.tagStickerView.clearSelection();
        // Selection and controls are cleared before drawing, so the layer is in its plain state
        // when the tags are drawn.
        activity.tagStickerView.hideControls();
        Bitmap result = activity.mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new TagMergeTask(activity).drawTags(new Canvas(result), screenToImage());
        // If the views stayed, they would still be drawn over a bitmap that already contains them.
        activity.tagStickerView.removeAllViews();
        return result;
    }

    @Override
    public void hideTool() {
        activity.tagStickerView.finishEditing();
    }
}
