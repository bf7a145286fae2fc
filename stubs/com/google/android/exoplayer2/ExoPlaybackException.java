// Stand-in for ExoPlayer 2's ExoPlaybackException: the error a player reports to its listeners.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    /**
     * ExoPlayer's own constructors are private.
     */
    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
