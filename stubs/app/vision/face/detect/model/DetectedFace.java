// Stand-in for ML Kit's Face under the renamed name the callers use: bounds and contours (in ML
// Kit's contour order: face, eyebrows, eyes, lips, nose, cheeks).
package app.vision.face.detect.model;

import android.graphics.Rect;

import java.util.ArrayList;

public class DetectedFace {
    public final Rect boundingBox;
    public final ArrayList<ContourData> contours;

    public DetectedFace(Rect boundingBox, ArrayList<ContourData> contours) {
        this.boundingBox = boundingBox;
        this.contours = contours;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public ArrayList<ContourData> getContours() {
        return contours;
    }
}
