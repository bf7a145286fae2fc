// Stand-in for ML Kit's SegmentationMask under the shortened name the callers use: a = one float
// confidence per pixel, row-major, b = width, c = height.
package d.r.e.b.d;

import java.nio.ByteBuffer;

public class a {
    public final ByteBuffer a;
    public final int b;
    public final int c;

    public a(ByteBuffer buffer, int width, int height) {
        this.a = buffer;
        this.b = width;
        this.c = height;
    }
}
