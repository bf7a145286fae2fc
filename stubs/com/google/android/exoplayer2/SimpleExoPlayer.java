// Stand-in for ExoPlayer 2's SimpleExoPlayer, playing the prepared source with
// android.media.MediaPlayer and reporting its states to the listeners on the main thread.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean playWhenReady;
    private boolean prepared;
    private long pendingSeekMs = -1;
    private int state = STATE_IDLE;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only a ProgressiveMediaSource plays here; any other source fails the cast and reaches
     * listeners through onPlayerError, where ExoPlayer accepts any MediaSource.
     */
    public void prepare(MediaSource source) {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (pendingSeekMs >= 0) {
                mp.seekTo((int) pendingSeekMs);
                pendingSeekMs = -1;
            }
            if (playWhenReady) {
                mp.start();
            }
            setState(STATE_READY);
        });
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_ENDED));
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            for (EventListener listener : listeners) {
                listener.onSeekProcessed();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null));
            return true;
        });
        try {
            mediaPlayer.setDataSource(context, ((ProgressiveMediaSource) source).uri);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            setState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(new ExoPlaybackException(e.getMessage(), e));
        }
    }

    /**
     * The state drops to idle without an onPlayerStateChanged call; ExoPlayer also reports the
     * idle state to its listeners.
     */
    private void fail(ExoPlaybackException error) {
        prepared = false;
        state = STATE_IDLE;
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners hear nothing before preparation, and they hear an unchanged value again; ExoPlayer
     * reports only a change. When playback has ended, MediaPlayer.start replays from the
     * beginning, where ExoPlayer stays ended.
     */
    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                if (state == STATE_ENDED) {
                    state = STATE_READY;
                }
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekTo(long positionMs) {
        if (prepared) {
            // This leaves the ended state without notifying listeners; ExoPlayer reports the new
            // state and a position discontinuity.
            if (state == STATE_ENDED) {
                state = STATE_READY;
            }
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingSeekMs = positionMs;
        }
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : Math.max(pendingSeekMs, 0);
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : TIME_UNSET;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void release() {
        releasePlayer();
        state = STATE_IDLE;
    }
}
