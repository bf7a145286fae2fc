// Stand-in for ExoPlayer 2's TrackGroupArray, named in a listener signature only.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
