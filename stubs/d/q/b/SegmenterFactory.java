// Stand-in for ML Kit's segmentation getClient factories, the longer-named twin of d.q.b.o.
package d.q.b;

import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter;

public class SegmenterFactory {
    public static Segmenter createSegmenter(d.r.e.b.d.c.a options) {
        return o.g(options);
    }

    public static SubjectSegmenter createSubjectSegmenter(d.r.e.b.d.d.b_2 options) {
        return o.h(options);
    }
}
