/*
 * A plain holder whose items are each drawn by their own EffectDataTask in list order, so later
 * items land on top of earlier ones.
 */
package app.camera.main.core.gl.effect.filter.data;

import java.util.ArrayList;
import java.util.List;

import app.camera.main.core.gl.effect.filter.preset.EffectData;

/** Several face stickers drawn together (config.json's "items", each as in EffectData). */
public class DataEffect {
    public final List<EffectData> items = new ArrayList<>();
}
