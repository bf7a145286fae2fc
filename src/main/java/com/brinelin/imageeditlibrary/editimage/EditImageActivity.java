/*
 * Runs a single-image editor screen: it resolves an image path from its launch intent, decodes a
 * screen-sized copy in LoadImageTask, keeps the working copy in mainBitmap and an untouched copy
 * in originalBitmap, and shows it in mainImage with sticker, text, tag and frame layers stacked
 * above it. The integer mode from the base activity selects one of seventeen tool pages in
 * viewPager, and applyCurrentMode, onBackPressed, ModeClickListener, the compare touch handler and
 * EditPagerAdapter all switch on that same numbering. Tool screens report back through broadcasts
 * handled by actionReceiver, and through result file paths left in the default shared preferences,
 * which onResume reads, applies and clears. Saving runs from SaveClickListener through saveImage
 * or saveWithDefaultSettings and a SaveDialog; the chosen options land in saveSettings,
 * applyCurrentMode flattens the pending edit, and processImageAsync writes mainBitmap with
 * ImageSaveTask.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.base.common.UI.AbsorbColorView;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.base.common.loading.RotateLoading;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.editimage.fragment.AddTagFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BorderFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.ClipboardFrameFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.ColorMatrixFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.CoolS20StickerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.CropFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.DoodleFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.EditStickerBorderFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FlareFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FrameFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.MainMenuFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.MirrorFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.Os13StickerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.RotateFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.StirckerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.TiltShiftFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.VignetteFragment;
import com.brinelin.imageeditlibrary.editimage.ui.AddTextFragment;
import com.brinelin.imageeditlibrary.editimage.view.BorderView;
import com.brinelin.imageeditlibrary.editimage.view.ColorMatrixImageView;
import com.brinelin.imageeditlibrary.editimage.view.CropImageView;
import com.brinelin.imageeditlibrary.editimage.view.DoodleView;
import com.brinelin.imageeditlibrary.editimage.view.FlareView;
import com.brinelin.imageeditlibrary.editimage.view.FrameView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorBottomLeftView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorBottomRightView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorLeftView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorRightView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorTopLeftView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorTopRightView;
import com.brinelin.imageeditlibrary.editimage.view.RotateImageView;
import com.brinelin.imageeditlibrary.editimage.view.TiltShiftImageView;
import com.brinelin.imageeditlibrary.editimage.view.VignetteImageView;
import com.brinelin.imageeditlibrary.tiltshift.SquareRelativeLayout;
import com.example.fontlibs.FontStickerContentLayout;
import com.example.fontlibs.FontTextSticker;
import com.example.fontlibs.FontTextStickerEditLayout;
import com.bramerel.clipboard.ClipboardColorView;
import com.bramerel.sticker.StickerView;
import com.s.camera.v2.R;
import app.common.util.AppVariant;
import app.base.common.save.SaveDialog;
import app.base.common.save.SaveOptions;
import app.base.common.save.SaveSize;
import app.common.util.toast.ToastUtils;
import app.base.common.util.AdLoader;
import app.base.common.util.ImageSaver;
import app.image.library.util.DensityUtils;
import app.editimage.listeners.FrameVisibleRunnable;
import app.editimage.listeners.SaveResultListener;
import app.clipboard.ui.StickerDrawable;
import app.sticker.icon.DrawableSticker;
import app.sticker.icon.AddStickerRunnable;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import android.graphics.Canvas;
import android.graphics.RectF;
import com.brinelin.imageeditlibrary.editimage.ui.TextPiece;
import com.brinelin.imageeditlibrary.editimage.ui.TextStickerView;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;
import app.image.library.util.BitmapUtils;
import app.imagetask.TagMergeTask;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.base.common.imageanim.MySeekBarView;
import com.base.common.imagezoom.ImageViewTouch;
import com.jalrevik.CutOutEditActivity;
import com.jalrevik.gesture.views.GestureFrameLayout;
import com.bramerel.clipboard.ClipboardShapeActivity;
import common.util.AppConfig;
import app.sticker.icon.CopyEvent;
import app.sticker.icon.DeleteEvent;
import app.sticker.icon.FlipEvent;
import app.sticker.icon.ScaleEvent;
import app.sticker.icon.StickerIcon;
import app.sticker.icon.Sticker;
import java.util.Arrays;
import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;
import com.bramerel.clipboard.ClipboardFrameView;
import app.base.common.save.ImageSaveListener;
import common.util.ActivityUtils;
import app.base.common.util.AdShowHelper;
import app.editimage.listeners.PremiumShareGate;
import app.sticker.icon.DrawableSticker;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import android.graphics.BitmapFactory;
import android.view.Window;
import androidx.fragment.app.FragmentTransaction;
import app.common.core.utils.FileUtils;
import dev.media.picker.core.state.CounterState;
import dev.media.picker.core.state.SelectionState;
import java.util.Objects;
import java.util.List;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import app.media.core.editor.state.ImageSize;
import app.media.core.editor.state.RotationInfo;
import app.filterclick.VignetteBitmapRunnable;
import app.editimage.listeners.AutoOpenPanelsRunnable;
import app.editimage.listeners.ResizeLayoutRunnable;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.BaseActivity;
import app.camera.common.dialog.LoadingDialog;
import app.editimage.listeners.ShareResultRunnable;

/**
 * Editor activity that owns every tool fragment and overlay view for one image; most state is
 * public so the fragments, runnables and tasks that receive a reference to it can read and change
 * it directly.
 */
public class EditImageActivity extends BaseCommonActivity {
    /**
     * Set to the running editor in onCreate and cleared in onDestroy, so code holding only the
     * class can reach the live screen; it is null before creation and after destruction.
     */
    public static EditImageActivity instance;

    /**
     * Tool fragments, one per mode number; setupViews creates them all at once and gives most of
     * them a back-reference through their activity field, and EditPagerAdapter hands these same
     * instances to the pager.
     */
    public StirckerFragment stickerFragment;
    public FilterListFragment filterListFragment;
    public CropFragment cropFragment;
    public RotateFragment rotateFragment;
    public AddTextFragment addTextFragment;
    public AddTagFragment addTagFragment;
    public FrameFragment frameFragment;
    public DoodleFragment doodleFragment;
    public ColorMatrixFragment colorMatrixFragment;
    public TiltShiftFragment tiltShiftFragment;
    public VignetteFragment vignetteFragment;
    public BackgroundFragment backgroundFragment;
    public BorderFragment borderFragment;
    public MirrorFragment mirrorFragment;
    public FlareFragment flareFragment;
    public ClipboardFrameFragment clipboardFrameFragment;
    /**
     * Variant-specific replacements for stickerFragment; when a variant check matches,
     * applyCurrentMode, onBackPressed, ModeClickListener and the pager use one of these for mode 1
     * instead of the plain sticker fragment.
     */
    public Os13StickerFragment os13StickerFragment;
    public CoolS20StickerFragment coolS20StickerFragment;
    /**
     * Page 0 of the pager, the main menu shown while mode is 0; onRestart checks its
     * needRestoreViews flag to bring the header back.
     */
    public MainMenuFragment mainMenuFragment;
    /**
     * Holds the border-width and corner-radius controls for image stickers; it is added to
     * border_fragment_layout the first time the border menu item opens and removed again in
     * onDestroy.
     */
    public EditStickerBorderFragment editStickerBorderFragment;

    public RotateLoading rotateLoading;

    public RelativeLayout overlayLayout;
    /**
     * Bound to the original-compare button in setupViews; holding it shows originalBitmap, and
     * many paths hide it while the sticker toolbar or a tool is open and show it again after.
     */
    public FrameLayout overlayFrame;
    public ImageView overlayBackground;
    public ImageView overlayForeground;
    public ImageView overlayImage;
    /**
     * Color picker inside the pick-color overlay; the commit icon reads its current color and
     * applies it as the selected sticker's border color.
     */
    public ClipboardColorView clipboardColorView;
    public HorizontalScrollView menuScrollView;
    public HorizontalScrollView toolScrollView;
    public ImageView menuIndicator;

    public LinearLayout bottomToolbar;
    public LinearLayout mainMenuLayout;
    public LinearLayout filterLayout;
    public LinearLayout menuCutoutLayout;
    public LinearLayout menuMixLayout;
    public LinearLayout doodleLayout;
    public LinearLayout bottomLayout;
    /**
     * Sticker toolbar icons and labels that setToolIconsWhite resets together: mainMenuIcon and
     * mainMenuText belong to the border item, filterIcon and menuBorderText to shape,
     * menuCutoutIcon and cropText to cutout, menuMixIcon and resetText to mix, doodleIcon and
     * doodleText to layer up, and bottomImage and borderText to layer down.
     */
    public ImageView mainMenuIcon;
    public ImageView filterIcon;
    public ImageView menuCutoutIcon;
    public ImageView menuMixIcon;
    public ImageView doodleIcon;
    public ImageView bottomImage;
    public TextView mainMenuText;
    public TextView menuBorderText;
    public TextView cropText;
    public TextView resetText;
    public TextView doodleText;
    public TextView borderText;

    /**
     * The image-loading task; loadImageAsync cancels the previous one before starting a new one,
     * and onDestroy cancels and drops it.
     */
    public LoadImageTask cropTask;
    /**
     * The save task started by processImageAsync; a new call cancels the running one, and
     * onDestroy cancels it too.
     */
    public ImageSaveTask imageTask;
    public EditPagerAdapter pagerAdapter;

    public LinearLayout adjustLayout;
    public FrameLayout adjustFrame;
    public View adjustDivider;
    public SeekBar adjustSeekBar;

    public LinearLayout tiltShiftLayout;
    public FrameLayout tiltShiftFrame;
    public View tiltShiftDivider;
    public SeekBar tiltShiftSeekBar;

    public LinearLayout vignetteLayout;
    public FrameLayout vignetteFrame;
    public View vignetteDivider;
    public SeekBar vignetteSeekBar;

    public TextView alphaText, darkenText, brightenText, saturationText, contrastText, warmthText, hueText;

    public LinearLayout backgroundLayout;
    public RecyclerView backgroundRecyclerView;

    public LinearLayout stickerLayout;
    public FrameLayout stickerFrame;
    public TextView stickerAlphaText;
    public SeekBar stickerSeekBar;

    public TextView flareAlphaText;
    public SeekBar frameSeekBar;
    /**
     * Bound to rotate_degree_text; the show_rotate_value broadcast writes the angle into it and
     * hide_rotate_value hides it.
     */
    public TextView titleText;

    public FrameView framePanel;
    public FrameLayout frameContainer;

    public FrameLayout contentFrame;
    public FrameLayout toolFrame;
    public FrameLayout sliderFrame;
    public FrameLayout editFrame;
    public FrameLayout topFrame;
    public FrameLayout bottomFrame;
    public FrameLayout loadingFrame;
    public TextView valueText;

    /**
     * Color sampling view bound in setupViews; the hide_absorb_color_view broadcast hides it.
     */
    public AbsorbColorView absorbColorView;
    /**
     * False when the editor was opened through a share or edit intent, true when it was opened
     * with a file_path extra; both are set in loadIntentImage.
     */
    public boolean hasChanged;
    /**
     * Path of the source image; LoadImageTask reads its rotation, the save-size lookup reads it,
     * and it is stored as edit_result_file_path when loading starts.
     */
    public String imagePath;
    /**
     * Where the result is written; it comes from the extra_output extra or from setOutputPath, and
     * ImageSaveTask may replace it with the final public path or swap a jpg suffix for png.
     */
    public String outputPath;
    public int imageWidth;
    public int imageHeight;

    public ImageView previewImage;
    public CropImageView cropImageView;
    public LinearLayout mirrorHorizontalLayout;
    public MirrorLeftView mirrorLeftView;
    public MirrorRightView mirrorRightView;
    public LinearLayout mirrorVerticalLayout;
    public LinearLayout mirrorTopLayout;
    public LinearLayout mirrorBottomLayout;
    public MirrorTopLeftView mirrorTopLeftView;
    public MirrorTopRightView mirrorTopRightView;
    public MirrorBottomLeftView mirrorBottomLeftView;
    public MirrorBottomRightView mirrorBottomRightView;
    public RotateImageView rotateImageView;
    public FrameView frameView;
    public DoodleView doodleView;
    public ColorMatrixImageView colorMatrixImageView;
    public SquareRelativeLayout squareLayout;
    public TiltShiftImageView tiltShiftImageView;
    public VignetteImageView vignetteImageView;
    public BorderView borderView;
    public FlareView flareView;

    /**
     * Created only for one package variant on releases below Q, with PremiumShareGate as its
     * listener; onDestroy destroys it when present.
     */
    public AdLoader asyncHelper;

    public FontStickerContentLayout fontStickerContentLayout;
    /**
     * Text stickers in the order they were added to stickerContentLayout; showTextStickers and
     * hideTextStickers walk this list, and onBringToFront only reorders the list itself.
     */
    public ArrayList<FontTextSticker> textStickers = new ArrayList<>();
    /**
     * The text sticker that receives text from the edit panel's send listener; it becomes null
     * after a delete until another sticker is selected or added.
     */
    public FontTextSticker currentSticker;
    public FontTextStickerEditLayout fontTextStickerEditLayout;
    public FrameLayout borderFragmentLayout;

    /**
     * Fifteen-character timestamp of year, month, day, an underscore, then hour, minute and
     * second; output file names use it, so names made on one device sort by time.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Result of SaveClickListener's sticker scan; true diverts the save into the unlock dialog or
     * the prime-view broadcast instead of saving.
     */
    public boolean isSaved = false;

    /**
     * Starts the editor for a result; an empty path only shows a toast and returns, otherwise the
     * path, output path and origin tag travel as extras for loadIntentImage to read.
     */
    public static void startEditor(Activity context, String path, String outputPath, int requestCode, String imageFromWhere) {

        if (TextUtils.isEmpty(path)) {
            try {
                int toastType = ToastUtils.duration;
                ToastUtils.makeText(context, context.getResources().getText(R.string.no_choose), 0).show();
            } catch (Exception ignored) {
            }
            return;
        }
        Intent it = new Intent(context, EditImageActivity.class);
        // A non-null action that is neither ACTION_SEND nor ACTION_EDIT, so loadIntentImage skips
        // the share branch and reads the extras.
        it.setAction("null");
        it.putExtra("file_path", path);
        it.putExtra("extra_output", outputPath);
        it.putExtra("image_from_where", imageFromWhere);
        context.startActivityForResult(it, requestCode);
        context.overridePendingTransition(R.anim.activity_in, 0);
        // Records that this launch came from here and not from the camera, for whatever reads
        // edit_to_camera later.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("edit_to_camera", false).apply();
    }

    /**
     * Receives the editor's internal broadcasts; onCreate registers it for the sixteen actions
     * below as not exported, and onDestroy unregisters it and sets it to null. Each action is
     * tested in its own if, and the action strings differ, so one intent runs at most one block.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // A null intent is ignored.
            if (arg1 == null) {
                return;
            }
            String action = arg1.getAction();
            if (action.equals("receiver_btn_click")) {
                // The button name is compared with the localized tool titles; for most tools a
                // match shows topBar with the name as the title, while the crop branch only sets
                // the title and prepares the crop frame.
                final String btnName = arg1.getStringExtra("btn_name");
                if (btnName.equals(getResources().getString(R.string.fliter))) {
                    topBar.setVisibility(View.VISIBLE);
                    titleLabel.setText(btnName);
                } else if (btnName.equals(getResources().getString(R.string.stickers))) {
                    topBar.setVisibility(View.VISIBLE);
                    titleLabel.setText(btnName);
                    // Opening stickers takes every text sticker out of edit mode, so their handles
                    // are hidden while image stickers are worked on.
                    if (EditImageActivity.this.textStickers.size() > 0) {
                        for (int i = 0; i < EditImageActivity.this.textStickers.size(); i++) {
                            EditImageActivity.this.textStickers.get(i).setInEdit(false);
                        }
                    }
                } else if (btnName.equals(getResources().getString(R.string.text))) {
                    topBar.setVisibility(View.VISIBLE);
                    titleLabel.setText(btnName);
                } else if (btnName.equals(getResources().getString(R.string.tag))) {
                    topBar.setVisibility(View.VISIBLE);
                    titleLabel.setText(btnName);
                } else if (btnName.equals(getResources().getString(R.string.crop))) {
                    // Crop puts the current mainBitmap back into mainImage, fits it to the screen
                    // and turns zoom off before reading the bitmap rect, so the crop frame starts
                    // over the image as now shown.
                    titleLabel.setText(btnName);
                    mainImage.setImageBitmap(mainBitmap);
                    mainImage.invalidate();
                    mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    mainImage.setScaleEnabled(false);
                    cropImageView.setCropRect(mainImage.getBitmapRect());
                    cropImageView.setVisibility(View.VISIBLE);
                } else if (btnName.equals(getResources().getString(R.string.mirror))) {
                    topBar.setVisibility(View.VISIBLE);
                    titleLabel.setText(btnName);
                } else if (btnName.equals(getResources().getString(R.string.rotate))) {
                    topBar.setVisibility(View.VISIBLE);
                    titleLabel.setText(btnName);
                } else if (btnName.equals(getResources().getString(R.string.doodle))) {
                    topBar.setVisibility(View.VISIBLE);
                    titleLabel.setText(btnName);
                } else if (btnName.equals(getResources().getString(R.string.frame))) {
                    topBar.setVisibility(View.VISIBLE);
                    titleLabel.setText(btnName);
                } else if (btnName.equals(getResources().getString(R.string.adjust))) {
                    topBar.setVisibility(View.VISIBLE);
                    titleLabel.setText(btnName);
                } else if (btnName.equals(getResources().getString(R.string.tilt_shift))) {
                    topBar.setVisibility(View.VISIBLE);
                    titleLabel.setText(btnName);
                } else if (btnName.equals(getResources().getString(R.string.vignette))) {
                    topBar.setVisibility(View.VISIBLE);
                    titleLabel.setText(btnName);
                } else if (btnName.equals(getResources().getString(R.string.edit_background))) {
                    topBar.setVisibility(View.VISIBLE);
                    titleLabel.setText(btnName);
                } else if (btnName.equals(getResources().getString(R.string.border))) {
                    topBar.setVisibility(View.VISIBLE);
                    titleLabel.setText(btnName);
                } else if (btnName.equals(getResources().getString(R.string.flare))) {
                    topBar.setVisibility(View.VISIBLE);
                    titleLabel.setText(btnName);
                }


                // After any tool button, matched or not, the compare button is hidden while the
                // tool is open.
                if (EditImageActivity.this.overlayFrame != null) {
                    EditImageActivity.this.overlayFrame.setVisibility(View.GONE);
                }
            }
            // A failed tool click hides the tool bar and clears its title.
            if (action.equals("receiver_btn_click_fail")) {
                topBar.setVisibility(View.GONE);
                titleLabel.setText("");
            }
            // Both finish actions close the editor with the exit animation and no result of their
            // own.
            if (action.equals("receiver_finish")) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
            if (action.equals("finish_activity")) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
            // Opens the tag tool only when it is not already visible and the main menu is active;
            // the topBar and title change sit inside the try, so they happen only if the
            // reflective call succeeds.
            if (action.equals("receiver_show_addtagfragment") && !EditImageActivity.this.addTagFragment.isVisible()) {
                if (EditImageActivity.this.mode == 0) {
                    try {
                        // the menu's own method "F" is private, so it is called by reflection
                        Method method = MainMenuFragment.class.getDeclaredMethod("F");
                        method.setAccessible(true);
                        method.invoke(mainMenuFragment);

                        topBar.setVisibility(View.VISIBLE);
                        titleLabel.setText(R.string.tag);
                    } catch (Exception e) {
                    }
                }
            }

            // Any of these actions means a separate editing screen has closed, so the header
            // buttons, divider and, for allowed packages, the ad layout come back, and the text
            // stickers are shown again.
            if (action.equals("finish_croprotate_view") || action.equals("finish_doodle_view") || action.equals("finish_photoeffect_view") || action.equals("finish_adjustphoto_view") || action.equals("finish_clipboard_view") || action.equals("finish_blur_view") || action.equals("finish_mosaic_view")) {
                if (headerRightButton != null) {
                    headerRightButton.setVisibility(View.VISIBLE);
                }
                if (headerLeftButton != null) {
                    headerLeftButton.setVisibility(View.VISIBLE);
                }
                if (headerBar != null) {
                    headerBar.setVisibility(View.VISIBLE);
                }
                // The ad layout is only restored when the package passes the variant check and the
                // view was bound.
                if (AppVariant.isPackageAllowed(getPackageName()) && adLayout != null) {
                    adLayout.setVisibility(View.VISIBLE);
                }
                showTextStickers();
            }
            // The angle arrives as the int extra "value", default 0, and is shown with a degree
            // sign, so 45 becomes "45°".
            if (action.equals("show_rotate_value")) {
                int angle = arg1.getIntExtra("value", 0);
                if (titleText != null) {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(angle + "°");
                }
            }
            if (action.equals("hide_rotate_value")) {
                if (titleText != null) {
                    titleText.setVisibility(View.GONE);
                }

            }

            // Copies the selected image sticker: each of the eight corner coordinates is shifted
            // by 10 dp, so the copy sits down and to the right of the source; if dpToPx(10)
            // returns 30, a corner at (100, 200) becomes (130, 230).
            if (action.equals("copy_sticker")) {
                float[] params = stickerView.getStickerPoints(stickerView.getCurrentSticker());
                int offset = DensityUtils.dpToPx(10.0f);
                float[] newParams = new float[]{params[0] + ((float) offset), params[1] + ((float) offset), params[2] + ((float) offset), params[3] + ((float) offset), params[4] + ((float) offset), params[5] + ((float) offset), params[6] + ((float) offset), params[7] + ((float) offset)};
                // The new drawable takes the source's bitmaps and border settings; originalBitmap
                // and patternBitmap are the same objects as the source's, not copies.
                StickerDrawable sticker = (StickerDrawable) stickerView.getCurrentSticker().getDrawable();
                Bitmap bitmap = sticker.originalBitmap;
                StickerDrawable stickerDrawable = new StickerDrawable();
                stickerDrawable.setBitmap(sticker.bitmap);
                stickerDrawable.originalBitmap = bitmap;
                stickerDrawable.borderWidth = sticker.borderWidth;
                stickerDrawable.cornerRadius = sticker.cornerRadius;
                stickerDrawable.borderColor = sticker.borderColor;
                stickerDrawable.useSolidColor = sticker.useSolidColor;
                stickerDrawable.patternBitmap = sticker.patternBitmap;
                stickerDrawable.label = sticker.label;
                // The copy is enabled and then shown selected with its border and icons visible.
                stickerDrawable.isEnabled = true;
                DrawableSticker stickerItem = new DrawableSticker(stickerDrawable);
                // place the copy now if the view is laid out, otherwise once it is
                if (ViewCompat.isLaidOut(stickerView)) {
                    stickerView.addStickerImmediately(stickerItem, newParams);
                } else {
                    stickerView.post(new AddStickerRunnable(stickerView, stickerItem, newParams));
                }
                stickerView.setShowIcons(true);
                stickerView.setShowBorder(true);

            }
            // Hidden only when the view was bound.
            if (action.equals("hide_absorb_color_view") && absorbColorView != null) {
                absorbColorView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Resets all six sticker toolbar icons and labels to white before one of them is highlighted;
     * an exception stops the remaining resets and is swallowed.
     */
    public static void setToolIconsWhite(EditImageActivity context) {
        try {
            context.mainMenuIcon.setColorFilter(Color.WHITE);
            context.filterIcon.setColorFilter(Color.WHITE);
            context.menuCutoutIcon.setColorFilter(Color.WHITE);
            context.menuMixIcon.setColorFilter(Color.WHITE);
            context.doodleIcon.setColorFilter(Color.WHITE);
            context.bottomImage.setColorFilter(Color.WHITE);
            context.mainMenuText.setTextColor(context.getResources().getColor(R.color.white_text_color));
            context.menuBorderText.setTextColor(context.getResources().getColor(R.color.white_text_color));
            context.cropText.setTextColor(context.getResources().getColor(R.color.white_text_color));
            context.resetText.setTextColor(context.getResources().getColor(R.color.white_text_color));
            context.doodleText.setTextColor(context.getResources().getColor(R.color.white_text_color));
            context.borderText.setTextColor(context.getResources().getColor(R.color.white_text_color));
        } catch (Exception e) {
        }
    }

    /**
     * Back and exit both come here: onBackPressed runs first and may close a panel, show the exit
     * dialog or leave, then the tool bar is hidden and FrameVisibleRunnable runs after 200 ms.
     */
    public static void closeEditor(EditImageActivity context) {
        context.onBackPressed();
        context.topBar.setVisibility(View.GONE);
        context.titleLabel.setText("");
        context.getWindow().getDecorView().postDelayed(new FrameVisibleRunnable(context), 200);
    }

    public static int getTargetWidth(EditImageActivity context) {
        return context.targetWidth;
    }

    public static int getTargetHeight(EditImageActivity context) {
        return context.targetHeight;
    }



    /**
     * Full-resolution size of the source as measured in LoadImageTask, or 0 when that failed; the
     * save-size choice compares it with mainBitmap, and ImageSaveTask falls back to it when a save
     * size has zero width or height.
     */
    public int targetWidth;
    public int targetHeight;

    /**
     * Returns the save options held in the saveSettings field.
     */
    public static SaveOptions getSettings(EditImageActivity context) {
        return context.saveSettings;
    }

    /**
     * Saves without asking, using the quality and format stored by an earlier dialog, with
     * defaults Original and .jpg; the defaults mean null only comes back when null itself was
     * stored, and then the normal dialog is shown instead.
     */
    public static void saveWithDefaultSettings(EditImageActivity context) {
        String quality = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("edit_save_quality_without_show_save_dialog", "Original");
        String format = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("edit_save_format_without_show_save_dialog", ".jpg");
        if (quality == null || format == null) {
            context.saveImage();
            return;
        }
        // Offers sizes derived from imagePath only when the measured source size equals
        // mainBitmap's size; an unknown size (0) or a different size gives sizes based on
        // mainBitmap. A 4000x3000 source shown as 1080x810 therefore gets the default sizes for
        // 1080x810.
        ArrayList<SaveSize> sizes;
        try {
            int width = context.mainBitmap.getWidth();
            int height = context.mainBitmap.getHeight();
            if (context.targetWidth == 0 || context.targetHeight == 0) {
                sizes = ImageSaver.getDefaultSizes(context.getResources(), context.mainBitmap.getWidth(), context.mainBitmap.getHeight());
            } else if (context.targetWidth != width || context.targetHeight != height) {
                sizes = ImageSaver.getDefaultSizes(context.getResources(), context.mainBitmap.getWidth(), context.mainBitmap.getHeight());
            } else {
                sizes = ImageSaver.getSizes(context, context.getResources(), context.imagePath, width, height);
            }
        } catch (Exception e) {
            // Any failure above, such as a missing mainBitmap, falls back to sizes from imagePath
            // with the measured target size.
            sizes = ImageSaver.getSizes(context, context.getResources(), context.imagePath, context.targetWidth, context.targetHeight);
        }
        // The dialog's listener is a SaveResultListener; when the dialog exposes a save button it
        // is clicked at once, so the save starts without the dialog being shown.
        SaveDialog dialog = new SaveDialog(context, quality, format, context.outputPath, sizes, new SaveResultListener(context));
        Button button = dialog.saveButton;
        if (button != null) {
            button.performClick();
        } else {
            dialog.show();
        }
    }

