// Stand-in for ML Kit's SubjectSegmenterOptions under the shortened name the callers use; the
// builder's a enables the foreground bitmap.
package d.r.e.b.d.d;

public class b_2 {
    public final boolean a;

    public b_2(a builder) {
        this.a = builder.a;
    }

    public static class a {
        public boolean a;
    }
}
