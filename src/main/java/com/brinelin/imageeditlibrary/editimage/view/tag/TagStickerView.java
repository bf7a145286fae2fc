/*
 * Keeps tags as children of this layer, each added at the centre and selected at once, and lets a
 * touch select and drag them. A touch-down hit-tests the children from the topmost down and
 * selects the first tag under the finger. Each following move shifts that tag's translation by how
 * far the finger went since the last event. The selected tag is shown at 0.8 alpha and the others
 * at full alpha. The editing flag is set by select and cleared by finishEditing, and controller is
 * stored for the tag tool.
 */
package com.brinelin.imageeditlibrary.editimage.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brinelin.imageeditlibrary.editimage.fragment.AddTagFragment;

/**
 * The layer of tags over the image. A tag is selected by touching it and dragged to move it;
 * while editing, the tag tool's text field changes the selected tag's text.
 */
public class TagStickerView extends FrameLayout {
    public AddTagFragment controller;
    public Tag selectedTag;
    public boolean editing;
    private float lastX;
    private float lastY;

    public TagStickerView(Context context) {
        super(context);
    }

    public TagStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(AddTagFragment controller) {
        this.controller = controller;
    }

    /**
     * A new tag is placed in the middle of the layer and selected. This dims it and sets editing,
     * so the caller can start changing its text at once.
     */
    public Tag addTag(String text) {
        Tag tag = new Tag(getContext(), text);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(tag, params);
        select(tag);
        return tag;
    }

    public void select(Tag tag) {
        // clearSelection only puts every child back to full alpha, so only the tag picked here
        // stays dimmed.
        clearSelection();
        selectedTag = tag;
        editing = true;
        tag.setAlpha(0.8f);
    }

    /**
     * Only alpha changes here. selectedTag keeps its value, and editing is left to finishEditing.
     */
    public void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1f);
        }
    }

    public void hideControls() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    public void finishEditing() {
        editing = false;
        clearSelection();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selectedTag = null;
            // The loop runs from the last child to the first because later children are drawn on
            // top, so where tags overlap the visible one wins. getX() includes the translation
            // from earlier drags, so the test uses where the tag is now.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child instanceof Tag && event.getX() >= child.getX() && event.getX() <= child.getX() + child.getWidth()
                        && event.getY() >= child.getY() && event.getY() <= child.getY() + child.getHeight()) {
                    select((Tag) child);
                    break;
                }
            }
            lastX = event.getX();
            lastY = event.getY();
            // Returning false when no tag was hit makes Android send no more events of this
            // gesture here, so a touch on empty space drags nothing.
            return selectedTag != null;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && selectedTag != null) {
            // The tag moves by the change since the previous event. For example, a finger going
            // from x=100 to x=112 adds 12 to translationX.
            selectedTag.setTranslationX(selectedTag.getTranslationX() + event.getX() - lastX);
            selectedTag.setTranslationY(selectedTag.getTranslationY() + event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
        }
        return true;
    }
}