    /**
     * Options chosen in a SaveDialog; ImageSaveTask reads them through getSettings and returns
     * false when they are null.
     */
    public SaveOptions saveSettings;

    /**
     * True between onResume and onStop or onDestroy.
     */
    public boolean isDirty;
    /**
     * Static border state shared by every editor instance; borderSize and borderRange of 0 mean
     * unset, and the color commit then fills in 25 and 150.
     */
    public static boolean borderEnabled = false;
    public static Bitmap borderBitmap = null;
    public static int borderSize = 0;
    public static int borderRange = 0;

    public LinearLayout bottomBarLayout;

    // Applies the pending edit of the current mode, then continues with processImageAsync()
    public static void applyCurrentMode(EditImageActivity activity) {
        // Modes 1 to 15 hand the edit to their fragment's applyEdit, mode 16 restores the frame
        // editor layout, and mode 0 flattens the overlays itself; every path except the tag merge
        // then reaches processImageAsync.
        switch (activity.mode) {
            case 0:
                // Image sticker borders and icons are hidden first so they are not drawn into the
                // snapshot below.
                if (activity.stickerView.getStickerCount() > 0) {
                    activity.stickerView.setShowBorder(false);
                    activity.stickerView.setShowIcons(false);
                }
                if (activity.textStickers.size() > 0) {
                    for (int i = 0; i < activity.textStickers.size(); i++) {
                        activity.textStickers.get(i).setInEdit(false);
                    }
                }
                // Selection is cleared, and empty text pieces lose their hint, so placeholder text
                // does not end up in the flattened image.
                if (activity.textStickerView.getChildCount() != 0) {
                    activity.textStickerView.clearSelection();
                    int childCount = activity.textStickerView.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        TextPiece child = (TextPiece) activity.textStickerView.getChildAt(i);
                        if (child != null &&
                                TextUtils.isEmpty(child.getText())) {
                            child.editText.setHint("");
                        }
                    }
                }
                // Tag selection and controls are hidden before the tags are merged.
                if (activity.tagStickerView.getChildCount() != 0) {
                    activity.tagStickerView.clearSelection();
                    activity.tagStickerView.hideControls();
                }
                // Snapshot of everything in imageContainer: the background is removed, the
                // container is drawn into an ARGB_8888 bitmap of its own size, and that is cropped
                // to the displayed image rect. A 1080x1500 container with the image at top 195 and
                // size 1080x1110 yields a 1080x1110 mainBitmap.
                if (activity.stickerView.getStickerCount() > 0) {
                    try {
                        activity.imageContainer.setBackgroundResource(0);
                        RectF rect = activity.mainImage.getBitmapRect();
                        Bitmap mBitmap = Bitmap.createBitmap(activity.imageContainer.getWidth(), activity.imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(mBitmap);
                        activity.imageContainer.draw(canvas);
                        // The float rect is truncated by the int casts, so a top of 194.7 crops
                        // from row 194; an exception leaves mainBitmap as it was.
                        activity.mainBitmap = BitmapUtils.cropBitmap(mBitmap, (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height(), true);
                    } catch (Exception e) {

                    }
                }
                // Each following block whose condition also holds repeats the same full-container
                // snapshot, so the result contains every layer that is on screen at that moment.
                if (activity.textStickers.size() > 0) {
                    try {
                        activity.imageContainer.setBackgroundResource(0);
                        RectF rect = activity.mainImage.getBitmapRect();
                        Bitmap mBitmap = Bitmap.createBitmap(activity.imageContainer.getWidth(), activity.imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(mBitmap);
                        activity.imageContainer.draw(canvas);
                        activity.mainBitmap = BitmapUtils.cropBitmap(mBitmap, (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height(), true);
                    } catch (Exception e) {

                    }
                }
                if (activity.textStickerView.getChildCount() != 0) {
                    try {
                        activity.imageContainer.setBackgroundResource(0);
                        RectF rect = activity.mainImage.getBitmapRect();
                        Bitmap mBitmap = Bitmap.createBitmap(activity.imageContainer.getWidth(), activity.imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(mBitmap);
                        activity.imageContainer.draw(canvas);
                        activity.mainBitmap = BitmapUtils.cropBitmap(mBitmap, (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height(), true);
                    } catch (Exception e) {

                    }
                }
                // A visible frame overlay is flattened into the image in the same way.
                View overlay = activity.puzzleView;
                if (overlay != null && overlay.getVisibility() == View.VISIBLE) {
                    try {
                        activity.imageContainer.setBackgroundResource(0);
                        RectF rect = activity.mainImage.getBitmapRect();
                        Bitmap mBitmap = Bitmap.createBitmap(activity.imageContainer.getWidth(), activity.imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(mBitmap);
                        activity.imageContainer.draw(canvas);
                        activity.mainBitmap = BitmapUtils.cropBitmap(mBitmap, (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height(), true);
                    } catch (Exception e) {

                    }
                }
                // Tags are merged by TagMergeTask with the image view matrix, so their screen
                // positions can be mapped onto the bitmap; the early return means
                // processImageAsync is not called from here on this path.
                if (activity.tagStickerView.getChildCount() != 0) {
                    TagMergeTask task = new TagMergeTask(activity);
                    task.imageMatrix = activity.mainImage.getImageViewMatrix();
                    task.execute(new Bitmap[]{activity.mainBitmap});
                    return;
                }
                break;

            case 1:
                // Mode 1 uses whichever sticker fragment the package variant selects, the same
                // choice the pager makes.
                if (AppVariant.isOs13(activity.getPackageName())) {
                    activity.os13StickerFragment.applyEdit();
                } else if (AppVariant.isCoolS20(activity.getPackageName())) {
                    activity.coolS20StickerFragment.applyEdit();
                } else {
                    activity.stickerFragment.applyEdit();
                }
                break;

            case 2:
                activity.filterListFragment.applyEdit();
                break;

            case 3:
                activity.cropFragment.applyEdit();
                break;

            case 4:
                activity.rotateFragment.applyEdit();
                break;

            case 5:
                activity.addTextFragment.applyEdit();
                break;

            case 6:
                activity.doodleFragment.applyEdit();
                break;

            case 7:
                activity.addTagFragment.applyEdit();
                break;

            case 8:
                activity.frameFragment.applyEdit();
                break;
            case 9:
                activity.colorMatrixFragment.applyEdit();
                break;
            case 10:
                activity.tiltShiftFragment.applyEdit();
                break;
            case 11:
                activity.vignetteFragment.applyEdit();
                break;
            case 12:
                activity.backgroundFragment.applyEdit();
                break;
            case 13:
                activity.borderFragment.applyEdit();
                break;
            case 14:
                activity.mirrorFragment.applyEdit();
                break;
            case 15:
                activity.flareFragment.applyEdit();
                break;
            case 16:
                // The frame mode has no applyEdit here; it only restores the editor layout, since
                // the frame overlay stays on top of the image.
                activity.clipboardFrameFragment.restoreEditorLayout();
                break;
            default:
                break;
        }
        // Writes whatever mainBitmap holds at this moment; on mode 0 with no overlays that is the
        // bitmap unchanged.
        activity.processImageAsync();
    }

    /**
     * Gives ImageSaveTask the activity's formatter for file names.
     */
    public static SimpleDateFormat getDateFormat(EditImageActivity activity) {
        return activity.dateFormat;
    }



    public RotateLoading loadingView;
    public ImageView adjustIcon;
    public ImageView backgroundIcon;
    public HorizontalScrollView toolbarScrollView;
    public ImageView toolbarCloseButton;
    public LinearLayout menuBorder;
    public LinearLayout menuShape;
    public LinearLayout coolStickerLayout;
    public LinearLayout menuMix;
    public LinearLayout menuStickerUp;
    public FrameLayout doodleContainer;
    public LinearLayout borderMenuLayout;
    public View bottomDivider;
    public LinearLayout menuStickerDelete;
    public SeekBar brightnessSeekBar;
    public LinearLayout adjustSeekbarLayout;
    public FrameLayout adjustSeekbarTouchLayout;
    public View adjustBackToType;
    /**
     * Half the screen size in pixels, set in setupViews; LoadImageTask decodes a sample at this
     * size and scales the result to twice it, so a 1080x2340 screen gives 540x1170 here.
     */
    public int halfWidth;
    public SeekBar alphaSeekBar;
    public int halfHeight;
    public LinearLayout bottomBar;
    public FrameLayout bitmapContainer;
    public ImageView headerLeftButton;
    public View panelView;
    public SeekBar brightnessSeekBar2;
    public LinearLayout mirrorLayout;
    public LinearLayout borderBgLayout;
    public RecyclerView borderBgList;
    public LinearLayout mirrorSquareLayout;
    public HorizontalScrollView stickerScrollView;
    public LinearLayout mirrorSquareTopLayout;
    public FrameLayout fragmentContainer;
    public LinearLayout mirrorSquareBottomLayout;
    public TextView adjustText;
    public FrameLayout mirrorContainer;
    public SeekBar blurSeekBar;
    public FrameLayout mixDarken;
    public TextView adjustProgressText;
    public FrameLayout backgroundContainer;
    public LinearLayout actionLayout;
    public FrameLayout borderContainer;
    public FrameLayout contentFrame2;
    public FrameLayout clipboardContainer;
    public TextView frameAlphaText;
    public FrameLayout flareViewContainer;
    public TextView mirrorText;
    public TextView backgroundText;
    public FontStickerContentLayout stickerContentLayout;
    public TextView flareText;
    public SquareRelativeLayout squareRelativeLayout;
    public TextView frameText;
    public TextView clipboardText;
    public VignetteImageView vignetteView;
    public TextView mixOverlayText;
    public TextView mixScreenText;
    public ImageView clipboardIcon;


    // Views bound in setupViews() that the pieces declared under other names or not at all
    public FrameLayout imageContainer;
    public TextView headerRightButton;
    public View headerBar;
    public View resetBtn;
    public ImageViewTouch compareImage;
    public TextStickerView textStickerView;
    public TagStickerView tagStickerView;
    public View backgroundView;
    public LinearLayout topBar;
    public View exitButton;
    public View commitButton;
    public TextView titleLabel;
    public View compareButton;
    public ImageView editCompareIcon;
    public LinearLayout filterSeekbarLayout;
    public FrameLayout filterAlphaTouchLayout;
    public TextView filterAlphaText;
    public SeekBar filterAlphaSeekBar;
    /**
     * Frame overlay bound to clipboard_frame_view; the apply*Layout methods fill its eight piece
     * slots, and it is clipped to the displayed image rect.
     */
    public ClipboardFrameView puzzleView;
    public View adLayout;
    public View promoLayout;
    public TextView promoText;
    /**
     * Copy of the image as first loaded and rotated; the compare button shows copies of it, reset
     * restores it through changeMainBitmap, and the shape tool receives a mutable copy.
     */
    public Bitmap originalBitmap;
    public View textPanel;
    /**
     * Only ever cleared, in onDestroy.
     */
    public Object editorState;
    public View filterNameLayout;
    public View compareLayout;
    /**
     * Points at imageContainer; it is where the filter panel shows its dialog.
     */
    public FrameLayout dialogContainer;
    public boolean extraViewVisible;
    public View optionPanel;
    public View menuBar;

    // Binds the editor's views, creates its fragments and sticker icons, and wires the handlers.
    public final void setupViews() {
        // The order below matters: the views are bound before the fragments reference them, and
        // the stickerView must exist before its icons and listener are set.
        loadingView = findViewById(R.id.loading_image);

        // Half of the display size in pixels is kept for LoadImageTask's sampled decode.
        DisplayMetrics getSize = getResources().getDisplayMetrics();
        halfWidth = getSize.widthPixels / 2;
        halfHeight = getSize.heightPixels / 2;

        imageContainer = findViewById(R.id.work_space);

        // The header's right button reads save in the normal flow and next for the poster variant
        // or when the editor came from a template.
        headerRightButton = findViewById(R.id.save_btn);
        if (!AppVariant.isPosterMaker(getPackageName()) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_from_template", false)) {
            headerRightButton.setText(getResources().getString(R.string.save));
        } else {
            headerRightButton.setText(getResources().getString(R.string.base_next));
        }

        // Saving starts from SaveClickListener, which may divert to an unlock dialog first.
        headerRightButton.setOnClickListener(new SaveClickListener());

        mainImage = findViewById(R.id.main_image);
        compareImage = findViewById(R.id.compare_image);
        headerLeftButton = findViewById(R.id.back_btn);
        resetBtn = findViewById(R.id.reset_btn);
        headerBar = findViewById(R.id.divider);
        stickerView = findViewById(R.id.sticker_panel);
        cropImageView = findViewById(R.id.crop_panel);

        mirrorLayout = findViewById(R.id.mirror_layout);
        mirrorLeftView = findViewById(R.id.mirror_left);
        mirrorRightView = findViewById(R.id.mirror_right);

        mirrorSquareLayout = findViewById(R.id.mirror_square_layout);
        mirrorSquareTopLayout = findViewById(R.id.mirror_square_top_layout);
        mirrorSquareBottomLayout = findViewById(R.id.mirror_square_bottom_layout);
        mirrorTopLeftView = findViewById(R.id.mirror_top_left);
        mirrorTopRightView = findViewById(R.id.mirror_top_right);
        mirrorBottomLeftView = findViewById(R.id.mirror_bottom_left);
        mirrorBottomRightView = findViewById(R.id.mirror_bottom_right);

        rotateImageView = findViewById(R.id.rotate_panel);

        textStickerView = findViewById(R.id.text_sticker_panel);
        tagStickerView = findViewById(R.id.tag_sticker_panel);
        framePanel = findViewById(R.id.frame_panel);
        GestureFrameLayout paintGestureView = findViewById(R.id.paint_gestureView);
        doodleView = findViewById(R.id.custom_paint_view);
        colorMatrixImageView = findViewById(R.id.color_matrix_panel);
        squareRelativeLayout = findViewById(R.id.tilt_shift_panel_layout);
        tiltShiftImageView = findViewById(R.id.tilt_shift_panel);


        vignetteView = findViewById(R.id.vignette_panel);
        backgroundView = findViewById(R.id.background_panel);
        borderView = findViewById(R.id.border_panel);
        flareView = findViewById(R.id.flare_panel);
        viewPager = findViewById(R.id.bottom_gallery);

        // All tool fragments are created up front and kept for the life of the activity; the pager
        // only shows them.
        mainMenuFragment = new MainMenuFragment();
        pagerAdapter = new EditPagerAdapter(getSupportFragmentManager());
        stickerFragment = new StirckerFragment();
        filterListFragment = new FilterListFragment();
        cropFragment = new CropFragment();
        mirrorFragment = new MirrorFragment();
        rotateFragment = new RotateFragment();
        addTextFragment = new AddTextFragment();
        addTagFragment = new AddTagFragment();
        // The tag fragment controls the tag layer, and the tag layer is wired to it before any tag
        // is added.
        tagStickerView.setController(addTagFragment);
        frameFragment = new FrameFragment();
        colorMatrixFragment = new ColorMatrixFragment();

        tiltShiftFragment = new TiltShiftFragment();
        vignetteFragment = new VignetteFragment();
        backgroundFragment = new BackgroundFragment();
        borderFragment = new BorderFragment();
        doodleFragment = new DoodleFragment();
        flareFragment = new FlareFragment();
        clipboardFrameFragment = new ClipboardFrameFragment();

        // The adapter is set before the back-references below are assigned, but the fragments get
        // those references in the same synchronous call.
        viewPager.setAdapter(pagerAdapter);

        mainMenuFragment.activity = this;
        stickerFragment.activity = this;

        cropFragment.activity = this;
        mirrorFragment.activity = this;
        rotateFragment.activity = this;
        addTextFragment.activity = this;
        textStickerView.setAddTextFragment(addTextFragment);
        frameFragment.activity = this;
        colorMatrixFragment.activity = this;
        tiltShiftFragment.activity = this;
        vignetteFragment.activity = this;

        borderFragment.activity = this;
        doodleFragment.activity = this;
        flareFragment.activity = this;
        clipboardFrameFragment.activity = this;
        // The frame fragment keeps two references to this activity, under activity and
        // editActivity.
        clipboardFrameFragment.editActivity = this;

        // The variant sticker fragments are created even when the variant does not use them, so
        // applyCurrentMode and onBackPressed can reference them without null checks.
        os13StickerFragment = new Os13StickerFragment();
        os13StickerFragment.activity = this;

        coolS20StickerFragment = new CoolS20StickerFragment();
        coolS20StickerFragment.activity = this;

        // topBar is the tool title bar with exit and commit; titleLabel shows the tool's name.
        bottomLayout = findViewById(R.id.bottom_layout);
        topBar = findViewById(R.id.bottom_btn_layout);
        exitButton = findViewById(R.id.btn_exit);
        commitButton = findViewById(R.id.btn_commit);
        titleLabel = findViewById(R.id.current_edit_name);
        compareButton = findViewById(R.id.edit_compare_btn);
        editCompareIcon = findViewById(R.id.edit_compare_icon);
        // The compare button is original_compare_btn and its icon is original_compare_icon; the
        // touch listener below swaps that icon.
        overlayFrame = findViewById(R.id.original_compare_btn);
        clipboardIcon = findViewById(R.id.original_compare_icon);
        mainImage.setFlingListener(new ImageViewTouch.FlingListener() {

        });
        // These seek bar panels are bound under field names unrelated to their ids; the id tells
        // which tool panel each view belongs to.
        mainMenuLayout = findViewById(R.id.vignette_seekbar_layout);
        doodleContainer = findViewById(R.id.vignette_seekbar_touch_layout);
        bottomDivider = findViewById(R.id.vignette_back_to_type);
        brightnessSeekBar = findViewById(R.id.vignette_seekbar);
        adjustSeekbarLayout = findViewById(R.id.adjust_seekbar_layout);
        adjustSeekbarTouchLayout = findViewById(R.id.adjust_seekbar_touch_layout);
        adjustBackToType = findViewById(R.id.adjust_back_to_type);
        alphaSeekBar = findViewById(R.id.adjust_seekbar);

        bottomBar = findViewById(R.id.rotate_seekbar_layout);
        bitmapContainer = findViewById(R.id.rotate_seekbar_touch_layout);
        panelView = findViewById(R.id.rotate_back_to_type);
        brightnessSeekBar2 = findViewById(R.id.rotate_seekbar);
        titleText = findViewById(R.id.rotate_degree_text);

        // Border background list and the filter strength panel.
        borderBgLayout = findViewById(R.id.border_bg_layout);
        borderBgList = findViewById(R.id.border_bg_list);
        filterSeekbarLayout = findViewById(R.id.filter_seekbar_layout);
        filterAlphaTouchLayout = findViewById(R.id.filter_alpha_seekbar_touch_layout);
        filterAlphaText = findViewById(R.id.filter_alpha_text);
        filterAlphaSeekBar = findViewById(R.id.filter_alpha_seekbar);

        bottomBarLayout = findViewById(R.id.tilt_shift_blur_seekbar_layout);
        fragmentContainer = findViewById(R.id.tilt_shift_blur_seekbar_touch_layout);
        adjustText = findViewById(R.id.tilt_shift_blur_text);
        blurSeekBar = findViewById(R.id.tilt_shift_blur_seekbar);

        // 增加笔画粗细seekbar
        LinearLayout bottomBarLayoutPaintStokeWidth = findViewById(R.id.paint_stokewidth_seekbar_layout);
        FrameLayout fragmentContainerPaintStokeWidth = findViewById(R.id.paint_stokewidth_seekbar_touch_layout);
        MySeekBarView alphaSeekBarPaintStokeWidth = findViewById(R.id.paint_stokewidth_seekbar);

        // Text that shows adjust progress.
        adjustProgressText = findViewById(R.id.adjust_progress_text);

        actionLayout = findViewById(R.id.frame_seekbar_layout);
        contentFrame2 = findViewById(R.id.frame_seekbar_touch_layout);
        frameAlphaText = findViewById(R.id.frame_alpha_text);
        frameSeekBar = findViewById(R.id.frame_seekbar);

        flareAlphaText = findViewById(R.id.flare_alpha_text);

        // The frame overlay; later visibility changes and clipping all go through puzzleView.
        puzzleView = findViewById(R.id.clipboard_frame_view);
        // the filter panel's name label and compare button, and the container its dialog shows in
        filterNameLayout = findViewById(R.id.filter_name_text);
        compareLayout = compareButton;
        dialogContainer = imageContainer;

        // The prime entry is shown for variants that support it; a tap broadcasts show_prime_view
        // limited to this package through setPackage.
        if (AppVariant.supportsPrime(getPackageName()) || AppVariant.supportsPrimeView(getPackageName())) {
            adLayout = findViewById(R.id.prime);
            adLayout.setVisibility(View.VISIBLE);
            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("show_prime_view");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    boolean primeFlag = AppConfig.primeFlag;
                }
            });
        }

        // The coin entry starts hidden for coin variants; onResume fills in the coin count, and a
        // tap broadcasts show_coin_system_view to this package.
        if (AppVariant.isCoinVariant(getPackageName())) {
            promoLayout = findViewById(R.id.coin_layout);
            promoText = findViewById(R.id.coin_text);
            promoLayout.setVisibility(View.GONE);
            promoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("show_coin_system_view");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
            });
        }

        // Shows the original image while the compare button is held down.
        overlayFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN and ACTION_UP are handled: down shows a fresh copy of
                // originalBitmap and hides the text, tag, sticker and frame layers, and up puts
                // mainBitmap and the layers back.
                int action = event.getAction();
                try {
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            if (clipboardIcon != null) {
                                clipboardIcon.setImageResource(R.drawable.ic_edit_compare_pressed);
                            }

                            if (mainImage != null && originalBitmap != null) {
                                // A copy is shown so the view never holds originalBitmap itself.
                                mainImage.setImageBitmap(Bitmap.createBitmap(originalBitmap));
                            }

                            if (addTextFragment != null && addTextFragment.contentLayout != null) {
                                addTextFragment.contentLayout.setVisibility(View.GONE);
                            }
                            if (addTagFragment != null && addTagFragment.contentLayout != null) {
                                addTagFragment.contentLayout.setVisibility(View.GONE);
                            }
                            if (stickerView != null) {
                                stickerView.setVisibility(View.GONE);
                            }
                            if (stickerContentLayout != null) {
                                stickerContentLayout.setVisibility(View.GONE);
                            }

                            if (puzzleView != null) {
                                puzzleView.setVisibility(View.GONE);
                            }
                            break;
                        // On release the working bitmap and every layer hidden on press are shown
                        // again.
                        case MotionEvent.ACTION_UP:
                            if (clipboardIcon != null) {
                                clipboardIcon.setImageResource(R.drawable.ic_edit_compare);
                            }

                            if (mainImage != null && mainBitmap != null) {
                                mainImage.setImageBitmap(mainBitmap);
                            }

                            if (addTextFragment != null && addTextFragment.contentLayout != null) {
                                addTextFragment.contentLayout.setVisibility(View.VISIBLE);
                            }
                            if (addTagFragment != null && addTagFragment.contentLayout != null) {
                                addTagFragment.contentLayout.setVisibility(View.VISIBLE);
                            }

                            if (stickerView != null) {
                                stickerView.setVisibility(View.VISIBLE);
                            }
                            if (stickerContentLayout != null) {
                                stickerContentLayout.setVisibility(View.VISIBLE);
                            }

                            if (puzzleView != null) {
                                puzzleView.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                } catch (Exception | OutOfMemoryError exception) {
                }
                // Returning true keeps the gesture coming to this listener, which is what delivers
                // the ACTION_UP that restores the view.
                return true;
            }
        });

        // The text edit panel for font stickers; textPanel refers to it so ModeClickListener can
        // hide it.
        fontTextStickerEditLayout = findViewById(R.id.text_sticker_edit_layout);
        textPanel = fontTextStickerEditLayout;
        fontTextStickerEditLayout.setActivity(this);

        // Created in code and added last to imageContainer, so it draws above the views already
        // there; changeMainBitmap later resizes it to the displayed image rect.
        stickerContentLayout = new FontStickerContentLayout(EditImageActivity.this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        imageContainer.addView(stickerContentLayout, layoutParams);

        // Created now but only added to the fragment manager when the border menu item is first
        // opened.
        editStickerBorderFragment = new EditStickerBorderFragment();
        editStickerBorderFragment.activity = this;

        // The pick-color overlay; adjustIcon is its cancel button and backgroundIcon its commit
        // button.
        borderFragmentLayout = findViewById(R.id.border_fragment_layout);
        overlayLayout = findViewById(R.id.pick_color_layout);

        adjustIcon = findViewById(R.id.pick_color_cancel);
        backgroundIcon = findViewById(R.id.pick_color_commit);
        clipboardColorView = findViewById(R.id.clipboard_color_view);

        // The image-sticker toolbar and its items: close, border, shape, cutout and mix.
        toolbarScrollView = findViewById(R.id.border_menu_layout);
        toolbarCloseButton = findViewById(R.id.menu_back);
        menuBorder = findViewById(R.id.menu_border);
        menuShape = findViewById(R.id.menu_shape);
        coolStickerLayout = findViewById(R.id.menu_cutout);
        menuMix = findViewById(R.id.menu_mix);

        mainMenuIcon = findViewById(R.id.menu_border_icon);
        filterIcon = findViewById(R.id.menu_shape_icon);
        menuCutoutIcon = findViewById(R.id.menu_cutout_icon);
        menuMixIcon = findViewById(R.id.menu_mix_icon);

        mainMenuText = findViewById(R.id.menu_border_text);
        menuBorderText = findViewById(R.id.menu_shape_text);
        cropText = findViewById(R.id.menu_cutout_text);
        resetText = findViewById(R.id.menu_mix_text);

        // Layer up, layer down and delete items, and the blend-mode row stickerScrollView.
        menuStickerUp = findViewById(R.id.menu_sticker_up);
        borderMenuLayout = findViewById(R.id.menu_sticker_down);
        doodleIcon = findViewById(R.id.sticker_up_icon);
        bottomImage = findViewById(R.id.sticker_down_icon);

        doodleText = findViewById(R.id.sticker_up_text);
        borderText = findViewById(R.id.sticker_down_text);
        menuStickerDelete = findViewById(R.id.menu_sticker_delete);
        stickerScrollView = findViewById(R.id.sticker_mix_layout);
        // the sticker menus, hidden while the frame panel is open
        menuBar = toolbarScrollView;
        optionPanel = stickerScrollView;

        // Blend-mode items, with the filterMode number each one sets: contentFrame 0,
        // mirrorContainer 1, mixDarken 2, backgroundContainer 3, borderContainer 4,
        // clipboardContainer 5 and flareViewContainer 6; their labels are mirrorText through
        // mixScreenText in the same order.
        contentFrame = findViewById(R.id.mix_normal);
        mirrorContainer = findViewById(R.id.mix_lighten);
        mixDarken = findViewById(R.id.mix_darken);
        backgroundContainer = findViewById(R.id.mix_add);
        borderContainer = findViewById(R.id.mix_multiply);
        clipboardContainer = findViewById(R.id.mix_overlay);
        flareViewContainer = findViewById(R.id.mix_screen);

        mirrorText = findViewById(R.id.mix_normal_text);
        backgroundText = findViewById(R.id.mix_lighten_text);
        flareText = findViewById(R.id.mix_darken_text);
        frameText = findViewById(R.id.mix_add_text);
        clipboardText = findViewById(R.id.mix_multiply_text);
        mixOverlayText = findViewById(R.id.mix_overlay_text);
        mixScreenText = findViewById(R.id.mix_screen_text);

        // All blend labels start white and the first one (filterMode 0) is highlighted in the
        // variant's accent color.
        setTextColorsWhite();

        if (AppVariant.isArtCamEditor(getPackageName())) {
            mirrorText.setTextColor(getResources().getColor(R.color.art_cam_editor_accent_color));
        } else if (AppVariant.isPosterMaker(getPackageName())) {
            mirrorText.setTextColor(getResources().getColor(R.color.poster_maker_accent_color));
        } else {
            mirrorText.setTextColor(getResources().getColor(R.color.accent_color));
        }

        // Each icon gets its drawable, a distinct second argument from 0 to 3, and the event it
        // fires.
        Drawable drawableClose = ContextCompat.getDrawable(EditImageActivity.this, R.drawable.sticker_ic_close_white_18dp);
        StickerIcon close = new StickerIcon(drawableClose, 0);
        close.iconEvent = new DeleteEvent();

        Drawable drawableScale = ContextCompat.getDrawable(EditImageActivity.this, R.drawable.sticker_ic_scale_white_18dp);
        StickerIcon scale = new StickerIcon(drawableScale, 3);
        scale.iconEvent = new ScaleEvent();

        Drawable drawableFilp = ContextCompat.getDrawable(EditImageActivity.this, R.drawable.sticker_ic_flip_white_18dp);
        StickerIcon flip = new StickerIcon(drawableFilp, 2);
        flip.iconEvent = new FlipEvent();

        Drawable drawableCopy = ContextCompat.getDrawable(EditImageActivity.this, R.drawable.sticker_ic_copy_white_18dp);
        StickerIcon copy = new StickerIcon(drawableCopy, 1);
        copy.iconEvent = new CopyEvent();

        // The icons are set and then applied, so the view builds its handles from this list.
        stickerView.setIcons(Arrays.asList(close, scale, flip, copy));
        stickerView.applyIcons();

        // Only blank-area taps, sticker clicks and touch-down have bodies; the other callbacks do
        // nothing.
        stickerView.stickerListener = new StickerView.StickerListener() {

            @Override
            public void onStickerAdded(@NonNull Sticker stickerItem) {

            }

            @Override
            public void onStickerCopied(@NonNull Sticker stickerItem) {

            }

            @Override
            public void onBlankAreaClicked() {

                // A tap on empty space hides the selection chrome and, if the toolbar is open,
                // closes it through the close button so every close step runs.
                try {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);

                    if (toolbarScrollView.getVisibility() == View.VISIBLE) {
                        toolbarCloseButton.performClick();
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onStickerDeleted(@NonNull Sticker stickerItem) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker stickerItem) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker stickerItem) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker stickerItem) {

                // Selecting a sticker shows its border and icons; on the main menu it also opens
                // the toolbar and hides the compare button.
                try {
                    stickerView.setShowBorder(true);
                    stickerView.setShowIcons(true);

                    if (mode == 0) {

                        toolbarScrollView.setVisibility(View.VISIBLE);
                        if (overlayFrame != null) {
                            overlayFrame.setVisibility(View.GONE);
                        }

                        // With the border panel open, its controls are loaded with this sticker's
                        // width and radius, and enabled or disabled by hasAlphaMask.
                        if (borderFragmentLayout.getVisibility() == View.VISIBLE) {
                            StickerDrawable stickerDrawable = ((StickerDrawable) stickerItem.getDrawable());
                            if (stickerDrawable != null) {
                                EditStickerBorderFragment fragment = EditImageActivity.this.editStickerBorderFragment;
                                if (fragment != null) {
                                    fragment.setBorderWidth(stickerDrawable.borderWidth);
                                    editStickerBorderFragment.setCornerRadius(stickerDrawable.cornerRadius);
                                }

                                if (stickerDrawable.hasAlphaMask) {
                                    EditStickerBorderFragment fragment12 = EditImageActivity.this.editStickerBorderFragment;
                                    if (fragment12 != null) {
                                        fragment12.enableBorder();
                                    }
                                } else {
                                    EditStickerBorderFragment fragment13 = EditImageActivity.this.editStickerBorderFragment;
                                    if (fragment13 != null) {
                                        fragment13.disableBorder();
                                    }
                                }
                            }
                        }
                    }

                    // With the blend row open, the item matching the sticker's filterMode is
                    // clicked again, which highlights it and sets the same mode back on the
                    // sticker; values outside 0 to 6 change nothing.
                    if (stickerScrollView.getVisibility() == View.VISIBLE) {
                        StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getCurrentSticker().getDrawable();

                        switch (stickerDrawable.filterMode) {

                            case 0:

                                contentFrame.performClick();
                                break;

                            case 1:

                                mirrorContainer.performClick();
                                break;

                            case 2:

                                mixDarken.performClick();
                                break;

                            case 3:

                                backgroundContainer.performClick();
                                break;

                            case 4:

                                borderContainer.performClick();
                                break;

                            case 5:

                                clipboardContainer.performClick();
                                break;

                            case 6:

                                flareViewContainer.performClick();
                                break;
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker stickerItem) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker stickerItem) {

            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker stickerItem) {

                // Touching a sticker closes the open toolbar first.
                try {
                    if (toolbarScrollView.getVisibility() == View.VISIBLE) {
                        toolbarCloseButton.performClick();
                    }
                } catch (Exception e) {
                }
            }
        };

        // Cancel hides the picker and overlay without touching the sticker.
        adjustIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipboardColorView.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                setToolIconsWhite(EditImageActivity.this);
            }
        });
        // Commit applies the picked color as the selected sticker's border color, using the shared
        // border state.
        backgroundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int color = clipboardColorView.getColor();

