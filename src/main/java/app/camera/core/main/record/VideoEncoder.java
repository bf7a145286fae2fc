/*
 * Encodes H.264 from frames drawn into a codec input Surface rather than from queued buffers.
 * prepare configures the codec, creates the Surface and starts the codec. Ending the stream uses
 * the codec's surface signal, and release frees the Surface after the codec.
 */
package app.camera.core.main.record;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

/** H.264 video fed through an input Surface, which OverlayRenderer draws each frame into. */
public class VideoEncoder extends MediaEncoder {
    public final int width;
    public final int height;
    public Surface inputSurface;

    public VideoEncoder(RecordingEncoders muxer, Callback callback, int width, int height) {
        super(muxer, callback);
        this.width = width;
        this.height = height;
        // Registering here makes the muxer wait for this track before starting.
        muxer.videoEncoder = this;
    }

    @Override
    public void prepare() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // The bit rate is six bits per pixel per second. For example, 1280x720 gives 5,529,600
        // bit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 6);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // A key frame is requested every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec requires the input Surface to be created after configure and before start.
        inputSurface = codec.createInputSurface();
        codec.start();
        if (callback != null) {
            callback.onPrepared(this);
        }
    }

    @Override
    protected void signalEndOfStream() {
        if (codec != null) {
            // With surface input there is no buffer to flag, so end of stream is signalled on the
            // codec itself.
            codec.signalEndOfInputStream();
        }
    }

    @Override
    public void release() {
        super.release();
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}
