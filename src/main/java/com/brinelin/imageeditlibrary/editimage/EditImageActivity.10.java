package com.brinelin.imageeditlibrary.editimage;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.editimage.fragment.AddTagFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.CoolS20StickerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.CropFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.DoodleFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FrameFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.MainMenuFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.Os13StickerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.RotateFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.StirckerFragment;
import com.brinelin.imageeditlibrary.editimage.ui.AddTextFragment;
import com.brinelin.imageeditlibrary.editimage.view.BorderView;
import com.brinelin.imageeditlibrary.editimage.view.DoodleView;
import com.brinelin.imageeditlibrary.editimage.view.FlareView;
import com.brinelin.imageeditlibrary.editimage.view.VignetteImageView;
import com.example.fontlibs.FontStickerContentLayout;
import com.example.fontlibs.FontTextSticker;
import com.example.fontlibs.FontTextStickerEditLayout;

import lib.app.common.util.AppVariant;
import lib.common.util.AppConfig;
import app.base.common.save.SaveOptions;
import lib.app.common.util.toast.ToastUtils;
import app.image.library.util.BitmapUtils;
import app.image.library.util.DensityUtils;
import app.clipboard.ui.StickerDrawable;

import java.io.File;
import java.util.ArrayList;

public class EditImageActivity extends BaseCommonActivity {
    public StirckerFragment stickerFragment;
    public CropFragment cropFragment;
    public RotateFragment rotateFragment;
    public AddTextFragment addTextFragment;
    public AddTagFragment addTagFragment;
    public FrameFragment frameFragment;
    public DoodleFragment doodleFragment;
    public HorizontalScrollView toolbarScrollView;
    public ImageView toolbarCloseButton;
    public Os13StickerFragment os13StickerFragment;
    public CoolS20StickerFragment coolS20StickerFragment;
    public ImageSaveTask imageTask;
    public LinearLayout optionsLayout;
    public FrameLayout optionsContainer;
    public View overlayView;
    public SeekBar strengthSeekBar;
    public String imagePath;
    public String outputPath;
    public SeekBar sizeSeekBar;
    public FrameLayout seekBarContainer;
    public ImageView backButton;
    public SeekBar opacitySeekBar;
    public TextView titleText;
    public LinearLayout bottomMenuLayout;
    public HorizontalScrollView filterScrollView;
    public LinearLayout topBarLayout;
    public FrameLayout fragmentContainer;
    public DoodleView doodleView;
    public FontStickerContentLayout stickerContentLayout;
    public FontTextStickerEditLayout fontTextStickerEditLayout;
    public VignetteImageView vignetteImageView;
    public FontTextSticker currentSticker;
    public TextView progressText;
    public BorderView borderView;
    public FrameLayout overlayFrame;
    public FlareView flareView;
    public EditPagerAdapter pagerAdapter;
    public boolean hasChanged;
    public MainMenuFragment mainMenuFragment;
    public SaveOptions saveOptions;
    public ArrayList<FontTextSticker> textStickers = new ArrayList<>();
    public boolean isSaved = false;


