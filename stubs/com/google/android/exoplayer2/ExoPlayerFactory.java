// Stand-in for ExoPlayer 2's ExoPlayerFactory (Google's media player library, which no registry
// reachable here serves); its players run over android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer(context);
    }
}
