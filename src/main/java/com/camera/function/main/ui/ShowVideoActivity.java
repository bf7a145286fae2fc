/*
 * Shows a just-recorded video on a looping player and lets the user save it to the media store,
 * turn it into a GIF, share it or discard it. init reads the file path and duration from the
 * launching intent, sizes the preview frame from a decoded frame, builds the ExoPlayer and wires
 * every button; the surface callback then attaches the player once the SurfaceView exists.
 * saveDone and gifInProgress are shared by the cancel, save, share and back-key paths: while a GIF
 * is being built each of them is refused with a toast, and after a save, cancel and back close the
 * screen instead of running CancelVideoTask. GifConvertTask samples frames in the background and
 * leaves the output location in gifPath, which shareVideo checks to choose between a video-or-GIF
 * dialog and a plain video share intent.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.base.common.loading.RotateLoading;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import common.util.AppConfig;
import app.media.MediaScanner;
import common.util.ActivityUtils;
import app.image.library.util.DensityUtils;
import shared.feature.camera.core.gif.GifEncoder;

import app.camera.preview.callbacks.ShareWhatsAppClickListener;
import app.camera.preview.callbacks.VideoShareClickListener;
import app.camera.preview.callbacks.ControlPanelHider;
import shared.feature.camera.core.listener.DialogShareVideoListener;
import shared.feature.camera.core.listener.DialogShareGifListener;
import shared.feature.camera.core.listener.DialogCancelListener;
import shared.feature.camera.core.listener.CancelVideoTask;
import app.camera.preview.callbacks.ShowVideoAnimListener;
import app.camera.preview.callbacks.FacebookShareListener2;
import app.camera.preview.callbacks.InstagramShareListener;
import app.camera.preview.callbacks.ShareTwitterClickListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own surface callback and player listener, so every player it creates must have this
 * activity added as listener and removed again before release, as onDestroy and restartPlayer do.
 */
public class ShowVideoActivity extends AppCompatActivity implements SurfaceHolder.Callback, Player.EventListener {
    public SurfaceView surfaceView;
    public String videoPath;
    public LinearLayout rootView;
    public SimpleExoPlayer player;
    public Uri videoUri;
    public FrameLayout videoFrame;

    public LinearLayout snackbarLayout;
    public LinearLayout facebookLayout;
    public LinearLayout instagramLayout;
    public LinearLayout twitterLayout;
    public LinearLayout whatsappLayout;
    public LinearLayout moreShareLayout;
    public LinearLayout downloadLayout;

    public FrameLayout cancelLayout;
    public FrameLayout saveLayout;
    public FrameLayout shareLayout;
    public FrameLayout gifLayout;
    public ImageView saveButtonImage;
    public ImageView gifButtonImage;
    /**
     * Set on the first save click and never cleared; once true, cancel and back just finish the
     * activity instead of running CancelVideoTask.
     */
    public boolean saveDone;
    /**
     * Length of the recording in whole seconds, taken from the "video_time" extra with 0 as
     * default; GifConvertTask multiplies it by 1,000,000 to get its microsecond sampling limit.
     */
    public int videoDuration;
    public RotateLoading progressBar;

    /**
     * Pixel size of the frame decoded in init; both stay 0 if no frame could be decoded, and
     * GifConvertTask then keeps each frame at its own size.
     */
    public int videoWidth;
    public int videoHeight;

    public GifConvertTask gifTask;
    public RotateLoading gifProgressBar;
    /**
     * Where the GIF is expected to end up; init derives it from the video file name, and on API
     * 29+ onPostExecute replaces it with the timestamped name it copies to the media store.
     */
    public String gifPath;
    /**
     * True from the GIF click until onPostExecute runs; cancel, save, share and back all check it
     * and only show a toast while it is set.
     */
    public boolean gifInProgress;
    public LinearLayout toolLayout;

    /**
     * Produces names such as IMG_20240131_142501.gif style stamps (year, month, day, underscore,
     * hour, minute, second) for GIFs copied to the media store on API 29+.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * On API 29+ the encoder writes here, in app-private storage, and onPostExecute copies the
     * finished file to the public DCIM folder; older versions write straight to gifPath.
     */
    public String gifTempPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "temp.gif";