    /**
     * Adds a new text sticker built from sticker, which serves only as a template: the argument
     * itself is never added to the layout or to textStickers. The new one becomes currentSticker
     * and the only text sticker in edit state.
     */
    public void addTextSticker(FontTextSticker sticker) {

        if (textStickers.size() > 0) {
            for (int i = 0; i < textStickers.size(); i++) {
                textStickers.get(i).setInEdit(false);
            }
        }

        int centerX, centerY;
        RectF bitmapBounds = photoView.getBitmapRect();
        if (bitmapBounds != null) {
            // The cast truncates before the integer division, so a width of 1079.8 gives 539. x is
            // half the bounds width, without the left offset. With top 200.4 at density 3, y is
            // 200 + 120 = 320.
            centerX = (int) bitmapBounds.width() / 2;
            centerY = Math.round(bitmapBounds.top) + DensityUtils.dpToPx(40);
        } else {
            centerX = (BitmapUtils.getScreenWidth() / 2);
            centerY = DensityUtils.dpToPx(120);
        }

        // The placeholder text is replaced by the template's text below.
        FontTextSticker newSticker = new FontTextSticker(this, "Enter text", centerX, centerY);

        int width = BitmapUtils.getScreenWidth();
        int height = DensityUtils.dpToPx(400);

        // The sticker view spans screen width by 400dp, e.g. 1080 by 1200 px at density 3.
        newSticker.stickerViewWidth = width;
        newSticker.stickerViewHeight = height;
        // This font holds only until the template's font path is applied below.
        newSticker.setFontPathFromAsset("fonts/Roboto-Regular.ttf");

        // Returning true consumes the long press, so no further long-click handling runs.
        newSticker.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        newSticker.setOperationListener(new FontTextSticker.OperationListener() {
            @Override
            public void onCopy(FontTextSticker copiedSticker) {
                // onCopy feeds the copy back in as a template, so a fresh view is built and every
                // style field, the preset and the geometry are copied from it.
                addTextSticker(copiedSticker);

            }

            @Override
            public void onEdit(FontTextSticker editableSticker) {

                fontTextStickerEditLayout.setOnTextSendListener(new FontTextStickerEditLayout.TextSendListener() {
                    @Override
                    public void onTextSend(String text) {
                        // Sent text goes to whichever sticker is current at send time, not
                        // necessarily editableSticker. After a delete currentSticker is null and
                        // the text is dropped.
                        FontTextSticker currentText = currentSticker;
                        if (currentText != null) {
                            currentText.setText(text);
                        }
                    }
                });
                fontTextStickerEditLayout.showTextEditor(editableSticker.getText(), editableSticker);
            }

            @Override
            public void onBringToFront(FontTextSticker sticker) {

                // Moves the sticker to the end of textStickers; one already last is left as is.
                int position = textStickers.indexOf(sticker);
                if (position == textStickers.size() - 1) {
                    return;
                }
                FontTextSticker item = textStickers.remove(position);
                textStickers.add(textStickers.size(), item);
            }

            @Override
            public void onSelect(FontTextSticker stickerToShowPanel) {
                // Only one text sticker is in edit at a time, and the bitmap stickers' border and
                // icons are hidden too, so a single selection shows.
                for (FontTextSticker editText : textStickers) {
                    editText.setInEdit(false);
                }
                currentSticker = stickerToShowPanel;
                currentSticker.setInEdit(true);

                if (stickerView.getStickerCount() > 0) {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);
                }
                if (toolbarScrollView.getVisibility() == View.VISIBLE) {
                    // The toolbar is closed through its close button's handler, so the same
                    // teardown runs as for a tap.
                    toolbarCloseButton.performClick();
                }
                fontTextStickerEditLayout.bindSticker(stickerToShowPanel);
            }

            @Override
            public void onDelete(FontTextSticker sticker) {
                textStickers.remove(sticker);
                stickerContentLayout.removeView(sticker);

                // Clearing currentSticker makes later text sends do nothing.
                EditImageActivity.this.currentSticker = null;

                // A visible editor is closed through its confirm button so its normal close path
                // runs; otherwise the panel is only hidden.
                if (fontTextStickerEditLayout.rootView.getVisibility() == View.VISIBLE) {
                    fontTextStickerEditLayout.confirmButton.performClick();
                } else {
                    fontTextStickerEditLayout.hideEditPanel();
                }
            }
        });

        newSticker.setText(sticker.getText());
        newSticker.setTextSize(sticker.textSize);
        newSticker.setTextColor(sticker.getTextColor());
        newSticker.setTextAlpha(sticker.getTextAlpha());
        newSticker.setFontPathFromAsset(sticker.getFontPath());
        newSticker.setBold(sticker.bold);
        newSticker.setSkewX(sticker.getSkewX());
        newSticker.setUnderLine(sticker.underline);
        newSticker.setStrikeThru(sticker.strikeThru);
        newSticker.setAlignment(sticker.getAlignment());
        newSticker.setCharSpacing(sticker.charSpacing);
        newSticker.setLineSpacing(sticker.lineSpacing);
        newSticker.setBackgroundColor(sticker.getBackgroundColor());
        newSticker.setBackgroundAlpha(sticker.getBackgroundAlpha(), false);
        newSticker.setStrokeColor(sticker.strokeColor);
        newSticker.setStrokeSize(sticker.strokeSize);
        newSticker.setShadowColor(sticker.shadowColor);
        newSticker.setShadowRadius(sticker.getShadowRadius());
        newSticker.setShadowX(sticker.getShadowX());
        newSticker.setShadowY(sticker.getShadowY());
        newSticker.setBendingValue(sticker.bendingValue);
        newSticker.setBendingOffsetXValue(sticker.bendingOffsetX);
        newSticker.setBendingOffsetYValue(sticker.bendingOffsetY);

