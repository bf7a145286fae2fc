// Stand-in for ExoPlayer 2's Timeline, named in a listener signature only.
package com.google.android.exoplayer2;

public class Timeline {
}
