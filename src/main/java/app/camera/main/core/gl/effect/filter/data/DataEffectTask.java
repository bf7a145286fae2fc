/*
 * Makes one EffectDataTask per item, all reading their images from the same folder, and relies on
 * EffectChain to forward init, faces and drawing to them. An empty item list gives a chain with no
 * steps, which draws nothing.
 */
package app.camera.main.core.gl.effect.filter.data;

import app.camera.main.core.gl.effect.filter.chain.EffectChain;
import app.camera.main.core.gl.effect.filter.preset.EffectDataTask;

/** Draws each sticker of the effect over the faces, in the listed order. */
public class DataEffectTask extends EffectChain {
    public final String folder;

    public DataEffectTask(String folder, DataEffect data) {
        this.folder = folder;
        for (int i = 0; i < data.items.size(); i++) {
            addTask(new EffectDataTask(folder, data.items.get(i)));
        }
    }
}