                try {
                    // A width of 0 means unset; it becomes 25, and the border fragment's control
                    // is moved to match.
                    if (EditImageActivity.borderSize == 0) {
                        EditImageActivity.borderSize = 25;
                        EditStickerBorderFragment fragment = EditImageActivity.this.editStickerBorderFragment;
                        if (fragment != null) {
                            fragment.setBorderWidth(EditImageActivity.borderSize);
                        }
                    }

                    // A radius of 0 means unset; it becomes 150, and the control follows. A first
                    // commit therefore gives the sticker width 25, radius 150 and the chosen
                    // color.
                    if (EditImageActivity.borderRange == 0) {
                        EditImageActivity.borderRange = 150;
                        EditStickerBorderFragment fragment = EditImageActivity.this.editStickerBorderFragment;
                        if (fragment != null) {
                            fragment.setCornerRadius(EditImageActivity.borderRange);
                        }
                    }

                    // The shared borderEnabled and borderBitmap go along with the color into the
                    // selected sticker's drawable.
                    updateStickerEffect(borderSize, borderRange, borderEnabled, color, borderBitmap);
                } catch (Exception exception) {

                }

                clipboardColorView.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                setToolIconsWhite(EditImageActivity.this);
            }
        });

        // Closes every sticker panel, hides the selection chrome, resets the highlights, shows the
        // compare button and scrolls the toolbar back to its start for the next opening.
        toolbarCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    borderFragmentLayout.setVisibility(View.GONE);
                    stickerScrollView.setVisibility(View.GONE);
                    toolbarScrollView.setVisibility(View.GONE);

                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);

                    setToolIconsWhite(EditImageActivity.this);
                    if (overlayFrame != null) {
                        overlayFrame.setVisibility(View.VISIBLE);
                    }
                    toolbarScrollView.scrollTo(0, 0);
                } catch (Exception e) {
                }
            }
        });

        // Toggles the border panel; opening it closes the blend row first, since the two share the
        // space below the toolbar.
        menuBorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (borderFragmentLayout.getVisibility() == View.VISIBLE) {
                        borderFragmentLayout.setVisibility(View.GONE);
                        setToolIconsWhite(EditImageActivity.this);
                    } else {
                        if (stickerScrollView.getVisibility() == View.VISIBLE) {
                            stickerScrollView.setVisibility(View.GONE);
                        }

                        borderFragmentLayout.setVisibility(View.VISIBLE);
                        // The fragment is added only if neither the container, the fragment itself
                        // nor the Border tag shows it already, so repeated toggles do not add a
                        // second copy.
                        if (getSupportFragmentManager()
                                .findFragmentById(R.id.border_fragment_layout) == null
                                && !EditImageActivity.this.editStickerBorderFragment.isAdded()
                                && getSupportFragmentManager().findFragmentByTag("Border") == null) {
                            try {
                                getSupportFragmentManager().executePendingTransactions();
                                // commitAllowingStateLoss lets the add go through even after the
                                // activity state has been saved.
                                getSupportFragmentManager().beginTransaction().add(R.id.border_fragment_layout, EditImageActivity.this.editStickerBorderFragment, "Border").commitAllowingStateLoss();
                            } catch (Exception e) {
                            }
                        }

                        setToolIconsWhite(EditImageActivity.this);
                        if (AppVariant.isArtCamEditor(getPackageName())) {
                            mainMenuIcon.setColorFilter(getResources().getColor(R.color.art_cam_editor_accent_color));
                            mainMenuText.setTextColor(getResources().getColor(R.color.art_cam_editor_accent_color));
                        } else if (AppVariant.isPosterMaker(getPackageName())) {
                            mainMenuIcon.setColorFilter(getResources().getColor(R.color.poster_maker_accent_color));
                            mainMenuText.setTextColor(getResources().getColor(R.color.poster_maker_accent_color));
                        } else {
                            mainMenuIcon.setColorFilter(getResources().getColor(R.color.accent_color));
                            mainMenuText.setTextColor(getResources().getColor(R.color.accent_color));
                        }

                        // After 200 ms the border controls are loaded from the selected sticker
                        // and the border panel is shown.
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            public void run() {
                                StickerView stickerView = EditImageActivity.this.stickerView;
                                if (stickerView != null && stickerView.getCurrentSticker() != null) {
                                    // Skipped when no sticker is selected. Nothing inside the
                                    // Runnable catches errors, because the outer try has already
                                    // returned by the time this runs.
                                    StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getCurrentSticker().getDrawable();
                                    if (stickerDrawable != null) {
                                        EditStickerBorderFragment fragment = EditImageActivity.this.editStickerBorderFragment;
                                        if (fragment != null) {
                                            fragment.setBorderWidth(stickerDrawable.borderWidth);
                                            EditImageActivity.this.editStickerBorderFragment.setCornerRadius(stickerDrawable.cornerRadius);
                                        }

                                        if (stickerDrawable.hasAlphaMask) {
                                            EditStickerBorderFragment fragment12 = EditImageActivity.this.editStickerBorderFragment;
                                            if (fragment12 != null) {
                                                fragment12.enableBorder();
                                            }
                                        } else {
                                            EditStickerBorderFragment fragment13 = EditImageActivity.this.editStickerBorderFragment;
                                            if (fragment13 != null) {
                                                fragment13.disableBorder();
                                            }
                                        }
                                    }
                                }

                                // The panel is shown whether or not a sticker is selected.
                                EditStickerBorderFragment fragment = EditImageActivity.this.editStickerBorderFragment;
                                if (fragment != null) {
                                    LinearLayout linearLayout = fragment.borderPanel;
                                    if (linearLayout != null) {
                                        linearLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }, 200);
                    }
                } catch (Exception e) {
                    ToastUtils.makeText(EditImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens the shape screen with the image and the selected sticker's original bitmap; its
        // result returns through the clipboard_shape_result_file_path preference that onResume
        // reads.
        menuShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (borderFragmentLayout.getVisibility() == View.VISIBLE) {
                        borderFragmentLayout.setVisibility(View.GONE);

                    }

                    if (stickerScrollView.getVisibility() == View.VISIBLE) {
                        stickerScrollView.setVisibility(View.GONE);
                    }

                    setToolIconsWhite(EditImageActivity.this);

                    // The source is a mutable copy of originalBitmap; a failure or lack of memory
                    // passes null instead.
                    Bitmap newSourceBitmap = null;

                    try {
                        newSourceBitmap = EditImageActivity.this.originalBitmap.copy(EditImageActivity.this.originalBitmap.getConfig(), true);
                    } catch (Exception | OutOfMemoryError error) {
                    }

                    ClipboardShapeActivity.setSourceBitmap(newSourceBitmap);

                    Bitmap originalBitmap = null;

                    try {
                        // Without a selected sticker the sticker bitmap stays null.
                        originalBitmap = ((StickerDrawable) stickerView.getCurrentSticker().getDrawable()).originalBitmap;
                    } catch (Exception | OutOfMemoryError error) {
                    }

                    ClipboardShapeActivity.stickerBitmap = originalBitmap;

                    // The current shape index goes along so the shape screen can preselect it.
                    Intent intent = new Intent(EditImageActivity.this, ClipboardShapeActivity.class);
                    intent.putExtra("select_position", stickerView.getShapeItemSelectPosition());
                    startActivity(intent);
                    overridePendingTransition(R.anim.clipboard_scale_in, 0);
                } catch (Exception e) {
                    ToastUtils.makeText(EditImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens the cutout screen on the selected sticker; onResume later looks for
        // cutout_temp.png in the files dir and puts it on the selected sticker.
        coolStickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (borderFragmentLayout.getVisibility() == View.VISIBLE) {
                        borderFragmentLayout.setVisibility(View.GONE);

                    }

                    if (stickerScrollView.getVisibility() == View.VISIBLE) {
                        stickerScrollView.setVisibility(View.GONE);
                    }

                    setToolIconsWhite(EditImageActivity.this);

                    // Marks that this cutout was not entered from the sticker picker.
                    PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putBoolean("is_enter_from_sticker", false).apply();

                    StickerDrawable drawable = (StickerDrawable) stickerView.getCurrentSticker().getDrawable();

                    // Copies of the sticker's original and current bitmaps are handed over through
                    // static fields, with rotation 0; no selected sticker throws and shows the
                    // error toast.
                    CutOutEditActivity.sourceBitmap = Bitmap.createBitmap(drawable.originalBitmap);
                    CutOutEditActivity.resultBitmap = Bitmap.createBitmap(drawable.bitmap);
                    CutOutEditActivity.imageRotation = 0;
                    AppConfig.isFromSticker = false;


                    Intent intent = new Intent(EditImageActivity.this, CutOutEditActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in, 0);
                } catch (Exception | OutOfMemoryError e) {
                    ToastUtils.makeText(EditImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Toggles the blend row; a second tap closes it and resets the highlights.
        menuMix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (stickerScrollView.getVisibility() == View.VISIBLE) {
                        stickerScrollView.setVisibility(View.GONE);

                        setToolIconsWhite(EditImageActivity.this);
                        return;
                    }

                    // Opening the blend row closes the border panel first.
                    if (borderFragmentLayout.getVisibility() == View.VISIBLE) {
                        borderFragmentLayout.setVisibility(View.GONE);
                    }

                    setToolIconsWhite(EditImageActivity.this);
                    if (AppVariant.isArtCamEditor(getPackageName())) {
                        menuMixIcon.setColorFilter(getResources().getColor(R.color.art_cam_editor_accent_color));
                        resetText.setTextColor(getResources().getColor(R.color.art_cam_editor_accent_color));
                    } else if (AppVariant.isPosterMaker(getPackageName())) {
                        menuMixIcon.setColorFilter(getResources().getColor(R.color.poster_maker_accent_color));
                        resetText.setTextColor(getResources().getColor(R.color.poster_maker_accent_color));
                    } else {
                        menuMixIcon.setColorFilter(getResources().getColor(R.color.accent_color));
                        resetText.setTextColor(getResources().getColor(R.color.accent_color));
                    }

                    stickerScrollView.setVisibility(View.VISIBLE);

                    StickerDrawable stickerDrawable = ((StickerDrawable) stickerView.getCurrentSticker().getDrawable());

                    // The item matching the selected sticker's filterMode is clicked so the
                    // highlight shows its current mode.
                    switch (stickerDrawable.filterMode) {
                        case 0:
                            contentFrame.performClick();
                            break;

                        case 1:
                            mirrorContainer.performClick();
                            break;

                        case 2:
                            mixDarken.performClick();
                            break;

                        case 3:
                            backgroundContainer.performClick();
                            break;

                        case 4:
                            borderContainer.performClick();
                            break;

                        case 5:
                            clipboardContainer.performClick();
                            break;

                        case 6:
                            flareViewContainer.performClick();
                            break;
                    }

                } catch (Exception e) {
                    ToastUtils.makeText(EditImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Moves the selected sticker one layer up; the last index is the top.
        menuStickerUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setToolIconsWhite(EditImageActivity.this);

                    if (AppVariant.isArtCamEditor(getPackageName())) {
                        doodleIcon.setColorFilter(getResources().getColor(R.color.art_cam_editor_accent_color));
                        doodleText.setTextColor(getResources().getColor(R.color.art_cam_editor_accent_color));
                    } else if (AppVariant.isPosterMaker(getPackageName())) {
                        doodleIcon.setColorFilter(getResources().getColor(R.color.poster_maker_accent_color));
                        doodleText.setTextColor(getResources().getColor(R.color.poster_maker_accent_color));
                    } else {
                        doodleIcon.setColorFilter(getResources().getColor(R.color.accent_color));
                        doodleText.setTextColor(getResources().getColor(R.color.accent_color));
                    }

                    int indexOf = stickerView.stickers.indexOf(stickerView.getCurrentSticker());

                    // With three stickers, index 2 shows the at-top toast and index 1 swaps with
                    // index 2.
                    if (indexOf == (stickerView.stickers.size() - 1)) {
                        ToastUtils.makeText(EditImageActivity.this, "Already at the top", Toast.LENGTH_SHORT).show();
                    } else {
                        stickerView.swapLayers(indexOf, (indexOf + 1));
                    }
                } catch (Exception e) {
                    ToastUtils.makeText(EditImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Moves the selected sticker one layer down; index 0 is the bottom, so it shows a toast,
        // and any other index swaps with the one below.
        borderMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setToolIconsWhite(EditImageActivity.this);
                    if (AppVariant.isArtCamEditor(getPackageName())) {
                        bottomImage.setColorFilter(getResources().getColor(R.color.art_cam_editor_accent_color));
                        borderText.setTextColor(getResources().getColor(R.color.art_cam_editor_accent_color));
                    } else if (AppVariant.isPosterMaker(getPackageName())) {
                        bottomImage.setColorFilter(getResources().getColor(R.color.poster_maker_accent_color));
                        borderText.setTextColor(getResources().getColor(R.color.poster_maker_accent_color));
                    } else {
                        bottomImage.setColorFilter(getResources().getColor(R.color.accent_color));
                        borderText.setTextColor(getResources().getColor(R.color.accent_color));
                    }

                    int indexOf = stickerView.stickers.indexOf(stickerView.getCurrentSticker());

                    if (indexOf == 0) {
                        ToastUtils.makeText(EditImageActivity.this, "Already at the bottom", Toast.LENGTH_SHORT).show();
                    } else {
                        stickerView.swapLayers(indexOf, (indexOf - 1));
                    }
                } catch (Exception e) {
                    ToastUtils.makeText(EditImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Removes the selected sticker, then closes the toolbar as a close tap would.
        menuStickerDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (stickerView != null) {
                    stickerView.removeCurrentSticker();
                }

                if (toolbarCloseButton != null) {
                    toolbarCloseButton.performClick();
                }
            }
        });

        absorbColorView = findViewById(R.id.absorb_color_view);

        absorbColorView.setAbsorColorListener(new AbsorbColorView.AbsorbColorListener() {

        });

        // Each blend item resets all labels to white, highlights its own label, sets its
        // filterMode number on the selected sticker and redraws; with no sticker selected the cast
        // or call throws and shows the error toast.
        contentFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {

                    setTextColorsWhite();

                    if (AppVariant.isArtCamEditor(getPackageName())) {
                        mirrorText.setTextColor(getResources().getColor(R.color.art_cam_editor_accent_color));
                    } else if (AppVariant.isPosterMaker(getPackageName())) {
                        mirrorText.setTextColor(getResources().getColor(R.color.poster_maker_accent_color));
                    } else {
                        mirrorText.setTextColor(getResources().getColor(R.color.accent_color));
                    }

                    ((StickerDrawable) stickerView.getCurrentSticker().getDrawable()).setFilterMode(0);
                    // The drawable changed in place, so the view is asked to redraw.
                    stickerView.invalidate();
                } catch (Exception e) {
                    ToastUtils.makeText(EditImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sets blend filterMode 1.
        mirrorContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {
                    setTextColorsWhite();
                    if (AppVariant.isArtCamEditor(getPackageName())) {
                        backgroundText.setTextColor(getResources().getColor(R.color.art_cam_editor_accent_color));
                    } else if (AppVariant.isPosterMaker(getPackageName())) {
                        backgroundText.setTextColor(getResources().getColor(R.color.poster_maker_accent_color));
                    } else {
                        backgroundText.setTextColor(getResources().getColor(R.color.accent_color));
                    }
                    ((StickerDrawable) stickerView.getCurrentSticker().getDrawable()).setFilterMode(1);
                    stickerView.invalidate();
                } catch (Exception e) {
                    ToastUtils.makeText(EditImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sets blend filterMode 2.
        mixDarken.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {
                    setTextColorsWhite();
                    if (AppVariant.isArtCamEditor(getPackageName())) {
                        flareText.setTextColor(getResources().getColor(R.color.art_cam_editor_accent_color));
                    } else if (AppVariant.isPosterMaker(getPackageName())) {
                        flareText.setTextColor(getResources().getColor(R.color.poster_maker_accent_color));
                    } else {
                        flareText.setTextColor(getResources().getColor(R.color.accent_color));
                    }
                    ((StickerDrawable) stickerView.getCurrentSticker().getDrawable()).setFilterMode(2);
                    stickerView.invalidate();
                } catch (Exception e) {
                    ToastUtils.makeText(EditImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sets blend filterMode 3.
        backgroundContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {
                    setTextColorsWhite();
                    if (AppVariant.isArtCamEditor(getPackageName())) {
                        frameText.setTextColor(getResources().getColor(R.color.art_cam_editor_accent_color));
                    } else if (AppVariant.isPosterMaker(getPackageName())) {
                        frameText.setTextColor(getResources().getColor(R.color.poster_maker_accent_color));
                    } else {
                        frameText.setTextColor(getResources().getColor(R.color.accent_color));
                    }
                    ((StickerDrawable) stickerView.getCurrentSticker().getDrawable()).setFilterMode(3);
                    stickerView.invalidate();
                } catch (Exception e) {
                    ToastUtils.makeText(EditImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sets blend filterMode 4.
        borderContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {

                    setTextColorsWhite();

                    if (AppVariant.isArtCamEditor(getPackageName())) {
                        clipboardText.setTextColor(getResources().getColor(R.color.art_cam_editor_accent_color));
                    } else if (AppVariant.isPosterMaker(getPackageName())) {
                        clipboardText.setTextColor(getResources().getColor(R.color.poster_maker_accent_color));
                    } else {
                        clipboardText.setTextColor(getResources().getColor(R.color.accent_color));
                    }
                    ((StickerDrawable) stickerView.getCurrentSticker().getDrawable()).setFilterMode(4);
                    stickerView.invalidate();
                } catch (Exception e) {
                    ToastUtils.makeText(EditImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sets blend filterMode 5.
        clipboardContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {

                    setTextColorsWhite();
                    if (AppVariant.isArtCamEditor(getPackageName())) {
                        mixOverlayText.setTextColor(getResources().getColor(R.color.art_cam_editor_accent_color));
                    } else if (AppVariant.isPosterMaker(getPackageName())) {
                        mixOverlayText.setTextColor(getResources().getColor(R.color.poster_maker_accent_color));
                    } else {
                        mixOverlayText.setTextColor(getResources().getColor(R.color.accent_color));
                    }
                    ((StickerDrawable) stickerView.getCurrentSticker().getDrawable()).setFilterMode(5);
                    stickerView.invalidate();
                } catch (Exception e) {
                    ToastUtils.makeText(EditImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sets blend filterMode 6.
        flareViewContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {

                    setTextColorsWhite();

                    if (AppVariant.isArtCamEditor(getPackageName())) {
                        mixScreenText.setTextColor(getResources().getColor(R.color.art_cam_editor_accent_color));
                    } else if (AppVariant.isPosterMaker(getPackageName())) {
                        mixScreenText.setTextColor(getResources().getColor(R.color.poster_maker_accent_color));
                    } else {
                        mixScreenText.setTextColor(getResources().getColor(R.color.accent_color));
                    }
                    ((StickerDrawable) stickerView.getCurrentSticker().getDrawable()).setFilterMode(6);
                    stickerView.invalidate();
                } catch (Exception e) {
                    ToastUtils.makeText(EditImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }







    public LinearLayout mainToolLayout;












    /**
     * The whole setup sits in one try: any exception or out-of-memory finishes the activity, shows
     * an error toast and asks for a collection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        try
        {
            super.onCreate(savedInstanceState);
            // instance is set right after super.onCreate, before any view exists.
            instance = this;
            // Some variants show an interstitial on entry unless the remove-ad or monthly prime
            // preference is set.
            if (AppVariant.isOneS24Camera(getPackageName()) || AppVariant.isOneS20Camera(getPackageName()) || AppVariant.isCoolOsCam(getPackageName()))
            {
                if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false))
                {
                    AdShowHelper.show(this, "enter_edit");
                }

            }
            // The poster variant and the template flow use their own layout and a dark status bar;
            // below API 23 the window goes fullscreen instead.
            if (AppVariant.isPosterMaker(getPackageName()) || PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_from_template", false))
            {

                setContentView(R.layout.activity_image_edit_postmaker);
                if (Build.VERSION.SDK_INT >= 23) //23 是M版本的标识
                    getWindow().setStatusBarColor(0xff0b0b0b);
                else
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            }
            else
            {
                ActivityUtils.setStatusBarColor(this,
                        Color.BLACK);


                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Other flows pick the low layout for densityDpi up to DENSITY_HIGH (240), so a
                // 240 dpi screen gets the low layout and a 320 dpi screen the standard one.
                if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH)
                {
                    setContentView(R.layout.activity_image_edit_low);
                }
                else
                {
                    setContentView(R.layout.activity_image_edit);
                }
            }


            // Views are bound before listeners, and loading starts last, since the loading task
            // and the listeners use the bound views.
            ActivityUtils.setupWindow(this);
            setupViews();
            bindClickListeners();

            loadIntentImage();

            // The receiver is registered after setup, so its handlers find views and fragments
            // already in place.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("receiver_btn_click");
            intentFilter.addAction("receiver_btn_click_fail");
            intentFilter.addAction("receiver_finish");
            intentFilter.addAction("finish_activity");
            intentFilter.addAction("receiver_show_addtagfragment");
            intentFilter.addAction("finish_croprotate_view");
            intentFilter.addAction("finish_doodle_view");
            intentFilter.addAction("finish_photoeffect_view");
            intentFilter.addAction("finish_adjustphoto_view");
            intentFilter.addAction("finish_clipboard_view");
            intentFilter.addAction("finish_blur_view");
            intentFilter.addAction("finish_mosaic_view");
            intentFilter.addAction("show_rotate_value");
            intentFilter.addAction("hide_rotate_value");
            intentFilter.addAction("copy_sticker");
            intentFilter.addAction("hide_absorb_color_view");
            // Registered as not exported, so only this app's broadcasts reach it.
            AppConfig.registerReceiver(this, actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            // The window background is removed; the layout paints the screen.
            getWindow().setBackgroundDrawable(null);



            // FLAG_SECURE keeps screenshots and recordings of the window blank; one variant below
            // Q skips it and starts AdLoader instead.
            if (AppVariant.isCoolOsCam(getPackageName())){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }else {
                    asyncHelper = AdLoader.create(this);
                    asyncHelper.setListener(new PremiumShareGate(EditImageActivity.this,EditImageActivity.this));
                    asyncHelper.start();
                }

            }else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            // The image counts as unchanged until changeMainBitmap runs, so back leaves without
            // the exit dialog until then.
            AppConfig.isUnchanged = true;

            // The frame choice is reset to position 0 in mode 1, which applySelectedFrame reads
            // later.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("select_item_position", 0).apply();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("select_item_mode", 1).apply();
        }
        catch (Exception | OutOfMemoryError e){
            this.finish();
            ToastUtils.makeText(EditImageActivity.this, getResources().getText(R.string.error), 0).show();
           System.gc();

        }

    }

    /**
     * Each AsyncTask instance runs only once, so a new task is made for every load after the old
     * one is cancelled.
     */
    public void loadImageAsync(String path){
        if (cropTask != null) {
            cropTask.cancel(true);
        }
        cropTask = new LoadImageTask();
        cropTask.execute(path);
    }


    /**
     * Sets every blend label to white; an exception stops the rest and is swallowed.
     */
    public final void setTextColorsWhite() {
        try {
            mirrorText.setTextColor(Color.WHITE);
            backgroundText.setTextColor(Color.WHITE);
            flareText.setTextColor(Color.WHITE);
            frameText.setTextColor(Color.WHITE);
            clipboardText.setTextColor(Color.WHITE);
            mixOverlayText.setTextColor(Color.WHITE);
            mixScreenText.setTextColor(Color.WHITE);
        } catch (Exception e) {
        }
    }



    /**
     * Picks a destination: the poster variant and the template flow use temp.png in the app's
     * external files dir; other variants get a DCIM-relative path of a per-variant folder plus
     * IMG_ (or Pic_), the timestamp and .jpg. If no check matches, outputPath keeps its previous
     * value.
     */
    public final void setOutputPath() {

        if (AppVariant.isPosterMaker(getPackageName())) {
            outputPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "temp.png";
        } else if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_from_template", false)) {
            outputPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "temp.png";
        } else if (AppConfig.useCameraFolder()) {
            outputPath = Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
        } else if (AppVariant.isOneS20Camera(getPackageName())) {
            outputPath = Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
        } else if (AppVariant.isCoolOsCam(getPackageName())) {
            outputPath = Environment.DIRECTORY_DCIM + File.separator + "cool os cam" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
        } else if (AppVariant.isCoolMi(getPackageName())) {
            outputPath = Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
        } else if (AppVariant.isOneS24Camera(getPackageName())) {
            outputPath = Environment.DIRECTORY_DCIM + File.separator + "one s24 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
        } else if (AppVariant.isS24Camera(getPackageName())) {
            outputPath = Environment.DIRECTORY_DCIM + File.separator + "s24 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
        }else if (AppVariant.isSCamera2(getPackageName())) {
            outputPath = Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
        }else if (AppVariant.isMixCamera(getPackageName())) {
            outputPath = Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
        }else if (AppVariant.isOneHwCamera(getPackageName())) {
            outputPath = Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
        }else if (AppVariant.isPhotoEditor(getPackageName())) {
            outputPath = Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
        }else if (AppVariant.isS9Camera(getPackageName())) {
            outputPath = Environment.DIRECTORY_DCIM + File.separator + "s9 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
        }else if (AppVariant.isOs14(getPackageName())) {
            outputPath = Environment.DIRECTORY_DCIM + File.separator + "os14 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
        }  else if (AppVariant.isArtCamEditor(getPackageName())) {
            outputPath = Environment.DIRECTORY_DCIM + File.separator + "Artist Cam Editor" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
        } else if (AppVariant.isCujiCamVariant(getPackageName())) {
            outputPath = Environment.DIRECTORY_DCIM + File.separator + "cuji cam" + File.separator + "Pic_" + dateFormat.format(new Date()) + ".jpg";
        }



    }

    /**
     * Writes border settings onto the selected sticker's drawable: thickness becomes borderWidth,
     * radius cornerRadius, showBg useSolidColor, hue borderColor and bgBitmap patternBitmap;
     * without a selected sticker nothing changes.
     */
    public void updateStickerEffect(int thickness, int radius, boolean showBg, int hue, Bitmap bgBitmap) {
        try {


            Sticker stickerItem = stickerView.getCurrentSticker();

            if (stickerItem != null) {
                StickerDrawable stickerDrawable = (StickerDrawable) stickerItem.getDrawable();
                if (stickerDrawable != null){
                    stickerDrawable.borderWidth = thickness;
                    stickerDrawable.cornerRadius = radius;
                    stickerDrawable.useSolidColor = showBg;
                    stickerDrawable.borderColor = hue;
                    stickerDrawable.patternBitmap = bgBitmap;
                    // The drawable is invalidated and then wrapped in a new DrawableSticker that
                    // replaces the selected one, so the view picks up the new bounds and look.
                    stickerDrawable.invalidateSelf();
                    DrawableSticker cx = new DrawableSticker(stickerDrawable);
                    stickerView.replaceCurrentSticker(cx, true);


                }
            }
        }
        catch (Exception e ){

        }
    }


    /**
     * Asks whether to leave with unsaved edits; exit calls AppVariant.exitEditor with outputPath
     * and records from_homepage_edit, cancel only closes the dialog.
     */
    public void showExitDialog()  {

        final View exitMessage = View.inflate(this, R.layout.dialog_exit, null);
        TextView exitMsg = (TextView) exitMessage.findViewById(R.id.exit_msg);
        TextView cancelButton = (TextView) exitMessage.findViewById(R.id.cancel);
        TextView exitButton = (TextView) exitMessage.findViewById(R.id.exit);
        exitMsg.setText(R.string.exit_or_save);
        final Dialog dialog = new Dialog(EditImageActivity.this);
        dialog.setContentView(exitMessage);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The platform title divider is looked up by name and made transparent when this dialog
        // has one.
        View titleDivider = dialog.findViewById(this.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if(AppVariant.isMixCamera(getPackageName())){
                    if (PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                        AppVariant.exitEditor(EditImageActivity.this, outputPath);

                    } else {
                        AppVariant.exitEditor(EditImageActivity.this, outputPath);
                    }


                }else {
                    AppVariant.exitEditor(EditImageActivity.this, outputPath);
                }
                PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putBoolean("from_homepage_edit", true).apply();
            }
        });


        // Width, height and gravity are applied after show so they act on the window being shown:
        // 305 dp wide, content height, centred vertically; touches outside do not close it, back
        // does.
        WindowManager.LayoutParams lp = null;
        try {

            dialog.show();

            lp = dialog.getWindow().getAttributes();
            lp.width = Math.round(DensityUtils.dpToPx(305.0F));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(lp);
        } catch (Exception e) {
        }
    }


    /**
     * Shows the save dialog, defaulting to Original quality and .png; a confirmed choice goes
     * through applyCurrentMode to processImageAsync.
     */
    public final void saveImage() {


        ArrayList<SaveSize> saveSizes = null;
        try {
            // Same size rule as saveWithDefaultSettings: sizes from imagePath only when the
            // measured source size equals mainBitmap's size, otherwise sizes based on mainBitmap.
            if (targetWidth != 0 && targetHeight != 0) {
                int currentWidth = mainBitmap.getWidth();
                int currentHeight = mainBitmap.getHeight();

                if (targetWidth == currentWidth && targetHeight == currentHeight) {
                    saveSizes = ImageSaver.getSizes(this, getResources(), imagePath, currentWidth, currentHeight);
                } else {
                    saveSizes = ImageSaver.getDefaultSizes(getResources(), mainBitmap.getWidth(), mainBitmap.getHeight());
                }
            } else {
                saveSizes = ImageSaver.getDefaultSizes(getResources(), mainBitmap.getWidth(), mainBitmap.getHeight());
            }
        } catch (Exception e) {
            // If mainBitmap is missing, sizes come from imagePath and the measured target size.
            saveSizes = ImageSaver.getSizes(this, getResources(), imagePath, targetWidth, targetHeight);
        }

        SaveDialog saveDialog = new SaveDialog(this, "Original" ,".png" ,outputPath, saveSizes, new ImageSaveListener()
        {
            @Override
            public void onError() {
                try{
                    ToastUtils.makeText(EditImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                } catch (Exception e){}
            }

            @Override
            public void onSave(SaveOptions saveOptions, boolean showAgain) {

                // showAgain is false when the user chose not to see the dialog again. The chosen
                // quality and format are stored so later saves can skip the dialog.
                if (!showAgain) {

                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("edit_save_dialog_need_show", false).apply();

                    String quality = ImageSaver.getQuality(saveOptions);
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("edit_save_quality_without_show_save_dialog", quality).apply();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("edit_save_format_without_show_save_dialog",saveOptions.format).apply();
                }

                // The options must be stored before applyCurrentMode, because the save task reads
                // them through getSettings.
                EditImageActivity.this.saveSettings = saveOptions;
                applyCurrentMode(EditImageActivity.this);
            }
        });
        saveDialog.show();
    }


    @Override
    public void changeMainBitmap(Bitmap result) {
        // Replaces the working image with a mutable copy of result, shows it fitted without zoom,
        // later sizes the overlay layers to it, and writes a JPEG copy to the files dir.
        try {

            mainBitmap = result.copy(result.getConfig(), true);
            // the image now differs from the opened one, so leaving asks whether to save
            AppConfig.isUnchanged = false;

            if (mainImage != null) {
                mainImage.setImageBitmap(mainBitmap);
                mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                mainImage.setScaleEnabled(false);
            }

            // match the overlay views to the displayed bitmap once layout has settled
            getWindow().getDecorView().postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    // After 400 ms the sticker layers are resized to the displayed bitmap rect, so
                    // a 1080x810 display gives both layers 1080x810, and the frame overlay clips
                    // to the same rect.
                    RectF rect = mainImage.getBitmapRect();
                    if (rect != null) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
                        params.width = (int) rect.width();
                        params.height = (int) rect.height();
                        stickerView.setLayoutParams(params);

                        params = (FrameLayout.LayoutParams) stickerContentLayout.getLayoutParams();
                        params.width = (int) rect.width();
                        params.height = (int) rect.height();
                        stickerContentLayout.setLayoutParams(params);
                        if (puzzleView != null) {
                            puzzleView.setClipRectF(rect);
                        }
                    }
                }

            }, 400);

        } catch (Exception |OutOfMemoryError error){}

        // A JPEG at quality 100 is written to edit.jpg in the app's files dir, and its path is
        // stored as edit_result_file_path for other screens; a failure leaves the previous file
        // and path.
        try{

                Bitmap patata = Bitmap.createBitmap(mainBitmap);
                File file = new File(EditImageActivity.this.getFilesDir(), "edit.jpg");
                FileOutputStream out = new FileOutputStream(file);
                patata.compress(Bitmap.CompressFormat.JPEG, 100, out);
                PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putString("edit_result_file_path", file.getAbsolutePath()).apply();
                out.flush();
                out.close();

        }

        catch (Exception | OutOfMemoryError e)
        {
        }
    }

    /**
     * Shows every text sticker.
     */
    public void showTextStickers(){
        if (textStickers != null && textStickers.size() > 0){
            for (int i =0; i < textStickers.size(); i++){
                textStickers.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Back closes the innermost thing first: the pick-color overlay, then the sticker toolbar,
     * then the text edit panel; only after that does it restore the header and leave the current
     * tool or the editor.
     */
    @Override
    public void onBackPressed() {


        try {
            if (overlayLayout.getVisibility() == View.VISIBLE) {
                adjustIcon.performClick();
                return;
            }

            if (toolbarScrollView.getVisibility() == View.VISIBLE) {
                toolbarCloseButton.performClick();
                return;
            }

            showTextStickers();

            // With the text panel open, back acts like its confirm button.
            if (fontTextStickerEditLayout.rootView.getVisibility() == View.VISIBLE) {
                fontTextStickerEditLayout.confirmButton.performClick();
                return;
            }

            headerBar.setVisibility(View.VISIBLE);

            bottomLayout.setVisibility(View.VISIBLE);

            // The save button is shown in both branches; the ad layout only without the remove-ad
            // or monthly prime preference.
            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                headerRightButton.setVisibility(View.VISIBLE);
                if (adLayout != null)
                    adLayout.setVisibility(View.VISIBLE);
            }  else {
                headerRightButton.setVisibility(View.VISIBLE);
            }
        // One variant always hides the promo entry on back.
        if (AppVariant.isCoolMi(getPackageName())){
                if (promoLayout != null){
                    promoLayout.setVisibility(View.GONE);
                }
            }

            // Each tool mode returns to the main menu through its fragment, with the same
            // numbering as the pager.
            switch (mode) {
                case 1:
                    if (AppVariant.isOs13(getPackageName())) {
                        os13StickerFragment.backToMain();
                    } else if (AppVariant.isCoolS20(getPackageName())) {
                        coolS20StickerFragment.backToMain();
                    } else {
                        stickerFragment.backToMain();
                    }
                    break;
                case 2:
                    filterListFragment.backToMain();
                    break;
                case 3:
                    cropFragment.backToMain();
                    break;
                case 4:
                    rotateFragment.backToMain();
                    break;
                case 5:
                    addTextFragment.backToMain();
                    break;
                case 6:
                    doodleFragment.backToMain();
                    break;
                case 7:
                    addTagFragment.backToMain();
                    break;

                case 8:
                    frameFragment.backToMain();
                    break;

                case 9:
                    colorMatrixFragment.backToMain();
                    break;

                case 10:
                    tiltShiftFragment.backToMain();
                    break;
                case 11:
                    vignetteFragment.backToMain();
                    break;
                case 12:
                    backgroundFragment.backToMain();
                    break;
                case 13:
                    borderFragment.backToMain();
                    break;
                case 14:
                    mirrorFragment.backToMain();
                    break;

                case 15:
                    flareFragment.backToMain();
                    break;
                case 16:
                    clipboardFrameFragment.backToMain();
                    break;

                default:
                    // On the main menu, an unchanged image leaves at once; a changed one asks
                    // first.
                    if (AppConfig.isUnchanged) {
                        if (AppVariant.isMixCamera(getPackageName())) {
                            if (PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                                AppVariant.exitEditor(EditImageActivity.this, outputPath);

                            } else {

                                AppVariant.exitEditor(EditImageActivity.this, outputPath);

                            }

                        } else {
                            AppVariant.exitEditor(this, outputPath);

                        }
                        PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putBoolean("from_homepage_edit", true).apply();
                    } else {
                        showExitDialog();
                        return;
                    }
            }
        }catch (Exception e){}



    }







    public TextView coinText;





    @Override
    public void onDestroy() {
        // super.onDestroy runs first; the fields below are cleared afterwards.
        super.onDestroy();
        instance = null;
        // Running load and save tasks are cancelled, so their callbacks do not act on the
        // torn-down screen.
        if (cropTask != null) {
            cropTask.cancel(true);
            cropTask = null;
        }

        if (imageTask != null) {
            imageTask.cancel(true);
            imageTask = null;
        }
        // The receiver is nulled after unregistering, so it is unregistered only once.
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }

        // The working bitmap is recycled and the border fragment removed; errors here are ignored.
        try {
            if (mainBitmap != null && !mainBitmap.isRecycled()) {
                mainBitmap.recycle();
                mainBitmap = null;
            }

            FragmentTransaction ftc;
            ftc = getSupportFragmentManager().beginTransaction();
            ftc.remove(editStickerBorderFragment).commitAllowingStateLoss();
        } catch (Exception ignored) {

        }


        if (editorState != null) {
            editorState = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        // Drawable callbacks are cleared and images removed from both image views before dropping
        // them.
        if (mainImage != null) {
            Drawable drawable = mainImage.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            mainImage.setImageDrawable(null);
            mainImage = null;
        }

        if (compareImage != null) {
            Drawable drawable = compareImage.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            compareImage.setImageDrawable(null);
            compareImage = null;
        }
        // All fragment references are dropped.
        mainMenuFragment = null;
        stickerFragment = null;
        filterListFragment = null;
        cropFragment = null;
        mirrorFragment = null;
        rotateFragment = null;
        addTextFragment = null;
        addTagFragment = null;
        frameFragment = null;
        doodleFragment = null;
        colorMatrixFragment = null;
        tiltShiftFragment = null;
        vignetteFragment = null;
        backgroundFragment = null;
        borderFragment = null;
        flareFragment = null;
        clipboardFrameFragment = null;
        os13StickerFragment = null;
        coolS20StickerFragment = null;
        boolean isDebug = AppConfig.debug;
        // Static selection and counter state is reset for the next editor.
        AppConfig.pendingResult = false;
        SelectionState.selectedIndex = -1;
        CounterState.primaryCount = 0;
        CounterState.secondaryCount = 0;
        ActivityUtils.release();
        if (asyncHelper != null) {
            asyncHelper.destroy();
        }
        isDirty = false;
        // Two collection requests end teardown.
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        boolean isDebug = AppConfig.debug;
    }


    /**
     * Coming back after the main menu flagged needRestoreViews shows the header again, and the ad
     * layout too unless either premium preference is set.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (mainMenuFragment != null) {
            if (mainMenuFragment.needRestoreViews) {
                mainMenuFragment.needRestoreViews = false;
                if (headerRightButton != null) {
                    headerRightButton.setVisibility(View.VISIBLE);
                }
                if (headerLeftButton != null) {
                    headerLeftButton.setVisibility(View.VISIBLE);
                }
                if (headerBar != null) {
                    headerBar.setVisibility(View.VISIBLE);
                }
                if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)) {
                    if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                        if (adLayout != null) {
                            adLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

    }

    /**
     * Beauty, started from the menu for a result, answers RESULT_OK once it has saved; its last
     * result stands in beauty_result_file_path and replaces the main bitmap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The beauty result path is read on every call but only used for the beauty request with
        // RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        final String beauty_result_file_path = PreferenceManager.getDefaultSharedPreferences(this).getString("beauty_result_file_path", null);
        if (requestCode == MainMenuFragment.BEAUTY_REQUEST && resultCode == RESULT_OK && beauty_result_file_path != null) {
            // The file is decoded on a new thread and applied on the UI thread through
            // changeMainBitmap.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, beauty_result_file_path);
                    EditImageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EditImageActivity.this.changeMainBitmap(bitmap1);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isDirty stays true until onStop or onDestroy.
        isDirty = true;
        boolean isDebug = AppConfig.debug;

        // Either premium preference hides the ad layout.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
        }

        if (AppVariant.isCoinVariant(getPackageName())) {
            // Coin variants show the stored coin count, 20 when none is stored.
            int coin_quantity = PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getInt("coin_quantity", 20);
            if (promoText != null) {
                promoText.setText(String.valueOf(coin_quantity));
            }
        }
        // Other editor screens hand their results back through file paths stored in the preferences.
        final String doodle_result_file_path = PreferenceManager.getDefaultSharedPreferences(this).getString("doodle_result_file_path", null);
        // A doodle result becomes a new image sticker over the photo instead of replacing
        // mainBitmap; the border controls go back to 0 to match its zero border.
        if (doodle_result_file_path != null) {
            AppConfig.pendingResult = false;
            if (stickerView != null) {
                // Seek bars are reset only when the fragment and its views exist.
                if (editStickerBorderFragment != null) {
                    if (editStickerBorderFragment.borderWidthSeekBar != null) {
                        editStickerBorderFragment.borderWidthSeekBar.setProgress(0);
                    }
                    if (editStickerBorderFragment.cornerRadiusSeekBar != null) {
                        editStickerBorderFragment.cornerRadiusSeekBar.setProgress(0);
                    }
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, doodle_result_file_path);
                        EditImageActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // The new sticker starts with border 0, radius 0, a white
                                    // solid border color and the file path as its label.
                                    StickerDrawable stickerDrawable1 = new StickerDrawable();
                                    Bitmap originalBitmap = bitmap1.copy(bitmap1.getConfig(), true);
                                    stickerDrawable1.setBitmap(bitmap1);
                                    stickerDrawable1.originalBitmap = originalBitmap;
                                    stickerDrawable1.borderWidth = 0;
                                    stickerDrawable1.cornerRadius = 0;
                                    stickerDrawable1.borderColor = Color.WHITE;
                                    stickerDrawable1.useSolidColor = true;
                                    stickerDrawable1.label = doodle_result_file_path;
                                    stickerDrawable1.isEnabled = true;
                                    DrawableSticker sticker1 = new DrawableSticker(stickerDrawable1);
                                    StickerView stickerView = EditImageActivity.this.stickerView;
                                    DrawableSticker im = sticker1;
                                    // The sticker is added with a second argument of 1.
                                    int position = 1;

                                    Objects.requireNonNull(stickerView);

                                    // Add right away once laid out, otherwise wait for layout.
                                    if (ViewCompat.isLaidOut(stickerView)) {
                                        // Adding needs a laid-out view; before layout the same add
                                        // is posted to run afterwards.
                                        stickerView.addStickerImmediately(im, position);
                                    } else {
                                        stickerView.post(new AddStickerRunnable(stickerView, im, position));
                                    }

                                    stickerView.setShowIcons(true);
                                    stickerView.setShowBorder(true);
                                    stickerView.setVisibility(View.VISIBLE);
                                } catch (Exception | OutOfMemoryError ignored) {
                                }
                            }
                        });
                    }
                }).start();
            }
            // The key is cleared right away on the UI thread, before the background load finishes;
            // the final local copy keeps the path for the thread, and clearing it stops the next
            // resume from adding the sticker again.
            PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putString("doodle_result_file_path", null).apply();
            if (overlayFrame != null) {
                overlayFrame.setVisibility(View.VISIBLE);
            }
        }

        // Photo-effect, crop-rotate, adjust, clipboard, blur and mosaic results all replace the
        // whole image the same way: load on a thread, changeMainBitmap on the UI thread, clear the
        // key, show the compare button.
        final String photoeffect_result_file_path = PreferenceManager.getDefaultSharedPreferences(this).getString("photoeffect_result_file_path", null);
        if (photoeffect_result_file_path != null) {
            AppConfig.pendingResult = false;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, photoeffect_result_file_path);
                    EditImageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EditImageActivity.this.changeMainBitmap(bitmap1);
                        }
                    });
                }
            }).start();

            PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putString("photoeffect_result_file_path", null).apply();

            if (overlayFrame != null) {
                overlayFrame.setVisibility(View.VISIBLE);
            }
        }

        // Crop-rotate result, handled like the photo-effect result.
        final String croprotate_result_file_path = PreferenceManager.getDefaultSharedPreferences(this).getString("croprotate_result_file_path", null);
        if (croprotate_result_file_path != null) {
            AppConfig.pendingResult = false;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, croprotate_result_file_path);
                    EditImageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EditImageActivity.this.changeMainBitmap(bitmap1);
                        }
                    });
                }
            }).start();

            PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putString("croprotate_result_file_path", null).apply();
            if (overlayFrame != null) {
                overlayFrame.setVisibility(View.VISIBLE);
            }
        }

        // Adjust result, handled the same way.
        final String adjust_result_file_path = PreferenceManager.getDefaultSharedPreferences(this).getString("adjust_result_file_path", null);
        if (adjust_result_file_path != null) {
            AppConfig.pendingResult = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, adjust_result_file_path);
                    EditImageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EditImageActivity.this.changeMainBitmap(bitmap1);
                        }
                    });
                }
            }).start();
            PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putString("adjust_result_file_path", null).apply();
            if (overlayFrame != null) {
                overlayFrame.setVisibility(View.VISIBLE);
            }
        }

        // Clipboard result, handled the same way.
        final String clipboard_result_file_path = PreferenceManager.getDefaultSharedPreferences(this).getString("clipboard_result_file_path", null);
        if (clipboard_result_file_path != null) {
            AppConfig.pendingResult = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, clipboard_result_file_path);
                    EditImageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EditImageActivity.this.changeMainBitmap(bitmap1);
                        }
                    });
                }
            }).start();
            PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putString("clipboard_result_file_path", null).apply();
            if (overlayFrame != null) {
                overlayFrame.setVisibility(View.VISIBLE);
            }
        }

        // Blur result, handled the same way.
        final String blur_result_file_path = PreferenceManager.getDefaultSharedPreferences(this).getString("blur_result_file_path", null);
        if (blur_result_file_path != null) {
            AppConfig.pendingResult = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, blur_result_file_path);
                    EditImageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EditImageActivity.this.changeMainBitmap(bitmap1);
                        }
                    });
                }
            }).start();
            PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putString("blur_result_file_path", null).apply();
            if (overlayFrame != null) {
                overlayFrame.setVisibility(View.VISIBLE);
            }
        }

        // Mosaic result, handled the same way.
        final String mosaic_result_file_path = PreferenceManager.getDefaultSharedPreferences(this).getString("mosaic_result_file_path", null);
        if (mosaic_result_file_path != null) {
            AppConfig.pendingResult = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, mosaic_result_file_path);
                    EditImageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EditImageActivity.this.changeMainBitmap(bitmap1);
                        }
                    });
                }
            }).start();
            PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putString("mosaic_result_file_path", null).apply();
            if (overlayFrame != null) {
                overlayFrame.setVisibility(View.VISIBLE);
            }
        }

        // A shape result replaces the current sticker, keeping its border settings and scale.
        String clipboard_shape_result_file_path = PreferenceManager.getDefaultSharedPreferences(this).getString("clipboard_shape_result_file_path", null);
        if (clipboard_shape_result_file_path != null) {
            try {
                // Unlike the other results, this one is decoded on the UI thread and there is no
                // check for a selected sticker; any failure is swallowed and the key is still
                // cleared.
                Bitmap bitmap1 = BitmapFactory.decodeFile(clipboard_shape_result_file_path);

                float wid;
                StickerDrawable stickerDrawable1;
                StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getCurrentSticker().getDrawable();
                Bitmap originalBitmap = stickerDrawable.originalBitmap;
                stickerDrawable1 = new StickerDrawable();
                stickerDrawable1.setBitmap(bitmap1);
                // The replacement keeps the old sticker's original bitmap and border settings, and
                // takes the result path as its label.
                stickerDrawable1.originalBitmap = originalBitmap;
                stickerDrawable1.borderWidth = stickerDrawable.borderWidth;
                stickerDrawable1.cornerRadius = stickerDrawable.cornerRadius;
                stickerDrawable1.borderColor = stickerDrawable.borderColor;
                stickerDrawable1.useSolidColor = stickerDrawable.useSolidColor;
                stickerDrawable1.patternBitmap = stickerDrawable.patternBitmap;
                stickerDrawable1.label = clipboard_shape_result_file_path;
                stickerDrawable1.isEnabled = true;
                DrawableSticker sticker1 = new DrawableSticker(stickerDrawable1);

                // The scale passed on is the old bitmap width divided by the new one, so an old
                // width of 600 and a new width of 300 give 2.0.
                Bitmap bitmap = stickerDrawable.bitmap;
                wid = bitmap.getWidth();
                wid *= 1F;
                wid /= 1F * bitmap1.getWidth();

                stickerView.replaceSticker(sticker1, wid);

                // The chosen shape index is read back so the next shape screen opens on it.
                stickerView.setShapeItemSelectPosition(PreferenceManager.getDefaultSharedPreferences(this).getInt("image_shape_select_position", 0));

                // Masked results get the masked border options, others the default ones.
                if (stickerDrawable1.hasAlphaMask) {
                    if (editStickerBorderFragment != null) {
                        editStickerBorderFragment.showMaskedOptions();
                    }
                } else {
                    if (editStickerBorderFragment != null) {
                        editStickerBorderFragment.showDefaultOptions();
                    }
                }
            } catch (Exception | OutOfMemoryError ignored) {

            }

            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("clipboard_shape_result_file_path", null).apply();
        }

        // An imported photo becomes a new sticker, set up like a doodle result but added with
        // addSticker directly.
        final String import_photo_path = PreferenceManager.getDefaultSharedPreferences(this).getString("import_photo_path", null);
        if (import_photo_path != null) {
            AppConfig.pendingResult = false;
            if (stickerView != null) {
                try {
                    if (editStickerBorderFragment != null) {
                        if (editStickerBorderFragment.borderWidthSeekBar != null) {
                            editStickerBorderFragment.borderWidthSeekBar.setProgress(0);
                        }
                        if (editStickerBorderFragment.cornerRadiusSeekBar != null) {
                            editStickerBorderFragment.cornerRadiusSeekBar.setProgress(0);
                        }
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, import_photo_path);
                            EditImageActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        StickerDrawable stickerDrawable1 = new StickerDrawable();
                                        Bitmap originalBitmap = bitmap1.copy(bitmap1.getConfig(), true);
                                        stickerDrawable1.setBitmap(bitmap1);
                                        stickerDrawable1.originalBitmap = originalBitmap;
                                        stickerDrawable1.borderWidth = 0;
                                        stickerDrawable1.cornerRadius = 0;
                                        stickerDrawable1.borderColor = Color.WHITE;
                                        stickerDrawable1.useSolidColor = true;
                                        stickerDrawable1.label = import_photo_path;
                                        stickerDrawable1.isEnabled = true;
                                        DrawableSticker sticker1 = new DrawableSticker(stickerDrawable1);
                                        stickerView.addSticker(sticker1, 1);
                                        stickerView.setShowIcons(true);
                                        stickerView.setShowBorder(true);
                                        stickerView.setVisibility(View.VISIBLE);
                                    } catch (Exception | OutOfMemoryError ignored) {
                                    }
                                }
                            });
                        }
                    }).start();
                } catch (Exception | OutOfMemoryError ignored) {
                }
            }
            PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putString("import_photo_path", null).apply();
            if (overlayFrame != null) {
                overlayFrame.setVisibility(View.VISIBLE);
            }
        }

        // A cutout result left in the files dir replaces the current sticker and is then deleted.
        try {
            // The cutout result is looked for at a fixed path in the app's files dir.
            final String filePath = getFilesDir().getAbsolutePath() + File.separator + "cutout_temp.png";
            if (FileUtils.exists(filePath)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap1 = AppConfig.loadBitmap(EditImageActivity.this, filePath);
                        EditImageActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    float wid;
                                    StickerDrawable stickerDrawable1;
                                    // The selected sticker keeps its original bitmap and border
                                    // settings but shows the cutout; with no sticker selected this
                                    // throws and the file is left in place.
                                    StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getCurrentSticker().getDrawable();
                                    stickerDrawable1 = new StickerDrawable();
                                    stickerDrawable1.setBitmap(bitmap1);
                                    stickerDrawable1.originalBitmap = stickerDrawable.originalBitmap;
                                    stickerDrawable1.borderWidth = stickerDrawable.borderWidth;
                                    stickerDrawable1.cornerRadius = stickerDrawable.cornerRadius;
                                    stickerDrawable1.borderColor = stickerDrawable.borderColor;
                                    stickerDrawable1.useSolidColor = stickerDrawable.useSolidColor;
                                    stickerDrawable1.patternBitmap = stickerDrawable.patternBitmap;
                                    stickerDrawable1.label = filePath;
                                    stickerDrawable1.isEnabled = true;
                                    DrawableSticker sticker1 = new DrawableSticker(stickerDrawable1);

                                    // Same width ratio as the shape result: old bitmap width over
                                    // new bitmap width.
                                    Bitmap bitmap = stickerDrawable.bitmap;
                                    wid = bitmap.getWidth();
                                    wid *= 1F;
                                    wid /= 1F * bitmap1.getWidth();

                                    stickerView.replaceSticker(sticker1, wid);
                                    stickerView.setShowBorder(true);
                                    stickerView.setShowIcons(true);

                                    // The file is deleted only after a successful replacement, so
                                    // a failed attempt is tried again on the next resume.
                                    FileUtils.deleteFile(filePath);

                                    if (stickerDrawable1.hasAlphaMask) {
                                        if (editStickerBorderFragment != null) {
                                            editStickerBorderFragment.showMaskedOptions();
                                        }
                                    } else {
                                        if (editStickerBorderFragment != null) {
                                            editStickerBorderFragment.showDefaultOptions();
                                        }
                                    }
                                } catch (Exception | OutOfMemoryError ignored) {
                                }
                            }
                        });
                    }
                }).start();
            }
        } catch (Exception | OutOfMemoryError ignored) {
            // If even the lookup fails, the file is deleted so it cannot be picked up again.
            FileUtils.deleteFile(getFilesDir().getAbsolutePath() + File.separator + "cutout_temp.png");
        }
        // Text stickers come back on every resume; the compare button stays hidden while the
        // sticker toolbar is open.
        showTextStickers();
        if (toolbarScrollView != null) {
            if (toolbarScrollView.getVisibility() == View.VISIBLE) {
                if (overlayFrame != null) {
                    overlayFrame.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // isDirty is false while the screen is not visible.
        isDirty = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only on gaining focus is the decor view scanned for a soft navigation bar.
        if (hasFocus) {
            boolean hasSoftKey = false;

            // A soft navigation bar shows up as a "navigationBarBackground" child of the decor view.
            ViewGroup parent = ((ViewGroup) getWindow().getDecorView());
            if (parent != null) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    String packageName = parent.getChildAt(i).getContext().getPackageName();
                    // Children without an id are skipped, since getResourceEntryName needs a real
                    // resource id.
                    if (parent.getChildAt(i).getId() != View.NO_ID && "navigationBarBackground".equals(getResources().getResourceEntryName(parent.getChildAt(i).getId()))) {
                        hasSoftKey = true;
                        break;
                    }
                }
            }
            // With a soft navigation bar, the window draws system bar backgrounds and colors the
            // bar black.
            if (hasSoftKey) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(Color.BLACK);
            }
        }
    }

    public View toolbar;

    /**
     * Adds a new text sticker with the placeholder text and opens the editor on it; every other
     * text sticker leaves edit mode.
     */
    public void addTextSticker() {
        if (textStickers.size() > 0) {
            for (int i = 0; i < textStickers.size(); i++) {
                textStickers.get(i).setInEdit(false);
            }
        }

        int stickerY;
        int stickerX;
        // The sticker goes 40 dp below the displayed image's top, at half the rect's width: a rect
        // top of 300 with dpToPx(40) of 120 gives y 420, and a width of 1080 gives x 540. Without
        // a rect it goes 120 dp from the top at half the screen width.
        RectF frameRect = mainImage.getBitmapRect();
        if (frameRect != null) {
            int bitmapTop = Math.round(frameRect.top);
            stickerY = DensityUtils.dpToPx(40.0f) + bitmapTop;
            stickerX = (int) frameRect.width() / 2;
        } else {
            stickerY = DensityUtils.dpToPx(120.0f);
            stickerX = BitmapUtils.getScreenWidth() / 2;
        }
        FontTextSticker sticker = new FontTextSticker(EditImageActivity.this, "Enter text", stickerX, stickerY);


        // The sticker's working area is the screen width by 400 dp.
        int cropWidth = BitmapUtils.getScreenWidth();
        int cropHeight = DensityUtils.dpToPx(400.0f);
        sticker.stickerViewWidth = (cropWidth);
        sticker.stickerViewHeight = (cropHeight);
        sticker.setFontPathFromAsset("fonts/Roboto-Regular.ttf");
        // Long presses are consumed so they do nothing.
        sticker.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Copy, edit, bring-to-front, select and delete callbacks for this sticker.
        sticker.setOperationListener(new FontTextSticker.OperationListener() {
            @Override
            public void onCopy(FontTextSticker sticker) {
                addTextSticker(sticker);
            }

            @Override
            public void onEdit(FontTextSticker stickerrr) {
                // The send listener writes into currentSticker, so edits land on whichever sticker
                // is current when text arrives.
                fontTextStickerEditLayout.setOnTextSendListener(new FontTextStickerEditLayout.TextSendListener() {
                    @Override
                    public void onTextSend(String content) {
                        if (currentSticker != null) {
                            currentSticker.setText(content);
                        }
                    }
                });
                fontTextStickerEditLayout.showTextEditor(stickerrr.getText(), stickerrr);
            }

            @Override
            public void onBringToFront(FontTextSticker sticker) {
                // Bring-to-front moves the sticker to the end of textStickers; with three
                // stickers, the one at index 0 moves to index 2 and the others shift down.
                final int currentIndex = textStickers.indexOf(sticker);
                if (currentIndex == textStickers.size() - 1) {
                    return;
                }
                final FontTextSticker lastSticker = textStickers.remove(currentIndex);
                textStickers.add(textStickers.size(), lastSticker);
            }

            @Override
            public void onSelect(FontTextSticker sticker) {

                // Selecting one sticker takes the others out of edit mode, hides image sticker
                // chrome, closes the toolbar and binds the edit panel to it.
                for (FontTextSticker tempSticker : textStickers) {
                    tempSticker.setInEdit(false);
                }
                currentSticker = sticker;
                currentSticker.setInEdit(true);
                if (stickerView.getStickerCount() > 0) {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);
                }


                // 选中后回到编辑模式
                if (toolbarScrollView.getVisibility() == View.VISIBLE) {
                    toolbarCloseButton.performClick();
                }

                // 绑定这个贴纸的对象信息
                fontTextStickerEditLayout.bindSticker(sticker);
            }

            @Override
            public void onDelete(FontTextSticker sticker) {
                // Deleting removes the sticker from the list and the layer and clears
                // currentSticker; an open panel closes through its confirm button, otherwise it is
                // hidden.
                textStickers.remove(sticker);
                stickerContentLayout.removeView(sticker);
                currentSticker = null;
                if (fontTextStickerEditLayout.rootView.getVisibility() == View.VISIBLE) {
                    fontTextStickerEditLayout.confirmButton.performClick();
                } else {
                    fontTextStickerEditLayout.hideEditPanel();
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        stickerContentLayout.addView(sticker, params);
        // Each sticker gets a start time of 0, an end time of 2000 and the current time as its
        // stamp.
        sticker.setStartTime(0);
        sticker.setEndTime(2000);
        sticker.setTimeStamp(System.currentTimeMillis());
        textStickers.add(sticker);
        currentSticker = sticker;
        sticker.setInEdit(true);
        // The send listener is set again for the new sticker and the editor opens with its text.
        fontTextStickerEditLayout.setOnTextSendListener(new FontTextStickerEditLayout.TextSendListener() {
            @Override
            public void onTextSend(String content) {
                if (currentSticker != null) {
                    currentSticker.setText(content);
                }
            }
        });
        fontTextStickerEditLayout.showTextEditor(sticker.getText(), sticker);
        if (stickerView.getStickerCount() > 0) {
            stickerView.setShowBorder(false);
            stickerView.setShowIcons(false);
        }
        if (overlayFrame != null) {
            overlayFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载模板
     *
     * @param type     模板种类
     * @param res_path 模板图片文件夹路径
     */
    public void applyCollageLayout(final int type, final String res_path) {

        // Every file in the template folder is listed; the two-file cases decide which file is
        // which by the first path's name, since no listing order is assumed.
        List<File> files = FileUtils.listFiles(res_path);
        List<String> fileList = new ArrayList<>();
        for (int f = 0; f < files.size(); f++) {
            String list_res_path = files.get(f).getAbsolutePath();
            fileList.add(list_res_path);
        }

        // The overlay is clipped to the displayed image rect; case 0 removes the clip, which
        // clears the frame.
        RectF mBitmapRect = mainImage.getBitmapRect();
        puzzleView.setClipRectF(mBitmapRect);
        switch (type) {
            // The eight piece slots, judged by the file names placed in them, are leftTop, top,
            // rightTop, left, right, leftBottom, bottom and rightBottom, in the same order for
            // setPieceVisibility and setPieceBitmaps.
            case 0:
                puzzleView.setClipRectF(null);
                puzzleView.invalidate();
                break;
            // Left and right pieces are scaled to the image height with their aspect kept: a
            // 200x800 piece over a 1200-pixel-high rect becomes 300x1200.
            case 1: {
                Bitmap left, right;
                if (fileList.get(0).contains("left.png")) {
                    left = BitmapFactory.decodeFile(fileList.get(0));
                    right = BitmapFactory.decodeFile(fileList.get(1));
                } else {
                    left = BitmapFactory.decodeFile(fileList.get(1));
                    right = BitmapFactory.decodeFile(fileList.get(0));
                }
                float leftScale = left.getWidth();
                int leftx = (int) ((mBitmapRect.height() / left.getHeight() * leftScale));

                left = Bitmap.createScaledBitmap(left, leftx, (int) mBitmapRect.height(), true);

                float rightScale = right.getWidth();
                int rightx = (int) ((mBitmapRect.height() / right.getHeight() * rightScale));
                right = Bitmap.createScaledBitmap(right, rightx, (int) mBitmapRect.height(), true);
                puzzleView.setPieceVisibility(false, false, false, true, true, false, false, false);
                puzzleView.setPieceBitmaps(null, null, null, left, right, null, null, null);

                puzzleView.invalidate();
            }
            break;
            // Top and bottom pieces are scaled to the image width with their aspect kept: a
            // 1000x250 piece over a 1080-wide rect becomes 1080x270; contains is case-sensitive,
            // so leftTop.png does not match top.png.
            case 2: {
                Bitmap top, bottom;
                if (fileList.get(0).contains("top.png")) {
                    top = BitmapFactory.decodeFile(fileList.get(0));
                    bottom = BitmapFactory.decodeFile(fileList.get(1));
                } else {
                    top = BitmapFactory.decodeFile(fileList.get(1));
                    bottom = BitmapFactory.decodeFile(fileList.get(0));
                }
                int testx = (int) mBitmapRect.width();
                float toppps = top.getHeight();
                top = Bitmap.createScaledBitmap(top, testx, (int) ((mBitmapRect.width() / top.getWidth()) * toppps), true);
                int testx2 = (int) mBitmapRect.width();
                float toppps2 = bottom.getHeight();
                bottom = Bitmap.createScaledBitmap(bottom, testx2, (int) ((mBitmapRect.width() / bottom.getWidth()) * toppps2), true);
                puzzleView.setPieceVisibility(false, true, false, false, false, false, true, false);
                puzzleView.setPieceBitmaps(null, top, null, null, null, null, bottom, null);
                puzzleView.invalidate();
            }
            break;
            // leftTop and rightBottom pieces are scaled to half the image width, 540 for a
            // 1080-wide rect.
            case 3: {
                Bitmap top, bottom;
                if (fileList.get(0).contains("leftTop.png")) {
                    top = BitmapFactory.decodeFile(fileList.get(0));
                    bottom = BitmapFactory.decodeFile(fileList.get(1));
                } else {
                    top = BitmapFactory.decodeFile(fileList.get(1));
                    bottom = BitmapFactory.decodeFile(fileList.get(0));
                }
                int testx = (int) mBitmapRect.width() / 2;
                float topScale = top.getHeight();
                top = Bitmap.createScaledBitmap(top, testx, (int) ((mBitmapRect.width() / 2.0f / top.getWidth()) * topScale), true);
                int testx2 = (int) mBitmapRect.width() / 2;
                float bottomScale = bottom.getHeight();
                bottom = Bitmap.createScaledBitmap(bottom, testx2, (int) ((mBitmapRect.width() / 2.0f / bottom.getWidth()) * bottomScale), true);
                puzzleView.setPieceVisibility(true, false, false, false, false, false, false, true);
                puzzleView.setPieceBitmaps(top, null, null, null, null, null, null, bottom);
                puzzleView.invalidate();
            }
            break;
            // Same top and bottom layout as case 2.
            case 4: {
                Bitmap top, bottom;
                if (fileList.get(0).contains("top.png")) {
                    top = BitmapFactory.decodeFile(fileList.get(0));
                    bottom = BitmapFactory.decodeFile(fileList.get(1));
                } else {
                    top = BitmapFactory.decodeFile(fileList.get(1));
                    bottom = BitmapFactory.decodeFile(fileList.get(0));
                }
                int testx = (int) mBitmapRect.width();
                float toppps = top.getHeight();
                top = Bitmap.createScaledBitmap(top, testx, (int) ((mBitmapRect.width() / top.getWidth()) * toppps), true);
                int testx2 = (int) mBitmapRect.width();
                float toppsss = bottom.getHeight();
                bottom = Bitmap.createScaledBitmap(bottom, testx2, (int) ((mBitmapRect.width() / bottom.getWidth()) * toppsss), true);
                puzzleView.setPieceVisibility(false, true, false, false, false, false, true, false);
                puzzleView.setPieceBitmaps(null, top, null, null, null, null, bottom, null);
                puzzleView.invalidate();

            }
            break;
            // Same top and bottom layout as case 2.
            case 5: {
                Bitmap top, bottom;
                if (fileList.get(0).contains("top.png")) {
                    top = BitmapFactory.decodeFile(fileList.get(0));
                    bottom = BitmapFactory.decodeFile(fileList.get(1));
                } else {
                    top = BitmapFactory.decodeFile(fileList.get(1));
                    bottom = BitmapFactory.decodeFile(fileList.get(0));
                }
                int testx = (int) mBitmapRect.width();
                float toppps = top.getHeight();
                top = Bitmap.createScaledBitmap(top, testx, (int) ((mBitmapRect.width() / top.getWidth()) * toppps), true);
                int testx2 = (int) mBitmapRect.width();
                float toppsss = bottom.getHeight();
                bottom = Bitmap.createScaledBitmap(bottom, testx2, (int) ((mBitmapRect.width() / bottom.getWidth()) * toppsss), true);
                puzzleView.setPieceVisibility(false, true, false, false, false, false, true, false);
                puzzleView.setPieceBitmaps(null, top, null, null, null, null, bottom, null);
                puzzleView.invalidate();

            }
            break;
            // Same top and bottom layout as case 2.
            case 6: {
                Bitmap top, bottom;
                if (fileList.get(0).contains("top.png")) {
                    top = BitmapFactory.decodeFile(fileList.get(0));
                    bottom = BitmapFactory.decodeFile(fileList.get(1));
                } else {
                    top = BitmapFactory.decodeFile(fileList.get(1));
                    bottom = BitmapFactory.decodeFile(fileList.get(0));
                }
                int testx = (int) mBitmapRect.width();
                float toppps = top.getHeight();
                top = Bitmap.createScaledBitmap(top, testx, (int) ((mBitmapRect.width() / top.getWidth()) * toppps), true);
                int testx2 = (int) mBitmapRect.width();
                float toppsss = bottom.getHeight();
                bottom = Bitmap.createScaledBitmap(bottom, testx2, (int) ((mBitmapRect.width() / bottom.getWidth()) * toppsss), true);
                puzzleView.setPieceVisibility(false, true, false, false, false, false, true, false);
                puzzleView.setPieceBitmaps(null, top, null, null, null, null, bottom, null);
                puzzleView.invalidate();

            }
            break;
            // Four corner pieces matched by name and scaled to a quarter of the image width: a
            // 400x300 piece over a 1080-wide rect becomes 270x202, the height rounded down from
            // 202.5.
            case 7: {
                String topLeftResource = null, topRightResource = null, bottomLeftResource = null, bottomRightResource = null;
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).contains("leftTop.png")) {
                        topLeftResource = fileList.get(i);
                    } else if (fileList.get(i).contains("rightTop.png")) {
                        topRightResource = fileList.get(i);
                    } else if (fileList.get(i).contains("leftBottom.png")) {
                        bottomLeftResource = fileList.get(i);
                    } else if (fileList.get(i).contains("rightBottom.png")) {
                        bottomRightResource = fileList.get(i);
                    }
                }
                Bitmap left, rightTop, rightBottom, leftBottom;
                left = BitmapFactory.decodeFile(topLeftResource);
                rightTop = BitmapFactory.decodeFile(topRightResource);
                leftBottom = BitmapFactory.decodeFile(bottomLeftResource);
                rightBottom = BitmapFactory.decodeFile(bottomRightResource);

                int testx = (int) mBitmapRect.width() / 4;
                float toppps = left.getHeight();
                left = Bitmap.createScaledBitmap(left, testx, (int) ((mBitmapRect.width() / 4.0f / left.getWidth()) * toppps), true);
                int testx2 = (int) mBitmapRect.width() / 4;
                float toppsss = rightTop.getHeight();
                rightTop = Bitmap.createScaledBitmap(rightTop, testx2, (int) ((mBitmapRect.width() / 4.0f / rightTop.getWidth()) * toppsss), true);
                int testx3 = (int) mBitmapRect.width() / 4;
                float toppssss = leftBottom.getHeight();
                leftBottom = Bitmap.createScaledBitmap(leftBottom, testx3, (int) ((mBitmapRect.width() / 4.0f / leftBottom.getWidth()) * toppssss), true);
                int testx4 = (int) mBitmapRect.width() / 4;
                float toppppsss = rightBottom.getHeight();
                rightBottom = Bitmap.createScaledBitmap(rightBottom, testx4, (int) ((mBitmapRect.width() / 4.0f / rightBottom.getWidth()) * toppppsss), true);

                puzzleView.setPieceVisibility(true, false, true, false, false, true, false, true);
                puzzleView.setPieceBitmaps(left, null, rightTop, null, null, leftBottom, null, rightBottom);
                puzzleView.invalidate();
            }
            break;
            // rightTop and leftBottom pieces at a quarter of the image width.
            case 8: {
                Bitmap top, bottom;
                if (fileList.get(0).contains("rightTop.png")) {
                    top = BitmapFactory.decodeFile(fileList.get(0));
                    bottom = BitmapFactory.decodeFile(fileList.get(1));
                } else {
                    top = BitmapFactory.decodeFile(fileList.get(1));
                    bottom = BitmapFactory.decodeFile(fileList.get(0));
                }
                int testx = (int) mBitmapRect.width() / 4;
                float toppps = top.getHeight();
                top = Bitmap.createScaledBitmap(top, testx, (int) ((mBitmapRect.width() / 4.0f / top.getWidth()) * toppps), true);
                int testx2 = (int) mBitmapRect.width() / 4;
                float toppsss = bottom.getHeight();
                bottom = Bitmap.createScaledBitmap(bottom, testx2, (int) ((mBitmapRect.width() / 4.0f / bottom.getWidth()) * toppsss), true);
                puzzleView.setPieceVisibility(false, false, true, false, false, true, false, false);
                puzzleView.setPieceBitmaps(null, null, top, null, null, bottom, null, null);
                puzzleView.invalidate();
            }
            break;
            // Same left and right layout as case 1.
            case 9: {
                Bitmap left, right;
                if (fileList.get(0).contains("left.png")) {
                    left = BitmapFactory.decodeFile(fileList.get(0));
                    right = BitmapFactory.decodeFile(fileList.get(1));
                } else {
                    left = BitmapFactory.decodeFile(fileList.get(1));
                    right = BitmapFactory.decodeFile(fileList.get(0));
                }
                float leftScale = left.getWidth();
                int leftx = (int) ((mBitmapRect.height() / left.getHeight() * leftScale));
                left = Bitmap.createScaledBitmap(left, leftx, (int) (mBitmapRect.height()), true);
                float rightScale = right.getWidth();
                int rightx = (int) ((mBitmapRect.height() / right.getHeight() * rightScale));
                right = Bitmap.createScaledBitmap(right, rightx, (int) (mBitmapRect.height()), true);
                puzzleView.setPieceVisibility(false, false, false, true, true, false, false, false);
                puzzleView.setPieceBitmaps(null, null, null, left, right, null, null, null);
                puzzleView.invalidate();
            }
            break;
            // Same four-corner layout as case 7.
            case 10: {
                String topLeftResource = null, topRightResource = null, bottomLeftResource = null, bottomRightResource = null;
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).contains("leftTop.png")) {
                        topLeftResource = fileList.get(i);
                    } else if (fileList.get(i).contains("rightTop.png")) {
                        topRightResource = fileList.get(i);
                    } else if (fileList.get(i).contains("leftBottom.png")) {
                        bottomLeftResource = fileList.get(i);
                    } else if (fileList.get(i).contains("rightBottom.png")) {
                        bottomRightResource = fileList.get(i);
                    }
                }
                Bitmap left, rightTop, rightBottom, leftBottom;
                left = BitmapFactory.decodeFile(topLeftResource);
                rightTop = BitmapFactory.decodeFile(topRightResource);
                leftBottom = BitmapFactory.decodeFile(bottomLeftResource);
                rightBottom = BitmapFactory.decodeFile(bottomRightResource);

                int testx = (int) mBitmapRect.width() / 4;
                float toppps = left.getHeight();
                left = Bitmap.createScaledBitmap(left, testx, (int) ((mBitmapRect.width() / 4.0f / left.getWidth()) * toppps), true);
                int testx2 = (int) mBitmapRect.width() / 4;
                float toppsss = rightTop.getHeight();
                rightTop = Bitmap.createScaledBitmap(rightTop, testx2, (int) ((mBitmapRect.width() / 4.0f / rightTop.getWidth()) * toppsss), true);
                int testx3 = (int) mBitmapRect.width() / 4;
                float toppssss = leftBottom.getHeight();
                leftBottom = Bitmap.createScaledBitmap(leftBottom, testx3, (int) ((mBitmapRect.width() / 4.0f / leftBottom.getWidth()) * toppssss), true);
                int testx4 = (int) mBitmapRect.width() / 4;
                float toppppsss = rightBottom.getHeight();
                rightBottom = Bitmap.createScaledBitmap(rightBottom, testx4, (int) ((mBitmapRect.width() / 4.0f / rightBottom.getWidth()) * toppppsss), true);

                puzzleView.setPieceVisibility(true, false, true, false, false, true, false, true);
                puzzleView.setPieceBitmaps(left, null, rightTop, null, null, leftBottom, null, rightBottom);
                puzzleView.invalidate();
            }
            break;
            default:
                break;
        }
    }







    // Loads the piece images of the chosen layout from the folder, scales them to the image bounds and shows them
    public void applyPuzzleLayout(int value,String file) {
        // Each case fills slots in the same leftTop, top, rightTop, left, right, leftBottom,
        // bottom, rightBottom order as applyCollageLayout.
        List<File> listFiles = FileUtils.listFiles(file);
        List<String> fileList = new ArrayList<>();
        for (int i = 0; i < listFiles.size(); i++) {
            fileList.add(listFiles.get(i).getAbsolutePath());
        }
        String topFilePath = null;
        String leftTopFilePath = null;
        String rightTopFilePath = null;
        String rightBottomFilePath = null;
        String leftBottomFilePath = null;
        // Clipped to the displayed image; case 0 removes the clip and clears the frame.
        RectF bitmapRect = mainImage.getBitmapRect();
        puzzleView.setClipRectF(bitmapRect);
        switch (value){
            case 0:
                puzzleView.setClipRectF(null);
                puzzleView.invalidate();
                break;
            // Four corner pieces at a quarter of the image width with their aspect kept.
            case 1:
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).contains("leftTop.png")){
                        leftTopFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("rightTop.png")){
                        rightTopFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("leftBottom.png")){
                        leftBottomFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("rightBottom.png")){
                        rightBottomFilePath = fileList.get(i);
                    }
                }
                Bitmap leftTop = BitmapFactory.decodeFile(leftTopFilePath);
                Bitmap rightTop = BitmapFactory.decodeFile(rightTopFilePath);
                Bitmap leftBottom = BitmapFactory.decodeFile(leftBottomFilePath);
                Bitmap rightBottom = BitmapFactory.decodeFile(rightBottomFilePath);
                leftTop = Bitmap.createScaledBitmap(leftTop,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / leftTop.getWidth() * leftTop.getHeight()),true);
                rightTop = Bitmap.createScaledBitmap(rightTop,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / rightTop.getWidth() * rightTop.getHeight()),true);
                leftBottom = Bitmap.createScaledBitmap(leftBottom,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / leftBottom.getWidth() * leftBottom.getHeight()),true);
                rightBottom = Bitmap.createScaledBitmap(rightBottom,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / rightBottom.getWidth() * rightBottom.getHeight()),true);
                puzzleView.setPieceVisibility(true,false,true,false,false,true,false,true);
                puzzleView.setPieceBitmaps(leftTop,null,rightTop,null,null,leftBottom,null,rightBottom);
                puzzleView.invalidate();
                break;
            // Same four-corner layout as case 1.
            case 2:
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).contains("leftTop.png")){
                        leftTopFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("rightTop.png")){
                        rightTopFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("leftBottom.png")){
                        leftBottomFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("rightBottom.png")){
                        rightBottomFilePath = fileList.get(i);
                    }
                }
                Bitmap leftTop2 = BitmapFactory.decodeFile(leftTopFilePath);
                Bitmap rightTop2 = BitmapFactory.decodeFile(rightTopFilePath);
                Bitmap leftBottom2 = BitmapFactory.decodeFile(leftBottomFilePath);
                Bitmap rightBottom2 = BitmapFactory.decodeFile(rightBottomFilePath);
                leftTop2 = Bitmap.createScaledBitmap(leftTop2,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / leftTop2.getWidth() * leftTop2.getHeight()),true);
                rightTop2 = Bitmap.createScaledBitmap(rightTop2,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / rightTop2.getWidth() * rightTop2.getHeight()),true);
                leftBottom2 = Bitmap.createScaledBitmap(leftBottom2,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / leftBottom2.getWidth() * leftBottom2.getHeight()),true);
                rightBottom2 = Bitmap.createScaledBitmap(rightBottom2,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / rightBottom2.getWidth() * rightBottom2.getHeight()),true);
                puzzleView.setPieceVisibility(true,false,true,false,false,true,false,true);
                puzzleView.setPieceBitmaps(leftTop2,null,rightTop2,null,null,leftBottom2,null,rightBottom2);
                puzzleView.invalidate();
                break;
            // Two pieces across the full width; the second file goes into the bottom slot.
            case 3:
                Bitmap top,center;
                if (fileList.get(0).contains("top.png")){
                    top = BitmapFactory.decodeFile(fileList.get(0));
                    center = BitmapFactory.decodeFile(fileList.get(1));
                }else{
                    top = BitmapFactory.decodeFile(fileList.get(1));
                    center = BitmapFactory.decodeFile(fileList.get(0));
                }
                top = Bitmap.createScaledBitmap(top,(int) bitmapRect.width(),(int) (bitmapRect.width()/ top.getWidth() * top.getHeight()),true);
                center = Bitmap.createScaledBitmap(center,(int) bitmapRect.width(),(int) (bitmapRect.width()/ center.getWidth() * center.getHeight()),true);
                puzzleView.setPieceVisibility(false,true,false,false,false,false,true,false);
                puzzleView.setPieceBitmaps(null,top,null,null,null,null,center,null);
                puzzleView.invalidate();
                break;
            // Left and right pieces at the full image height, with widths from their aspect ratio.
            case 4:
                Bitmap left,right;
                if (fileList.get(0).contains("left.png")){
                    left = BitmapFactory.decodeFile(fileList.get(0));
                    right = BitmapFactory.decodeFile(fileList.get(1));
                }else{
                    left = BitmapFactory.decodeFile(fileList.get(1));
                    right = BitmapFactory.decodeFile(fileList.get(0));
                }
                left = Bitmap.createScaledBitmap(left,(int) (bitmapRect.height()/ left.getHeight() * left.getWidth()),(int) bitmapRect.height(),true);
                right = Bitmap.createScaledBitmap(right,(int) (bitmapRect.height()/ right.getHeight() * right.getWidth()),(int) bitmapRect.height(),true);
                puzzleView.setPieceVisibility(false,false,false,true,true,false,false,false);
                puzzleView.setPieceBitmaps(null,null,null,left,right,null,null,null);
                puzzleView.invalidate();
                break;
            // rightTop and leftBottom at half the image width.
            case 5:
                Bitmap rightTop3,leftBottom3;
                if (fileList.get(0).contains("rightTop.png")){
                    rightTop3 = BitmapFactory.decodeFile(fileList.get(0));
                    leftBottom3 = BitmapFactory.decodeFile(fileList.get(1));
                }else{
                    rightTop3 = BitmapFactory.decodeFile(fileList.get(1));
                    leftBottom3 = BitmapFactory.decodeFile(fileList.get(0));
                }
                rightTop3 = Bitmap.createScaledBitmap(rightTop3,(int) bitmapRect.width()/2,(int) (bitmapRect.width()/2f/ rightTop3.getWidth() * rightTop3.getHeight()),true);
                leftBottom3 = Bitmap.createScaledBitmap(leftBottom3,(int) bitmapRect.width()/2,(int) (bitmapRect.width()/2f/ leftBottom3.getWidth() * leftBottom3.getHeight()),true);
                puzzleView.setPieceVisibility(false,false,true,false,false,true,false,false);
                puzzleView.setPieceBitmaps(null,null,rightTop3,null,null,leftBottom3,null,null);
                puzzleView.invalidate();
                break;
            // A full-width top piece plus two bottom corners at a quarter width.
            case 6:
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).contains("top.png")){
                        topFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("leftBottom.png")){
                        leftBottomFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("rightBottom.png")){
                        rightBottomFilePath = fileList.get(i);
                    }
                }
                Bitmap top6 = BitmapFactory.decodeFile(topFilePath);
                Bitmap leftBottom6 = BitmapFactory.decodeFile(leftBottomFilePath);
                Bitmap rightBottom6 = BitmapFactory.decodeFile(rightBottomFilePath);
                top6 = Bitmap.createScaledBitmap(top6,(int) bitmapRect.width(),(int) (bitmapRect.width()/ top6.getWidth() * top6.getHeight()),true);
                leftBottom6 = Bitmap.createScaledBitmap(leftBottom6,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / leftBottom6.getWidth() * leftBottom6.getHeight()),true);
                rightBottom6 = Bitmap.createScaledBitmap(rightBottom6,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / rightBottom6.getWidth() * rightBottom6.getHeight()),true);

                puzzleView.setPieceVisibility(false,true,false,false,false,true,false,true);
                puzzleView.setPieceBitmaps(null,top6,null,null,null,leftBottom6,null,rightBottom6);
                puzzleView.invalidate();
                break;
            case 7:
                // case 7 reuses top, which case 3 declared; Java shares one scope across all cases
                // of a switch. The single listed file goes into the top slot at full width.
                top = BitmapFactory.decodeFile(fileList.get(0));
                top = Bitmap.createScaledBitmap(top,(int) bitmapRect.width(),(int) (bitmapRect.width()/ top.getWidth() * top.getHeight()),true);
                puzzleView.setPieceVisibility(false,true,false,false,false,false,false,false);
                puzzleView.setPieceBitmaps(null,top,null,null,null,null,null,null);
                puzzleView.invalidate();
                break;
            // Same top and two-bottom-corner layout as case 6, reusing locals declared in earlier
            // cases.
            case 8:
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).contains("top.png")){
                        topFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("leftBottom.png")){
                        leftBottomFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("rightBottom.png")){
                        rightBottomFilePath = fileList.get(i);
                    }
                }
                top = BitmapFactory.decodeFile(topFilePath);
                leftBottom = BitmapFactory.decodeFile(leftBottomFilePath);
                rightBottom = BitmapFactory.decodeFile(rightBottomFilePath);
                top = Bitmap.createScaledBitmap(top,(int) bitmapRect.width(),(int) (bitmapRect.width()/ top.getWidth() * top.getHeight()),true);
                leftBottom = Bitmap.createScaledBitmap(leftBottom,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / leftBottom.getWidth() * leftBottom.getHeight()),true);
                rightBottom = Bitmap.createScaledBitmap(rightBottom,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / rightBottom.getWidth() * rightBottom.getHeight()),true);

                puzzleView.setPieceVisibility(false,true,false,false,false,true,false,true);
                puzzleView.setPieceBitmaps(null,top,null,null,null,leftBottom,null,rightBottom);
                puzzleView.invalidate();
                break;
            // Same layout as case 6.
            case 9:
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).contains("top.png")){
                        topFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("leftBottom.png")){
                        leftBottomFilePath = fileList.get(i);
                    }else if (fileList.get(i).contains("rightBottom.png")){
                        rightBottomFilePath = fileList.get(i);
                    }
                }
                top = BitmapFactory.decodeFile(topFilePath);
                leftBottom = BitmapFactory.decodeFile(leftBottomFilePath);
                rightBottom = BitmapFactory.decodeFile(rightBottomFilePath);
                top = Bitmap.createScaledBitmap(top,(int) bitmapRect.width(),(int) (bitmapRect.width()/ top.getWidth() * top.getHeight()),true);
                leftBottom = Bitmap.createScaledBitmap(leftBottom,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / leftBottom.getWidth() * leftBottom.getHeight()),true);
                rightBottom = Bitmap.createScaledBitmap(rightBottom,(int) bitmapRect.width()/4,(int) (bitmapRect.width()/4f / rightBottom.getWidth() * rightBottom.getHeight()),true);

                puzzleView.setPieceVisibility(false,true,false,false,false,true,false,true);
                puzzleView.setPieceBitmaps(null,top,null,null,null,leftBottom,null,rightBottom);
                puzzleView.invalidate();
                break;
            // Single full-width top piece, as in case 7.
            case 10:
                top = BitmapFactory.decodeFile(fileList.get(0));
                top = Bitmap.createScaledBitmap(top,(int) bitmapRect.width(),(int) (bitmapRect.width()/ top.getWidth() * top.getHeight()),true);
                puzzleView.setPieceVisibility(false,true,false,false,false,false,false,false);
                puzzleView.setPieceBitmaps(null,top,null,null,null,null,null,null);
                puzzleView.invalidate();
                break;
        }
    }

	public TextView firstTextView;
	public TextView secondTextView;

	/**
	 * Same slot order and clipping as the other layout loaders; the type picks which pieces to
	 * load and how wide to make them.
	 */
	public void applyFlowerLayout(int type, String framePath) {
		List<File> frames = FileUtils.listFiles(framePath);
		ArrayList<String> frameList = new ArrayList<>();
		for (int i = 0; i < frames.size(); i++) {
			frameList.add(frames.get(i).getAbsolutePath());
		}
		RectF rectF = mainImage.getBitmapRect();
		puzzleView.setClipRectF(rectF);
		switch (type) {
			case 0://none
				puzzleView.setClipRectF(null);
				puzzleView.invalidate();
				break;
			// Four corners at a quarter width; the width arg uses int division while the height
			// uses float division, so a 1081.6-wide rect gives width 270 and a height based on
			// 270.4.
			case 1:
				String left_top = null;
				String right_top = null;
				String left_bottom = null;
				String right_bottom = null;
				for (int i = 0; i < frameList.size(); i++) {
					if (frameList.get(i).contains("leftTop.png")) {
						left_top = frameList.get(i);
					} else if (frameList.get(i).contains("rightTop.png")) {
						right_top = frameList.get(i);
					} else if (frameList.get(i).contains("leftBottom.png")) {
						left_bottom = frameList.get(i);
					} else if (frameList.get(i).contains("rightBottom.png")) {
						right_bottom = frameList.get(i);
					}
				}

				Bitmap bitmap1 = BitmapFactory.decodeFile(left_top);
				Bitmap bitmap2 = BitmapFactory.decodeFile(right_top);
				Bitmap bitmap3 = BitmapFactory.decodeFile(left_bottom);
				Bitmap bitmap4 = BitmapFactory.decodeFile(right_bottom);

				bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectF.width() / 4, (int) ((rectF.width() / 4) / bitmap1.getWidth() * bitmap1.getHeight()), true);
				bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectF.width() / 4, (int) ((rectF.width() / 4) / bitmap2.getWidth() * bitmap2.getHeight()), true);
				bitmap3 = Bitmap.createScaledBitmap(bitmap3, (int) rectF.width() / 4, (int) ((rectF.width() / 4) / bitmap3.getWidth() * bitmap3.getHeight()), true);
				bitmap4 = Bitmap.createScaledBitmap(bitmap4, (int) rectF.width() / 4, (int) ((rectF.width() / 4) / bitmap4.getWidth() * bitmap4.getHeight()), true);
				puzzleView.setPieceVisibility(true, false, true, false, false, true, false, true);
				puzzleView.setPieceBitmaps(bitmap1, null, bitmap2, null, null, bitmap3, null, bitmap4);
				puzzleView.invalidate();
				break;
			// rightTop and leftBottom at a quarter width.
			case 2:
				Bitmap bitmap;
				Bitmap bitmap5;
				if (frameList.get(0).contains("rightTop.png")) {
					bitmap = BitmapFactory.decodeFile(frameList.get(0));
					bitmap5 = BitmapFactory.decodeFile(frameList.get(1));
				} else {
					bitmap = BitmapFactory.decodeFile(frameList.get(1));
					bitmap5 = BitmapFactory.decodeFile(frameList.get(0));
				}
				bitmap = Bitmap.createScaledBitmap(bitmap, (int) rectF.width() / 4, (int) ((rectF.width() / 4) / bitmap.getWidth() * bitmap.getHeight()), true);
				bitmap5 = Bitmap.createScaledBitmap(bitmap5, (int) rectF.width() / 4, (int) ((rectF.width() / 4) / bitmap5.getWidth() * bitmap5.getHeight()), true);
				puzzleView.setPieceVisibility(false, false, true, false, false, true, false, false);
				puzzleView.setPieceBitmaps(null, null, bitmap, null, null, bitmap5, null, null);
				puzzleView.invalidate();
				break;
			// One piece placed in the bottom slot at full width.
			case 3:
				Bitmap topHeart = BitmapFactory.decodeFile(frameList.get(0));
				topHeart = Bitmap.createScaledBitmap(topHeart, (int) rectF.width(), (int) ((rectF.width()) / topHeart.getWidth() * topHeart.getHeight()), true);
				puzzleView.setPieceVisibility(false, false, false, false, false, false, true, false);
				puzzleView.setPieceBitmaps(null, null, null, null, null, null, topHeart, null);
				puzzleView.invalidate();
				break;
			// leftTop and rightBottom at half the width.
			case 4:
				Bitmap left;
				Bitmap right;
				if (frameList.get(0).contains("leftTop.png")) {
					left = BitmapFactory.decodeFile(frameList.get(0));
					right = BitmapFactory.decodeFile(frameList.get(1));
				} else {
					left = BitmapFactory.decodeFile(frameList.get(1));
					right = BitmapFactory.decodeFile(frameList.get(0));
				}
				left = Bitmap.createScaledBitmap(left, (int) rectF.width() / 2, (int) ((rectF.width() / 2) / left.getWidth() * left.getHeight()), true);
				right = Bitmap.createScaledBitmap(right, (int) rectF.width() / 2, (int) ((rectF.width() / 2) / right.getWidth() * right.getHeight()), true);
				puzzleView.setPieceVisibility(true, false, false, false, false, false, false, true);
				puzzleView.setPieceBitmaps(left, null, null, null, null, null, null, right);
				puzzleView.invalidate();
				break;
			// rightTop and leftBottom at half the width.
			case 5:
				Bitmap right1;
				Bitmap left1;
				if (frameList.get(0).contains("rightTop.png")) {
					right1 = BitmapFactory.decodeFile(frameList.get(0));
					left1 = BitmapFactory.decodeFile(frameList.get(1));
				} else {
					right1 = BitmapFactory.decodeFile(frameList.get(1));
					left1 = BitmapFactory.decodeFile(frameList.get(0));
				}
				right1 = Bitmap.createScaledBitmap(right1, (int) rectF.width() / 2, (int) ((rectF.width() / 2) / right1.getWidth() * right1.getHeight()), true);
				left1 = Bitmap.createScaledBitmap(left1, (int) rectF.width() / 2, (int) ((rectF.width() / 2) / left1.getWidth() * left1.getHeight()), true);
				puzzleView.setPieceVisibility(false, false, true, false, false, true, false, false);
				puzzleView.setPieceBitmaps(null, null, right1, null, null, left1, null, null);
				puzzleView.invalidate();
				break;
			// Top and bottom pieces at full width.
			case 6:
				Bitmap topFly;
				Bitmap bottomFly;
				if (frameList.get(0).contains("top.png")) {
					topFly = BitmapFactory.decodeFile(frameList.get(0));
					bottomFly = BitmapFactory.decodeFile(frameList.get(1));
				} else {
					topFly = BitmapFactory.decodeFile(frameList.get(1));
					bottomFly = BitmapFactory.decodeFile(frameList.get(0));
				}
				topFly = Bitmap.createScaledBitmap(topFly, (int) rectF.width(), (int) ((rectF.width()) / topFly.getWidth() * topFly.getHeight()), true);
				bottomFly = Bitmap.createScaledBitmap(bottomFly, (int) rectF.width(), (int) ((rectF.width()) / bottomFly.getWidth() * bottomFly.getHeight()), true);
				puzzleView.setPieceVisibility(false, true, false, false, false, false, true, false);
				puzzleView.setPieceBitmaps(null, topFly, null, null, null, null, bottomFly, null);
				puzzleView.invalidate();
				break;
			// Same as case 6, reusing its locals.
			case 7:
				if (frameList.get(0).contains("top.png")) {
					topFly = BitmapFactory.decodeFile(frameList.get(0));
					bottomFly = BitmapFactory.decodeFile(frameList.get(1));
				} else {
					topFly = BitmapFactory.decodeFile(frameList.get(1));
					bottomFly = BitmapFactory.decodeFile(frameList.get(0));
				}
				topFly = Bitmap.createScaledBitmap(topFly, (int) rectF.width(), (int) ((rectF.width()) / topFly.getWidth() * topFly.getHeight()), true);
				bottomFly = Bitmap.createScaledBitmap(bottomFly, (int) rectF.width(), (int) ((rectF.width()) / bottomFly.getWidth() * bottomFly.getHeight()), true);
				puzzleView.setPieceVisibility(false, true, false, false, false, false, true, false);
				puzzleView.setPieceBitmaps(null, topFly, null, null, null, null, bottomFly, null);
				puzzleView.invalidate();
				break;
			// Same as case 5, reusing its locals.
			case 8:
				if (frameList.get(0).contains("rightTop.png")) {
					right1 = BitmapFactory.decodeFile(frameList.get(0));
					left1 = BitmapFactory.decodeFile(frameList.get(1));
				} else {
					right1 = BitmapFactory.decodeFile(frameList.get(1));
					left1 = BitmapFactory.decodeFile(frameList.get(0));
				}
				right1 = Bitmap.createScaledBitmap(right1, (int) rectF.width() / 2, (int) ((rectF.width() / 2) / right1.getWidth() * right1.getHeight()), true);
				left1 = Bitmap.createScaledBitmap(left1, (int) rectF.width() / 2, (int) ((rectF.width() / 2) / left1.getWidth() * left1.getHeight()), true);
				puzzleView.setPieceVisibility(false, false, true, false, false, true, false, false);
				puzzleView.setPieceBitmaps(null, null, right1, null, null, left1, null, null);
				puzzleView.invalidate();
				break;
			// Same as case 5.
			case 9:
				if (frameList.get(0).contains("rightTop.png")) {
					right1 = BitmapFactory.decodeFile(frameList.get(0));
					left1 = BitmapFactory.decodeFile(frameList.get(1));
				} else {
					right1 = BitmapFactory.decodeFile(frameList.get(1));
					left1 = BitmapFactory.decodeFile(frameList.get(0));
				}
				right1 = Bitmap.createScaledBitmap(right1, (int) rectF.width() / 2, (int) ((rectF.width() / 2) / right1.getWidth() * right1.getHeight()), true);
				left1 = Bitmap.createScaledBitmap(left1, (int) rectF.width() / 2, (int) ((rectF.width() / 2) / left1.getWidth() * left1.getHeight()), true);
				puzzleView.setPieceVisibility(false, false, true, false, false, true, false, false);
				puzzleView.setPieceBitmaps(null, null, right1, null, null, left1, null, null);
				puzzleView.invalidate();
				break;
			// Same as case 6.
			case 10:
				if (frameList.get(0).contains("top.png")) {
					topFly = BitmapFactory.decodeFile(frameList.get(0));
					bottomFly = BitmapFactory.decodeFile(frameList.get(1));
				} else {
					topFly = BitmapFactory.decodeFile(frameList.get(1));
					bottomFly = BitmapFactory.decodeFile(frameList.get(0));
				}

				topFly = Bitmap.createScaledBitmap(topFly, (int) rectF.width(), (int) ((rectF.width()) / topFly.getWidth() * topFly.getHeight()), true);
				bottomFly = Bitmap.createScaledBitmap(bottomFly, (int) rectF.width(), (int) ((rectF.width()) / bottomFly.getWidth() * bottomFly.getHeight()), true);
				puzzleView.setPieceVisibility(false, true, false, false, false, false, true, false);
				puzzleView.setPieceBitmaps(null, topFly, null, null, null, null, bottomFly, null);
				puzzleView.invalidate();
				break;
			default:
				break;
		}
	}

	/**
	 * Re-applies the frame stored in preferences; onCreate resets these to position 0 and mode 1,
	 * and ModeClickListener calls this after the frame tool closes.
	 */
	public void applySelectedFrame() {
		int position = PreferenceManager.getDefaultSharedPreferences(this).getInt("select_item_position", 0);
		int mode = PreferenceManager.getDefaultSharedPreferences(this).getInt("select_item_mode", 1);
		// Position -1 clears the frame; otherwise mode 1 to 4 chooses the loader, and the position
		// selects both the layout case and a 1-based folder, so position 2 in mode 3 loads the
		// third flower folder with type 2.
		if (position == -1) {
			puzzleView.setClipRectF(null);
			puzzleView.invalidate();
		} else if (mode == 1) {
			applyCollageLayout(position, getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Cartoon_Frame_" + (position + 1));
		} else if (mode == 2) {
			applyPuzzleLayout(position, getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Festival_Frame_" + (position + 1));
		} else if (mode == 3) {
			applyFlowerLayout(position, getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Flower_Frame_" + (position + 1));
		} else if (mode == 4) {
			applyCollageLayout2(position, getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + "Nature_Frame_" + (position + 1));
		}
	}


    /**
     * Loads the border images of a template folder and lays them out around the
     * image, scaled to the current bitmap rect, according to the given layout.
     */
    public void applyCollageLayout2(int layout, String tempId){
        List<File> file = FileUtils.listFiles(tempId);
        List<String> mList = new ArrayList<>();

        for (int i = 0; i < file.size(); i++) {
            mList.add(file.get(i).getAbsolutePath());
        }
        // Clipped to the displayed image; case 0 clears the frame.
        RectF rectF = mainImage.getBitmapRect();

        puzzleView.setClipRectF(rectF);

        switch (layout) {

            case 0: {

                puzzleView.setClipRectF(null);
                puzzleView.invalidate();

            }
            break;


            // leftTop and rightBottom at half the width; (int) width / 2 is integer division, so
            // 1081 gives 540 while the height uses 540.5.
            case 1: {
                Bitmap bt1;
                Bitmap bt2;
                if (mList.get(0).contains("leftTop.png")) {
                    bt1 = BitmapFactory.decodeFile(mList.get(0));
                    bt2 = BitmapFactory.decodeFile(mList.get(1));
                } else {
                    bt1 = BitmapFactory.decodeFile(mList.get(1));
                    bt2 = BitmapFactory.decodeFile(mList.get(0));
                }
                Bitmap newBT1 = Bitmap.createScaledBitmap(bt1, (int) ((int) rectF.width() / 2), (int) (((float) rectF.width() / 2) / bt1.getWidth() * bt1.getHeight()), true);
                Bitmap newBT2 = Bitmap.createScaledBitmap(bt2, (int) ((int) rectF.width() / 2), (int) (((float) rectF.width() / 2) / bt2.getWidth() * bt2.getHeight()), true);
                puzzleView.setPieceVisibility(true, false, false, false, false, false, false, true);
                puzzleView.setPieceBitmaps(newBT1, null, null, null, null, null, null, newBT2);
                puzzleView.invalidate();

            }
            break;
            // rightTop and leftBottom at half the width.
            case 2: {

                Bitmap bt1;
                Bitmap bt2;
                if (mList.get(0).contains("rightTop.png")) {
                    bt1 = BitmapFactory.decodeFile(mList.get(0));
                    bt2 = BitmapFactory.decodeFile(mList.get(1));
                } else {
                    bt1 = BitmapFactory.decodeFile(mList.get(1));
                    bt2 = BitmapFactory.decodeFile(mList.get(0));
                }
                Bitmap newBT1 = Bitmap.createScaledBitmap(bt1, (int) ((int) rectF.width() / 2), (int) (((float) rectF.width() / 2) / bt1.getWidth() * bt1.getHeight()), true);
                Bitmap newBT2 = Bitmap.createScaledBitmap(bt2, (int) ((int) rectF.width() / 2), (int) (((float) rectF.width() / 2) / bt2.getWidth() * bt2.getHeight()), true);
                puzzleView.setPieceVisibility(false, false, true, false, false, true, false, false);
                puzzleView.setPieceBitmaps(null, null, newBT1, null, null, newBT2, null, null);
                puzzleView.invalidate();

            }
            break;
            // Single piece in the top slot at full width.
            case 3: {
                Bitmap bt = BitmapFactory.decodeFile(mList.get(0));

                Bitmap newBT = Bitmap.createScaledBitmap(bt, (int) ((int) rectF.width() / 1), (int) (((float) rectF.width() / 1) / bt.getWidth() * bt.getHeight()), true);
                puzzleView.setPieceVisibility(false, true, false, false, false, false, false, false);
                puzzleView.setPieceBitmaps(null, newBT, null, null, null, null, null, null);
                puzzleView.invalidate();
            }
            break;

            // Four corners at a quarter width.
            case 4: {
                String top = null;
                String topRight = null;
                String bottom = null;
                String bottomRight = null;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).contains("leftTop.png")) {
                        top = mList.get(i);
                    } else if (mList.get(i).contains("rightTop.png")) {
                        topRight = mList.get(i);
                    } else if (mList.get(i).contains("leftBottom.png")) {
                        bottom = mList.get(i);
                    } else if (mList.get(i).contains("rightBottom.png")) {
                        bottomRight = mList.get(i);
                    }
                }

                Bitmap btTop = BitmapFactory.decodeFile(top);
                Bitmap btTopRight = BitmapFactory.decodeFile(topRight);
                Bitmap btBottom = BitmapFactory.decodeFile(bottom);
                Bitmap btBottomRight = BitmapFactory.decodeFile(bottomRight);

                Bitmap newBTTop = Bitmap.createScaledBitmap(btTop, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btTop.getWidth() * btTop.getHeight()), true);
                Bitmap newBtTopRight = Bitmap.createScaledBitmap(btTopRight, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btTopRight.getWidth() * btTopRight.getHeight()), true);
                Bitmap newBtBottom = Bitmap.createScaledBitmap(btBottom, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btBottom.getWidth() * btBottom.getHeight()), true);
                Bitmap newBtBTBottomRight = Bitmap.createScaledBitmap(btBottomRight, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btBottomRight.getWidth() * btBottomRight.getHeight()), true);


                puzzleView.setPieceVisibility(true, false, true, false, false, true, false, true);
                puzzleView.setPieceBitmaps(newBTTop, null, newBtTopRight, null, null, newBtBottom, null, newBtBTBottomRight);
                puzzleView.invalidate();

            }
            break;
            // Left and right at the full image height.
            case 5: {


                Bitmap bt1;
                Bitmap bt2;
                if (mList.get(0).contains("left.png")) {
                    bt1 = BitmapFactory.decodeFile(mList.get(0));
                    bt2 = BitmapFactory.decodeFile(mList.get(1));
                } else {
                    bt1 = BitmapFactory.decodeFile(mList.get(1));
                    bt2 = BitmapFactory.decodeFile(mList.get(0));
                }
                Bitmap newBT1 = Bitmap.createScaledBitmap(bt1, (int) (rectF.height() / bt1.getHeight() * bt1.getWidth()), (int) rectF.height(), true);
                Bitmap newBT2 = Bitmap.createScaledBitmap(bt2, (int) (rectF.height() / bt2.getHeight() * bt2.getWidth()), (int) rectF.height(), true);
                puzzleView.setPieceVisibility(false, false, false, true, true, false, false, false);
                puzzleView.setPieceBitmaps(null, null, null, newBT1, newBT2, null, null, null);
                puzzleView.invalidate();
            }
            break;
            // Same as case 5.
            case 6: {
                Bitmap bt1;
                Bitmap bt2;
                if (mList.get(0).contains("left.png")) {
                    bt1 = BitmapFactory.decodeFile(mList.get(0));
                    bt2 = BitmapFactory.decodeFile(mList.get(1));
                } else {
                    bt1 = BitmapFactory.decodeFile(mList.get(1));
                    bt2 = BitmapFactory.decodeFile(mList.get(0));
                }
                Bitmap newBT1 = Bitmap.createScaledBitmap(bt1, (int) (rectF.height() / bt1.getHeight() * bt1.getWidth()), (int) rectF.height(), true);
                Bitmap newBT2 = Bitmap.createScaledBitmap(bt2, (int) (rectF.height() / bt2.getHeight() * bt2.getWidth()), (int) rectF.height(), true);
                puzzleView.setPieceVisibility(false, false, false, true, true, false, false, false);
                puzzleView.setPieceBitmaps(null, null, null, newBT1, newBT2, null, null, null);
                puzzleView.invalidate();
            }
            break;
            // Same as case 3.
            case 7: {
                Bitmap bt = BitmapFactory.decodeFile(mList.get(0));

                Bitmap newBT = Bitmap.createScaledBitmap(bt, (int) ((int) rectF.width() / 1), (int) (((float) rectF.width() / 1) / bt.getWidth() * bt.getHeight()), true);
                puzzleView.setPieceVisibility(false, true, false, false, false, false, false, false);
                puzzleView.setPieceBitmaps(null, newBT, null, null, null, null, null, null);
                puzzleView.invalidate();
            }
            break;
            // Same as case 4.
            case 8: {
                String top = null;
                String topRight = null;
                String bottom = null;
                String bottomRight = null;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).contains("leftTop.png")) {
                        top = mList.get(i);
                    } else if (mList.get(i).contains("rightTop.png")) {
                        topRight = mList.get(i);
                    } else if (mList.get(i).contains("leftBottom.png")) {
                        bottom = mList.get(i);
                    } else if (mList.get(i).contains("rightBottom.png")) {
                        bottomRight = mList.get(i);
                    }
                }

                Bitmap btTop = BitmapFactory.decodeFile(top);
                Bitmap btTopRight = BitmapFactory.decodeFile(topRight);
                Bitmap btBottom = BitmapFactory.decodeFile(bottom);
                Bitmap btBottomRight = BitmapFactory.decodeFile(bottomRight);

                Bitmap newBTTop = Bitmap.createScaledBitmap(btTop, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btTop.getWidth() * btTop.getHeight()), true);
                Bitmap newBtTopRight = Bitmap.createScaledBitmap(btTopRight, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btTopRight.getWidth() * btTopRight.getHeight()), true);
                Bitmap newBtBottom = Bitmap.createScaledBitmap(btBottom, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btBottom.getWidth() * btBottom.getHeight()), true);
                Bitmap newBtBTBottomRight = Bitmap.createScaledBitmap(btBottomRight, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btBottomRight.getWidth() * btBottomRight.getHeight()), true);


                puzzleView.setPieceVisibility(true, false, true, false, false, true, false, true);
                puzzleView.setPieceBitmaps(newBTTop, null, newBtTopRight, null, null, newBtBottom, null, newBtBTBottomRight);
                puzzleView.invalidate();

            }
            break;
            // Four corners at a quarter width plus a full-width bottom.png in the bottom slot; the
            // corner names contain a capital B, so they never match bottom.png.
            case 9: {
                String top = null;
                String topRight = null;
                String bottom = null;
                String bottomRight = null;
                String bottomBig = null;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).contains("leftTop.png")) {
                        top = mList.get(i);
                    } else if (mList.get(i).contains("rightTop.png")) {
                        topRight = mList.get(i);
                    } else if (mList.get(i).contains("leftBottom.png")) {
                        bottom = mList.get(i);
                    } else if (mList.get(i).contains("rightBottom.png")) {
                        bottomRight = mList.get(i);
                    }else if (mList.get(i).contains("bottom.png")) {
                        bottomBig = mList.get(i);
                    }
                }

                Bitmap btTop = BitmapFactory.decodeFile(top);
                Bitmap btTopRight = BitmapFactory.decodeFile(topRight);
                Bitmap btBottom = BitmapFactory.decodeFile(bottom);
                Bitmap btBottomRight = BitmapFactory.decodeFile(bottomRight);
                Bitmap btBottomBig = BitmapFactory.decodeFile(bottomBig);

                Bitmap newBTTop = Bitmap.createScaledBitmap(btTop, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btTop.getWidth() * btTop.getHeight()), true);
                Bitmap newBtTopRight = Bitmap.createScaledBitmap(btTopRight, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btTopRight.getWidth() * btTopRight.getHeight()), true);
                Bitmap newBtBottom = Bitmap.createScaledBitmap(btBottom, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btBottom.getWidth() * btBottom.getHeight()), true);
                Bitmap newBtBTBottomRight = Bitmap.createScaledBitmap(btBottomRight, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / btBottomRight.getWidth() * btBottomRight.getHeight()), true);
                Bitmap newBAndz = Bitmap.createScaledBitmap(btBottomBig, (int) ((int) rectF.width() / 1), (int) (((float) rectF.width() / 1) / btBottomBig.getWidth() * btBottomBig.getHeight()), true);

                puzzleView.setPieceVisibility(true, false, true, false, false, true, true, true);
                puzzleView.setPieceBitmaps(newBTTop, null, newBtTopRight, null, null, newBtBottom, newBAndz, newBtBTBottomRight);
                puzzleView.invalidate();

            }
            break;
            // leftBottom and rightBottom at a quarter width.
            case 10: {
                Bitmap bt1;
                Bitmap bt2;
                if (mList.get(0).contains("leftBottom.png")) {
                    bt1 = BitmapFactory.decodeFile(mList.get(0));
                    bt2 = BitmapFactory.decodeFile(mList.get(1));
                } else {
                    bt1 = BitmapFactory.decodeFile(mList.get(1));
                    bt2 = BitmapFactory.decodeFile(mList.get(0));
                }
                Bitmap newBT1 = Bitmap.createScaledBitmap(bt1, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / bt1.getWidth() * bt1.getHeight()), true);
                Bitmap newBT2 = Bitmap.createScaledBitmap(bt2, (int) ((int) rectF.width() / 4), (int) (((float) rectF.width() / 4) / bt2.getWidth() * bt2.getHeight()), true);
                puzzleView.setPieceVisibility(false, false, false, false, false, true, false, true);
                puzzleView.setPieceBitmaps(null, null, null, null, null, newBT1, null, newBT2);
                puzzleView.invalidate();

            }
            break;


        }

    }

    public LinearLayout optionsLayout;
    public FrameLayout optionsContainer;
    public SeekBar strengthSeekBar;
    public SeekBar sizeSeekBar;
    public FrameLayout seekBarContainer;
    public SeekBar opacitySeekBar;
    public LinearLayout bottomMenuLayout;
    public HorizontalScrollView filterScrollView;
    public LinearLayout topBarLayout;
    public TextView progressText;
    public SaveOptions saveOptions;


    /**
     * Makes a copy of an existing text sticker with every style setting and its position; unlike
     * the no-argument overload it does not open the text editor.
     */
    public void addTextSticker(FontTextSticker sticker) {

        if (textStickers.size() > 0) {
            for (int i = 0; i < textStickers.size(); i++) {
                textStickers.get(i).setInEdit(false);
            }
        }

        int centerX, centerY;
        // The initial placement follows the same rule as the no-argument overload;
        // setTextPointsAndMatrix below then moves the copy onto the source's geometry.
        RectF bitmapBounds = mainImage.getBitmapRect();
        if (bitmapBounds != null) {
            centerX = (int) bitmapBounds.width() / 2;
            centerY = Math.round(bitmapBounds.top) + DensityUtils.dpToPx(40);
        } else {
            centerX = (BitmapUtils.getScreenWidth() / 2);
            centerY = DensityUtils.dpToPx(120);
        }

        FontTextSticker newSticker = new FontTextSticker(this, "Enter text", centerX, centerY);

        int width = BitmapUtils.getScreenWidth();
        int height = DensityUtils.dpToPx(400);

        newSticker.stickerViewWidth = width;
        newSticker.stickerViewHeight = height;
        newSticker.setFontPathFromAsset("fonts/Roboto-Regular.ttf");

        newSticker.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        newSticker.setOperationListener(new FontTextSticker.OperationListener() {
            @Override
            public void onCopy(FontTextSticker copiedSticker) {
                addTextSticker(copiedSticker);

            }

            @Override
            public void onEdit(FontTextSticker editableSticker) {

                fontTextStickerEditLayout.setOnTextSendListener(new FontTextStickerEditLayout.TextSendListener() {
                    @Override
                    public void onTextSend(String text) {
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

                int position = textStickers.indexOf(sticker);
                if (position == textStickers.size() - 1) {
                    return;
                }
                FontTextSticker item = textStickers.remove(position);
                textStickers.add(textStickers.size(), item);
            }

            @Override
            public void onSelect(FontTextSticker stickerToShowPanel) {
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
                    toolbarCloseButton.performClick();
                }
                fontTextStickerEditLayout.bindSticker(stickerToShowPanel);
            }

            @Override
            public void onDelete(FontTextSticker sticker) {
                textStickers.remove(sticker);
                stickerContentLayout.removeView(sticker);

                EditImageActivity.this.currentSticker = null;

                if (fontTextStickerEditLayout.rootView.getVisibility() == View.VISIBLE) {
                    fontTextStickerEditLayout.confirmButton.performClick();
                } else {
                    fontTextStickerEditLayout.hideEditPanel();
                }
            }
        });

        // Text, size, color, font, weight, decoration, spacing, background, stroke, shadow and
        // bending are copied one by one.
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
        // The false second argument is passed on with the background alpha.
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

        // A styleId of 0 means no preset style; any other value is applied through the edit panel.
        if (sticker.styleId != 0) {
            fontTextStickerEditLayout.applyStickerStyle(newSticker, sticker.styleId);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Full-size params, like every text sticker in stickerContentLayout.
        stickerContentLayout.addView(newSticker, params);

        newSticker.setStartTime(0);
        newSticker.setEndTime(2000);
        newSticker.setTimeStamp(System.currentTimeMillis());
        textStickers.add(newSticker);
        currentSticker = newSticker;
        currentSticker.setInEdit(true);

        // Geometry is copied only after the sticker is in the layer, so the copy sits exactly over
        // its source.
        newSticker.setTextPointsAndMatrix(sticker.getTextPoints(), sticker.getMatrixValue());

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
        // Only one save task runs at a time: the old one is cancelled and a new one writes the
        // current mainBitmap.
        if (imageTask != null) {
            imageTask.cancel(true);
        }
        imageTask = new ImageSaveTask();
        imageTask.execute(mainBitmap);
    }


    /**
     * 载入编辑发送来的图片
     */
    public final void loadIntentImage() {
        try {
            Intent intent = getIntent();
            // A null intent leaves the screen without an image.
            if (intent == null) {
                return;
            }
            // Share and edit intents carry a Uri: EXTRA_STREAM first, then the data Uri, turned
            // into a file path.
            if (Intent.ACTION_SEND.equals(intent.getAction())
                    || Intent.ACTION_EDIT.equals(intent.getAction())) {
                hasChanged = false;
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    File f = BitmapUtils.getFileFromUri(uri);
                    imagePath = f.getAbsolutePath();
                } else {
                    File f = BitmapUtils.getFileFromUri(intent.getData());
                    imagePath = f.getAbsolutePath();
                }

                // The checks are case-sensitive substring tests, so paths with .jpg, .JPG, png or
                // PNG load directly, and others go through the media store lookup.
                if (imagePath.contains(".jpg") || imagePath.contains("png") || imagePath.contains(".JPG") || imagePath.contains("PNG")) {
                    setOutputPath();
                    boolean flag = AppConfig.flag;
                    loadImageAsync(imagePath);
                } else {
                    ContentResolver contentResolver = getApplicationContext().getContentResolver();
                    String[] arr = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
                    // Every image row is read in ascending date-added order, and the row whose _ID
                    // equals the last path segment supplies the real path; a path ending in 1234
                    // takes the DATA of the image with id 1234.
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
                        // The cursor is closed after the loop; without a match imagePath stays as
                        // it was.
                        cursor.close();
                    }
                    setOutputPath();
                    boolean flag = AppConfig.flag;
                    loadImageAsync(imagePath);
                }
                // The source path is stored as the current result until an edit replaces it.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("edit_result_file_path", imagePath).apply();

                return;
            }

            hasChanged = true;

            // Launches from startEditor carry the path and output as extras; any exception in this
            // method finishes the activity.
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
        // Header back and the tool bar's exit both go through closeEditor.
        headerLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeEditor(EditImageActivity.this);
            }
        });
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset asks first; yes replaces the working image with a copy of originalBitmap
                // through changeMainBitmap, which also marks the image as changed.
                final View viewOverlay = View.inflate(EditImageActivity.this, com.s.camera.v2.R.layout.dialog_reset, null);
                TextView reset_msg = viewOverlay.findViewById(com.s.camera.v2.R.id.reset_msg);
                TextView no = viewOverlay.findViewById(com.s.camera.v2.R.id.no);
                TextView yes = viewOverlay.findViewById(com.s.camera.v2.R.id.yes);

                reset_msg.setText("Reset image to original state?");
                final Dialog dialog = new Dialog(EditImageActivity.this);
                dialog.setContentView(viewOverlay);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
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
                            changeMainBitmap(originalBitmap.copy(originalBitmap.getConfig(), true));
                        } catch (Exception e) {
                            ToastUtils.makeText(EditImageActivity.this, com.s.camera.v2.R.string.error, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                // The window is sized after show: 305 dp wide, content height, centred vertically,
                // not closed by outside touches.
                try {
                    dialog.show();
                    WindowManager.LayoutParams lWindowParams = dialog.getWindow().getAttributes();
                    lWindowParams.width = Math.round(DensityUtils.dpToPx(305));
                    lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lWindowParams.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(lWindowParams);
                } catch (Exception e) {
                }

            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeEditor(EditImageActivity.this);
            }
        });

        // Commit applies the current tool through ModeClickListener.
        commitButton.setOnClickListener(new ModeClickListener());

        // Holding compare shows the unedited view for the current tool: modes 2, 9, 11, 12 and 13
        // show compareImage, text hides its layer, tag hides its layer and shows compareImage,
        // doodle shows its original, and frame hides the overlay.
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int event1 = event.getAction();
                switch (event1) {
                    case MotionEvent.ACTION_DOWN: {
                        try {
                            if (mode == 2 ||
                                    mode == 9 ||
                                    mode == 11 ||
                                    mode == 12 ||
                                    mode == 13) {
                                compareImage.setVisibility(View.VISIBLE);
                                editCompareIcon.setImageResource(com.s.camera.v2.R.drawable.ic_edit_compare_pressed);
                            } else if (mode == 5) {
                                if (addTextFragment.rootLayout != null) {
                                    addTextFragment.rootLayout.setVisibility(View.GONE);
                                }
                                editCompareIcon.setImageResource(com.s.camera.v2.R.drawable.ic_edit_compare_pressed);
                            } else if (mode == 7) {
                                if (addTagFragment.rootLayout != null) {
                                    addTagFragment.rootLayout.setVisibility(View.GONE);
                                }
                                compareImage.setVisibility(View.VISIBLE);
                                editCompareIcon.setImageResource(com.s.camera.v2.R.drawable.ic_edit_compare_pressed);
                            } else if (mode == 6) {
                                doodleView.setIsNeedToShowOriginal(true);
                            } else if (mode == 16) {
                                puzzleView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        } catch (OutOfMemoryError e) {
                        }
                        break;
                    }
                    // Release undoes each press action per mode; returning true keeps the gesture
                    // here so the release arrives.
                    case MotionEvent.ACTION_UP: {
                        try {
                            if (mode == 2 ||
                                    mode == 9 ||
                                    mode == 11 ||
                                    mode == 12 ||
                                    mode == 13) {
                                compareImage.setVisibility(View.GONE);
                                editCompareIcon.setImageResource(com.s.camera.v2.R.drawable.ic_edit_compare);
                            } else if (mode == 5) {
                                if (addTextFragment.rootLayout != null) {
                                    addTextFragment.rootLayout.setVisibility(View.VISIBLE);
                                }
                                editCompareIcon.setImageResource(com.s.camera.v2.R.drawable.ic_edit_compare);
                            } else if (mode == 7) {
                                if (addTagFragment.rootLayout != null) {
                                    addTagFragment.rootLayout.setVisibility(View.VISIBLE);
                                }
                                compareImage.setVisibility(View.GONE);
                                editCompareIcon.setImageResource(com.s.camera.v2.R.drawable.ic_edit_compare);
                            } else if (mode == 6) {
                                doodleView.setIsNeedToShowOriginal(false);
                            } else if (mode == 16) {
                                puzzleView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                        } catch (OutOfMemoryError e) {
                        }
                        break;
                    }

                    default:
                        break;
                }
                return true;
            }
        });
    }


    // Blocks saving while prime stickers are placed, unless the user may use them.
    public final class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Each sticker resets isSaved to true, and any entry of the active fragment's
            // labelList found in its label sets it to false; the loop stops at the first sticker
            // matching none, leaving isSaved true.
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
                // With no stickers nothing blocks the save.
                isSaved = false;
            }

            // Either premium preference or a completed ad clears the block; the ad flag is reset,
            // so one ad allows one save.
            if (PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) ||
                    PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false) ||
                    PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("watch_ad_success", false)) {
                isSaved = false;
                PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putBoolean("watch_ad_success", false).apply();
            }
            // One variant never blocks.
            if (AppVariant.isCoolS20(getPackageName())) {
                isSaved = false;
            }

            if (isSaved) {
                // A blocked save on prime variants snapshots the container without sticker chrome,
                // crops it to the rounded image rect and shows the unlock dialog; elsewhere it
                // broadcasts show_prime_view and shows a toast.
                if (AppVariant.isPrimeVariant(getPackageName())) {
                    if (stickerView != null && stickerView.getStickerCount() > 0) {
                        stickerView.setShowBorder(false);
                        stickerView.setShowIcons(false);
                    }
                    RectF bitmapBounds = mainImage.getBitmapRect();
                    Bitmap bitmap = BitmapUtils.viewToBitmap(imageContainer);
                    if (bitmapBounds != null) {
                        bitmap = BitmapUtils.cropBitmap(bitmap,
                                Math.round(bitmapBounds.left),
                                Math.round(bitmapBounds.top),
                                Math.round(bitmapBounds.width()),
                                Math.round(bitmapBounds.height()), true);
                    }
                    AppVariant.showUnlockDialog(EditImageActivity.this, bitmap);
                } else {
                    Intent localIntent = new Intent("show_prime_view");
                    localIntent.setPackage(EditImageActivity.this.getPackageName());
                    sendBroadcast(localIntent);
                    ToastUtils.makeText(EditImageActivity.this, "Used prime stickers", Toast.LENGTH_LONG).show();
                }
            } else {
                // An allowed save picks the destination first, then skips the dialog for premium
                // users, the template flow, or when the user turned the dialog off; otherwise it
                // shows it.
                setOutputPath();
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












    public SeekBar seekBar;
    public ImageView imageView;
    public LinearLayout linearLayout;
    public ImageView extraImageView;
    public FrameLayout frameLayout;
    public LinearLayout toolLayout;
    public LinearLayout optionLayout;
    public TextView textView;
    public SeekBar extraSeekBar;
    public LinearLayout settingLayout;
    public TextView tipText;
    public FontTextSticker fontTextSticker;
    public TextView labelText;
    public ImageView overlayImageView;


    /**
     * Commit handler for the tool bar: applies the current mode's edit, returns to the main menu
     * and restores the header, ad layout and promo entry.
     */
    public final class ModeClickListener implements View.OnClickListener {

        private ModeClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Text stickers come back before the mode's work runs.
            showTextStickers();
            boolean isHandleByAdGate = false;
            switch (mode) {
                case 1:
                    if (AppVariant.isOs13(getPackageName())) {
                        os13StickerFragment.backToMain();
                    } else if (AppVariant.isCoolS20(getPackageName())) {
                        coolS20StickerFragment.backToMain();
                    } else {
                        stickerFragment.backToMain();
                    }
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // When the filter fragment's ad gate handles the commit, the filter stays
                    // open, text stickers are hidden again and the compare button is not restored.
                    isHandleByAdGate = filterListFragment.resolveAdGate();
                    if (!isHandleByAdGate) {
                        headerBar.setVisibility(View.VISIBLE);
                        headerLeftButton.setVisibility(View.VISIBLE);
                        headerRightButton.setVisibility(View.VISIBLE);
                        AppConfig.isInEditMode = false;
                        if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                                && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                                && adLayout != null) {
                            adLayout.setVisibility(View.VISIBLE);
                        }
                        if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                            promoLayout.setVisibility(View.GONE);
                        }
                    } else {
                        hideTextStickers();
                    }
                    break;
                case 3:
                    (cropFragment.cropTask = cropFragment.new CropTask()).execute(cropFragment.activity.mainBitmap);
                    // The crop result comes from a new CropTask stored on the fragment and run on
                    // the current mainBitmap.
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                // Rotate draws its view into an ARGB_4444 bitmap after laying it out at its
                // layout-params size, crops to the fragment's image rect, then turns it by the
                // recorded quarter turns.
                case 4: {
                    RotateFragment fragment = rotateFragment;
                    try {
                        RotateImageView rotateView = fragment.rotateImageView;
                        if (rotateView != null) {
                            rotateView.setIsToSaveBitmap(true);
                            fragment.angleSeekBar.setProgress(45);
                            Bitmap bitmap = Bitmap.createBitmap(fragment.rotateImageView.getWidth(), fragment.rotateImageView.getHeight(),
                                    Bitmap.Config.ARGB_4444);
                            Canvas canvas = new Canvas(bitmap);
                            ImageView rotateImage = fragment.rotateImageView;
                            rotateImage.layout(0, 0, rotateImage.getLayoutParams().width, fragment.rotateImageView.getLayoutParams().height);
                            fragment.rotateImageView.draw(canvas);
                            Bitmap result = BitmapUtils.cropBitmap(bitmap, Math.round(fragment.imageRect.left),
                                    Math.round(fragment.imageRect.top), Math.round(fragment.imageRect.width()),
                                    Math.round(fragment.imageRect.height()));
                            // 按顺时针旋转次数旋转结果图
                            int clockwiseTurns = fragment.clockwiseTurns;
                            // Clockwise turns are applied first, then counter-clockwise ones; one
                            // clockwise turn makes an 800x600 result 600x800.
                            if (clockwiseTurns == 1) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(90.0F);
                                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                            } else if (clockwiseTurns == 2) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(180.0F);
                                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                            } else if (clockwiseTurns == 3) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(270.0F);
                                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                            }
                            // 按逆时针旋转次数旋转结果图
                            int counterClockwiseTurns = fragment.counterClockwiseTurns;
                            if (counterClockwiseTurns == 1) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(-90.0F);
                                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                            } else if (counterClockwiseTurns == 2) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(-180.0F);
                                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                            } else if (counterClockwiseTurns == 3) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(-270.0F);
                                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                            }
                            // The result becomes the working image and the rotate view leaves save
                            // mode.
                            fragment.activity.changeMainBitmap(result);
                            fragment.isApplied = true;
                            fragment.backToMain();
                            fragment.rotateImageView.setIsToSaveBitmap(false);
                        }
                    } catch (Exception e) {
                        // On any failure the fragment's original bitmap is put back and the tool
                        // still closes.
                        fragment.activity.changeMainBitmap(fragment.originalBitmap);
                        fragment.isApplied = true;
                        fragment.backToMain();
                        fragment.rotateImageView.setIsToSaveBitmap(false);
                    }
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    // 旋转 90/270 度时交换记录的宽高
                    if (ImageSize.width != 0 && ImageSize.height != 0
                            && RotationInfo.degree != -1 && (Math.abs(0 - RotationInfo.degree) == 90
                            || Math.abs(0 - RotationInfo.degree) == 270)) {
                        // Only a degree of 90 or 270 in either direction swaps the stored size;
                        // 180 and -1 leave it, so 3000x4000 becomes 4000x3000 after a 90-degree
                        // turn.
                        int inkT = ImageSize.width;
                        ImageSize.width = ImageSize.height;
                        ImageSize.height = inkT;
                    }
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                // Text pieces are marked finished and the selection cleared; the main menu is
                // restored by hand here, with mode set to 0, pager page 0, and the tool bar and
                // text panel hidden.
                case 5: {
                    for (int k = 0; k < textStickerView.getChildCount(); k++) {
                        TextPiece textPiece = (TextPiece) textStickerView.getChildAt(k);
                        textPiece.isFinished = true;
                    }
                    AddTextFragment fragment = addTextFragment;
                    TextStickerView textStickerView = fragment.textStickerView;
                    textStickerView.resetState();
                    textStickerView.selectedText = null;
                    if (textStickerView.isSelected) {
                        textStickerView.deselect();
                    }
                    fragment.activity.mainImage.setScaleEnabled(false);
                    BaseCommonActivity baseActivity = fragment.activity;
                    baseActivity.mode = 0;
                    baseActivity.viewPager.setCurrentItem(0);
                    fragment.activity.topBar.setVisibility(View.GONE);
                    fragment.activity.titleLabel.setText("");
                    fragment.activity.textPanel.setVisibility(View.GONE);
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 6:
                    // the doodle tool draws its strokes into the image and closes itself
                    doodleFragment.applyEdit();
                    break;
                case 7:
                    // Tag selection is cleared before the tag tool returns to the main menu.
                    tagStickerView.clearSelection();
                    addTagFragment.backToMain();
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                case 8: {
                    FrameFragment fragment = frameFragment;
                    // A running frame task is cancelled and a new one is given the image view
                    // matrix, then run on the frame canvas; selectedIndex goes back to 0.
                    AsyncTask runningTask = fragment.frameTask;
                    if (runningTask != null) {
                        runningTask.cancel(true);
                    }
                    (fragment.frameTask = fragment.new FrameSaveTask()).imageMatrix = fragment.activity.mainImage.getImageViewMatrix();
                    fragment.frameTask.execute(fragment.frameView.getFrameCanvasBitmap());
                    fragment.frameView.selectedIndex = 0;
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 16:
                    // 隐藏裁剪框架 UI
                    if (puzzleView != null) {
                        // The frame overlay is hidden while the selection is saved, then shown
                        // again after 500 ms clipped to the current image rect, with the stored
                        // frame re-applied.
                        puzzleView.setVisibility(View.GONE);
                    }

                    clipboardFrameFragment.saveSelectionState();

                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }

                    // 延迟显示裁剪框架
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 显示裁剪框架
                            if (puzzleView != null) {
                                puzzleView.setVisibility(View.VISIBLE);
                                puzzleView.setClipRectF(mainImage.getBitmapRect());
                                puzzleView.invalidate();
                            }
                            applySelectedFrame();
                        }
                    }, 500);
                    break;
                case 14: {
                    MirrorFragment fragment = mirrorFragment;
                    try {
                        // Mirror mode 1 captures the four-way container, anything else the two-way
                        // container.
                        if (fragment.mirrorMode == 1) {
                            MirrorTopLeftView topLeftView = fragment.topLeftView;
                            // Each half view is set to saving, nudged by (1, 1) and back with a
                            // redraw in between; the two translations cancel, so the matrix ends
                            // unchanged.
                            topLeftView.isSaving = true;
                            topLeftView.matrix.postTranslate(1.0F, 1.0F);
                            topLeftView.invalidate();
                            topLeftView.matrix.postTranslate(-1.0F, -1.0F);
                            topLeftView.invalidate();
                            MirrorTopRightView topRightView = fragment.topRightView;
                            topRightView.isSaving = true;
                            topRightView.matrix.postTranslate(1.0F, 1.0F);
                            topRightView.invalidate();
                            topRightView.matrix.postTranslate(-1.0F, -1.0F);
                            topRightView.invalidate();
                            MirrorBottomLeftView bottomLeftView = fragment.bottomLeftView;
                            bottomLeftView.isSaving = true;
                            bottomLeftView.matrix.postTranslate(1.0F, 1.0F);
                            bottomLeftView.invalidate();
                            bottomLeftView.matrix.postTranslate(-1.0F, -1.0F);
                            bottomLeftView.invalidate();
                            MirrorBottomRightView bottomRightView = fragment.bottomRightView;
                            bottomRightView.isSaving = true;
                            bottomRightView.matrix.postTranslate(1.0F, 1.0F);
                            bottomRightView.invalidate();
                            bottomRightView.matrix.postTranslate(-1.0F, -1.0F);
                            bottomRightView.invalidate();
                            // The container is drawn into an ARGB_8888 bitmap of its size, which
                            // becomes the working image.
                            Bitmap bitmap = Bitmap.createBitmap(fragment.fourMirrorContainer.getWidth(), fragment.fourMirrorContainer.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            fragment.fourMirrorContainer.draw(canvas);
                            fragment.activity.changeMainBitmap(bitmap);
                            fragment.isApplied = true;
                            fragment.exitMirrorMode();
                        } else {
                            MirrorLeftView leftView = fragment.leftView;
                            leftView.isSaving = true;
                            leftView.matrix.postTranslate(1.0F, 1.0F);
                            leftView.invalidate();
                            leftView.matrix.postTranslate(-1.0F, -1.0F);
                            leftView.invalidate();
                            MirrorRightView rightView = fragment.rightView;
                            rightView.isSaving = true;
                            rightView.matrix.postTranslate(1.0F, 1.0F);
                            rightView.invalidate();
                            rightView.matrix.postTranslate(-1.0F, -1.0F);
                            rightView.invalidate();
                            Bitmap bitmap = Bitmap.createBitmap(fragment.twoMirrorContainer.getWidth(), fragment.twoMirrorContainer.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            fragment.twoMirrorContainer.draw(canvas);
                            fragment.activity.changeMainBitmap(bitmap);
                            fragment.isApplied = true;
                            fragment.exitMirrorMode();
                        }
                    } catch (Exception e) {
                        // On failure nothing is applied and mirror mode still exits.
                        fragment.isApplied = false;
                        fragment.exitMirrorMode();
                    }
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 13: {
                    BorderFragment fragment = borderFragment;
                    // Border and background both apply the compound bitmap from their view.
                    Bitmap compoundBitmap = fragment.borderView.getCompoundBitmap();
                    fragment.activity.changeMainBitmap(compoundBitmap);
                    fragment.isApplied = true;
                    fragment.backToMain();
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 12: {
                    BackgroundFragment fragment = backgroundFragment;
                    Bitmap compoundBitmap = fragment.backgroundView.getCompoundBitmap();
                    fragment.activity.changeMainBitmap(compoundBitmap);
                    fragment.isApplied = true;
                    fragment.backToMain();
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 9:
                    // Color matrix and tilt-shift run their own task on the current mainBitmap.
                    colorMatrixFragment.new ApplyColorMatrixTask().execute(colorMatrixFragment.activity.mainBitmap);
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                case 10:
                    Bitmap bmp = tiltShiftFragment.activity.mainBitmap;
                    tiltShiftFragment.new ApplyTiltShiftTask().execute(bmp);
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                case 11: {
                    VignetteFragment fragment = vignetteFragment;
                    // A vignette already at alpha 0 uses its origin bitmap, or the current image
                    // with an error toast when there is none; otherwise alpha is set to 0 and
                    // VignetteBitmapRunnable runs 50 ms later.
                    if (fragment.vignetteView.getPaintAlpha() == 0.0F) {
                        Bitmap originBitmap = fragment.vignetteView.getOriginBitmap();
                        if (originBitmap == null) {
                            EditImageActivity editActivity = fragment.activity;
                            editActivity.changeMainBitmap(editActivity.mainBitmap);
                            fragment.backToMain();
                            if (fragment.getActivity() != null) {
                                try {
                                    ToastUtils.makeText(fragment.getActivity(), com.s.camera.v2.R.string.error, 0).show();
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            fragment.activity.changeMainBitmap(originBitmap);
                            fragment.backToMain();
                        }
                    } else {
                        fragment.vignetteView.setPaintAlpha(0.0F);
                        new Handler().postDelayed(new VignetteBitmapRunnable(fragment), 50L);
                    }
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 15:
                    // Flare applies its edit through the fragment.
                    flareFragment.applyEdit();
                    headerBar.setVisibility(View.VISIBLE);
                    headerLeftButton.setVisibility(View.VISIBLE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    AppConfig.isInEditMode = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)
                            && adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (AppVariant.isPromoHidden(getPackageName()) && promoLayout != null) {
                        promoLayout.setVisibility(View.GONE);
                    }
                    break;

                default:
                    AppConfig.isInEditMode = false;
                    break;
            }
            // Unless the filter ad gate took over, the compare button returns after 200 ms.
            if (!isHandleByAdGate) {
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (overlayFrame != null) {
                            overlayFrame.setVisibility(View.VISIBLE);
                        }
                    }
                }, 200);
            }
        }
    }


    /**
     * Serves the activity's own fragment instances, with the same numbering as mode.
     */
    public final class EditPagerAdapter extends FragmentPagerAdapter {

        public EditPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // Page 1 follows the same variant choice as the other switches; an index outside 0 to
            // 16 gets a new main menu fragment.
            switch (index) {
                case 0:
                    return mainMenuFragment;
                case 1:
                    if (AppVariant.isOs13(getPackageName())) {
                        return os13StickerFragment;
                    } else if (AppVariant.isCoolS20(getPackageName())) {
                        return coolS20StickerFragment;
                    } else {
                        return stickerFragment;
                    }
                case 2:
                    return filterListFragment;
                case 3:
                    return cropFragment;
                case 4:
                    return rotateFragment;
                case 5:
                    return addTextFragment;
                case 6:
                    return doodleFragment;
                case 7:
                    return addTagFragment;
                case 8:
                    return frameFragment;
                case 9:
                    return colorMatrixFragment;
                case 10:
                    return tiltShiftFragment;
                case 11:
                    return vignetteFragment;
                case 12:
                    return backgroundFragment;
                case 13:
                    return borderFragment;
                case 14:
                    return mirrorFragment;
                case 15:
                    return flareFragment;
                case 16:
                    return clipboardFrameFragment;
            }
            return new MainMenuFragment();
        }

        @Override
        public int getCount() {
            // 1个主菜单 + 16个功能页面 = 17
            return 17;
        }
    }








    // 加载图片异步
    public final class LoadImageTask extends AsyncTask<String, Integer, Bitmap> {
        /**
         * The runnables posted in onPostExecute receive this task and reach the activity through
         * this field.
         */
        public EditImageActivity activity = EditImageActivity.this;


        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The loading spinner shows while decoding.
            if (null != loadingView) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.start();
            }
        }

