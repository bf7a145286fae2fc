/*
 * Keeps CameraInput's transformMatrix vertex stage but samples with a plain 2D sampler and creates
 * no OES texture.
 */
package app.camera.core.main.filter.base;

import android.content.Context;

/**
 * Like CameraInput, but samples an ordinary 2D texture (a still frame) through transformMatrix.
 */
public class TextureInput extends CameraInput {
    public TextureInput(Context context) {
        super(context, BaseFilter.FRAGMENT_SHADER, false);
    }
}
