/*
 * Records mono 16-bit PCM from the microphone and encodes it as AAC. startRecording opens
 * AudioRecord and starts a thread. That thread reads 2048-byte chunks, queues them into the codec
 * and drains output to the muxer on each pass. stop ends the thread first and only then lets the
 * base class queue end of stream and finish draining.
 */
package app.camera.core.main.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/** AAC audio from the microphone; a thread reads AudioRecord into the codec while recording. */
public class AudioEncoder extends MediaEncoder {
    public static final int SAMPLE_RATE = 44100;
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean capturing;

    public AudioEncoder(RecordingEncoders muxer, Callback callback) {
        super(muxer, callback);
        // Registering with the muxer counts this track toward the number that must be added before
        // the muxer starts. It must therefore happen before any encoder's output format arrives.
        muxer.audioEncoder = this;
    }

    @Override
    public void prepare() throws IOException {
        // The format is 44.1 kHz, one channel, AAC-LC at 64 kbit/s.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        if (callback != null) {
            callback.onPrepared(this);
        }
    }

    @Override
    public void startRecording() {
        super.startRecording();
        // The reported minimum buffer size is raised to at least one 2048-byte chunk, and
        // AudioRecord is then given twice that.
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 2048);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size * 2);
        audioRecord.startRecording();
        capturing = true;
        thread = new Thread(this::capture, "audio-encoder");
        thread.start();
    }

    private void capture() {
        // One chunk is 2048 bytes, which is 1024 mono 16-bit samples, about 23 ms at 44100 Hz.
        ByteBuffer chunk = ByteBuffer.allocateDirect(2048);
        while (capturing) {
            chunk.clear();
            int read = audioRecord.read(chunk, 2048);
            // While paused, chunks are read and dropped, but drain still runs so codec output
            // keeps moving.
            if (read > 0 && !paused) {
                queue(chunk, read, false);
            }
            drain();
        }
    }

    private void queue(ByteBuffer data, int length, boolean end) {
        // The field is read once so the null check and every later use refer to the same codec.
        MediaCodec current = codec;
        if (current == null) {
            return;
        }
        // If no input buffer frees up within TIMEOUT_US (10 ms), this chunk is dropped.
        int index = current.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            ByteBuffer input = current.getInputBuffer(index);
            input.clear();
            if (data != null) {
                // Setting position and limit makes put copy exactly the bytes that read returned.
                data.position(0).limit(length);
                input.put(data);
            }
            // Each chunk is stamped when it is queued, using the pause-adjusted clock. End of
            // stream is sent as an empty buffer carrying the flag.
            current.queueInputBuffer(index, 0, length, presentationTimeUs(), end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        }
    }

    /**
     * The capture thread ends before the end of stream is queued: a drain of its own that saw the
     * stream ending would wait for the end-of-stream output, which only this stop queues.
     */
    @Override
    public void stop() {
        capturing = false;
        if (thread != null) {
            try {
                // The wait is bounded at 500 ms, after which stop goes on even if the thread has
                // not ended.
                thread.join(500);
            } catch (InterruptedException e) {
                // The interrupt status is restored so callers can still see it.
                Thread.currentThread().interrupt();
            }
        }
        super.stop();
    }

    @Override
    protected void signalEndOfStream() {
        queue(null, 0, true);
    }

    @Override
    public void release() {
        // The microphone is stopped and freed before the base release stops the codec and reports
        // this track as stopped to the muxer.
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        super.release();
    }
}
