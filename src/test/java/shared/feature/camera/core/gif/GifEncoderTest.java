/*
 * Encodes two 40×30 frames into a temporary file and checks the result two ways. First, Android
 * decodes it back to the first frame's size and colours. Second, countImages walks the raw GIF
 * blocks to find one image per frame before the trailer byte.
 */
package shared.feature.camera.core.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * NATIVE graphics mode makes Robolectric keep real pixel data, so BitmapFactory can decode the
 * written bytes into pixels this test can sample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifEncoderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Columns 0–19 take left and columns 20–39 take right, so every frame has two flat colour
     * halves.
     */
    private static Bitmap frame(int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                bitmap.setPixel(x, y, x < 20 ? left : right);
            }
        }
        return bitmap;
    }

    @Test
    public void twoFramesDecodeBack() throws Exception {
        File file = folder.newFile("out.gif");
        GifEncoder encoder = new GifEncoder();
        Bitmap first = frame(Color.RED, Color.BLUE);
        encoder.width = first.getWidth();
        encoder.height = first.getHeight();
        // The first frame is set and prepared before start, and two images are counted later. So
        // the test relies on start writing this frame, while the explicit block calls write only
        // the second.
        encoder.setFrame(first);
        encoder.prepareFrame();
        encoder.start(file.getAbsolutePath());
        encoder.setFrame(frame(Color.GREEN, Color.WHITE));
        encoder.prepareFrame();
        encoder.writeFrameHeader();
        encoder.writeImageDescriptor();
        encoder.writeColorTable();
        encoder.writeFrameData();
        encoder.finish();

        byte[] bytes = Files.readAllBytes(file.toPath());
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(40, decoded.getWidth());
        assertEquals(30, decoded.getHeight());
        // Decoding yields the first frame, so these pixels must be red on the left and blue on the
        // right, not green and white. The loose bounds allow for palette quantisation.
        int left = decoded.getPixel(5, 5);
        int right = decoded.getPixel(35, 25);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 40);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 40);
        // Two image descriptors follow the header, one per frame.
        assertEquals(0x3B, bytes[bytes.length - 1]);
        assertEquals(2, countImages(bytes));
    }

    /** Walks the GIF's blocks and counts the frames. */
    private static int countImages(byte[] b) {
        // Skips the 6-byte header, the 7-byte screen descriptor and the global colour table, which
        // holds 3 × 2^(N+1) bytes for N in the low bits of byte 10. For example, N = 7 gives 768
        // bytes, so p starts at 781.
        int p = 13 + 3 * (2 << (b[10] & 7));
        int images = 0;
        while (b[p] != 0x3B) {
            if (b[p] == 0x21) {
                // An extension is 0x21 plus a label byte, then length-prefixed sub-blocks ended by
                // a zero byte.
                p += 2;
                while (b[p] != 0) {
                    p += (b[p] & 0xff) + 1;
                }
                p++;
            } else {
                images++;
                // Any other byte starts an image descriptor of 10 bytes with the packed flags
                // last. Flag 0x80 adds a local colour table sized like the global one.
                int flags = b[p + 9] & 0xff;
                p += 10;
                if ((flags & 0x80) != 0) {
                    p += 3 * (2 << (flags & 7));
                }
                // Skips the LZW minimum code size byte that comes before the image's data
                // sub-blocks.
                p++;
                while (b[p] != 0) {
                    p += (b[p] & 0xff) + 1;
                }
                p++;
            }
        }
        return images;
    }
}
