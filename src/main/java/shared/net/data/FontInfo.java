/*
 * Holds one font list entry as three plain strings, all null until set.
 */
package shared.net.data;

/** One entry of the font list: the font file's name, its display name and its preview image. */
public class FontInfo {
    public String file;
    public String name;
    public String preview;
}
