/*
 * Immutable: all four fields are final and set once in the constructor, and drawable holds a
 * drawable resource id.
 */
package lib.effect.model;

/** One entry of the effect lists: its engine type, its scene (atmosphere 1..7), name and thumbnail. */
public class EffectItem {
    public final int type;
    public final int sub;
    public final String name;
    public final int drawable;

    public EffectItem(int type, int sub, String name, int drawable) {
        this.type = type;
        this.sub = sub;
        this.name = name;
        this.drawable = drawable;
    }
}
