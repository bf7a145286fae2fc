// Stand-in for ML Kit's Segmentation.getClient / SubjectSegmentation.getClient under the
// shortened names the callers use: g = selfie segmenter, h = subject segmenter.
package d.q.b;

import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter;

public class o {
    public static Segmenter g(d.r.e.b.d.c.a options) {
        return new Segmenter(options.a);
    }

    public static SubjectSegmenter h(d.r.e.b.d.d.b_2 options) {
        return new SubjectSegmenter(options.a);
    }
}