        // styleId 0 means no preset. The preset is applied after the single-property setters, so
        // whatever it sets wins over the copied values.
        if (sticker.styleId != 0) {
            fontTextStickerEditLayout.applyStickerStyle(newSticker, sticker.styleId);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        stickerContentLayout.addView(newSticker, params);

        // Every new sticker gets the same window, 0 to 2000, with its creation time as timestamp.
        newSticker.setStartTime(0);
        newSticker.setEndTime(2000);
        newSticker.setTimeStamp(System.currentTimeMillis());
        textStickers.add(newSticker);
        currentSticker = newSticker;
        currentSticker.setInEdit(true);

        // Geometry comes from the template, so the sticker starts at the template's points and
        // matrix rather than at the centre computed above.
        newSticker.setTextPointsAndMatrix(sticker.getTextPoints(), sticker.getMatrixValue());

        // Re-registered so sent text targets the sticker that just became current.
        fontTextStickerEditLayout.setOnTextSendListener(new FontTextStickerEditLayout.TextSendListener() {
            @Override
            public void onTextSend(String text) {
                FontTextSticker currentText = currentSticker;
                if (currentText != null) {
                    currentText.setText(text);
                }
            }
        });

        if (stickerView.getStickerCount() > 0) {
            stickerView.setShowBorder(false);
            stickerView.setShowIcons(false);
        }
        if (overlayFrame != null) {
            overlayFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels the running task, if any, and starts a new one on the main bitmap.
     */
    public void processImageAsync() {
        if (imageTask != null) {
            imageTask.cancel(true);
        }
        // A new task is created on every call; a cancelled one is never reused.
        imageTask = new ImageSaveTask();
        imageTask.execute(mainBitmap);
    }


    /**
     * 载入编辑发送来的图片
     */
    public final void loadIntentImage() {
        try {
            Intent intent = getIntent();
            if (intent == null) {
                return;
            }
            // Images shared or sent for editing by another app start with hasChanged false;
            // launches with extras set it true.
            if (Intent.ACTION_SEND.equals(intent.getAction())
                    || Intent.ACTION_EDIT.equals(intent.getAction())) {
                hasChanged = false;
                // EXTRA_STREAM wins; the intent's data URI is the fallback.
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    File f = BitmapUtils.getFileFromUri(uri);
                    imagePath = f.getAbsolutePath();
                } else {
                    File f = BitmapUtils.getFileFromUri(intent.getData());
                    imagePath = f.getAbsolutePath();
                }

                // These are plain substring checks and "png" and "PNG" have no dot, so a path
                // containing them anywhere counts as a file path, e.g. "/pictures/pngs/a".
                if (imagePath.contains(".jpg") || imagePath.contains("png") || imagePath.contains(".JPG") || imagePath.contains("PNG")) {
                    setOutputPath();
                    boolean flag = AppConfig.flag;
                    loadImageAsync(imagePath);
                } else {
                    ContentResolver contentResolver = getApplicationContext().getContentResolver();
                    String[] arr = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
                    // The path is treated as a media ID: its last segment, e.g. "42" from
                    // ".../media/42", is compared with each _ID and, on a match, replaced by that
                    // row's DATA path. With no match or a null cursor, imagePath is loaded
                    // unchanged.
                    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arr, null, null, MediaStore.Images.Media.DATE_ADDED);

                    int pos = imagePath.lastIndexOf(File.separator);
                    String str = imagePath.substring(pos + 1);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            int dataIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            String data = cursor.getString(dataIdx);

                            int modifiedDateIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                            long modifiedDate = cursor.getLong(modifiedDateIdx);

                            int titleIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                            String title = cursor.getString(titleIdx);

                            if (title.equals(str)) {
                                imagePath = data;
                            }
                        }
                        cursor.close();
                    }
                    setOutputPath();
                    boolean flag = AppConfig.flag;
                    loadImageAsync(imagePath);
                }
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("edit_result_file_path", imagePath).apply();

                return;
            }

            hasChanged = true;

            // Launch with extras: the source path and output path come from file_path and
            // extra_output.
            imagePath = getIntent().getStringExtra("file_path");
            outputPath = getIntent().getStringExtra("extra_output");
            String imageFrom = getIntent().getStringExtra("image_from_where");

