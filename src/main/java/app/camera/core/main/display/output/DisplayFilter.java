/*
 * Records the last texture it was given in both fields on each draw, and issues no GL drawing of
 * its own.
 */
package app.camera.core.main.display.output;

import android.content.Context;

import app.camera.core.main.filter.base.BaseFilter;

/**
 * The tap at the end of the preview chain: it draws nothing, it keeps the texture the chain
 * produced (inputTexture) for the effect program, and outputTexture names what is shown.
 */
public class DisplayFilter extends BaseFilter {
    public Context context;
    public int inputTexture;
    public int outputTexture;

    public DisplayFilter(Context context) {
        this.context = context;
    }

    @Override
    public void draw(int texture) {
        // BaseFilter's runPending is called on every frame, before the texture is recorded.
        runPending();
        inputTexture = texture;
        outputTexture = texture;
    }
}
