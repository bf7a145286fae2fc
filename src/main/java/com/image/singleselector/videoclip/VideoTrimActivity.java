/*
 * Lets the user preview a video from the intent extra saved_media_file, choose a start and end on
 * a thumbnail range bar, and save that span as a new MP4 under DCIM. init binds views, styles them
 * per app variant and prepares an ExoPlayer on a SurfaceView. onResume reads the duration on a
 * worker thread, resets the range to the whole clip and starts thumbnail generation, whose results
 * arrive through thumbHandler. Handle moves reach onTrimRangeChanged, and playbackHandler ticks
 * every 100 ms to sync the seek bar and loop inside the range. On API 29 and up, copyThread first
 * copies the source into app storage, and onResume joins it before reading.
 */
package com.image.singleselector.videoclip;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import common.util.ActivityUtils;
import common.util.AppConfig;
import app.context.AppContextHolder;
import base.helper.shared.views.ViewHelpers;
import app.image.library.util.DensityUtils;
import app.common.core.utils.FileUtils;
import app.image.library.util.BitmapUtils;
import shared.StringUtils;
import app.display.util.DensityUtil;
import base.video.editor.thumb.ThumbnailGenerator;
import base.video.editor.thumb.ThumbnailRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 视频剪辑
 */
public class VideoTrimActivity extends AppCompatActivity
        implements SurfaceHolder.Callback, Player.EventListener, VideoTrimRangeBar.TrimRangeListener {

    /**
     * Full clip length in ms. Only the background thread in onResume sets it, and it stays 0 until
     * then. While it is 0, the loop check in playbackHandler is off. It is also the fallback
     * duration in the info dialog and the value the trim button compares against to detect an
     * untouched range.
     */
    public long totalDurationMs;
    public FrameLayout videoFrame;
    public SurfaceView surfaceView;
    /**
     * Display-oriented frame size from loadVideoSize. Width and height are swapped when the stream
     * has a nonzero rotation, so a rotated recording reads as taller than wide. init uses the
     * ratio of the two to size the SurfaceView.
     */
    public float videoWidth;
    public float videoHeight;
    public ImageView cancelButton;
    public ImageView infoButton;
    public ImageView playButton;
    public TextView trimButton;
    public SimpleExoPlayer player;
    public SeekBar seekBar;
    public TextView positionText;
    public TextView durationText;
    /**
     * Playback source for ExoPlayer. init builds it from the original videoPath, not from the
     * temporary copy, and onRestart reuses it when it rebuilds the player. onDestroy clears it.
     */
    public Uri videoUri;
    public String videoPath;
    /**
     * Path the trim reads below API 29. It is the original file, or the clip copy when the file
     * name contains a space. It is never set on API 29 and up, where tempInputPath is read
     * instead.
     */
    public String localVideoPath;
    /**
     * Trim destination. Below API 29 it is chosen before trimming and written directly. On API 29
     * and up the bytes go through tempOutputPath and the MediaStore copy, and this field only
     * holds the public path that is passed to the media scanner and the broadcast.
     */
    public String outputVideoPath;
    /**
     * App-storage copy of a source whose file name contains a space; onDestroy deletes it.
     */
    public String clipPath;
    /**
     * These info-dialog fields come from the MediaStore row whose DATA column equals videoPath.
     * When no row matches, they keep their earlier values: null for the strings and 0 for
     * durationMs.
     */
    public String displayName;
    public String dateTaken;
    public String fileSize;
    public String dataPath;
    public long durationMs;

    /**
     * Created in init and used to format DATE_TAKEN, which is epoch milliseconds, for the info
     * dialog. fileNameFormat below stamps output names in the form VID_<yyyyMMdd_HHmmss>.mp4.
     */
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * True after a metadata read throws. The info dialog then shows 0 for width and height and
     * 00:00 for duration instead of the 1080x1920 fallback.
     */
    public boolean metadataFailed_ = false;
    /**
     * Reads rotation, width and height with MediaMetadataRetriever. On API 29 and up the file is
     * opened through the content URI from AppVariant.getFileUri; below that it is opened by raw
     * path. A missing or unparsable rotation leaves 0, which means no swap. Example: a 1920x1080
     * stream with rotation 90 gives width 1080 and height 1920. Any other exception sets the
     * 1080x1920 fallback and raises metadataFailed_.
     */
    public void loadVideoSize(String videoFile) {
        try {
            int rotation = 0;
            metadataFailed_ = false;
            if (Build.VERSION.SDK_INT >= 29) {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(this, AppVariant.getFileUri(this, videoFile));
                try {
                    rotation = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                } catch (Exception e_) {
                }
                if (rotation == 0) {
                    videoWidth = Float.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    videoHeight = Float.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                } else {
                    videoWidth = Float.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    videoHeight = Float.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                }
                mediaMetadataRetriever.release();
            } else {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoFile);
                try {
                    rotation = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                } catch (Exception e_) {}
                if (rotation == 0) {
                    videoWidth = Float.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    videoHeight = Float.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                } else {
                    videoWidth = Float.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    videoHeight = Float.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                }
                mediaMetadataRetriever.release();
            }
        } catch (Exception e) {
            metadataFailed_ = true;
            videoWidth = 1080;
            videoHeight = 1920;
        }
    }

    /**
     * Starts true because surfaceCreated begins playback on its own. The play button reads it to
     * choose between pausing and resuming.
     */
    public boolean playing = true;
    /**
     * Set on STATE_ENDED. While it is true, the play button and onResume restart from 0 instead of
     * resuming, and onPause leaves the player alone.
     */
    public boolean playbackEnded;

    /**
     * Releases the player and nulls the field, so the null checks elsewhere skip it from then on.
     * onRestart is the only place shown that creates a new player.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player.removeListener(this);
            player = null;
        }
    }

    // 裁剪对应的重要参数
    public long trimStartMs;
    /**
     * Together with trimStartMs, this bounds the playback loop in playbackHandler and the span
     * passed to DensityUtil.trimVideo. Every onResume resets the pair to 0 and totalDurationMs.
     */
    public long trimEndMs;
    // 视频裁剪TimeLine
    public VideoTrimRangeBar trimRangeBar;
    /**
     * Its videoEditInfos list holds one entry per thumbnail. onResume clears it, and thumbHandler
     * appends to it.
     */
    public VideoTrimRvAdapter trimRvAdapter;
    public VideoThumbSpacingItemDecoration thumbSpacingDecoration;
    /**
     * A new generator is created on every onResume pass, while thumbRequest is built only once and
     * then reused.
     */
    public ThumbnailGenerator thumbGenerator;
    public ThumbnailRequest thumbRequest;
    // 裁剪UI
    public TextView trimTimeText;
    public TextView trimStartTimeText;
    public TextView trimEndTimeText;

    /**
     * A handle moved on the range bar: the trim range and its labels follow it. When the finger
     * lifts, playback restarts at the range's start.
     */
    @Override
    public void onTrimRangeChanged(long startMs, long endMs, boolean finished) {
        // The stored bounds are read later by the trim button and by the loop check. Example:
        // handles at 2000 and 7500 set the length label to formatTime(5500).
        trimStartMs = startMs;
        trimEndMs = endMs;
        trimStartTimeText.setText(DensityUtil.formatTime(startMs));
        trimEndTimeText.setText(DensityUtil.formatTime(endMs));
        trimTimeText.setText(DensityUtil.formatTime(endMs - startMs));
        if (finished && player != null) {
            player.seekTo(startMs);
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Builds the screen before the first frame. It prepares the source file, builds videoUri,
     * binds and styles views, installs the listeners, sizes the SurfaceView and prepares the
     * player. It must run after setContentView, because every findViewById here depends on that
     * layout.
     */
    public final void init() {
        // Source path from the intent. videoPath keeps it for the playback URI, the MediaStore
        // match in the info dialog and the thumbnail request.
        String videoFilePath = getIntent().getStringExtra("saved_media_file");
        videoPath = videoFilePath;
        // 先复制到私有目录
        if (Build.VERSION.SDK_INT >= 29) {
            // The worker sets tempInputPath and tempOutputPath, so both stay null until it runs;
            // anything that reads them must join copyThread first, as onResume does. empty.mp4 is
            // copied to the target before AppVariant.copyMediaFile writes the source into it.
            // Failures are swallowed, and they surface later when the duration read fails.
            copyThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        tempInputPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "input.mp4";
                        tempOutputPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "output.mp4";
                        FileUtils.copyFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + "empty.mp4", tempInputPath);
                        AppVariant.copyMediaFile(VideoTrimActivity.this, videoPath, tempInputPath);
                    } catch (Exception e) {}
                }
            });
            copyThread.start();
        } else {
            // Below API 29 the source is read in place by its path.
            localVideoPath = videoFilePath;
            int bufferSize = FileUtils.bufferSize;
            String videoFile = videoFilePath;
            // A blank path becomes an empty name, so no copy is made. A path without a separator
            // keeps the whole string as the name.
            if (StringUtils.isBlank(videoFile)) {
                videoFile = "";
            } else {
                int lastFolderSeparatorIndex = videoFile.lastIndexOf(File.separator);
                if (lastFolderSeparatorIndex != -1) {
                    // 跳过分隔符本身
                    videoFile = videoFile.substring(lastFolderSeparatorIndex + 1);
                }
            }
            // 文件名含空格时复制一份再处理
            if (videoFile.contains(" ")) {
                // clip
                String ext = localVideoPath.substring(localVideoPath.lastIndexOf(".")+1);
                // The extension comes from the last dot of the full path. For .../My clip.mp4 the
                // name contains a space, so the file is copied to <external files dir>/clip.mp4
                // and localVideoPath switches to that copy.
                clipPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "clip." + ext;
                FileUtils.copyFile(localVideoPath, clipPath);
                localVideoPath = clipPath;
            }
        }

        // From API 24, playback uses a content URI from AppVariant.getFileUri; older releases
        // parse the raw path.
        if (Build.VERSION.SDK_INT >= 24) {
            videoUri = AppVariant.getFileUri(this, videoPath);
        } else {
            videoUri = Uri.parse(videoPath);
        }

        videoFrame = (FrameLayout) findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        infoButton = (ImageView) findViewById(R.id.btn_info);
        playButton = (ImageView) findViewById(R.id.btn_play);
        trimButton = (TextView) findViewById(R.id.btn_trim);
        seekBar = (SeekBar) findViewById(R.id.video_sb);
        positionText = (TextView) findViewById(R.id.video_position_text);
        durationText = (TextView) findViewById(R.id.video_duration_text);
        // 裁剪UI
        trimTimeText = (TextView) findViewById(R.id.trim_time);
        trimStartTimeText = (TextView) findViewById(R.id.trim_start_time);
        trimEndTimeText = (TextView) findViewById(R.id.trim_end_time);
        // The range bar is a horizontal RecyclerView whose items are the thumbnails supplied by
        // trimRvAdapter.
        trimRangeBar = (VideoTrimRangeBar) findViewById(R.id.trim_rangebar);
        LinearLayoutManager tempLlm = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        trimRangeBar.setLayoutManager(tempLlm);
        trimRvAdapter = new VideoTrimRvAdapter(this, 0);
        trimRangeBar.setAdapter(trimRvAdapter);
        // 裁剪条的各层子视图
        trimRangeBar.progressLayout = (RelativeLayout) LayoutInflater.from(trimRangeBar.getContext()).inflate(R.layout.videoclip_progress_layout, trimRangeBar, false);
        trimRangeBar.scrollPanelLayout = (RelativeLayout) LayoutInflater.from(trimRangeBar.getContext()).inflate(R.layout.videoclip_scroll_panel_layout, trimRangeBar, false);
        trimRangeBar.trimTimeLayout = (RelativeLayout) LayoutInflater.from(trimRangeBar.getContext()).inflate(R.layout.trim_time_layout, trimRangeBar, false);
        trimRangeBar.leftHandleLayout = (RelativeLayout) LayoutInflater.from(trimRangeBar.getContext()).inflate(R.layout.videoclip_left_handle_layout, trimRangeBar, false);
        trimRangeBar.rightHandleLayout = (RelativeLayout) LayoutInflater.from(trimRangeBar.getContext()).inflate(R.layout.videoclip_right_handle_layout, trimRangeBar, false);
        trimRangeBar.leftShadowLayout = (RelativeLayout) LayoutInflater.from(trimRangeBar.getContext()).inflate(R.layout.videoclip_shadow_view_layout, trimRangeBar, false);
        trimRangeBar.rightShadowLayout = (RelativeLayout) LayoutInflater.from(trimRangeBar.getContext()).inflate(R.layout.videoclip_shadow_view_layout, trimRangeBar, false);
        trimRangeBar.lineView = (ImageView) trimRangeBar.progressLayout.findViewById(R.id.line_view);
        trimRangeBar.coverView = trimRangeBar.scrollPanelLayout.findViewById(R.id.cover_view);
        trimRangeBar.leftIcon = (ImageView) trimRangeBar.leftHandleLayout.findViewById(R.id.left_icon);
        trimRangeBar.rightIcon = (ImageView) trimRangeBar.rightHandleLayout.findViewById(R.id.right_icon);
        // Each app variant tints the progress line, the cover (at half alpha) and both handle
        // icons with its accent colour. When no variant matches, the layout colours stay as they
        // are.
        if (AppVariant.isCoolMi(trimRangeBar.getContext().getPackageName())) {
            trimRangeBar.lineView.setBackgroundColor(trimRangeBar.getContext().getResources().getColor(R.color.cool_mi_accent_color));
            trimRangeBar.coverView.setBackgroundColor(trimRangeBar.getContext().getResources().getColor(R.color.cool_mi_accent_color));
            trimRangeBar.coverView.setAlpha(0.5f);
            ViewHelpers.applyIconColor(trimRangeBar, R.color.cool_mi_accent_color, trimRangeBar.leftIcon);
            ViewHelpers.applyIconColor(trimRangeBar, R.color.cool_mi_accent_color, trimRangeBar.rightIcon);
        } else if (AppVariant.isCoolS20(trimRangeBar.getContext().getPackageName())) {
            trimRangeBar.lineView.setBackgroundColor(trimRangeBar.getContext().getResources().getColor(R.color.cool_s20_accent_color));
            trimRangeBar.coverView.setBackgroundColor(trimRangeBar.getContext().getResources().getColor(R.color.cool_s20_accent_color));
            trimRangeBar.coverView.setAlpha(0.5f);
            ViewHelpers.applyIconColor(trimRangeBar, R.color.cool_s20_accent_color, trimRangeBar.leftIcon);
            ViewHelpers.applyIconColor(trimRangeBar, R.color.cool_s20_accent_color, trimRangeBar.rightIcon);
        } else if (AppVariant.isOs13(trimRangeBar.getContext().getPackageName())) {
            trimRangeBar.lineView.setBackgroundColor(trimRangeBar.getContext().getResources().getColor(R.color.os13_accent_color));
            trimRangeBar.coverView.setBackgroundColor(trimRangeBar.getContext().getResources().getColor(R.color.os13_accent_color));
            trimRangeBar.coverView.setAlpha(0.5f);
            ViewHelpers.applyIconColor(trimRangeBar, R.color.os13_accent_color, trimRangeBar.leftIcon);
            ViewHelpers.applyIconColor(trimRangeBar, R.color.os13_accent_color, trimRangeBar.rightIcon);
        } else if (AppVariant.isHw(trimRangeBar.getContext().getPackageName())) {
            trimRangeBar.lineView.setBackgroundColor(trimRangeBar.getContext().getResources().getColor(R.color.hw_accent_color));
            trimRangeBar.coverView.setBackgroundColor(trimRangeBar.getContext().getResources().getColor(R.color.hw_accent_color));
            trimRangeBar.coverView.setAlpha(0.5f);
            ViewHelpers.applyIconColor(trimRangeBar, R.color.hw_accent_color, trimRangeBar.leftIcon);
            ViewHelpers.applyIconColor(trimRangeBar, R.color.hw_accent_color, trimRangeBar.rightIcon);
        } else if (AppVariant.isS10(trimRangeBar.getContext().getPackageName())) {
            trimRangeBar.lineView.setBackgroundColor(trimRangeBar.getContext().getResources().getColor(R.color.s10_accent_color));
            trimRangeBar.coverView.setBackgroundColor(trimRangeBar.getContext().getResources().getColor(R.color.s10_accent_color));
            trimRangeBar.coverView.setAlpha(0.5f);
            ViewHelpers.applyIconColor(trimRangeBar, R.color.s10_accent_color, trimRangeBar.leftIcon);
            ViewHelpers.applyIconColor(trimRangeBar, R.color.s10_accent_color, trimRangeBar.rightIcon);
        } else if (AppVariant.isS20(trimRangeBar.getContext().getPackageName())) {
            trimRangeBar.lineView.setBackgroundColor(trimRangeBar.getContext().getResources().getColor(R.color.s20_accent_color));
            trimRangeBar.coverView.setBackgroundColor(trimRangeBar.getContext().getResources().getColor(R.color.s20_accent_color));
            trimRangeBar.coverView.setAlpha(0.5f);
            ViewHelpers.applyIconColor(trimRangeBar, R.color.s20_accent_color, trimRangeBar.leftIcon);
            ViewHelpers.applyIconColor(trimRangeBar, R.color.s20_accent_color, trimRangeBar.rightIcon);
        } else if (AppVariant.isSCamera2(trimRangeBar.getContext().getPackageName())) {
            trimRangeBar.lineView.setBackgroundColor(trimRangeBar.getContext().getResources().getColor(R.color.s2_accent_color));
            trimRangeBar.coverView.setBackgroundColor(trimRangeBar.getContext().getResources().getColor(R.color.s2_accent_color));
            trimRangeBar.coverView.setAlpha(0.5f);
            ViewHelpers.applyIconColor(trimRangeBar, R.color.s2_accent_color, trimRangeBar.leftIcon);
            ViewHelpers.applyIconColor(trimRangeBar, R.color.s2_accent_color, trimRangeBar.rightIcon);
        } else if (AppVariant.isMixCamera(trimRangeBar.getContext().getPackageName())) {
            trimRangeBar.lineView.setBackgroundColor(trimRangeBar.getContext().getResources().getColor(R.color.mix_accent_color));
            trimRangeBar.coverView.setBackgroundColor(trimRangeBar.getContext().getResources().getColor(R.color.mix_accent_color));
            trimRangeBar.coverView.setAlpha(0.5f);
            ViewHelpers.applyIconColor(trimRangeBar, R.color.mix_accent_color, trimRangeBar.leftIcon);
            ViewHelpers.applyIconColor(trimRangeBar, R.color.mix_accent_color, trimRangeBar.rightIcon);
        } else if (AppVariant.isOs14(trimRangeBar.getContext().getPackageName())) {
            trimRangeBar.lineView.setBackgroundColor(trimRangeBar.getContext().getResources().getColor(R.color.os14_accent_color));
            trimRangeBar.coverView.setBackgroundColor(trimRangeBar.getContext().getResources().getColor(R.color.os14_accent_color));
            trimRangeBar.coverView.setAlpha(0.5f);
            ViewHelpers.applyIconColor(trimRangeBar, R.color.os14_accent_color, trimRangeBar.leftIcon);
            ViewHelpers.applyIconColor(trimRangeBar, R.color.os14_accent_color, trimRangeBar.rightIcon);
        }
        // The range width is the screen width minus 80 dp, which equals the 40 dp left plus 40 dp
        // right spacing set on thumbSpacingDecoration. Example: a 1080 px screen at density 3
        // gives 1080 - 240 = 840 px.
        trimRangeBar.setRangeWidth(BitmapUtils.getScreenWidth() - DensityUtils.dpToPx(80));
        thumbSpacingDecoration = new VideoThumbSpacingItemDecoration();
        thumbSpacingDecoration.leftSpace = DensityUtils.dp2px(40);
        thumbSpacingDecoration.rightSpace = DensityUtils.dp2px(40);
        trimRangeBar.addItemDecoration(thumbSpacingDecoration);
        trimRangeBar.setVideoTrimRangeBarListener(this);

        // The same variant order picks the seek bar drawables and the trim button background. When
        // nothing matches, the layout defaults remain.
        if (AppVariant.isCoolMi(getPackageName())) {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.cool_mi_layerlist_drawable_seekbar_progress));
            seekBar.setThumb(getResources().getDrawable(R.drawable.cool_mi_selector_seekbar_drawable_thumb));
            trimButton.setBackgroundResource(R.drawable.cool_mi_videoclip_btn_bg);
        } else if (AppVariant.isCoolS20(getPackageName())) {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.cool_s20_layerlist_drawable_seekbar_progress));
            seekBar.setThumb(getResources().getDrawable(R.drawable.cool_s20_selector_seekbar_drawable_thumb));
            trimButton.setBackgroundResource(R.drawable.cool_s20_videoclip_btn_bg);
        } else if (AppVariant.isOs13(getPackageName())) {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.os13_layerlist_drawable_seekbar_progress));
            seekBar.setThumb(getResources().getDrawable(R.drawable.os13_selector_seekbar_drawable_thumb));
            trimButton.setBackgroundResource(R.drawable.os13_videoclip_btn_bg);
        } else if (AppVariant.isHw(getPackageName())) {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.hw_layerlist_drawable_seekbar_progress));
            seekBar.setThumb(getResources().getDrawable(R.drawable.hw_selector_seekbar_drawable_thumb));
            trimButton.setBackgroundResource(R.drawable.hw_videoclip_btn_bg);
        } else if (AppVariant.isS10(getPackageName())) {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.s10_layerlist_drawable_seekbar_progress));
            seekBar.setThumb(getResources().getDrawable(R.drawable.s10_selector_seekbar_drawable_thumb));
            trimButton.setBackgroundResource(R.drawable.s10_videoclip_btn_bg);
        } else if (AppVariant.isS20(getPackageName())) {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.s20_layerlist_drawable_seekbar_progress));
            seekBar.setThumb(getResources().getDrawable(R.drawable.s20_selector_seekbar_drawable_thumb));
            trimButton.setBackgroundResource(R.drawable.s20_videoclip_btn_bg);
        } else if (AppVariant.isSCamera2(getPackageName())) {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.s2_layerlist_drawable_seekbar_progress));
            seekBar.setThumb(getResources().getDrawable(R.drawable.s2_selector_seekbar_drawable_thumb));
            trimButton.setBackgroundResource(R.drawable.s2_videoclip_btn_bg);
        } else if (AppVariant.isMixCamera(getPackageName())) {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.mix_layerlist_drawable_seekbar_progress));
            seekBar.setThumb(getResources().getDrawable(R.drawable.mix_selector_seekbar_drawable_thumb));
            trimButton.setBackgroundResource(R.drawable.mix_videoclip_btn_bg);
        } else if (AppVariant.isOs14(getPackageName())) {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.os14_layerlist_drawable_seekbar_progress));
            seekBar.setThumb(getResources().getDrawable(R.drawable.os14_selector_seekbar_drawable_thumb));
            trimButton.setBackgroundResource(R.drawable.os14_videoclip_btn_bg);
        }

        // Cancel and the back key both close the screen with the same exit animation and produce
        // no result.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        });
        // Collects details for the current video and shows them in a dialog. The query has no
        // selection, so the loop walks every external video row. If more than one row matches
        // videoPath, the last one wins. Any exception is swallowed and no dialog appears.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final String[] projection = {
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.WIDTH,
                            MediaStore.Video.Media.HEIGHT,
                            MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.DATE_TAKEN
                    };

                    // Cursor = MediaStore.Video.Media.EXTERNAL_CONTENT_URI [/external/video/media](可获取所有外部存储(sd,内存)中的视频文件)
                    Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, /*selection*/null, /*selectionArgs*/null, /*sortOrder*/null);
                    // Each row's DATA column is compared with this File's path.
                    File videoFile = new File(videoPath);
                    // 获取展示指定的某个视频的信息
                    if (cursor!=null) {
                        while (cursor.moveToNext()) {
                            // This local variable hides the videoPath field, but only inside the
                            // loop.
                            final String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            if (videoPath.equals(videoFile.getPath())) {
                                displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                                dateTaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                                fileSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                                durationMs = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                dataPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            }
                        }
                        cursor.close();
                    }

                    View customView = View.inflate(VideoTrimActivity.this, R.layout.dialog_detail, null);
                    TextView t1 = (TextView)customView.findViewById(R.id.title);
                    TextView t2 = (TextView)customView.findViewById(R.id.address);
                    t2.setVisibility(View.GONE);
                    TextView t3 = (TextView)customView.findViewById(R.id.time);
                    TextView t4 = (TextView)customView.findViewById(R.id.width);
                    TextView t5 = (TextView)customView.findViewById(R.id.height);
                    TextView t6 = (TextView)customView.findViewById(R.id.duration);
                    t6.setVisibility(View.VISIBLE);
                    TextView t7 = (TextView)customView.findViewById(R.id.size);
                    TextView t8 = (TextView)customView.findViewById(R.id.path);
                    LinearLayout l5= (LinearLayout)customView.findViewById(R.id.ok);
                    TextView t9 = (TextView)customView.findViewById(R.id.ok_text);

                    // Removes the extension for display, so "My clip.mp4" is shown as "My clip".
                    if (displayName!=null && displayName.contains(".")) {
                        displayName = displayName.substring(0, displayName.lastIndexOf("."));
                    }
                    t1.setText(getResources().getString(R.string.image_title) + ": " + displayName);
                    try {
                        // A null or non-numeric DATE_TAKEN makes Long.valueOf throw, and the time
                        // line then shows failure.
                        t3.setText(getResources().getString(R.string.image_time) + ": " + dateFormat.format(Long.valueOf(dateTaken)));
                    } catch(Exception e_2) {
                        t3.setText(getResources().getString(R.string.image_time) + ": " + "failure");
                    }
                    if (metadataFailed_){
                        t4.setText(getResources().getString(R.string.image_width) + ": " + Math.round(0));
                        t5.setText(getResources().getString(R.string.image_height) + ": " + Math.round(0));
                        t6.setText("Duration: 00:00");
                    } else {
                        t4.setText(getResources().getString(R.string.image_width) + ": " + Math.round(videoWidth));
                        t5.setText(getResources().getString(R.string.image_height) + ": " + Math.round(videoHeight));
                        // A nonzero MediaStore duration wins. Otherwise the retriever-based
                        // totalDurationMs from onResume is shown.
                        if (durationMs!=0) {
                            t6.setText("Duration: " + DensityUtil.formatTime(durationMs));
                        } else {
                            t6.setText("Duration: " + DensityUtil.formatTime(totalDurationMs));
                        }
                    }
                    if(fileSize!=null) {
                        // Sizes are shown as whole KB or MB, truncated. 3145728 bytes is 3072 KB,
                        // which is above 1024, so it shows 3 MB. 524288 bytes shows 512 KB.
                        // Exactly 1048576 bytes shows 1024 KB, because the test is strictly
                        // greater than 1024.
                        if ((Long.valueOf(fileSize)/1024)>1024) {
                            t7.setText(getResources().getString(R.string.image_size) + ": " + (Long.valueOf(fileSize)/1024/1024) + " MB");
                        } else {
                            t7.setText(getResources().getString(R.string.image_size) + ": " + (Long.valueOf(fileSize)/1024) + " KB");
                        }
                    } else {
                        t7.setText(getResources().getString(R.string.image_size) + ": " + "failure");
                    }
                    t8.setText(getResources().getString(R.string.image_path) + ": " + dataPath);
                    if (AppVariant.isCoolMi(getPackageName())) {
                        t9.setTextColor(getResources().getColor(R.color.cool_mi_accent_color));
                    } else if (AppVariant.isCoolS20(getPackageName())) {
                        t9.setTextColor(getResources().getColor(R.color.cool_s20_accent_color));
                    } else if (AppVariant.isOs13(getPackageName())) {
                        t9.setTextColor(getResources().getColor(R.color.os13_accent_color));
                    } else if (AppVariant.isHw(getPackageName())) {
                        t9.setTextColor(getResources().getColor(R.color.hw_accent_color));
                    } else if (AppVariant.isS10(getPackageName())) {
                        t9.setTextColor(getResources().getColor(R.color.s10_accent_color));
                    } else if (AppVariant.isS20(getPackageName())) {
                        t9.setTextColor(getResources().getColor(R.color.s20_accent_color));
                    } else if (AppVariant.isSCamera2(getPackageName())) {
                        t9.setTextColor(getResources().getColor(R.color.s2_accent_color));
                    } else if (AppVariant.isMixCamera(getPackageName())) {
                        t9.setTextColor(getResources().getColor(R.color.mix_accent_color));
                    } else if (AppVariant.isOs14(getPackageName())) {
                        t9.setTextColor(getResources().getColor(R.color.os14_accent_color));
                    }
                    // The framework title divider is made transparent only when the lookup finds
                    // it, so themes without one skip that step.
                    final Dialog dialog = new Dialog(VideoTrimActivity.this);
                    dialog.setContentView(customView);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    View divider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                    if (divider != null) {
                        divider.setBackgroundColor(Color.TRANSPARENT);
                    }
                    l5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // Size and gravity are applied after show(). The width is 305 dp, and a height
                    // of -2 is the value of WRAP_CONTENT.
                    WindowManager.LayoutParams windowLayoutParams = dialog.getWindow().getAttributes();
                    windowLayoutParams.width = Math.round(DensityUtils.dp2px(305));
                    windowLayoutParams.height = -2;
                    windowLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(windowLayoutParams);
                } catch(Exception e_) {
                }
            }
        });
        // The click has three states. If playback ended, it restarts from 0 after a 400 ms delay.
        // If it is playing, it pauses. Otherwise it resumes. The stop icon marks playing and the
        // play icon marks paused, and every branch keeps playing and the icon in step.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 播放结束后点击则从头重新播放
                if (playbackEnded) {
                    // The restart is posted on the decor view, so the flags and icon change only
                    // when the delayed runnable runs.
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playbackEnded = false;
                            playing = true;
                            if (player != null) {
                                player.seekTo(0);
                                player.setPlayWhenReady(true);
                            }
                            if (playButton != null) {
                                playButton.setImageResource(R.drawable.ic_videoclip_stop);
                            }
                        }
                    }, 400);
                } else if (playing) {
                    playing = false;
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                    if (playButton != null) {
                        playButton.setImageResource(R.drawable.ic_videoclip_play);
                    }
                } else {
                    playing = true;
                    if (player != null) {
                        player.setPlayWhenReady(true);
                    }
                    if (playButton != null) {
                        playButton.setImageResource(R.drawable.ic_videoclip_stop);
                    }
                }
            }
        });
        // Pauses the preview and picks an output path. It then shows a loading dialog and trims on
        // a worker thread. Afterwards the UI thread dismisses the dialog, scans and broadcasts the
        // result, finishes and shows a toast. If the range still covers 0 to totalDurationMs, it
        // just closes.
        trimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // 不处理
                    if (trimStartMs==0 && trimEndMs==totalDurationMs) {
                        finish(); overridePendingTransition(0, R.anim.activity_out);
                        return;
                    }
                    // 停止进度刷新
                    if (playbackHandler!=null) {
                        // Removing all messages stops the 100 ms tick, so the loop check cannot
                        // seek the player while the trim runs.
                        playbackHandler.removeCallbacksAndMessages(null);
                    }
                    // Once playback has ended the player is already stopped, so only a running
                    // preview is paused here.
                    if (!playbackEnded) {
                        if (player != null) {
                            player.setPlayWhenReady(false);
                        }
                        if (playButton != null) {
                            playButton.setImageResource(R.drawable.ic_videoclip_play);
                        }
                    }
                    // Output
                    if (Build.VERSION.SDK_INT < 29) {
                        // Below API 29 the file is written straight into DCIM. It goes to
                        // DCIM/Camera when AppConfig.useCameraFolder() is set, and otherwise to a
                        // subfolder chosen by app variant. The name is VID_ plus the current time
                        // in yyyyMMdd_HHmmss.
                        if (AppConfig.useCameraFolder()) {
                            outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                        } else {
                            if (AppVariant.isS20(getPackageName())) {
                                outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                            } else if (AppVariant.isOs13(getPackageName())) {
                                outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "cool os cam" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                            } else if (AppVariant.isCoolMi(getPackageName())) {
                                outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                            } else if (AppVariant.isS10(getPackageName())) {
                                outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s24 camera" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                            } else if (AppVariant.isCoolS20(getPackageName())) {
                                outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s24 camera" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                            } else if (AppVariant.isSCamera2(getPackageName())) {
                                outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                            } else if (AppVariant.isMixCamera(getPackageName())) {
                                outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                            } else if (AppVariant.isHw(getPackageName())) {
                                outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                            } else if (AppVariant.isPhotoEditor(getPackageName())) {
                                outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                            } else if (AppVariant.isOs14(getPackageName())) {
                                outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "os14 camera" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                            }
                        }
                    }
                    // showloading
                    DensityUtil.showLoadingDialog(VideoTrimActivity.this, Math.round(trimEndMs - trimStartMs), "Triming video, please wait ...");
                    // The loading dialog shown just above gets the trim length in ms, for example
                    // 5500 for a range of 2000 to 7500. Trimming and the MediaStore copy run on
                    // this thread. Both the success and the failure path return through
                    // runOnUiThread to dismiss DensityUtil.loadingDialog.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // trim
                                if (Build.VERSION.SDK_INT >= 29) {
                                    // On API 29 and up the private copy is trimmed into
                                    // tempOutputPath. Older releases trim localVideoPath straight
                                    // into outputVideoPath.
                                    DensityUtil.trimVideo(tempInputPath, tempOutputPath, trimStartMs, trimEndMs);
                                } else {
                                    DensityUtil.trimVideo(localVideoPath, outputVideoPath, trimStartMs, trimEndMs);
                                }
                                // refresh to album
                                if (Build.VERSION.SDK_INT >= 29) {
                                    // On API 29 and up the result reaches the gallery through
                                    // AppVariant.copyToMediaStore, which gets a display name and a
                                    // DCIM subfolder. outputVideoPath is set to the matching
                                    // public path for the scan and broadcast that follow.
                                    if (AppConfig.useCameraFolder()) {
                                        String displayName = "VID_" + fileNameFormat.format(new Date()) + ".mp4";
                                        outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                                        AppVariant.copyToMediaStore(VideoTrimActivity.this, tempOutputPath, displayName, "Camera");
                                    } else {
                                        String displayName = "VID_" + fileNameFormat.format(new Date()) + ".mp4";
                                        // Stays null when no variant matches, and is then passed
                                        // to copyToMediaStore unchanged.
                                        String DCIMPath = null;
                                        if (AppVariant.isS20(getPackageName())) {
                                            outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                                            DCIMPath = "one s20 camera";
                                        } else if (AppVariant.isOs13(getPackageName())) {
                                            outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "cool os cam" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                                            DCIMPath = "cool os cam";
                                        } else if (AppVariant.isCoolMi(getPackageName())) {
                                            outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                                            DCIMPath = "cool mi camera";
                                        } else if (AppVariant.isS10(getPackageName())) {
                                            outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s24 camera" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                                            DCIMPath = "one s24 camera";
                                        } else if (AppVariant.isCoolS20(getPackageName())) {
                                            outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s24 camera" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                                            DCIMPath = "s24 camera";
                                        } else if (AppVariant.isSCamera2(getPackageName())) {
                                            outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                                            DCIMPath = "s camera 2";
                                        } else if (AppVariant.isMixCamera(getPackageName())) {
                                            outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                                            DCIMPath = "mix camera";
                                        } else if (AppVariant.isHw(getPackageName())) {
                                            outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                                            DCIMPath = "one hw camera";
                                        } else if (AppVariant.isPhotoEditor(getPackageName())) {
                                            outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                                            DCIMPath = "photo editor";
                                        } else if (AppVariant.isOs14(getPackageName())) {
                                            outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "os14 camera" + File.separator + "VID_" + fileNameFormat.format(new Date()) + ".mp4").getPath();
                                            DCIMPath = "os14 camera";
                                        }
                                        AppVariant.copyToMediaStore(VideoTrimActivity.this, tempOutputPath, displayName, DCIMPath);
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // hideloading
                                        try {
                                            if (DensityUtil.loadingDialog!=null && DensityUtil.loadingDialog.isShowing()) {
                                                DensityUtil.loadingDialog.dismiss();
                                            }
                                        } catch(Exception e_) {
                                        }
                                        // done
                                        if (Build.VERSION.SDK_INT >= 29) {
                                            // Both branches do the same work. They scan
                                            // outputVideoPath, send refresh_video_clip_finish with
                                            // video_clip_path to receivers in this package only,
                                            // then close and toast success.
                                            AppVariant.scanFile(getApplicationContext(), outputVideoPath);
                                            Intent refresh_intent = new Intent();
                                            refresh_intent.setAction("refresh_video_clip_finish");
                                            refresh_intent.putExtra("video_clip_path", outputVideoPath);
                                            refresh_intent.setPackage(getPackageName());
                                            sendBroadcast(refresh_intent);
                                            finish();
                                            overridePendingTransition(0, R.anim.activity_out);
                                            ToastUtils.makeText(VideoTrimActivity.this, R.string.trim_video_success, Toast.LENGTH_LONG).show();
                                        } else {
                                            AppVariant.scanFile(getApplicationContext(), outputVideoPath);
                                            Intent refresh_intent = new Intent();
                                            refresh_intent.setAction("refresh_video_clip_finish");
                                            refresh_intent.putExtra("video_clip_path", outputVideoPath);
                                            refresh_intent.setPackage(getPackageName());
                                            sendBroadcast(refresh_intent);
                                            finish();
                                            overridePendingTransition(0, R.anim.activity_out);
                                            ToastUtils.makeText(VideoTrimActivity.this, R.string.trim_video_success, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } catch (final Exception | OutOfMemoryError e_) {
                                // OutOfMemoryError is caught together with Exception, so a failed
                                // trim still dismisses the dialog and shows the failure toast. The
                                // activity stays open, and the progress tick is not restarted.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // hideloading
                                        try {
                                            if (DensityUtil.loadingDialog!=null && DensityUtil.loadingDialog.isShowing()) {
                                                DensityUtil.loadingDialog.dismiss();
                                            }
                                        } catch(Exception e_) {
                                        }
                                        ToastUtils.makeText(VideoTrimActivity.this, R.string.trim_video_fail, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }).start();
                } catch (Exception e_) {
                }
            }
        });

        // Progress is in milliseconds, because STATE_READY sets the max to the duration. Only user
        // drags seek and resume play. setProgress calls from playbackHandler arrive with fromUser
        // false, which stops the ticks from seeking the player back into itself.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (player != null) {
                        player.seekTo(progress);
                        player.setPlayWhenReady(true);
                        playing = true;
                        playbackEnded = false;
                        if (playButton != null) {
                            playButton.setImageResource(R.drawable.ic_videoclip_stop);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        try {
            // The sizing below needs videoWidth and videoHeight, so loadVideoSize has to run
            // first.
            loadVideoSize(videoPath);
            // SurfaceView尺寸适配视频比例
            if (videoWidth >= videoHeight) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                params.width = BitmapUtils.getScreenWidth();
                params.height = Math.round(params.width / (videoWidth / videoHeight));
                surfaceView.setLayoutParams(params);
            } else {
                // For portrait video, scale is height over width, for example 1.777 for 1080x1920.
                // The height is the screen height minus 260 dp, and minus the navigation bar when
                // one exists. The width is that height divided by scale.
                final float scale = videoHeight*1.0f / videoWidth*1.0f;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                if (ActivityUtils.hasNavigationBar()) {
                    params.width = Math.round((BitmapUtils.getScreenHeight() - DensityUtils.dpToPx(260) - AppContextHolder.getNavigationBarHeight())/scale);
                    params.height = BitmapUtils.getScreenHeight() - DensityUtils.dpToPx(260) - AppContextHolder.getNavigationBarHeight();
                } else {
                    params.width = Math.round((BitmapUtils.getScreenHeight() - DensityUtils.dpToPx(260))/scale);
                    params.height = BitmapUtils.getScreenHeight() - DensityUtils.dpToPx(260);
                }
                surfaceView.setLayoutParams(params);
                // 布局完成后按容器实际高度重新调整
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoFrame!=null && videoFrame.getHeight()!=0) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                            params.width = Math.round(videoFrame.getHeight()/scale);
                            params.height = videoFrame.getHeight();
                            surfaceView.setLayoutParams(params);
                        }
                    }
                }, 300);
            }
            // The holder callback leads to surfaceCreated, which attaches the surface and sets
            // playWhenReady. The player prepared here does not play until that happens.
            surfaceView.getHolder().addCallback(this);
            player = ExoPlayerFactory.newSimpleInstance(this);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
            player.prepare(videoSource);
            player.addListener(this);
        } catch(Exception e) {
            try {
                // Any failure during sizing or player setup leaves the play icon and shows a short
                // error toast.
                playButton.setImageResource(R.drawable.ic_videoclip_play);
                ToastUtils.makeToast(this, "Play Error!", Toast.LENGTH_SHORT).show();
            } catch(Exception e_) {
            }
        }
    }

    /**
     * Private input copy on API 29 and up. copyThread assigns it, and onDestroy deletes it along
     * with tempOutputPath.
     */
    public String tempInputPath;
    public String tempOutputPath;
    /**
     * Started only on API 29 and up. onResume joins it, so the duration read never sees a null
     * path or a half-written copy.
     */
    private Thread copyThread;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            ActivityUtils.setStatusBarColor(this, Color.BLACK);
            setContentView(R.layout.activity_video_clip);
            init();
            getWindow().setBackgroundDrawable(null);
        } catch(Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Stops the player and the tick, deletes the temporary input, output and clip copies, and
        // detaches the range bar listener.
        super.onDestroy();
        try {
            releasePlayer();
            videoUri = null;
            if (playbackHandler != null) {
                playbackHandler.removeMessages(0);
                playbackHandler = null;
            }
            FileUtils.deleteFile(tempInputPath);
            FileUtils.deleteFile(tempOutputPath);
            FileUtils.deleteFile(clipPath);
            trimRangeBar.setVideoTrimRangeBarListener(null);
        } catch(Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so it closes with the same exit animation as the cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish(); overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Pauses unless playback has already ended, so the ended state survives for onResume to
        // restart from 0.
        super.onPause();
        boolean debug = AppConfig.debug;
        if (!playbackEnded) {
            if (player!=null) {
                player.setPlayWhenReady(false);
            }
            if (playButton!=null) {
                playButton.setImageResource(R.drawable.ic_videoclip_play);
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        try {
            releasePlayer();
            playButton.setImageResource(R.drawable.ic_videoclip_play);
            ToastUtils.makeToast(this, "Play Error!", Toast.LENGTH_SHORT).show();
        } catch(Exception e) {
        }
    }

    /**
     * Tick loop on message 0. The no-argument Handler binds to the looper of the thread that
     * builds the activity, which is the main thread. Each tick reschedules itself 100 ms later
     * until its messages are removed or the player is null.
     */
    public Handler playbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (player != null) {
                        long currentPosition = player.getCurrentPosition();
                        positionText.setText(DensityUtil.formatTime(currentPosition));
                        int position = (int) currentPosition;
                        seekBar.setProgress(position);

                        // 更新裁剪条上的进度线
                        if (trimRangeBar!=null && !trimRangeBar.dragging) {
                            DensityUtils.dp2px(20.0f);
                            // Both edges of the progress line get the same x, which draws a thin
                            // marker at the current time. This is skipped while the user drags a
                            // handle.
                            trimRangeBar.progressLeft = trimRangeBar.timeToPosition(position);
                            trimRangeBar.progressRight = trimRangeBar.timeToPosition(position);
                            trimRangeBar.requestLayout();
                            trimRangeBar.invalidate();
                        }

                        // 超过裁剪终点后回到裁剪起点循环播放
                        if (totalDurationMs!=0 && currentPosition-trimEndMs>15) {
                            // Loops within the range. With trimEndMs at 7500, a tick at 7520 is 20
                            // ms past the end, above the 15 ms margin, so playback jumps back to
                            // trimStartMs. Because ticks are 100 ms apart, playback can pass the
                            // end by up to about that much before the jump.
                            player.seekTo(trimStartMs);
                            player.setPlayWhenReady(true);
                        }
                        // Removing before sending keeps a single pending tick, even when
                        // STATE_READY fires again after a seek and sends its own.
                        playbackHandler.removeMessages(0);
                        playbackHandler.sendEmptyMessageDelayed(0, 100);
                    }
                    break;
            }
        }
    };

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_READY:
                if (player != null) {
                    long duration = player.getDuration();
                    long currentPosition = player.getCurrentPosition();
                    positionText.setText(DensityUtil.formatTime(currentPosition));
                    durationText.setText(DensityUtil.formatTime(duration));
                    // The seek bar's max and progress are durations in milliseconds, cast to int.
                    seekBar.setMax((int)duration);
                    seekBar.setProgress((int)currentPosition);
                    playbackHandler.sendEmptyMessageDelayed(0, 100);
                }
                break;
            case Player.STATE_ENDED:
                if (playButton != null) {
                    playButton.setImageResource(R.drawable.ic_videoclip_play);
                }
                playbackEnded = true;
                // Ticks continue for one second after the end and are then removed.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackHandler != null) {
                            playbackHandler.removeMessages(0);
                        }
                    }
                }, 1000);
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        try {
            releasePlayer();
            if (surfaceView!=null) {
                surfaceView.getHolder().addCallback(this);
                player = ExoPlayerFactory.newSimpleInstance(this);
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
                ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
                player.prepare(videoSource);
                player.addListener(this);
                player.setVideoSurface(surfaceView.getHolder().getSurface());
                player.seekTo(0);
                player.setPlayWhenReady(true);
                playing = true;
                playbackEnded = false;
            }
        } catch(Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean debug = AppConfig.debug;
        if (playbackEnded) {
            if (player!=null) {
                player.seekTo(0);
                player.setPlayWhenReady(true);
            }
            playing = true;
            playbackEnded = false;
            if (playButton != null) {
                playButton.setImageResource(R.drawable.ic_videoclip_stop);
            }
        } else {
            if (player != null) {
                player.setPlayWhenReady(true);
            }
            if (playButton != null) {
                playButton.setImageResource(R.drawable.ic_videoclip_stop);
            }
        }
        // 读取时长并生成缩略图
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The duration is read from the local file rather than the content URI. On API
                    // 29 and up that happens after joining copyThread; below that it reads
                    // localVideoPath.
                    if (Build.VERSION.SDK_INT >= 29) {
                        if (copyThread != null) {
                            copyThread.join();
                        }
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        media.setDataSource(tempInputPath);
                        totalDurationMs = Long.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        media.release();
                    } else {
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        media.setDataSource(localVideoPath);
                        totalDurationMs = Long.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        media.release();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The request is created only once and points at videoPath, using the
                            // duration from the first successful read.
                            if (thumbRequest==null) {
                                thumbRequest = new ThumbnailRequest();
                                thumbRequest.videoPath = videoPath;
                                thumbRequest.duration = totalDurationMs;
                                thumbRequest.startTime = 0;
                            }
                            trimTimeText.setText(DensityUtil.formatTime(totalDurationMs));
                            trimStartTimeText.setText(DensityUtil.formatTime(0));
                            trimEndTimeText.setText(DensityUtil.formatTime(totalDurationMs));
                            try {
                                trimRvAdapter.videoEditInfos.clear();
                                trimRangeBar.setDuration(totalDurationMs);
                                trimRangeBar.setTrimStartTime(0);
                                trimRangeBar.setTrimEndTime(totalDurationMs);
                                // The label keeps one decimal by cutting after the dot, with no
                                // rounding. 12345 ms becomes 12.345, cut to 12.3, shown as 12.3s.
                                // 9999 ms shows 9.9s.
                                String totalTime = String.valueOf(totalDurationMs*1.0f/1000);
                                // substring::[x,y)
                                totalTime = totalTime.substring(0, totalTime.lastIndexOf(".") + 2);
                                trimRangeBar.setTrimTimeText(totalTime + "s");
                                // 最初裁剪为整体
                                trimStartMs = 0;
                                trimEndMs = totalDurationMs;

                                // The thumbnail count follows the range width. A 1080 px screen at
                                // density 3 gives (1080 - 240) / 8 + 1 = 106.
                                int count = (BitmapUtils.getScreenWidth() - DensityUtils.dpToPx(80))/8 + 1;
                                // Thumbnails go to a temporary pictures folder under the app's
                                // external files directory. Each finished one arrives through
                                // thumbHandler.
                                String tempDirPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "CoolVideoEditor" + File.separator +"tempPics";
                                thumbGenerator = new ThumbnailGenerator(VideoTrimActivity.this, 50, 50, thumbHandler, thumbRequest, tempDirPath, 0, 8, count, 0);
                                thumbGenerator.start();
                            } catch(Exception e) {
                            }
                        }
                    });
                } catch(final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // hideMsgBar
                            try {
                                // Reached when the duration could not be read. The trim UI is
                                // hidden, the screen closes and a toast reports the failure.
                                trimTimeText.setVisibility(View.GONE);
                                trimStartTimeText.setVisibility(View.GONE);
                                trimEndTimeText.setVisibility(View.GONE);
                                trimRangeBar.setVisibility(View.GONE);
                                finish(); overridePendingTransition(0, R.anim.activity_out);
                                ToastUtils.makeToast(VideoTrimActivity.this, "Initialization failed", Toast.LENGTH_SHORT).show();
                            } catch(Exception e_) {
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Attaches each new surface and starts from 0, which is what begins playback after init.
        if (player!=null) {
            player.setVideoSurface(surfaceHolder.getSurface());
            player.seekTo(0);
            player.setPlayWhenReady(true);
            positionText.setText(DensityUtil.formatTime(0));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /**
     * This override and the ones below forward only to the interface defaults.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.EventListener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }

    // 缩略图生成后逐个加入列表
    public Handler thumbHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                VideoEditInfo info = (VideoEditInfo) msg.obj;
                trimRvAdapter.videoEditInfos.add(info);
                trimRvAdapter.notifyItemChanged(trimRvAdapter.videoEditInfos.size() - 1);
            }
        }
    };

}
