// Stand-in for ML Kit's selfie Segmenter (no registry reachable here serves ML Kit). a(image) is
// process: it computes a mask from the pixels (1 where the colour differs from the border's mean,
// else 0) and delivers it through a play-services Task, which calls exactly one listener.
package com.google.mlkit.vision.segmentation;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.PixelRules;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.vision.ml.core.segment.SegmentMask;

public class Segmenter {
    public final int mode;
    private boolean closed;

    /**
     * mode is stored but process never reads it; ML Kit's stream mode smooths the mask across
     * frames.
     */
    public Segmenter(int mode) {
        this.mode = mode;
    }

    public Task<SegmentMask> a(InputImage image) {
        return process(image);
    }

    /**
     * The mask is computed on the caller's thread, unlike ML Kit.
     */
    public Task<SegmentMask> process(InputImage image) {
        try {
            if (closed) {
                throw new IllegalStateException("Segmenter is closed");
            }
            Bitmap upright = image.upright();
            boolean[] fg = PixelRules.foreground(upright);
            ByteBuffer buffer = ByteBuffer.allocateDirect(fg.length * 4).order(ByteOrder.nativeOrder());
            for (boolean f : fg) {
                buffer.putFloat(f ? 1f : 0f);
            }
            buffer.rewind();
            return Tasks.forResult(new SegmentMask(buffer, upright.getWidth(), upright.getHeight()));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public void close() {
        closed = true;
    }
}
