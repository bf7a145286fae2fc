/*
 * Plays the file named by the saved_media_file extra in a VideoView with a MediaController,
 * starting as soon as the screen is created.
 */
package com.image.singleselector;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.s.camera.v2.R;

/** Plays a saved video (extra saved_media_file) from the gallery, with the usual controls. */
public class VideoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_video);
        VideoView videoView = findViewById(R.id.gallery_video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("saved_media_file"));
        // At the end, playback seeks back to the start without playing, so the controls can play
        // it again.
        videoView.setOnCompletionListener(mp -> videoView.seekTo(0));
        videoView.start();
        // Back closes the screen with the activity_out exit animation and no enter animation.
        findViewById(R.id.gallery_video_back).setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
        });
    }
}
