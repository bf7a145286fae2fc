/*
 * These defaults let a config leave fields out: 100 ms per image, one face width wide, and no
 * vertical shift. EffectDataTask treats an interval of 0 or less as 1 ms.
 */
package app.camera.main.core.gl.effect.filter.preset;

import java.util.ArrayList;
import java.util.List;

/**
 * A face sticker: image files of the effect folder shown in turn ("frames", every "interval" ms),
 * drawn "scale" face widths wide, centred on the face moved by "offsetY" face widths.
 */
public class EffectData {
    public final List<String> frames = new ArrayList<>();
    public int interval = 100;
    public float scale = 1.0F;
    public float offsetY;
}
