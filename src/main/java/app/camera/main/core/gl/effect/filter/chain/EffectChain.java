/*
 * Bundles several RenderSettings steps into one EffectTask by forwarding each lifecycle call to
 * every step in the order they were added. After init the chain takes the first step's program id,
 * and face and rotation data reach only the steps that are EffectTasks. Steps have to be added
 * before init, because init is where each step receives the activity and builds its GL state.
 */
package app.camera.main.core.gl.effect.filter.chain;

import android.graphics.PointF;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import app.camera.core.main.face.effect.program.base.EffectTask;
import app.camera.core.main.face.effect.program.base.RenderSettings;

/** An effect made of steps drawn in order into the same framebuffer; the first step copies the frame. */
public class EffectChain extends EffectTask {
    public final List<RenderSettings> tasks = new ArrayList<>();

    public void addTask(RenderSettings task) {
        tasks.add(task);
    }

    @Override
    public void init() {
        // Each step gets whatever activity the chain holds at this point, null included, before
        // its own init runs.
        for (RenderSettings task : tasks) {
            task.activity = activity;
            task.init();
        }
        // An empty chain leaves programId as it was; otherwise the first step's program stands for
        // the whole chain.
        if (!tasks.isEmpty()) {
            programId = tasks.get(0).programId;
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // super runs first, then every step receives the same width and height.
        super.onSizeChanged(width, height);
        for (RenderSettings task : tasks) {
            task.onSizeChanged(width, height);
        }
    }

    @Override
    public void setFaces(int faceCount, PointF[][] faces, int viewWidth, int viewHeight) {
        // Steps that are plain RenderSettings never see faces or rotation; only EffectTask steps
        // are updated.
        super.setFaces(faceCount, faces, viewWidth, viewHeight);
        for (RenderSettings task : tasks) {
            if (task instanceof EffectTask) {
                ((EffectTask) task).setFaces(faceCount, faces, viewWidth, viewHeight);
            }
        }
    }

    @Override
    public void setRotation(int rotation) {
        super.setRotation(rotation);
        for (RenderSettings task : tasks) {
            if (task instanceof EffectTask) {
                ((EffectTask) task).setRotation(rotation);
            }
        }
    }

    @Override
    public void draw(int inputTexture, int frameBuffer, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // Every step draws with the same input texture and framebuffer. A step such as
        // EffectDataTask draws over what the earlier steps left there, so the order of addTask
        // calls is the layering order.
        for (RenderSettings task : tasks) {
            task.draw(inputTexture, frameBuffer, vertexBuffer, textureBuffer);
        }
    }

    @Override
    public void release() {
        // Only the steps are released here, and programId is kept.
        for (RenderSettings task : tasks) {
            task.release();
        }
    }

    @Override
    public void destroy() {
        for (RenderSettings task : tasks) {
            task.destroy();
        }
        // programId is cleared only here, after the step programs it pointed to have been
        // destroyed.
        programId = 0;
    }
}