            if (imageFrom != null && imageFrom.equals("single_image_to_edit")) {
                boolean flag = AppConfig.flag;
            } else {
                boolean flag = AppConfig.flag;
            }
            loadImageAsync(imagePath);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("edit_result_file_path", imagePath).apply();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Stickers are only hidden; textStickers still holds them.
     */
    public void hideTextStickers() {
        if (textStickers != null && textStickers.size() > 0) {
            for (int i = 0; i < textStickers.size(); i++) {
                textStickers.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 　绑定事件
     */
    public final void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeEditor(EditImageActivity.this);
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final View viewOverlay = View.inflate(EditImageActivity.this, com.s.camera.v2.R.layout.dialog_reset, null);
                TextView reset_msg = viewOverlay.findViewById(com.s.camera.v2.R.id.reset_msg);
                TextView no = viewOverlay.findViewById(com.s.camera.v2.R.id.no);
                TextView yes = viewOverlay.findViewById(com.s.camera.v2.R.id.yes);

                reset_msg.setText("Reset image to original state?");
                final Dialog dialog = new Dialog(EditImageActivity.this);
                dialog.setContentView(viewOverlay);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The divider may not exist, so it is looked up by name and checked for null.
                View divider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                if (divider != null) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                }
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                            // The copy is mutable and leaves currentBitmap untouched, so reset can
                            // be repeated; any failure shows an error toast instead.
                            applyBitmap(currentBitmap.copy(currentBitmap.getConfig(), true));
                        } catch (Exception e) {
                            ToastUtils.makeText(EditImageActivity.this, com.s.camera.v2.R.string.error, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                // The window size is set after show(); errors here are ignored and leave the
                // default size.
                try {
                    dialog.show();
                    WindowManager.LayoutParams lWindowParams = dialog.getWindow().getAttributes();
                    lWindowParams.width = Math.round(DensityUtils.dpToPx(305));
                    lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lWindowParams.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    // Back cancels the dialog; touches outside it do not.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(lWindowParams);
                } catch (Exception e) {
                }

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeEditor(EditImageActivity.this);
            }
        });

