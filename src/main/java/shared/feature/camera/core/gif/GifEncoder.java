/*
 * Encodes a series of Bitmaps into an animated GIF file, with one palette per frame. prepareFrame
 * fills the palette and index fields, which start and the write methods then read. width, height
 * and delay must be set first, since scaling and writing read them. Lzw turns each frame's indices
 * into GIF's code stream in 255-byte sub-blocks, and out exists only between start and finish.
 */
package shared.feature.camera.core.gif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes an animated GIF (GIF89a, looping forever). Protocol: set width and height, then for the
 * first frame setFrame + prepareFrame + start(path), which writes the header and that frame with
 * the global colour table; for each further frame setFrame + prepareFrame + writeFrameHeader +
 * writeImageDescriptor + writeColorTable + writeFrameData; then finish(). Each frame gets its own
 * 256-colour palette, picked from its most common colours.
 */
public class GifEncoder {
    public int width;
    public int height;
    /** Delay between frames in hundredths of a second. */
    public int delay = 10;

    private OutputStream out;
    private Bitmap frame;
    private int[] pixels;
    private byte[] indexed;
    private byte[] palette;

    public void setFrame(Bitmap bitmap) {
        this.frame = bitmap;
    }

    /** Reduces the current frame (scaled to width x height) to a palette and palette indices. */
    public void prepareFrame() {
        Bitmap source = frame;
        if (source.getWidth() != width || source.getHeight() != height) {
            // A frame of another size is scaled with filtering into a new Bitmap; the one given to
            // setFrame is left as it is.
            source = Bitmap.createScaledBitmap(source, width, height, true);
        }
        pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Colours reduced to 5 bits a channel; the 256 most frequent become the palette.
        int[] counts = new int[32768];
        for (int c : pixels) {
            counts[key(c)]++;
        }
        Integer[] keys = new Integer[32768];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = i;
        }
        // Boxed keys allow a comparator, most frequent first; counts[b] - counts[a] stays small,
        // as each count is at most width * height.
        Arrays.sort(keys, (a, b) -> counts[b] - counts[a]);
        palette = new byte[256 * 3];
        int used = 0;
        int[] colours = new int[256];
        // Stops early when fewer than 256 reduced colours occur; the remaining palette entries
        // stay zero, i.e. black, and no pixel maps to them.
        while (used < 256 && counts[keys[used]] > 0) {
            int k = keys[used];
            colours[used] = k;
            // Each 5-bit channel is shifted back to 8 bits plus 4, the middle of its 8-value
            // bucket: 16 becomes 132 and 31 becomes 252.
            palette[used * 3] = (byte) (((k >> 10) & 31) << 3 | 4);
            palette[used * 3 + 1] = (byte) (((k >> 5) & 31) << 3 | 4);
            palette[used * 3 + 2] = (byte) ((k & 31) << 3 | 4);
            used++;
        }
        // Caches the palette index per reduced colour, so closest runs once per distinct colour
        // rather than once per pixel; -1 marks a colour not yet looked up.
        int[] nearest = new int[32768];
        Arrays.fill(nearest, -1);
        indexed = new byte[pixels.length];
        for (int p = 0; p < pixels.length; p++) {
            int k = key(pixels[p]);
            if (nearest[k] < 0) {
                nearest[k] = closest(k, colours, Math.max(used, 1));
            }
            // The index is at most 255 and is stored as an unsigned byte; Lzw masks it back with
            // 0xff.
            indexed[p] = (byte) nearest[k];
        }
    }

    private static int key(int c) {
        // Takes the top five bits of red, green and blue from an ARGB int and drops alpha.
        // Example: 0xFF80FF20 gives red 16, green 31, blue 4, so the key is 16 << 10 | 31 << 5 | 4
        // = 17380.
        return ((c >> 19) & 31) << 10 | ((c >> 11) & 31) << 5 | ((c >> 3) & 31);
    }

    private static int closest(int k, int[] colours, int used) {
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < used; i++) {
            int c = colours[i];
            int dr = ((c >> 10) & 31) - ((k >> 10) & 31);
            int dg = ((c >> 5) & 31) - ((k >> 5) & 31);
            int db = (c & 31) - (k & 31);
            // Squared channel differences are weighted 3, 4 and 2 for red, green and blue. A
            // strict less-than keeps the earlier, more frequent entry on ties.
            int d = dr * dr * 3 + dg * dg * 4 + db * db * 2;
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    /** Opens path and writes the header and the prepared first frame. */
    public void start(String path) throws IOException {
        // prepareFrame must already have run, because the global table written below is the first
        // frame's palette.
        out = new BufferedOutputStream(new FileOutputStream(path));
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(width);
        writeShort(height);
        out.write(0xF7); // global colour table of 256 entries, 8 bits a colour
        // Background colour index 0, then pixel aspect ratio 0, meaning none given.
        out.write(0);
        out.write(0);
        out.write(palette);
        // Application extension introducer and label, then block length 11 for the identifier that
        // follows.
        out.write(new byte[]{0x21, (byte) 0xFF, 11});
        out.write("NETSCAPE2.0".getBytes("US-ASCII"));
        // A sub-block of 3 bytes: id 1, then loop count 0 as little-endian 16 bits, then the
        // terminator 0.
        out.write(new byte[]{3, 1, 0, 0, 0}); // loop forever
        writeFrameHeader();
        // The first frame's image descriptor is written inline; unlike writeImageDescriptor, it
        // sets no local table flag.
        out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0); // no local table: the frame uses the global one
        writeFrameData();
    }

    /** Graphic control extension: the frame's delay. */
    public void writeFrameHeader() throws IOException {
        // Introducer, control label and block size 4, then packed flags 0: no disposal method and
        // no transparency.
        out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
        writeShort(delay);
        // Transparent colour index, which the flags above ignore, then the block terminator.
        out.write(0);
        out.write(0);
    }

    /** Image descriptor of a full-size frame with a local colour table of 256 entries. */
    public void writeImageDescriptor() throws IOException {
        out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        // 0x87 sets the local table flag with size field 7, i.e. 2^(7+1) = 256 entries, so
        // writeColorTable must follow.
        out.write(0x87);
    }

    public void writeColorTable() throws IOException {
        // Writes the current frame's 768-byte palette; it belongs right after
        // writeImageDescriptor.
        out.write(palette);
    }

    /** The frame's palette indices, LZW-compressed with 8-bit roots, in sub-blocks. */
    public void writeFrameData() throws IOException {
        // LZW minimum code size 8, matching the 256 roots; the 0 after the data ends the sub-block
        // chain.
        out.write(8);
        // Each frame gets a fresh Lzw, so code tables and bit state never carry over between
        // frames.
        new Lzw(out).encode(indexed);
        out.write(0);
    }

    public void finish() throws IOException {
        // 0x3B is the GIF trailer; closing the buffer also closes the file stream beneath it.
        out.write(0x3B);
        out.flush();
        out.close();
        // Cleared, so any later write throws NullPointerException instead of appending after the
        // trailer.
        out = null;
    }

    private void writeShort(int value) throws IOException {
        // Low byte first, as GIF stores 16-bit values little-endian; values over 65535 lose their
        // high bits.
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    /** GIF's variable-width LZW: codes start at 9 bits, grow to 12, then the table is cleared. */
    private static final class Lzw {
        /**
         * Codes 0 to 255 are the byte roots, so clear and end take the next two and new strings
         * start at 258.
         */
        private static final int CLEAR = 256;
        private static final int END = 257;
        private final OutputStream out;
        private final byte[] block = new byte[255];
        /**
         * Bytes collected for the current sub-block, not yet written.
         */
        private int blockSize;
        private int bitBuffer;
        /**
         * Bits in bitBuffer that do not yet make a whole byte.
         */
        private int bitCount;
        private int codeSize;

        Lzw(OutputStream out) {
            this.out = out;
        }

        void encode(byte[] data) throws IOException {
            // table maps (prefix code << 8 | next byte) to a code
            java.util.HashMap<Integer, Integer> table = new java.util.HashMap<>();
            // Starts at 9 bits, because codes from 256 upward no longer fit in 8.
            codeSize = 9;
            int next = 258;
            emit(CLEAR);
            if (data.length == 0) {
                emit(END);
                flush();
                return;
            }
            // prefix is the code of the longest string matched so far, beginning with the first
            // byte.
            int prefix = data[0] & 0xff;
            for (int i = 1; i < data.length; i++) {
                int c = data[i] & 0xff;
                // The pair key fits an int: prefix is below 4096 and c below 256.
                Integer code = table.get(prefix << 8 | c);
                if (code != null) {
                    prefix = code;
                    continue;
                }
                // The match cannot grow, so its code is emitted and the extended string gets the
                // next free code.
                emit(prefix);
                table.put(prefix << 8 | c, next++);
                // 4096 codes fill the 12-bit space, so a clear code is sent at the current width
                // and the table restarts at 258 with 9 bits.
                if (next == 4096) {
                    emit(CLEAR);
                    table.clear();
                    next = 258;
                    codeSize = 9;
                } else if (next > (1 << codeSize)) {
                    codeSize++;
                }
                prefix = c;
            }
            // The last match is still pending when the loop ends, so it goes out before the end
            // code.
            emit(prefix);
            emit(END);
            flush();
        }

        private void emit(int code) throws IOException {
            // Codes are packed least significant bit first. Fewer than 8 bits remain between
            // calls, so with 12-bit codes the buffer holds at most 19 bits.
            bitBuffer |= code << bitCount;
            bitCount += codeSize;
            while (bitCount >= 8) {
                writeByte(bitBuffer & 0xff);
                bitBuffer >>>= 8;
                bitCount -= 8;
            }
        }

        private void flush() throws IOException {
            // The partly filled last byte is padded with zero bits, then any partial sub-block
            // goes out with its length byte first.
            if (bitCount > 0) {
                writeByte(bitBuffer & 0xff);
                bitBuffer = 0;
                bitCount = 0;
            }
            if (blockSize > 0) {
                out.write(blockSize);
                out.write(block, 0, blockSize);
                blockSize = 0;
            }
        }

        private void writeByte(int b) throws IOException {
            block[blockSize++] = (byte) b;
            // A GIF data sub-block holds at most 255 bytes and is preceded by its length.
            if (blockSize == 255) {
                out.write(255);
                out.write(block, 0, 255);
                blockSize = 0;
            }
        }
    }
}
