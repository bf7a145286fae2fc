// Stand-in for ML Kit's SubjectSegmenterOptions under the renamed name the callers use.
package app.vision.ml.core.segment.subject;

public class SubjectSegmenterConfig {
    public final boolean foregroundEnabled;

    public SubjectSegmenterConfig(Builder builder) {
        this.foregroundEnabled = builder.foregroundEnabled;
    }

    public static class Builder {
        public boolean foregroundEnabled;
    }
}
