/*
 * Merges the tags shown in the activity's TagStickerView into an image and then installs the
 * result. drawTags renders each child Tag into its own ARGB_8888 bitmap and draws it on the given
 * canvas through the tag's matrix, its position and the caller's matrix m2. applyResult clears the
 * tag view and edit text and makes the result the activity's main bitmap, or restores
 * originalBitmap with an error toast on null or failure. applyResult and both cancel paths end
 * with clearReferences, so the instance holds no views afterwards and must not be reused.
 */
package app.imagetask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.fragment.AddTagFragment;
import com.brinelin.imageeditlibrary.editimage.view.tag.Tag;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;
import com.s.camera.v2.R;
import app.common.util.toast.ToastUtils;

public class TagMergeTask extends TagDrawTask {
    public EditImageActivity activity;
    public Paint paint;
    public TagStickerView tagView;
    public AddTagFragment tagFragment;
    public PaintFlagsDrawFilter drawFilter;

    public TagMergeTask(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
        // The tag view and fragment are read once here, so they must already exist on the activity
        // when the task is created.
        this.tagView = this.activity.tagStickerView;
        this.tagFragment = this.activity.addTagFragment;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.drawFilter = new PaintFlagsDrawFilter(0, 3);
    }

    @Override
    public void drawTags(Canvas canvas, Matrix m2) {
        Matrix matrix = new Matrix();
        int tagCount = this.tagView.getChildCount();
        for (int i = 0; i < tagCount; i++) {
            Tag tag = (Tag) this.tagView.getChildAt(i);
            if (tag != null) {
                matrix.reset();
                matrix.set(tag.getMatrix());
                // The tag matrix acts in the tag's own coordinates; adding its left and top moves
                // it into tagView space, e.g. an identity matrix on a tag at left 40, top 100
                // becomes a translation by (40, 100) before m2 maps it onto the canvas.
                matrix.postTranslate((float) tag.getLeft(), (float) tag.getTop());
                float[] tSource = new float[9];
                matrix.getValues(tSource);
                for (int j = 0; j < 9; j++) {
                    float value = tSource[j];
                }
                matrix.postConcat(m2);
                Bitmap cacheBitmap = null;
                try {
                    // createBitmap throws for a zero width or height, so such a tag is caught,
                    // leaves cacheBitmap null and is skipped.
                    cacheBitmap = Bitmap.createBitmap(tag.getWidth(), tag.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas tCanvas = new Canvas(cacheBitmap);
                    Drawable background = tag.getBackground();
                    if (background != null) {
                        background.draw(tCanvas);
                    } else {
                        tCanvas.drawColor(0);
                    }
                    tag.draw(tCanvas);
                } catch (Exception e) {
                    cacheBitmap = null;
                }
                if (cacheBitmap != null) {
                    // The canvas draw filter and the anti-aliased paint are applied to each tag
                    // bitmap as it is mapped through the combined matrix.
                    canvas.setDrawFilter(this.drawFilter);
                    canvas.drawBitmap(cacheBitmap, matrix, this.paint);
                }
            }
        }
    }

    @Override
    public void applyResult(Bitmap result) {
        if (result != null) {
            try {
                // Tag state is torn down before the bitmap changes: selection cleared, any edit
                // finished, then all tag views removed, since their pixels are now in result.
                this.tagView.clearSelection();
                this.tagView.selectedTag = null;
                if (this.tagView.editing) {
                    this.tagView.finishEditing();
                }
                this.tagView.removeAllViews();
                if (this.tagFragment.editText != null) {
                    this.tagFragment.editText.setText("");
                }
                this.activity.changeMainBitmap(result);
                activity.mainBitmap = result;
                activity.processImageAsync();
            } catch (Exception e) {
                this.activity.changeMainBitmap(this.activity.originalBitmap);
                try {
                    ToastUtils.makeText(this.activity, R.string.error, Toast.LENGTH_SHORT).show();
                } catch (Exception e2) {
                }
            }
        } else {
            this.activity.changeMainBitmap(this.activity.originalBitmap);
            try {
                ToastUtils.makeText(this.activity, R.string.error, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
        // Release references
        clearReferences();
    }

    /**
     * Releases the held views, activity and drawing objects.
     */
    public final void clearReferences() {
        this.activity = null;
        this.tagView = null;
        this.tagFragment = null;
        this.paint = null;
        this.drawFilter = null;
    }

    @Override
    public void onCancelled(Object bitmap) {
        super.onCancelledBitmap((Bitmap) bitmap);
        clearReferences();
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        clearReferences();
    }
}
