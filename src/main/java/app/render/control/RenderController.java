/*
 * Holds the last effect task handed to the GL renderer and posts each one to it as command 2, with
 * no extra argument.
 */
package app.render.control;

import android.content.Context;

import com.camera.function.main.glessential.GLRender;

import app.camera.core.main.face.effect.program.base.EffectTask;
import app.camera.core.main.face.effect.program.base.RenderSettings;

public class RenderController {

    public RenderSettings request;

    public GLRender render;

    public RenderController(Context context, GLRender render) {
        this.render = render;
    }

    public void submit(EffectTask request) {
        // Stored before posting, so request reflects the latest submission even before the
        // renderer handles it.
        this.request = request;
        this.render.postCommand(2, request, null);
    }
}