        modeButton.setOnClickListener(new ModeClickListener());

        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int event1 = event.getAction();
                // While pressed, each mode swaps a different layer and release undoes it: modes 2,
                // 9, 11, 12 and 13 use compareLayer, 5 and 7 hide the fragment root, 6 switches
                // the doodle view, 16 hides extraLayer. Other modes do nothing.
                switch (event1) {
                    case MotionEvent.ACTION_DOWN: {
                        try {
                            if (editMode == 2 ||
                                    editMode == 9 ||
                                    editMode == 11 ||
                                    editMode == 12 ||
                                    editMode == 13) {
                                compareLayer.setVisibility(View.VISIBLE);
                                compareImage.setImageResource(com.s.camera.v2.R.drawable.ic_edit_compare_pressed);
                            } else if (editMode == 5) {
                                if (addTextFragment.rootLayout != null) {
                                    addTextFragment.rootLayout.setVisibility(View.GONE);
                                }
                                compareImage.setImageResource(com.s.camera.v2.R.drawable.ic_edit_compare_pressed);
                            } else if (editMode == 7) {
                                if (addTagFragment.rootLayout != null) {
                                    addTagFragment.rootLayout.setVisibility(View.GONE);
                                }
                                compareLayer.setVisibility(View.VISIBLE);
                                compareImage.setImageResource(com.s.camera.v2.R.drawable.ic_edit_compare_pressed);
                            } else if (editMode == 6) {
                                doodleView.setIsNeedToShowOriginal(true);
                            } else if (editMode == 16) {
                                extraLayer.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        } catch (OutOfMemoryError e) {
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        try {
                            if (editMode == 2 ||
                                    editMode == 9 ||
                                    editMode == 11 ||
                                    editMode == 12 ||
                                    editMode == 13) {
                                compareLayer.setVisibility(View.GONE);
                                compareImage.setImageResource(com.s.camera.v2.R.drawable.ic_edit_compare);
                            } else if (editMode == 5) {
                                if (addTextFragment.rootLayout != null) {
                                    addTextFragment.rootLayout.setVisibility(View.VISIBLE);
                                }
                                compareImage.setImageResource(com.s.camera.v2.R.drawable.ic_edit_compare);
                            } else if (editMode == 7) {
                                if (addTagFragment.rootLayout != null) {
                                    addTagFragment.rootLayout.setVisibility(View.VISIBLE);
                                }
                                compareLayer.setVisibility(View.GONE);
                                compareImage.setImageResource(com.s.camera.v2.R.drawable.ic_edit_compare);
                            } else if (editMode == 6) {
                                doodleView.setIsNeedToShowOriginal(false);
                            } else if (editMode == 16) {
                                extraLayer.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                        } catch (OutOfMemoryError e) {
                        }
                        break;
                    }

                    default:
                        break;
                }
                // Returning true for every event, ACTION_DOWN included, is what lets this listener
                // receive the matching ACTION_UP.
                return true;
            }
        });
    }


    // Blocks saving while prime stickers are placed, unless the user may use them.
    public final class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Each pass sets isSaved to true and clears it when the sticker's label contains any
            // entry of the variant's labelList. The loop stops at the first sticker that matches
            // no entry. So isSaved ends true if some sticker matches none, and false if every
            // sticker matches one or there are no stickers. An exception inside a label scan is
            // swallowed and leaves isSaved true for that sticker.
            if (stickerView != null && stickerView.getStickerCount() > 0) {
                for (int i = 0; i < stickerView.getStickerCount(); i++) {
                    try {
                        isSaved = true;
                        StickerDrawable stickerDrawable = (StickerDrawable) stickerView.stickers.get(i).getDrawable();
                        if (AppVariant.isOs13(getPackageName())) {
                            try {
                                for (int j = 0; j < os13StickerFragment.labelList.size(); j++) {
                                    if (stickerDrawable.label.contains(os13StickerFragment.labelList.get(j))) {
                                        isSaved = false;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        } else if (AppVariant.isCoolS20(getPackageName())) {
                            try {
                                for (int j = 0; j < coolS20StickerFragment.labelList.size(); j++) {
                                    if (stickerDrawable.label.contains(coolS20StickerFragment.labelList.get(j))) {
                                        isSaved = false;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                for (int j = 0; j < stickerFragment.labelList.size(); j++) {
                                    if (stickerDrawable.label.contains(stickerFragment.labelList.get(j))) {
                                        isSaved = false;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (isSaved) {
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                isSaved = false;
            }

            // Any one of these three flags clears the block. watch_ad_success is reset at once, so
            // a watched ad allows a single save and the next click is checked again.
            if (PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) ||
                    PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false) ||
                    PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("watch_ad_success", false)) {
                isSaved = false;
                PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putBoolean("watch_ad_success", false).apply();
            }
            // This variant never takes the blocked branch.
            if (AppVariant.isCoolS20(getPackageName())) {
                isSaved = false;
            }

            if (isSaved) {
                if (AppVariant.isPrimeVariant(getPackageName())) {
                    // Borders and icons are hidden before the image is loaded and shared.
                    if (stickerView != null && stickerView.getStickerCount() > 0) {
                        stickerView.setShowBorder(false);
                        stickerView.setShowIcons(false);
                    }
                    RectF bitmapBounds = photoView.getBitmapRect();
                    Bitmap bitmap = BitmapUtils.loadBitmap(imageSource);
                    if (bitmapBounds != null) {
                        // Rounds the displayed bounds, e.g. left 0.4, top 120.6, width 1079.5,
                        // height 809.5 gives 0, 121, 1080, 810. Without bounds the whole loaded
                        // bitmap is shared.
                        bitmap = BitmapUtils.cropBitmap(bitmap,
                                Math.round(bitmapBounds.left),
                                Math.round(bitmapBounds.top),
                                Math.round(bitmapBounds.width()),
                                Math.round(bitmapBounds.height()), true);
                    }
                    AppVariant.showUnlockDialog(EditImageActivity.this, bitmap);
                } else {
                    Intent localIntent = new Intent("show_prime_view");
                    // setPackage limits the broadcast to receivers in this app.
                    localIntent.setPackage(EditImageActivity.this.getPackageName());
                    sendBroadcast(localIntent);
                    ToastUtils.makeText(EditImageActivity.this, "Used prime stickers", Toast.LENGTH_LONG).show();
                }
            } else {
                setOutputPath();
                // Premium users and template edits always save with defaults; others go through
                // saveImage until edit_save_dialog_need_show is false. Failures, OutOfMemoryError
                // included, are swallowed without feedback.
                if (AppVariant.isPremiumUser(getPackageName()) ||
                        PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_from_template", false)) {
                    try {
                        saveWithDefaultSettings(EditImageActivity.this);
                    } catch (Exception e) {
                    } catch (OutOfMemoryError e) {
                    }
                } else {
                    if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("edit_save_dialog_need_show", true)) {
                        try {
                            saveWithDefaultSettings(EditImageActivity.this);
                        } catch (Exception e) {
                        } catch (OutOfMemoryError e) {
                        }
                    } else {
                        try {
                            saveImage();
                        } catch (Exception e) {
                        } catch (OutOfMemoryError e) {
                        }
                    }
                }
            }
        }
    }
}
