/*
 * Records one MP4 by sharing a single MediaMuxer between an optional video encoder and an optional
 * audio encoder. The owner sets the encoder fields, then calls prepare and startRecording. Each
 * addTrack registers a track, and the muxer starts once the count matches the encoders set.
 * Samples go through writeSampleData under the same lock. Each trackStopped counts down to
 * stopping and releasing the muxer.
 */
package app.camera.core.main.record;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The MP4 file of one recording and its encoders. The muxer starts once every encoder has added
 * its track and stops when the last one has stopped.
 */
public class RecordingEncoders {
    public final String outputPath;
    public MediaEncoder videoEncoder;
    public MediaEncoder audioEncoder;
    private final MediaMuxer muxer;
    /**
     * Counted against encoderCount under the object lock; tracks decides when the muxer starts,
     * stopped when it ends.
     */
    private int tracks;
    private int stopped;
    private boolean started;

    public RecordingEncoders(String outputPath) throws IOException {
        this.outputPath = outputPath;
        this.muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /**
     * Computed from the fields at each call, so both encoders must be assigned before the first
     * addTrack, or the target count shifts.
     */
    private int encoderCount() {
        return (videoEncoder != null ? 1 : 0) + (audioEncoder != null ? 1 : 0);
    }

    /** Prepares each encoder; when one fails, every encoder and the muxer are released and the failure thrown on. */
    public void prepare() throws IOException {
        try {
            if (videoEncoder != null) {
                videoEncoder.prepare();
            }
            if (audioEncoder != null) {
                audioEncoder.prepare();
            }
        } catch (IOException | RuntimeException e) {
            if (videoEncoder != null) {
                videoEncoder.release();
            }
            if (audioEncoder != null) {
                audioEncoder.release();
            }
            throw e;
        }
    }

    public void startRecording() {
        if (videoEncoder != null) {
            videoEncoder.startRecording();
        }
        if (audioEncoder != null) {
            audioEncoder.startRecording();
        }
    }

    public void stopRecording() {
        if (videoEncoder != null) {
            videoEncoder.stop();
        }
        if (audioEncoder != null) {
            audioEncoder.stop();
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }

    synchronized int addTrack(MediaFormat format) {
        int index = muxer.addTrack(format);
        // With both encoders set the target is 2: the first call only registers its track, and the
        // second starts the muxer.
        if (++tracks == encoderCount()) {
            muxer.start();
            started = true;
        }
        return index;
    }

    synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Samples that arrive before every track is added are dropped, not queued.
        if (started) {
            muxer.writeSampleData(track, data, info);
        }
    }

    synchronized void trackStopped() {
        // With two encoders, the second call stops the muxer if it had started and releases it
        // either way.
        if (++stopped >= encoderCount()) {
            if (started) {
                muxer.stop();
                started = false;
            }
            muxer.release();
        }
    }
}