    /**
     * Built during construction, so it delivers on the main thread; message 0 is posted 300 ms
     * after a save click to swap the spinner for the "saved" icon and re-enable the save button so
     * a second click can close the screen.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (progressBar != null)
                    progressBar.stop();

                if (saveButtonImage != null) {
                    saveButtonImage.setVisibility(View.VISIBLE);
                    saveButtonImage.setImageResource(R.drawable.bg_save_video_done);
                }
                if (saveLayout != null) {
                    saveLayout.setEnabled(true);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, for example a missing "saved_media_file" extra making new
        // File(null) throw, ends the activity instead of showing a half-built screen.
        try {
            super.onCreate(savedInstanceState);
            ActivityUtils.setStatusBarColor(this, -1);

            setContentView(R.layout.activity_show_video);
            init();

            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
        }
    }

    public final void init() {
        // The launching activity must pass the video's absolute file path under
        // "saved_media_file"; everything else here depends on it.
        videoPath = getIntent().getStringExtra("saved_media_file");
        String gifPath;

        String fileName = new File(videoPath).getName();
        // The GIF keeps the video's base name with "mp4" replaced by "gif", e.g. VID_1.mp4 becomes
        // VID_1.gif, placed in DCIM/Camera or DCIM/s camera 2 depending on
        // AppConfig.useCameraFolder().
        String gifName = fileName.replace("mp4", "gif");
        if (AppConfig.useCameraFolder()) {

            gifPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
        } else {
            gifPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "s camera 2";
        }
        File dir = new File(gifPath);
        // The DCIM subfolder is created up front so the pre-API-29 encoder, which writes straight
        // into it, has a directory to write to.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        this.gifPath = gifPath + File.separator + gifName;


        videoDuration = getIntent().getIntExtra("video_time", 0);

        // From Android N on, the player gets the URI from AppVariant.getFileUri; before that the
        // raw path is parsed as a URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            videoUri = AppVariant.getFileUri(ShowVideoActivity.this, videoPath);
        } else {
            videoUri = Uri.parse(videoPath);
        }

        videoFrame = (FrameLayout) findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        rootView = (LinearLayout) findViewById(R.id.root_view);


        toolLayout = (LinearLayout) findViewById(R.id.rl_frag_decorate_tool);
        toolLayout.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fadein);
        toolLayout.setVisibility(View.VISIBLE);
        toolLayout.startAnimation(anim);

        cancelLayout = (FrameLayout) findViewById(R.id.cancel_layout);
        saveLayout = (FrameLayout) findViewById(R.id.save_layout);
        shareLayout = (FrameLayout) findViewById(R.id.share_layout);
        gifLayout = (FrameLayout) findViewById(R.id.gif_layout);

        saveButtonImage = (ImageView) findViewById(R.id.btn_frag_save_video);
        gifButtonImage = (ImageView) findViewById(R.id.btn_gif_video);
        progressBar = (RotateLoading) findViewById(R.id.progress_bar);
        gifProgressBar = (RotateLoading) findViewById(R.id.gif_progress_bar);

        saveLayout.setClickable(true);
        gifLayout.setClickable(true);

        snackbarLayout = (LinearLayout) findViewById(R.id.my_snackbar);
        instagramLayout = (LinearLayout) findViewById(R.id.instagram);
        twitterLayout = (LinearLayout) findViewById(R.id.twitter);
        whatsappLayout = (LinearLayout) findViewById(R.id.whatsapp);
        facebookLayout = (LinearLayout) findViewById(R.id.facebook);
        moreShareLayout = (LinearLayout) findViewById(R.id.more_share);
        downloadLayout = (LinearLayout) findViewById(R.id.down_btn);
        // The share panel starts invisible and is slid down by its own height; shareLayout later
        // makes it visible and slides it back up to 0.
        snackbarLayout.setVisibility(View.INVISIBLE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0, snackbarLayout.getHeight());
        animator.setDuration(20);
        animator.start();
        animator.addListener(new ShowVideoAnimListener(this));

        facebookLayout.setOnClickListener(new FacebookShareListener2(this));
        instagramLayout.setOnClickListener(new InstagramShareListener(this));
        twitterLayout.setOnClickListener(new ShareTwitterClickListener(this));
        whatsappLayout.setOnClickListener(new ShareWhatsAppClickListener(this));
        moreShareLayout.setOnClickListener(new VideoShareClickListener(this));
        downloadLayout.setOnClickListener(new ControlPanelHider(this));

        // The retriever opens the file once to learn the video's shape; API 29+ goes through a
        // URI, older versions through the path.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        if (Build.VERSION.SDK_INT >= 29) {
            mmr.setDataSource(this, AppVariant.getFileUri(ShowVideoActivity.this, videoPath));
        } else {
            mmr.setDataSource(videoPath);
        }
        Bitmap bitmap = mmr.getFrameAtTime();
        float ratio = -0.0f;
        if (bitmap != null) {
            videoWidth = bitmap.getWidth();
            videoHeight = bitmap.getHeight();
            // The preview is fixed at 260 dp wide and its height follows the frame's aspect; for a
            // 1080x1920 frame the ratio is 1920/1080 ≈ 1.778, so if 260 dp were 780 px the height
            // would be round(780 × 1.778) = 1387 px. Without a frame the layout's own size is
            // kept.
            ratio = (float) videoHeight * 1.0f / ((float) videoWidth * 1.0f);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoFrame.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(260);
            layoutParams.height = Math.round(DensityUtils.dpToPx(260) * ratio);
            videoFrame.setLayoutParams(layoutParams);
        }
        // Playback cannot start until surfaceCreated hands the player a surface; registering here
        // makes that callback fire once the SurfaceView is laid out.
        surfaceView.getHolder().addCallback(this);

        // The player is prepared now but only starts when surfaceCreated or onResume sets
        // play-when-ready, and onPlayerStateChanged keeps it looping.
        player = ExoPlayerFactory.newSimpleInstance(this);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
        player.prepare(videoSource);
        player.addListener(this);


        // Tapping anywhere on the root slides a visible share panel down over 350 ms and only
        // marks it GONE when the animation ends, so the slide stays visible.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snackbarLayout != null) {
                    if (snackbarLayout.getVisibility() == View.VISIBLE) {
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0, snackbarLayout.getHeight());
                        animator2.setDuration(350);
                        animator2.start();
                        animator2.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                super.onAnimationEnd(animation);
                                snackbarLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }

            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a GIF is being built the screen cannot be left; otherwise an unsaved video
                // goes through CancelVideoTask, and a saved one just closes with the exit
                // animation.
                if (!gifInProgress) {
                    if (!saveDone)
                        new CancelVideoTask(ShowVideoActivity.this).execute();
                    else {
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    }
                } else {
                    try {
                        ToastUtils.makeText(ShowVideoActivity.this, ShowVideoActivity.this.getResources().getString(R.string.video_to_gif_tip), 0).show();
                    } catch (Exception e) {
                    }
                }

            }
        });


        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share panel by making it visible first and then animating it from its
                // own height up to 0.
                if (!gifInProgress) {
                    snackbarLayout.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", snackbarLayout.getHeight(), 0);
                    animator.setDuration(350);
                    animator.start();
                } else {
                    try {
                        ToastUtils.makeText(ShowVideoActivity.this, ShowVideoActivity.this.getResources().getString(R.string.video_to_gif_tip), 0).show();
                    } catch (Exception e) {
                    }
                }
            }
        });

        // The button disables itself so a second task cannot start while one runs; onPostExecute
        // re-enables it only on failure, so a successful GIF cannot be made twice.
        gifLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifTask = new GifConvertTask();
                gifTask.execute();
                gifLayout.setEnabled(false);
                gifInProgress = true;
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gifInProgress) {
                    // saveDone is set before the insert, so even if the insert fails the next
                    // click closes the screen rather than saving again.
                    if (!saveDone) {
                        saveLayout.setEnabled(false);
                        saveDone = true;
                        saveButtonImage.setVisibility(View.GONE);

                        Context context = ShowVideoActivity.this.getApplicationContext();
                        String path = ShowVideoActivity.this.videoPath;

                        try {
                            // Registers the file with MediaStore using the legacy DATA column; the
                            // MIME type comes from the file extension, with mp4 used when none is
                            // found, e.g. "clip.webm" gives video/webm.
                            if (!TextUtils.isEmpty(path) && context != null) {
                                ContentValues values = new ContentValues(2);
                                String extension = AppVariant.getExtension(path);
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/" + (TextUtils.isEmpty(extension) ? "mp4" : extension));
                                values.put(MediaStore.MediaColumns.DATA, path);
                                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                new MediaScanner(context, path);
                            }
                        } catch (Exception e) {
                            // Even when the insert throws, the file is still handed to
                            // MediaScanner so it can appear in the gallery.
                            new MediaScanner(context, path);
                        }
                        // The spinner runs until the handler's message 0 arrives 300 ms later; the
                        // delay is fixed and does not wait for the scan to finish.
                        ShowVideoActivity.this.progressBar.start();
                        ShowVideoActivity.this.handler.sendEmptyMessageDelayed(0, 300L);
                    } else {
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    }
                } else {
                    try {
                        ToastUtils.makeText(ShowVideoActivity.this, ShowVideoActivity.this.getResources().getString(R.string.video_to_gif_tip), 0).show();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        final SurfaceHolder fHolder = holder;
        // Attaching the surface, rewinding and starting playback are delayed 200 ms after the
        // surface exists; the null check covers onDestroy having already released the player.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.setVideoSurface(fHolder.getSurface());
                    player.seekTo(0);
                    player.setPlayWhenReady(true);
                }
            }
        }, 200);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Releasing the player, cancelling the GIF task and dropping queued handler messages keeps
     * callbacks from touching this activity's views after it is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player.removeListener(this);
            player = null;
        }
        videoUri = null;

        if (gifTask != null) {
            gifTask.cancel(true);
        }
        // Clears a pending message 0 from a recent save click along with any other queued work.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Back is always consumed: it first closes an open share panel, then is refused during GIF
     * building, and otherwise follows the same cancel-or-finish rule as the cancel button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (snackbarLayout != null && snackbarLayout.getVisibility() == View.VISIBLE) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0, snackbarLayout.getHeight());
                    animator.setDuration(350);
                    animator.start();
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            super.onAnimationEnd(animation);
                            snackbarLayout.setVisibility(View.GONE);
                        }
                    });
                    return true;
                }

                if (gifInProgress) {
                    try {
                        ToastUtils.makeText(ShowVideoActivity.this, ShowVideoActivity.this.getResources().getString(R.string.video_to_gif_tip), 0).show();
                    } catch (Exception e) {
                    }
                    return true;
                } else {
                    if (!saveDone)
                        new CancelVideoTask(this).execute();
                    else {
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    }
                    return true;
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any playback error rebuilds the player from scratch 200 ms later through restartPlayer.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                restartPlayer(ShowVideoActivity.this);
            }
        }, 200);
    }

    /**
     * Playback loops: reaching STATE_ENDED rewinds to 0 and keeps playing.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_ENDED) {
            if (player != null) {
                player.seekTo(0);
                player.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Runs on a background thread to sample the video into frames and encode them as a GIF;
     * onPreExecute and onPostExecute run on the main thread and swap the button icon for a spinner
     * and back.
     */
    public class GifConvertTask extends AsyncTask<Void, Bitmap, Boolean> {
        private GifConvertTask() {
        }


