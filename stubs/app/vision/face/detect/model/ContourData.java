// Stand-in for ML Kit's FaceContour under the renamed name the callers use: its type and points.
package app.vision.face.detect.model;

import android.graphics.PointF;

import java.util.List;

public class ContourData {
    public final int type;
    public final List<PointF> points;

    public ContourData(int type, List<PointF> points) {
        this.type = type;
        this.points = points;
    }
}
