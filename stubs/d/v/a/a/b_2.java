// Stand-in for OkGo's singleton under the shortened name the callers use: a = the instance,
// b(tag) = cancelTag.
package d.v.a.a;

import com.lzy.okgo.OkGo;

public class b_2 {
    public static final b_2 a = new b_2();

    public void b(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }
}
