// Stand-in for ML Kit's SegmentationMask under the renamed name the callers use (buffer, width,
// height); it is also the shortened d.r.e.b.d.a, so either kind of caller can read it.
package app.vision.ml.core.segment;

import java.nio.ByteBuffer;

public class SegmentMask extends d.r.e.b.d.a {
    public final ByteBuffer buffer;
    public final int width;
    public final int height;

    public SegmentMask(ByteBuffer buffer, int width, int height) {
        super(buffer, width, height);
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }
}
