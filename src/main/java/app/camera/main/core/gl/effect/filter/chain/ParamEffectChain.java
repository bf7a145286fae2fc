/*
 * Builds an EffectChain from EffectSettings. For each listed part it joins the effect folder with
 * the part's sub-folder, loads that part's data through ActivityUtils, and adds the matching kind
 * of step. All loading happens in the constructor, so an IO or JSON failure aborts construction
 * and no chain is made.
 */
package app.camera.main.core.gl.effect.filter.chain;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;

import app.camera.main.core.gl.effect.filter.color.ColorTask;
import app.camera.main.core.gl.effect.filter.data.DataEffectTask;
import app.camera.main.core.gl.effect.filter.preset.EffectDataTask;
import app.camera.main.core.gl.effect.filter.shader.ShaderTask;
import common.util.ActivityUtils;

/** A chain built from an effect folder's settings: one step per listed part, each from its sub-folder. */
public class ParamEffectChain extends EffectChain {
    public final String folder;

    public ParamEffectChain(String folder, EffectSettings settings) throws IOException, JSONException {
        this.folder = folder;
        // types and folders are read with the same index; if folders is shorter than types, the
        // read throws IndexOutOfBoundsException.
        for (int i = 0; i < settings.types.size(); i++) {
            // For example, a folder "…/glasses" and a sub-folder "frame" give "…/glasses" +
            // File.separator + "frame".
            String path = folder + File.separator + settings.folders.get(i);
            switch (settings.types.get(i)) {
                case 0:
                    addTask(new EffectDataTask(path, ActivityUtils.loadEffectData(path)));
                    break;
                case 1:
                    addTask(new DataEffectTask(path, ActivityUtils.loadDataEffect(path)));
                    break;
                case 2:
                    addTask(new ShaderTask(path, ActivityUtils.loadShaderData(path)));
                    break;
                case 4:
                    addTask(new ColorTask(path, ActivityUtils.loadColorData(path)));
                    break;
                // Type 3 and any other unlisted number add no step, so that part is dropped and
                // the chain draws with one step fewer.
                default:
                    break;
            }
        }
    }
}
