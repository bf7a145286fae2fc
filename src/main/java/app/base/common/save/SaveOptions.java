/*
 * Mutable value holder; quality is wrapped in Quality so ImageSaver.apply can replace the name in
 * place on a shared options object.
 */
package app.base.common.save;

/**
 * The choice made in the save dialog: file format (".png" or ".jpg"), quality name and the size
 * that quality stands for.
 */
public class SaveOptions {
    public String format;
    public Quality quality;
    public SaveSize size;

    public SaveOptions(String format, String quality, SaveSize size) {
        this.format = format;
        // The quality name goes into a fresh Quality; the size is kept by reference.
        this.quality = new Quality(quality);
        this.size = size;
    }

    public static class Quality {
        public String value;

        public Quality(String value) {
            this.value = value;
        }
    }
}
