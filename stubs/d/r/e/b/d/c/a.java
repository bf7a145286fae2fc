// Stand-in for ML Kit's SelfieSegmenterOptions under the shortened name the callers use; the
// builder a_2 has the detector mode in a (2 = single image).
package d.r.e.b.d.c;

public class a {
    public final int a;

    public a(a_2 builder) {
        this.a = builder.a;
    }

    public static class a_2 {
        public int a = 1;
    }
}
