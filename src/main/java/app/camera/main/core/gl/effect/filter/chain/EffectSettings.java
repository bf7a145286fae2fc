/*
 * Two parallel lists aligned by index, where entry i of types picks the step kind and entry i of
 * folders names its sub-folder. folders must therefore be at least as long as types.
 */
package app.camera.main.core.gl.effect.filter.chain;

import java.util.ArrayList;
import java.util.List;

/** A composed effect: the parts (type as createEffectFilter numbers them, sub-folder) from config.json's "effects". */
public class EffectSettings {
    public final List<Integer> types = new ArrayList<>();
    public final List<String> folders = new ArrayList<>();
}
