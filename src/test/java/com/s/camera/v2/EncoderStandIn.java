/*
 * Each MediaCodec created as an encoder registers a Robolectric codec config whose transform
 * delays the data by one buffer. An 8192-byte holder keeps the last input; each call writes out
 * what it held and stores the new input. signalEndOfInputStream queues an empty input buffer
 * flagged end-of-stream, which lets that held data out. Decoders get no config here and are left
 * to the base shadow.
 */
package com.s.camera.v2;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;

/**
 * Stands in for the device's media encoders (android.media.MediaCodec), which this machine lacks.
 * Robolectric's codec shadow does the buffer work (a first output format change, then one output
 * buffer per queued input buffer); here each encoder gets buffers of a device's size and an
 * "encoding" that hands back the bytes fed to it one buffer late, as a real encoder holds input
 * back, so the end of the stream flushes the last buffer fed. What a surface-input video encoder
 * also needs is added: createInputSurface hands out a Surface, and signalEndOfInputStream ends the
 * stream. Frames reach that surface only through GL, which this host lacks, so a video track gets
 * none. Installed for the tests by robolectric.properties.
 */
@Implements(MediaCodec.class)
public class EncoderStandIn extends ShadowMediaCodec {
    /** Set by a test for a device whose video encoder gives no input surface (Robolectric's own
     * answer), and clears it after. */
    public static boolean withoutInputSurface;

    @RealObject
    private MediaCodec codec;

    @Override
    @Implementation
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        if (encoder) {
            // One holder per constructed encoder, the same size as the input buffers, so any input
            // fits.
            ByteBuffer held = ByteBuffer.allocate(8192);
            addEncoder(name, new CodecConfig(8192, 8192, (in, out) -> {
                // flip exposes what the previous call stored. On the first call that is nothing,
                // so the first output buffer is empty.
                out.put(held.flip());
                held.clear().put(in);
            }));
        }
        // The config is registered first, so the base constructor finds it under this name.
        super.__constructor__(name, nameIsType, encoder);
    }

    @Implementation
    protected Surface createInputSurface() {
        // SurfaceTexture(0) only backs the Surface object; nothing renders into it.
        return withoutInputSurface ? null : new Surface(new SurfaceTexture(0));
    }

    @Implementation
    protected void signalEndOfInputStream() {
        // Waits without limit (-1) for a free input buffer, then queues it empty with the
        // end-of-stream flag and a timestamp in microseconds.
        int index = codec.dequeueInputBuffer(-1);
        codec.queueInputBuffer(index, 0, 0, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }
}