        public Boolean doInBackground(Void... voids) {
            try {
                ArrayList<Bitmap> bitmapArrayList = new ArrayList();
                // Frames are scaled to a quarter of the preview size, e.g. 1080x1920 gives
                // 270x480; with zero sizes the frame's own size is used instead.
                int time = ShowVideoActivity.this.videoDuration;
                int width = ShowVideoActivity.this.videoWidth / 4;
                int height = ShowVideoActivity.this.videoHeight / 4;
                String path = ShowVideoActivity.this.videoPath;
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mediaMetadataRetriever.setDataSource(ShowVideoActivity.this, AppVariant.getFileUri(ShowVideoActivity.this, path));
                } else {
                    mediaMetadataRetriever.setDataSource(path);
                }

                // One frame every 100 ms of the video (time is in seconds, positions in microseconds)
                for (double i = 0; i < 1000000 * time; i += 100000) {
                    // Option 3 asks for the frame closest to the given time rather than the
                    // nearest sync frame; with time = 3 this loop requests 30 frames at 0, 0.1 s,
                    // ... 2.9 s, skipping any that come back null.
                    Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime((long) i, 3);
                    if (bitmap != null) {
                        bitmapArrayList.add(Bitmap.createScaledBitmap(bitmap, width > 0 ? width : bitmap.getWidth(), height > 0 ? height : bitmap.getHeight(), true));
                    }
                }

                GifEncoder gifEncoder = new GifEncoder();
                // If no frame was decoded, for instance when videoDuration is 0, get(0) throws,
                // the catch below returns false and onPostExecute restores the GIF button.
                Bitmap bitmap = (Bitmap) bitmapArrayList.get(0);
                gifEncoder.width = bitmap.getWidth();
                gifEncoder.height = bitmap.getHeight();
                gifEncoder.setFrame(bitmap);
                gifEncoder.prepareFrame();
                // The output file is opened only after the first frame is set, because the encoder
                // takes its width and height from that frame.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    gifEncoder.start(gifTempPath);
                } else
                    gifEncoder.start(gifPath);

