package app.camera.vision;

import android.graphics.PointF;

/*
 * 인식한 얼굴의 landmark 정보와 판별 기능.
 */
public class FaceLandmarks {
    public int faceCount = 0;
    // 인식한 얼굴에서의 landmark 리스트
    public PointF[][] landmarks = null;

    public double lastEyeRatio = 0;
    public boolean blinked = false;

    /*
     * 두 landmark 사이의 거리를 구한다.
     */
    public double landmarkDistance(int start, int end) {
        // Reads only the first face. start and end index into landmarks[0].
        return Math.sqrt(Math.pow(landmarks[0][start].x - landmarks[0][end].x, 2) + Math.pow(landmarks[0][start].y - landmarks[0][end].y, 2));
    }

    /*
     * 눈 깜빡임 검출.
     */
    public boolean detectBlink() {
        blinked = false;
        if (faceCount > 0) {
            PointF[] lm = landmarks[0];
            // Height runs from the midpoint of points 36 and 39 to point 43. Width runs from 43 to
            // 46.
            double eyeHeight = Math.sqrt(Math.pow((lm[39].x + lm[36].x) * 0.5 - lm[43].x, 2) + Math.pow((lm[39].y + lm[36].y) * 0.5 - lm[43].y, 2));
            double eyeWidth = Math.sqrt(Math.pow(lm[46].x - lm[43].x, 2) + Math.pow(lm[46].y - lm[43].y, 2));
            double cur = eyeHeight / eyeWidth;
            // Reports a blink when the ratio rises more than 15% over the previous frame, e.g.
            // 0.20 to 0.24 is +20%. The first call only records the ratio.
            if (lastEyeRatio != 0 && (cur - lastEyeRatio) / lastEyeRatio > 0.15)
                blinked = true;
            lastEyeRatio = cur;
        }
        return blinked;
    }


    /*
     * 입이 열려있는지 닫혀있는지 여부 제공.
     */
    public boolean isMouthOpen() {
        // landmarks itself must be non-null. This check covers only a missing first face.
        if (landmarks[0] == null) return false;
        // e.g. a 90–84 distance of 50 gives an open threshold of 30.
        return landmarkDistance(93, 87) > landmarkDistance(90, 84) * 0.6;
    }

    /*
     * 눈이 열려있는지 닫혀있는지 여부 제공.
     */
    public boolean isEyeOpen() {
        if (landmarks[0] == null) return false;
        // The left eye in the 106-point layout whose mouth isMouthOpen reads: 72 and 73 are its
        // upper and lower lid, 52 and 55 its corners.
        double ratio = (float)landmarkDistance(72, 73) / (float)landmarkDistance(52, 55);
        // Both bounds are exclusive.
        return (ratio > 0.3 && ratio < 0.5);
    }
}
