/*
 * A custom shutter view that draws a round button bitmap with decorative ring bitmaps beside it
 * and turns touches into a tap, a long press or a sideways zoom slide. A touch that starts inside
 * the button shows a pressed image on the activity's shutterButton and posts a delayed message to
 * longPressHandler. That handler decides 300 ms later whether the press became a long press. A
 * horizontal drag past the touch slop moves the button with the finger and sets the camera zoom
 * from its distance to the center. Release then animates the button back, ends the long press, or
 * fires the shutter click. The touch code and the handler share downX, lastX, isScrolling and
 * longPressTriggered, and the stored listeners are cast to concrete types to reach the activity.
 */
package com.camera.function.main.ui.module;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;

import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.common.code.util.PermissionUtils;
import com.s.camera.v2.R;

import shared.StringUtils;
import app.camera.preview.CameraController;
import app.camera.preview.callbacks.TakePhotoClickListener;
import app.camera.preview.core.callbacks.ZoomScrollListener;
import app.camera.preview.core.callbacks.RecordAnimationRunnable;
import app.camera.preview.core.callbacks.LongPressListener;
import app.camera.preview.callbacks.PhotoButtonListener;
import app.ui.common.GuardUtils;
import app.image.library.util.BitmapUtils;

/**
 * Every field is public. Geometry is computed in init and again in setImageResource, and onDraw
 * and onTouchEvent both read it.
 */
public class TakePhotoButton extends View {
    public Paint paint;
    public Context context;

    public Resources resources;

    /**
     * 未滑动的模式下，外圈图标
     */
    public Bitmap circleSmallBitmap;

    /**
     * 滑动的模式下绘制的圆圈图标
     */
    public Bitmap circleBigBitmap;

    /**
     * Drives the scale field. setScale cancels any earlier run before it creates a new one.
     */
    public ValueAnimator scaleAnimator;

    /**
     * While true and no slide is running, onDraw draws the rows of small rings beside the button.
     */
    public boolean showRing = true;

    /**
     * Current value fed by scaleAnimator through scaleUpdateListener, starting at 1.
     */
    public float scale = 1.0f;

    /**
     * 拍照键图标
     */
    public Bitmap buttonBitmap;

    /**
     * 小圈bitmap宽度的一半
     */
    public float smallCircleHalfWidth;

    /**
     * 大圈bitmap宽度的一半
     */
    public float bigCircleHalfWidth;

    /**
     * Drawing center of the button. buttonX follows the finger during a zoom slide and animates
     * back to centerX on release.
     */
    public float buttonX;

    public float buttonY;

    /**
     * Coordinates of the last ACTION_DOWN. downX is the reference for both the touch-slop test and
     * the 20 px long-press test.
     */
    public float downX;

    public float downY;

    /**
     * Set only when a down lands on the button. It is compared with the release time to decide
     * whether to drop the pending long-press message.
     */
    public long downTime;

    /**
     * Resting center of the button: half the display width, and radius from the top of the view.
     */
    public float centerX;

    public float centerY;

    /**
     * Half the button bitmap's height. The hit test and the drawing both treat the button as a
     * square of side 2 * radius around buttonX, buttonY.
     */
    public float radius = 0.0f;

    /**
     * Three radii. It limits how far the button can slide on each side of centerX and sets where
     * the zoom icons are drawn.
     */
    public float zoomOffset;

    /**
     * Set once a drag passes the touch slop. After that, every move counts as a slide until the
     * release or cancel.
     */
    public boolean isScrolling = false;

    /**
     * Set by longPressHandler when the delayed message fires. Cleared when a slide starts, on
     * release and on cancel, each time calling stopLongPress.
     */
    public boolean longPressTriggered;

    public Bitmap zoomInBitmap;

    public Bitmap zoomOutBitmap;

    /**
     * Zoom step computed during a slide. It is 0 for any finger position at or left of the screen
     * middle.
     */
    public float zoomLevel = 0.0f;

    /**
     * Rounded-up button bitmap height, used by onMeasure as the view's height.
     */
    public int buttonHeight;

    public ValueAnimator backAnimator;

    /**
     * Each listener is stored through an empty marker interface. onTouchEvent and longPressHandler
     * cast them to PhotoButtonListener, ZoomScrollListener, TakePhotoClickListener and
     * LongPressListener, so any other implementation throws ClassCastException on the first touch.
     */
    public ScrollListener scrollListener;