//===============================================================================================

        //重写doInBackground
        @Override
        public Bitmap doInBackground(String... params) {
            Bitmap temp = null;
            // First pass measures the full-size image for the save sizes; the second pass builds
            // the screen-sized bitmap that is returned.
            try {
                // A path inside this app's files that is not a content path is decoded in full and
                // rotated by its stored rotation, so width and height match the upright image.
                if (params[0].contains(getPackageName()) && !AppConfig.isContentPath(params[0])) {
                    Bitmap bitmap = BitmapFactory.decodeFile(params[0]);

                    Bitmap b2 = AppConfig.rotateBitmap(AppConfig.readRotation(EditImageActivity.this, params[0]), bitmap);

                    targetWidth = b2.getWidth();

                    targetHeight = b2.getHeight();
                } else {
                    //新版本方案
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        // On Q and later the size comes from AppVariant.decodeBitmap as returned,
                        // with no rotation applied here.
                        Bitmap bitmap = AppVariant.decodeBitmap(EditImageActivity.this, params[0]);

                        targetWidth = bitmap.getWidth();

                        targetHeight = bitmap.getHeight();
                        //过渡方案，这里用到了老方法
                    } else {

                        // Before Q, any other path is decoded and rotated in the same way.
                        Bitmap bitmap = BitmapFactory.decodeFile(params[0]);

                        Bitmap b2 = AppConfig.rotateBitmap(AppConfig.readRotation(EditImageActivity.this, params[0]), bitmap);

                        targetWidth = b2.getWidth();

                        targetHeight = b2.getHeight();
                    }
                }
            } catch (Exception e) {
                // Any failure or lack of memory leaves the size at 0 for onPostExecute to fill.
                targetWidth = 0;
                targetHeight = 0;
            } catch (OutOfMemoryError e) {
                targetWidth = 0;
                targetHeight = 0;
            }
            try {
                // The display copy is sampled to half the screen and then scaled with twice those
                // limits, 1080 and 2340 on a 1080x2340 screen; failure returns null.
                Bitmap decoded = FilterShop.decodeSampledBitmap(EditImageActivity.this, params[0], halfWidth, halfHeight);
                if (null != decoded && !decoded.isRecycled()) {
                    temp = FilterShop.scaleBitmap(decoded, (halfWidth * 2), (halfHeight * 2));
                }
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
            //返回处理结果
            return temp;
        }