                // The first frame was already handed to the encoder above
                int size = bitmapArrayList.size();
                for (int index = 1; index < size; index++) {
                    Bitmap bitmap2 = bitmapArrayList.get(index);
                    // A frame whose write throws IOException is skipped and the loop moves on to
                    // the next one.
                    try {
                        gifEncoder.setFrame(bitmap2);
                        gifEncoder.prepareFrame();
                        gifEncoder.writeFrameHeader();
                        gifEncoder.writeImageDescriptor();
                        gifEncoder.writeColorTable();
                        gifEncoder.writeFrameData();
                    } catch (IOException e) {

                    }
                }
                // Closes the GIF; any exception or Error up to this point, including running out
                // of memory while holding all frames, makes the task report false.
                gifEncoder.finish();
                return Boolean.valueOf(true);
            } catch (Exception | Error e2) {
                return Boolean.valueOf(false);
            }
        }

        public void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            // Cleared before the result is checked, so exits and sharing are allowed again whether
            // encoding worked or not.
            gifInProgress = false;

            if (bool) {
                // On API 29+ the finished temp file is copied into the media store under a new
                // timestamped IMG_ name, and gifPath is pointed at that public location so sharing
                // and scanning find it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (AppConfig.useCameraFolder()) {
                        String fileName = "IMG_" + dateFormat.format(new Date()) + ".gif";
                        gifPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + fileName;
                        AppVariant.copyToMediaStore(ShowVideoActivity.this, gifTempPath, fileName, "Camera");
                    } else {
                        String fileName = "IMG_" + dateFormat.format(new Date()) + ".gif";
                        gifPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "s camera 2" + File.separator + fileName;
                        AppVariant.copyToMediaStore(ShowVideoActivity.this, gifTempPath, fileName, "s camera 2");
                    }
                }

                // Success leaves the GIF button disabled and shows the done icon in place of the
                // spinner.
                gifButtonImage.setVisibility(View.VISIBLE);
                gifButtonImage.setImageResource(R.drawable.ic_video_gif_done);
                gifProgressBar.stop();
                try {
                    ToastUtils.makeText(ShowVideoActivity.this, ShowVideoActivity.this.getResources().getString(R.string.video_to_gif_done), 0).show();
                } catch (Exception e) {
                }
                // Asks the media scanner to index gifPath so the GIF shows up in galleries.
                MediaScannerConnection.scanFile(ShowVideoActivity.this, new String[]{gifPath}, null, null);
            } else {
                // Failure restores the original GIF icon and re-enables the button so the user can
                // try again.
                gifButtonImage.setVisibility(View.VISIBLE);
                gifButtonImage.setImageResource(R.drawable.bg_gif_video);
                gifProgressBar.stop();
                gifLayout.setEnabled(true);
            }
        }

        /**
         * Hides the GIF icon and starts the spinner before background work begins.
         */
        public void onPreExecute() {
            super.onPreExecute();
            gifButtonImage.setVisibility(View.GONE);
            gifProgressBar.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Coming back from the stopped state rebuilds the player 200 ms later instead of resuming
        // the old one.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                restartPlayer(ShowVideoActivity.this);
            }
        }, 200);
    }


    /**
     * Replaces any existing player with a fresh one for the same URI and attaches it directly to
     * the surface already held by the SurfaceView; every failure is swallowed, leaving the screen
     * without playback.
     */
    public static void restartPlayer(ShowVideoActivity showVideoActivity) {
        try {
            if (showVideoActivity.player != null) {
                showVideoActivity.player.release();
                showVideoActivity.player.removeListener(showVideoActivity);
                showVideoActivity.player = null;
            }
            // Registering the callback again lets surfaceCreated re-attach the new player if the
            // surface is created later.
            showVideoActivity.surfaceView.getHolder().addCallback(showVideoActivity);
            showVideoActivity.player = ExoPlayerFactory.newSimpleInstance(showVideoActivity);
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(showVideoActivity, Util.getUserAgent(showVideoActivity, showVideoActivity.getPackageName()));
            MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(showVideoActivity.videoUri);
            showVideoActivity.player.prepare(videoSource);
            showVideoActivity.player.addListener(showVideoActivity);
            showVideoActivity.player.setVideoSurface(showVideoActivity.surfaceView.getHolder().getSurface());
            showVideoActivity.player.seekTo(0);
            showVideoActivity.player.setPlayWhenReady(true);
        } catch (Exception e) {
        }
    }


    /**
     * Each resume rewinds and restarts playback after 200 ms, only if a player currently exists.
     */
    @Override
    public void onResume() {
        super.onResume();

        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.seekTo(0);
                    player.setPlayWhenReady(true);
                }
            }
        }, 200);
    }

    /**
     * Called by the per-app share listeners with the target app's package; if a GIF exists at
     * gifPath the user picks video or GIF in a dialog, otherwise the video is sent straight to
     * that package.
     */
    public static void shareVideo(ShowVideoActivity activity, String packageName) {
        try {
            File gifFile = new File(activity.gifPath);
            if (gifFile.exists()) {
                View view = View.inflate(activity, R.layout.dialog_video_share, null);
                TextView shareVideo = (TextView) view.findViewById(R.id.share_video);
                TextView shareGif = (TextView) view.findViewById(R.id.share_gif);
                TextView shareCancel = (TextView) view.findViewById(R.id.share_cancel);
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(view);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                //去掉Dialog的下划线
                int dividerId = activity.getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = dialog.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                }
                shareVideo.setOnClickListener(new DialogShareVideoListener(activity, packageName, dialog));
                shareGif.setOnClickListener(new DialogShareGifListener(activity, packageName, dialog));
                shareCancel.setOnClickListener(new DialogCancelListener(activity, dialog));

                dialog.show();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // The dialog's width is set only after show(), 330 dp wide and centred vertically;
                // it can be closed with back but not by tapping outside.
                lp.width = Math.round(DensityUtils.dpToPx(330));
                lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER_VERTICAL;
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setAttributes(lp);
            } else {
                Intent intent = new Intent(Intent.ACTION_SEND);
                File f = new File(activity.videoPath);
                // If the video file is missing, the intent is still sent but without EXTRA_STREAM
                // or a type.
                if (f.exists() && f.isFile()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_STREAM, AppVariant.getFileUri(activity, f.getAbsolutePath()));
                    } else {
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                    }
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.image_share));
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // Limiting the intent to one package means the chooser only offers that app, and
                // NEW_TASK lets it start in its own task.
                intent.setPackage(packageName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.image_share)));
            }
        } catch (Exception localException2) {
        }
    }
}