    public TouchListener touchListener;

    public ClickListener clickListener;

    public LongClickListener longClickListener;

    /**
     * Last x seen on down or move. longPressHandler reads it to check that the finger stayed put.
     */
    public float lastX;

    public int touchSlop;

    /**
     * Copies each animated value into scale and redraws, so the view follows setScale frame by
     * frame.
     */
    public ValueAnimator.AnimatorUpdateListener scaleUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scale = (float) animation.getAnimatedValue();
                    invalidate();
                }
            };

    /**
     * Moves buttonX along the release animation, sliding the button from where the finger left it
     * back to centerX.
     */
    public ValueAnimator.AnimatorUpdateListener backUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    buttonX = (float) animation.getAnimatedValue();
                    invalidate();
                }
            };

    /**
     * Each constructor stores context before init, because init reads it for the touch slop and
     * the window service.
     */
    public TakePhotoButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TakePhotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TakePhotoButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Decodes all bitmaps and derives the layout from the button bitmap and the display. Example:
     * a 1080-wide display and a 200 px tall button give radius 100, buttonX = centerX = 540,
     * buttonY = centerY = 100 and zoomOffset 300, so the slide range is x 240 to 840.
     */
    public final void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        resources = getResources();

        float height = (float) getResources().getDisplayMetrics().heightPixels;
        float width = (float) getResources().getDisplayMetrics().widthPixels;
        // Screens taller than 1.8 times their width use the _s8 drawable. For example, 2160 / 1080
        // = 2.0 picks it, and 1920 / 1080 ≈ 1.78 picks the plain one.
        float screenRatio = height / width;
        if (screenRatio > 1.8) {
            buttonBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_take_photo_s8);
        } else {
            buttonBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_take_photo);
        }

        zoomInBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_zoom_increase);
        zoomOutBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_zoom_decrease);

        radius = buttonBitmap.getHeight() / 2f;
        buttonHeight = (int) Math.ceil(buttonBitmap.getHeight());
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        buttonX = wm.getDefaultDisplay().getWidth() / 2f;
        buttonY = radius;
        centerX = buttonX;
        centerY = radius;
        zoomOffset = radius * 3;

        
        circleSmallBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_take_photo_circle_s);
        circleBigBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_take_photo_circle_b);
        // The ring half-widths are the spacing unit in onDraw, so every ring offset scales with
        // the ring bitmaps.
        smallCircleHalfWidth = circleSmallBitmap.getWidth() / 2f;
        bigCircleHalfWidth = circleBigBitmap.getWidth() / 2f;
        new Matrix();
    }

    /**
     * Rings and zoom icons are drawn first and the button last, so the button always sits on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Antialiasing and bitmap filtering are switched on for every drawBitmap call below.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        if (isScrolling) {
                float leftRight1 = 2.5f; // 第一个圈的位置
                float leftRightSpace = 3; // 圆圈的间距
                int leftRightCircle = 8; // 每侧圆圈个数
                // Ring i on the left spans centerX - (2.5 + 3i)h to centerX - (0.5 + 3i)h, and
                // ring i on the right spans centerX + (0.5 + 3i)h to centerX + (2.5 + 3i)h, where
                // h is bigCircleHalfWidth. The rows mirror each other with a pitch of 3h: a 2h
                // ring plus an h gap. They stay fixed around centerX while the button moves.
                for (float i = 0; i < leftRightCircle; i++) {
                    canvas.drawBitmap(circleBigBitmap, centerX - (leftRight1 + i * leftRightSpace) * bigCircleHalfWidth, centerY - bigCircleHalfWidth, paint);
                    canvas.drawBitmap(circleBigBitmap, centerX + (i * leftRightSpace + leftRight1-2f) * bigCircleHalfWidth, centerY - bigCircleHalfWidth, paint);
                }

            // The zoom-in icon starts just past the button's right edge at full right slide, and
            // the zoom-out icon ends just past its left edge at full left slide. Both are centered
            // on buttonY.
            canvas.drawBitmap(zoomInBitmap,
                    centerX + zoomOffset + radius,
                    buttonY - zoomInBitmap.getHeight() / 2,
                    paint);
            canvas.drawBitmap(zoomOutBitmap,
                    centerX - zoomOffset - zoomOutBitmap.getWidth() - radius,
                    buttonY - zoomOutBitmap.getHeight() / 2, paint);
        } else if (showRing) {
            // Four small rings on each side, starting one half-width s out from the button's edge.
            // Left ring i spans centerX - radius - (3 + 3i)s to centerX - radius - (1 + 3i)s, and
            // its right-hand mirror starts at centerX + radius + (1 + 3i)s.
            for (float i = 0; i < 4; i++) {
                    canvas.drawBitmap(circleSmallBitmap, centerX - radius - (3 + i * 3) * smallCircleHalfWidth, centerY - smallCircleHalfWidth, paint);
                    canvas.drawBitmap(circleSmallBitmap, centerX + radius + (1 + i * 3) * smallCircleHalfWidth, centerY - smallCircleHalfWidth, paint);
            }
        }

        canvas.drawBitmap(buttonBitmap, buttonX - radius, buttonY - radius, paint);
    }

    /**
     * The measured height is forced to buttonHeight, so the view is as tall as the button bitmap.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        heightMeasureSpec = buttonHeight;
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While CameraPreviewActivity.isFirstLaunch is false, every event is consumed and nothing
        // else happens.
        if (!CameraPreviewActivity.isFirstLaunch)
            return true;
        // An invisible or gone view returns false so the event passes on to other views.
        switch (getVisibility()) {
            case VISIBLE:
                //do nothing
                break;
            case INVISIBLE:
            case GONE:
                //ignore click
                return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastX = downX;
                // Hit test on the button's bounding square. Returning false on ACTION_DOWN means
                // Android sends no further events of that gesture to this view.
                if (downY >= buttonY - radius && downY <= buttonY + radius) {
                    if (downX >= buttonX - radius && downX <= buttonX + radius) {
                        downTime = System.currentTimeMillis();
                        if (touchListener != null) {
                            // Pressed image selection. In video mode, isAutoFocus2 picks the
                            // record-end image. Otherwise, when neither prime preference is set,
                            // the plain image is used, and when either is set, the prime image is
                            // used. Photo mode follows the same rule without the record-end case,
                            // and every choice has an _s8 variant above the 1.8 ratio.
                            PhotoButtonListener listener = (PhotoButtonListener) touchListener;
                            CameraPreviewActivity activity = listener.activity;
                            if (CameraPreviewActivity.isVideoMode) {
                                if (activity.isAutoFocus2) {
                                    if (CameraPreviewActivity.screenRatio > 1.8) {
                                        activity.shutterButton.setImageResource(R.drawable.ic_record_end_pressed_s8);
                                    } else {
                                        activity.shutterButton.setImageResource(R.drawable.ic_record_end_pressed);
                                    }
                                } else if (!PreferenceManager.getDefaultSharedPreferences(activity)
                                        .getBoolean("take_filter_photo_to_prime", false)
                                        && !PreferenceManager.getDefaultSharedPreferences(activity)
                                        .getBoolean("take_sticker_photo_to_prime", false)) {
                                    if (CameraPreviewActivity.screenRatio > 1.8) {
                                        activity.shutterButton.setImageResource(R.drawable.ic_record_pressed_s8);
                                    } else {
                                        activity.shutterButton.setImageResource(R.drawable.ic_record_pressed);
                                    }
                                } else if (CameraPreviewActivity.screenRatio > 1.8) {
                                    activity.shutterButton.setImageResource(R.drawable.ic_prime_record_pressed_s8);
                                } else {
                                    activity.shutterButton.setImageResource(R.drawable.ic_prime_record_pressed);
                                }
                            } else if (!PreferenceManager.getDefaultSharedPreferences(activity)
                                    .getBoolean("take_filter_photo_to_prime", false)
                                    && !PreferenceManager.getDefaultSharedPreferences(activity)
                                    .getBoolean("take_sticker_photo_to_prime", false)) {
                                if (CameraPreviewActivity.screenRatio > 1.8) {
                                    activity.shutterButton.setImageResource(R.drawable.ic_take_photo_pressed_s8);
                                } else {
                                    activity.shutterButton.setImageResource(R.drawable.ic_take_photo_pressed);
                                }
                            } else if (CameraPreviewActivity.screenRatio > 1.8) {
                                activity.shutterButton.setImageResource(R.drawable.ic_prime_take_photo_pressed_s8);
                            } else {
                                activity.shutterButton.setImageResource(R.drawable.ic_prime_take_photo_pressed);
                            }
                        }
                        // Message 0 reaches longPressHandler after 300 ms unless a quick release
                        // or a cancel removes it.
                        Message message = longPressHandler.obtainMessage();
                        message.what = 0;
                        longPressHandler.sendMessageDelayed(message, 300);
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
                // no break: a press also runs the move handling below
            case MotionEvent.ACTION_MOVE:
                // scroll horizontal onScrolling
                if (CameraApplication.isZoomLocked || CameraApplication.isSlideLocked)
                    break;
                float currentX = event.getX();
                float currentY = event.getY();
                if (isScrolling || Math.abs(currentX - downX) > touchSlop) {
                    // A slide that starts after the long press fired ends that long press first.
                    if (longPressTriggered) {
                        longPressTriggered = false;
                        if (longClickListener != null) {
                            ((LongPressListener) longClickListener).stopLongPress(event);
                        }
                    }
                    isScrolling = true;
                    // Outside centerX ± zoomOffset the button stays at its last position and the
                    // zoom is unchanged.
                    if (currentX >= centerX - zoomOffset && currentX <= centerX + zoomOffset) {
                        buttonX = currentX;
                        // Zoom step = round(distance right of centerX / (zoomOffset / zoomSteps)).
                        // Example: zoomOffset 300 and 10 steps give a 30 px gap, so x = centerX +
                        // 75 gives 2.5, which rounds to step 3.
                        if (currentX <= BitmapUtils.getScreenWidth() / 2) {
                            zoomLevel = 0;
                        } else {
                            float zoomGap = zoomOffset / CameraApplication.zoomSteps;
                            zoomLevel = Math.round((currentX - centerX) / zoomGap);
                        }

                        // The zoom is applied only when a camera controller exists, with "x 1"
                        // shown at step 0 and the manager's ratio for other steps. The top bar and
                        // root layout are hidden either way.
                        if (scrollListener != null) {
                            float level = zoomLevel;
                            ZoomScrollListener listener = (ZoomScrollListener) scrollListener;
                            listener.activity.hideZoomBar();
                            CameraController controller = listener.activity.cameraManager2.cameraController;
                            if (controller != null) {
                                controller.setZoom(Math.round(level));
                                if (level == 0.0f) {
                                    listener.activity.showMessage("x 1");
                                } else {
                                    listener.activity.showMessage(StringUtils.newBuilder("x ")
                                            .append(listener.activity.cameraManager2.getZoomRatio(Math.round(level))).toString());
                                }
                            }
                            listener.activity.topBar.setVisibility(INVISIBLE);
                            listener.activity.rootLayout.setVisibility(INVISIBLE);
                        }
                    }
                }
                lastX = currentX;
                break;
            case MotionEvent.ACTION_UP:
                // A release within 300 ms of the down removes the pending message, so a tap never
                // turns into a long press.
                if ((System.currentTimeMillis() - downTime) < 300)
                    longPressHandler.removeMessages(0);
                // Puts back the unpressed image, chosen by the same mode, preference and ratio
                // rules as the pressed one on down.
                if (touchListener != null) {
                    PhotoButtonListener listener = (PhotoButtonListener) touchListener;
                    CameraPreviewActivity activity = listener.activity;
                    if (CameraPreviewActivity.isVideoMode) {
                        if (activity.isAutoFocus2) {
                            if (CameraPreviewActivity.screenRatio > 1.8) {
                                activity.shutterButton.setImageResource(R.drawable.ic_record_end_s8);
                            } else {
                                activity.shutterButton.setImageResource(R.drawable.ic_record_end);
                            }
                        } else if (!PreferenceManager.getDefaultSharedPreferences(activity)
                                .getBoolean("take_filter_photo_to_prime", false)
                                && !PreferenceManager.getDefaultSharedPreferences(activity)
                                .getBoolean("take_sticker_photo_to_prime", false)) {
                            if (CameraPreviewActivity.screenRatio > 1.8) {
                                activity.shutterButton.setImageResource(R.drawable.ic_record_s8);
                            } else {
                                activity.shutterButton.setImageResource(R.drawable.ic_record);
                            }
                        } else if (CameraPreviewActivity.screenRatio > 1.8) {
                            activity.shutterButton.setImageResource(R.drawable.ic_prime_record_s8);
                        } else {
                            activity.shutterButton.setImageResource(R.drawable.ic_prime_record);
                        }
                    } else if (!PreferenceManager.getDefaultSharedPreferences(activity)
                            .getBoolean("take_filter_photo_to_prime", false)
                            && !PreferenceManager.getDefaultSharedPreferences(activity)
                            .getBoolean("take_sticker_photo_to_prime", false)) {
                        if (CameraPreviewActivity.screenRatio > 1.8) {
                            activity.shutterButton.setImageResource(R.drawable.ic_take_photo_s8);
                        } else {
                            activity.shutterButton.setImageResource(R.drawable.ic_take_photo);
                        }
                    } else if (CameraPreviewActivity.screenRatio > 1.8) {
                        activity.shutterButton.setImageResource(R.drawable.ic_prime_take_photo_s8);
                    } else {
                        activity.shutterButton.setImageResource(R.drawable.ic_prime_take_photo);
                    }
                }

                // Ending a slide animates the button back to centerX over 500 ms and resets
                // zoomLevel. Controls come back unless the activity keeps them hidden. The early
                // return skips both the long-press end and the click.
                if (isScrolling) {
                    isScrolling = false;
                    backAnimator = ValueAnimator.ofFloat(buttonX, centerX);
                    backAnimator.addUpdateListener(backUpdateListener);
                    backAnimator.setDuration(500);
                    backAnimator.start();
                    backAnimator.setInterpolator(new BounceInterpolator());
                    zoomLevel = 0;
                    if (scrollListener != null) {
                        ZoomScrollListener listener = (ZoomScrollListener) scrollListener;
                        CameraPreviewActivity activity = listener.activity;
                        if (!activity.isControlsHidden) {
                            activity.topBar.setVisibility(VISIBLE);
                            activity.rootLayout.setVisibility(VISIBLE);
                        }
                    }

                    return true;
                }
                // A release after a long press only stops it, and no shutter click follows.
                if (longPressTriggered) {
                    longPressTriggered = false;
                    if (longClickListener != null) {
                        ((LongPressListener) longClickListener).stopLongPress(event);
                    }
                    return true;
                }
                // A plain tap hides the panels and, in photo mode, counts a capture.
                // handleShutterClick then runs unless GuardUtils.isRepeatClick reports a repeat
                // for R.id.tpb.
                if (clickListener != null) {
                    TakePhotoClickListener listener = (TakePhotoClickListener) clickListener;
                    listener.activity.hideAllPanels();
                    if (!CameraPreviewActivity.isVideoMode) {
                        CameraPreviewActivity activity = listener.activity;
                        GLRender render = activity.glRender;
                        activity.captureCount++;
                    }
                    if (!GuardUtils.isRepeatClick(R.id.tpb)) {
                        listener.activity.handleShutterClick();
                    }
                }
                invalidate();
                return true;
            // A cancel drops the pending long press, ends any active one and puts the button back
            // at the center at once, with no animation.
            case MotionEvent.ACTION_CANCEL:
                longPressHandler.removeMessages(0);
                if (longPressTriggered) {
                    longPressTriggered = false;
                    if (longClickListener != null) {
                        ((LongPressListener) longClickListener).stopLongPress(event);
                    }
                }
                if (isScrolling) {
                    isScrolling = false;
                    buttonX = centerX;
                    zoomLevel = 0;
                    if (scrollListener != null) {
                        CameraPreviewActivity activity = ((ZoomScrollListener) scrollListener).activity;
                        if (!activity.isControlsHidden) {
                            activity.topBar.setVisibility(VISIBLE);
                            activity.rootLayout.setVisibility(VISIBLE);
                        }
                    }
                }
                break;
        }
        // Down, move and cancel reach this point and redraw. Release returns earlier on each of
        // its paths.
        invalidate();
        return true;
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * view.
     */
    public Handler longPressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The long press counts only if the finger's last x is within 20 px of downX.
                    if (Math.abs(lastX - downX) <= 20) {
                        // Set before any check below. The next release is therefore handled as a
                        // long-press end, with no click, even when no action runs here.
                        longPressTriggered = true;
                        if (longClickListener != null) {
                            LongPressListener listener = (LongPressListener) longClickListener;
                            // The chosen action comes from the preference_long_press setting and
                            // defaults to long_press_record_video.
                            String longPressAction = PreferenceManager.getDefaultSharedPreferences(listener.activity)
                                    .getString("preference_long_press", "long_press_record_video");
                            // The long-press actions run only when GuardUtils.verifyKey returns
                            // false for CameraApplication.appKey.
                            if (!GuardUtils.verifyKey(CameraApplication.appKey)) {
                                if (!PreferenceManager.getDefaultSharedPreferences(listener.activity)
                                        .getBoolean("take_filter_photo_to_prime", false)
                                        && !PreferenceManager.getDefaultSharedPreferences(listener.activity)
                                        .getBoolean("take_sticker_photo_to_prime", false)) {
                                    if (longPressAction != null) {
                                        if (longPressAction.equals("long_press_record_video")) {
                                            // Recording starts only from photo mode and only while
                                            // no photo is being captured.
                                            if (!CameraPreviewActivity.isVideoMode && !listener.activity.isCapturingPhoto) {
                                                try {
                                                    // If the d check on RECORD_AUDIO fails,
                                                    // requestMicrophonePermission is called instead of
                                                    // recording.
                                                    if (!PermissionUtils.d("android.permission.RECORD_AUDIO")) {
                                                        listener.activity.requestMicrophonePermission();
                                                    } else {
                                                        if (listener.activity.isSettingsShown) {
                                                            listener.activity.hideMoreMenu();
                                                        }
                                                        if (listener.activity.isRecording) {
                                                            listener.activity.hideOptionsPanel();
                                                        }
                                                        listener.activity.hideMoreMenu();
                                                        listener.activity.hideAllPanels();
                                                        // When the video ratio differs, the progress bar is
                                                        // shown and RecordAnimationRunnable is posted after
                                                        // 50 ms. Otherwise the bar grows to 1.2 over 350 ms
                                                        // and message 275 reaches captureHandler after the
                                                        // same 350 ms, as the animation ends.
                                                        if (CameraPreviewActivity.isVideoRatioDifferent(listener.activity)) {
                                                            listener.activity.progressBar.setVisibility(View.VISIBLE);
                                                            listener.activity.getWindow().getDecorView()
                                                                    .postDelayed(new RecordAnimationRunnable(listener), 50L);
                                                        } else {
                                                            listener.activity.progressBar.setVisibility(View.VISIBLE);
                                                            listener.activity.progressBar.animate().scaleX(1.2F).scaleY(1.2F)
                                                                    .setDuration(350L).start();
                                                            listener.activity.captureHandler.sendEmptyMessageDelayed(275, 350L);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        } else if (longPressAction.equals("long_press_take_pictures")) {
                                            // Burst mode starts with an empty photo list.
                                            CameraApplication.burstPhotos.clear();
                                            CameraApplication.isBurstShooting = true;
                                        }
                                    }
                                } else {
                                    // With either prime preference set, a long press only
                                    // broadcasts show_prime_view within the app's own package.
                                    listener.activity.sendBroadcast(new Intent("show_prime_view")
                                            .setPackage(listener.activity.getPackageName()));
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * These setters overload View's listener setters with different parameter types. Calling
     * View.setOnClickListener with a View.OnClickListener registers nothing that this class reads.
     */
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Empty marker interfaces. Only their concrete implementations carry the activity that the
     * touch code uses.
     */
    public interface ScrollListener {
    }

    public interface TouchListener {
    }

    public interface ClickListener {
    }

    public interface LongClickListener {
    }

    /**
     * Recomputes the geometry exactly as init does, so a bitmap of a different height changes
     * radius, centerY and the zoom reach. buttonX goes back to the center even in the middle of a
     * slide.
     */
    public void setImageResource(int resid) {
        try {
            buttonBitmap = BitmapFactory.decodeResource(resources, resid);
            radius = buttonBitmap.getHeight() / 2f;
            buttonHeight = (int) Math.ceil(buttonBitmap.getHeight());
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            buttonX = wm.getDefaultDisplay().getWidth() / 2f;
            buttonY = radius;
            centerX = buttonX;
            centerY = radius;
            zoomOffset = radius * 3;
            smallCircleHalfWidth = circleSmallBitmap.getWidth() / 2f;
            bigCircleHalfWidth = circleBigBitmap.getWidth() / 2f;
            invalidate();
        } catch (Exception | OutOfMemoryError e) {
            // 有可能会内存不足
        }
    }

    /**
     * Animates scale from its current value to the target over 500 ms, so setScale(0.8) at scale
     * 1.0 eases down to 0.8. Cancelling first keeps two animators from writing scale at once.
     */
    public void setScale(float scale) {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        scaleAnimator = ValueAnimator.ofFloat(this.scale, scale);
        scaleAnimator.addUpdateListener(scaleUpdateListener);
        scaleAnimator.setDuration(500);
        scaleAnimator.start();
    }
}
