package shared.net.data;

/** One downloadable font: its file name, display name and preview image. */
public class FontInfo {
    public String file;
    public String name;
    public String preview;
}
