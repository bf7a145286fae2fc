// Stand-in for ML Kit's segmentation getClient factories under the renamed names the callers use.
package app.segment.client;

import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter;

import app.vision.ml.core.segment.person.PersonSegmenterConfig;
import app.vision.ml.core.segment.subject.SubjectSegmenterConfig;

public class SegmenterFactory {
    public static Segmenter createSegmenter(PersonSegmenterConfig config) {
        return new Segmenter(config.mode);
    }

    public static SubjectSegmenter createSubjectSegmenter(SubjectSegmenterConfig config) {
        return new SubjectSegmenter(config.foregroundEnabled);
    }
}
