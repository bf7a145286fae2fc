// Stand-in for ML Kit's SelfieSegmenterOptions under the renamed name the callers use.
package app.vision.ml.core.segment.person;

public class PersonSegmenterConfig {
    public final int mode;

    public PersonSegmenterConfig(Builder builder) {
        this.mode = builder.mode;
    }

    public static class Builder {
        public int mode = 1;
    }
}
