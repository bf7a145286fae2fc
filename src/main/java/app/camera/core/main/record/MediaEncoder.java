/*
 * Provides shared pause-aware timing and output draining for the audio and video encoders. A
 * subclass's prepare starts the codec, then startRecording sets recording. drain moves encoded
 * buffers into RecordingEncoders, registering the track on the first format change. stop sets
 * endOfStream, asks the subclass to signal it, drains until the end-of-stream buffer, then
 * releases.
 */
package app.camera.core.main.record;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * One track of a recording: a MediaCodec whose output is drained into the shared muxer of
 * RecordingEncoders. Pausing shifts the timestamps so that the paused span leaves no gap.
 */
public abstract class MediaEncoder {
    /** Told when an encoder is ready and when it has stopped; both may be left as they are. */
    public interface Callback {
        default void onPrepared(MediaEncoder encoder) {
        }

        default void onStopped(MediaEncoder encoder) {
        }
    }

    /**
     * This timeout is used for both input and output dequeues, so each wait lasts at most 10 ms.
     */
    protected static final long TIMEOUT_US = 10000;

    public final RecordingEncoders muxer;
    public final Callback callback;
    public MediaCodec codec;
    /**
     * The index is -1 until the codec reports its output format in drain.
     */
    public int trackIndex = -1;
    public volatile boolean recording;
    public volatile boolean paused;
    /**
     * Once set, drain keeps polling past empty results until the end-of-stream buffer arrives.
     */
    protected volatile boolean endOfStream;
    private long pauseStartNs;
    private long pausedTotalNs;
    /**
     * This holds the last timestamp written to the muxer and is used to keep timestamps from going
     * back.
     */
    private long lastPtsUs;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    protected MediaEncoder(RecordingEncoders muxer, Callback callback) {
        this.muxer = muxer;
        this.callback = callback;
    }

    /** Configures and starts the codec. */
    public abstract void prepare() throws java.io.IOException;

    public void startRecording() {
        recording = true;
    }

    /**
     * Repeated pause calls keep the first start time.
     */
    public void pause() {
        if (!paused) {
            paused = true;
            pauseStartNs = System.nanoTime();
        }
    }

    public void resume() {
        if (paused) {
            // The paused span is accumulated. For example, a pause from 5 s to 7 s adds
            // 2,000,000,000 ns, so later frames are stamped 2 s earlier and leave no gap.
            pausedTotalNs += System.nanoTime() - pauseStartNs;
            paused = false;
        }
    }

    /** Ends the stream; the last output is drained and the codec released. */
    public void stop() {
        // Stop acts only once per recording. Later calls, or calls before startRecording, return
        // at once.
        if (!recording) {
            return;
        }
        // The flag is set before signalling, so the drain below waits for the final buffer instead
        // of returning on the first empty poll.
        endOfStream = true;
        signalEndOfStream();
        drain();
        recording = false;
        release();
        if (callback != null) {
            callback.onStopped(this);
        }
    }

    protected abstract void signalEndOfStream();

    /** Presentation time now, in microseconds, without the paused spans and never going back. */
    protected long presentationTimeUs() {
        long pts = (System.nanoTime() - pausedTotalNs) / 1000L;
        // Clamping to the last written value keeps the muxer's timestamps non-decreasing.
        if (pts < lastPtsUs) {
            pts = lastPtsUs;
        }
        return pts;
    }

    /** Moves every available output buffer of the codec to the muxer. */
    public void drain() {
        if (codec == null) {
            return;
        }
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            // Before end of stream, an empty poll ends the drain. After it, the loop polls again.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Adding the track may start the muxer once every registered encoder has added its
                // own.
                trackIndex = muxer.addTrack(codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                // Codec configuration buffers are given size 0 so they are never written as
                // samples.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }
                // Buffers that arrive before the muxer starts, or while paused, are dropped but
                // still released back to the codec.
                if (info.size != 0 && data != null && muxer.isStarted() && !paused) {
                    // The codec's own timestamp is replaced by the pause-adjusted clock at drain
                    // time.
                    info.presentationTimeUs = presentationTimeUs();
                    lastPtsUs = info.presentationTimeUs;
                    muxer.writeSampleData(trackIndex, data, info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    public void release() {
        if (codec != null) {
            try {
                // An IllegalStateException from stop is ignored so that release and the muxer
                // count below still run.
                codec.stop();
            } catch (IllegalStateException e) {
            }
            codec.release();
            codec = null;
        }
        // Every call counts one stopped track toward closing the muxer, even when the codec is
        // already null.
        muxer.trackStopped();
    }
}