//=================================================================================================

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (null != loadingView) {
                loadingView.stop();
                loadingView.setVisibility(View.GONE);
            }
            // 默认视为失败，只有全部处理成功后才清除
            boolean oom = true;
            if (null != result) {
                try {
                    // The display bitmap is turned upright by the rotation read from imagePath; if
                    // that fails, the unrotated bitmap stays and the error toast still shows.
                    mainBitmap = result;
                    //获得图片旋转角度
                    int degree = AppConfig.readRotation(EditImageActivity.this, imagePath);
                    boolean rotateFailed;
                    try {
                        //按照这个角度把图片转回去
                        mainBitmap = AppConfig.rotateBitmap(degree, mainBitmap);
                        rotateFailed = false;
                    } catch (Exception | OutOfMemoryError e) {
                        System.gc();
                        rotateFailed = true;
                    }

                    //宽高未取到时，使用当前图片的宽高
                    if (targetWidth == 0 && targetHeight == 0) {
                        targetWidth = mainBitmap.getWidth();
                        targetHeight = mainBitmap.getHeight();
                    }
                    //保存一份原图副本
                    originalBitmap = Bitmap.createBitmap(mainBitmap.copy(mainBitmap.getConfig(), true));
                    //直接将转回去的结果展示
                    mainImage.setImageBitmap(mainBitmap);
                    //设置为屏幕类型展示
                    mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    mainImage.setScaleEnabled(false);
                    //拷贝一份给mainImage
                    compareImage.setImageBitmap(Bitmap.createBitmap(mainBitmap));
                    compareImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    compareImage.setScaleEnabled(false);
                    // Panels open after 200 ms and the layout is resized after 400 ms, once the
                    // image has been set and fitted.
                    getWindow().getDecorView().postDelayed(new AutoOpenPanelsRunnable(this), 200);
                    getWindow().getDecorView().postDelayed(new ResizeLayoutRunnable(this), 400);
                    // Success clears the error only when the rotation also succeeded.
                    oom = rotateFailed;
                } catch (Exception | OutOfMemoryError e) {
                }
            }
            //针对结果进行处理
            if (oom) {
                try {
                    ToastUtils.makeText(EditImageActivity.this, R.string.error, 0).show();
                } catch (Exception e) {
                }
            }

        }
    }


    //========================================================================================================================




    /**
     * Scales the edited bitmap to the chosen save size and writes it to storage.
     */
    public final class ImageSaveTask extends AsyncTask<Bitmap, Void, Boolean> {
        public EditImageActivity activity = EditImageActivity.this;

        /**
         * The loading dialog, created in onPreExecute and dismissed on cancel.
         */
        public Dialog dialog;

        @Override
        public Boolean doInBackground(Bitmap... bitmaps) {

            // Without an output path or save options the task returns false at once.
            if (TextUtils.isEmpty(outputPath)) {
                return false;
            }

            if (getSettings(EditImageActivity.this) == null) {
                return false;
            }
            SaveSize size = getSettings(EditImageActivity.this).size;
            int targetWidth = 0;
            int targetHeight = 0;
            // A zero width or height in the save size falls back to the measured source size.
            if (size != null && bitmaps[0] != null) {
                targetWidth = size.width;
                targetHeight = size.height;
                if (targetWidth == 0 || targetHeight == 0) {
                    targetWidth = getTargetWidth(EditImageActivity.this);
                    targetHeight = getTargetHeight(EditImageActivity.this);
                }

                int width = bitmaps[0].getWidth();
                int height = bitmaps[0].getHeight();
                // The ratio is width over height; 1080x810 gives about 1.333.
                float ratio = 1.0f * width * 1.0f / height * 1.0f;
                try{
                    // Middle and Normal keep the aspect ratio from the target width: 1080x810 at
                    // width 2000 gives 2000x1500, a square gives width by width, and other modes
                    // stretch to the exact target size.
                    if (size.mode.equals("Middle")||size.mode.equals("Normal")){

                        if (ratio > 1.0) {
                            int scaledHeight = Math.round(targetWidth / ratio);
                            mainBitmap = Bitmap.createScaledBitmap(bitmaps[0], targetWidth, scaledHeight, true);
                        }else if(ratio==1.0){
                            mainBitmap = Bitmap.createScaledBitmap(bitmaps[0], targetWidth, targetWidth, true);
                        } else {
                            int scaledHeight = Math.round(targetWidth / ratio);
                            mainBitmap = Bitmap.createScaledBitmap(bitmaps[0], targetWidth, scaledHeight, true);
                        }



                    }else{
                        // mainBitmap is replaced by the scaled bitmap on this background thread,
                        // and the writes below use it.
                        mainBitmap = Bitmap.createScaledBitmap(bitmaps[0], targetWidth, targetHeight, true);
                    }
                }catch (Exception e){
                    return false;
                }catch (OutOfMemoryError me){
                    return false;
                }
            } else {
                return false;
            }
          try {
              // Most variants outside the template flow save through the media store on Q and
              // later; pro apps and the template flow write straight to outputPath.
              if (!AppVariant.isProApp(getPackageName())
                      && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_from_template",false)

              ){
                  // On Q and later, the format picks the gallery PNG or JPEG path; outputPath is
                  // set to the matching public DCIM path for later steps.
                  if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                      String nameString = "";
                      String extensionQ = getSettings(EditImageActivity.this).format;
                      if (".png".equals(extensionQ)) {
                          if (AppConfig.useCameraFolder()) {
                              nameString = "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png";
                              outputPath = Environment.getExternalStoragePublicDirectory(
                                      Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator +
                                              "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                              return AppVariant.savePngToGallery(EditImageActivity.this, mainBitmap, nameString, "Camera");
                          }else {
                              // folderName stays null when no variant matches and is passed as it
                              // is.
                              String folderName = null;
                              String nameString2 = "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png";

                              if (AppVariant.isOneS20Camera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "one s20 camera";
                              } else if (AppVariant.isCoolOsCam(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "cool os cam" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "cool os cam";
                              } else if (AppVariant.isCoolMi(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "cool mi camera";
                              } else if (AppVariant.isOneS24Camera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "one s24 camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "one s24 camera";
                              } else if (AppVariant.isS24Camera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "s24 camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "s24 camera";
                              } else if (AppVariant.isSCamera2(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "s camera 2";
                              } else if (AppVariant.isMixCamera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "mix camera";
                              } else if (AppVariant.isOneHwCamera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "one hw camera";
                              } else if (AppVariant.isPhotoEditor(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "photo editor";
                              } else if (AppVariant.isS9Camera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "s9 camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "s9 camera";
                              } else if (AppVariant.isOs14(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "os14 camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "os14 camera";
                              } else if (AppVariant.isArtCamEditor(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "Artist Cam Editor" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "Artist Cam Editor";
                              } else if (AppVariant.isCujiCamVariant(getPackageName())) {
                                  folderName = "cuji cam";
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "cuji cam" + File.separator +
                                                  "Pic_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                              }

                              return AppVariant.savePngToGallery(EditImageActivity.this, mainBitmap, nameString2, folderName);
                          }

                      } else if (".jpg".equals(extensionQ)) {
                          if (AppConfig.useCameraFolder()) {
                              nameString = "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg";
                              outputPath = Environment.getExternalStoragePublicDirectory(
                                      Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator +
                                              "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                              return AppVariant.saveJpg(EditImageActivity.this, mainBitmap, nameString, "Camera");
                          }else {
                              String folderName = null;
                              String nameString2 = "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg";

                              if (AppVariant.isOneS20Camera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "one s20 camera";
                              } else if (AppVariant.isCoolOsCam(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "cool os cam" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "cool os cam";
                              } else if (AppVariant.isCoolMi(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "cool mi camera";
                              } else if (AppVariant.isOneS24Camera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "one s24 camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "one s24 camera";
                              } else if (AppVariant.isS24Camera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "s24 camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "s24 camera";
                              } else if (AppVariant.isSCamera2(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "s camera 2";
                              } else if (AppVariant.isMixCamera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "mix camera";
                              } else if (AppVariant.isOneHwCamera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "one hw camera";
                              } else if (AppVariant.isPhotoEditor(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "photo editor";
                              } else if (AppVariant.isS9Camera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "s9 camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "s9 camera";
                              } else if (AppVariant.isOs14(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "os14 camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "os14 camera";
                              } else if (AppVariant.isArtCamEditor(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "Artist Cam Editor" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "Artist Cam Editor";
                              } else if (AppVariant.isCujiCamVariant(getPackageName())) {
                                  folderName = "cuji cam";
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "cuji cam" + File.separator +
                                                  "Pic_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                              }


                              return AppVariant.saveJpg(EditImageActivity.this, mainBitmap, nameString2, folderName);
                          }
                      } else {
                          // Any format other than .png or .jpg fails the save.
                          return false;
                      }
                  } else {
                      // Before Q, the file is written directly at outputPath; PNG replaces a .jpg
                      // in the path with .png first, so IMG_x.jpg becomes IMG_x.png.
                      String extension = getSettings(EditImageActivity.this).format;
                      if (mainBitmap != null) {
                          if (".png".equals(extension)) {
                              outputPath = outputPath.replace(".jpg", ".png");
                              return FilterShop.savePng(mainBitmap, outputPath);
                          } else if (".jpg".equals(extension)) {
                              return FilterShop.saveJpg(mainBitmap, outputPath);
                          } else {
                              return false;
                          }
                      } else {
                          return false;
                      }
                  }
              }
              else {
                  // Pro apps and the template flow write straight to outputPath, which
                  // setOutputPath makes temp.png for the template flow.
                  String extension = getSettings(EditImageActivity.this).format;
                  if (mainBitmap != null) {
                      if (".png".equals(extension)) {
                          outputPath = outputPath.replace(".jpg", ".png");
                          return FilterShop.savePng(mainBitmap, outputPath);
                      } else if (".jpg".equals(extension)) {
                          return FilterShop.saveJpg(mainBitmap, outputPath);
                      } else {
                          return false;
                      }
                  } else {
                      return false;
                  }
              }

          }
          catch (Exception e)
          {
              // Any exception during writing reports failure.
              return false;
          }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            int activityState = BaseActivity.activityState;
            // The loading dialog shows the base activity's loadingMessage; a failure to show it is
            // ignored.
            dialog = new LoadingDialog(EditImageActivity.this);
            ((LoadingDialog) dialog).setMessage(loadingMessage);
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            final Boolean f = result;
            Handler handler = new Handler();
            // The result is handed to ShareResultRunnable 300 ms later.
            Runnable r = new ShareResultRunnable(this,f);
            handler.postDelayed(r, 300);
        }

        @Override
        public void onCancelled(Boolean aBoolean) {
            // The default onCancelled(Boolean) calls onCancelled(), so both overrides run on
            // cancel and the dialog is dismissed in each.
            super.onCancelled(aBoolean);
           try
           {
               if (dialog!=null)
               {
                   dialog.dismiss();
               }
           }
           catch (Exception e)
           {

           }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            try {
                if (dialog!= null)
                {
                    dialog.dismiss();
                }
            }
            catch (Exception e)
            {

            }
        }
    }
}
