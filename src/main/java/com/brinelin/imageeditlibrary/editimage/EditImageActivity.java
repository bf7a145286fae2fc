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

import lib.base.app.common.util.AppVariant;
import app.base.common.save.SaveDialog;
import app.base.common.save.SaveOptions;
import app.base.common.save.SaveSize;
import lib.base.app.common.util.toast.ToastUtils;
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

public class EditImageActivity extends BaseCommonActivity {
    /**
     * Static reference to an activity instance; being static, it outlives any one activity unless
     * something clears it.
     */
    public static EditImageActivity instance;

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
    public Os13StickerFragment os13StickerFragment;
    public CoolS20StickerFragment coolS20StickerFragment;
    public MainMenuFragment mainMenuFragment;
    public EditStickerBorderFragment editStickerBorderFragment;

    public RotateLoading rotateLoading;

    public RelativeLayout overlayLayout;
    public FrameLayout overlayFrame;
    public ImageView overlayBackground;
    public ImageView overlayForeground;
    public ImageView overlayImage;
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
    public ImageView mainMenuIcon;
    public ImageView filterIcon;
    public ImageView menuCutoutIcon;
    public ImageView menuMixIcon;
    public ImageView doodleIcon;
    public ImageView bottomImage;
    public TextView mainMenuText;
    public TextView filterText;
    public TextView menuCutoutText;
    public TextView coinText;
    public TextView doodleText;
    public TextView borderText;

    public LoadImageTask cropTask;
    public EditTask editTask;
    public MenuPagerAdapter menuPagerAdapter;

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
    public TextView frameAlphaText;

    public LinearLayout framePanel;
    public FrameLayout frameContainer;

    public FrameLayout contentFrame;
    public FrameLayout toolFrame;
    public FrameLayout sliderFrame;
    public FrameLayout editFrame;
    public FrameLayout topFrame;
    public FrameLayout bottomFrame;
    public FrameLayout loadingFrame;
    public TextView valueText;
    public TextView titleText;

    public AbsorbColorView absorbColorView;
    public boolean hasChanged;
    public String filePath;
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

    public AdLoader asyncHelper;

    public FontStickerContentLayout fontStickerContentLayout;
    public ArrayList<FontTextSticker> textStickers = new ArrayList<>();
    public FontTextSticker currentSticker;
    public FontTextStickerEditLayout fontTextStickerEditLayout;
    public FrameLayout borderFragmentLayout;

    /**
     * The pattern gives 15 characters: eight date digits, an underscore and six time digits.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    public boolean isSaved = false;

    /**
     * Opens the editor for a result. An empty or null path shows a toast and returns without
     * starting anything, and the preference below is then left untouched.
     */
    public static void startEditor(Activity context, String path, String outputPath, int requestCode, String imageFromWhere) {

        if (TextUtils.isEmpty(path)) {
            try {
                int toastType = ToastUtils.duration;
                // Any failure building the toast is swallowed, so a missing path never throws out
                // of this method.
                ToastUtils.makeText(context, context.getResources().getText(R.string.no_choose), 0).show();
            } catch (Exception ignored) {
            }
            return;
        }
        Intent it = new Intent(context, EditImageActivity.class);
        // The action is the literal four-letter text "null", not a null action.
        it.setAction("null");
        it.putExtra("file_path", path);
        it.putExtra("extra_output", outputPath);
        it.putExtra("image_from_where", imageFromWhere);
        context.startActivityForResult(it, requestCode);
        // The enter animation is set right after the start call, so it applies to the activity
        // just launched.
        context.overridePendingTransition(R.anim.activity_in, 0);
        // Runs only on the non-empty path, after the editor has been started.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("edit_to_camera", false).apply();
    }

    /**
     * One receiver serves every editor action. Each action has its own if, so one intent runs only
     * the branch that matches its action. A null intent is ignored.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1 == null) {
                return;
            }
            String action = arg1.getAction();
            // Button names are matched against localized string resources. The sender must pass
            // the same resource text in the current locale, or no branch matches.
            if (action.equals("receiver_btn_click")) {
                final String btnName = arg1.getStringExtra("btn_name");
                if (btnName.equals(getResources().getString(R.string.fliter))) {
                    topBar.setVisibility(View.VISIBLE);
                    titleLabel.setText(btnName);
                } else if (btnName.equals(getResources().getString(R.string.stickers))) {
                    topBar.setVisibility(View.VISIBLE);
                    titleLabel.setText(btnName);
                    // Opening stickers takes every text sticker out of edit mode. The list is
                    // created empty at construction, so the size check guards only the empty case.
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
                    titleLabel.setText(btnName);
                    mainImageView.setImageBitmap(mainBitmap);
                    mainImageView.invalidate();
                    mainImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    mainImageView.setScaleEnabled(false);
                    cropImageView.setCropRect(mainImageView.getBitmapRect());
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


                // After any recognised button action the overlay frame is hidden.
                if (EditImageActivity.this.overlayFrame != null) {
                    EditImageActivity.this.overlayFrame.setVisibility(View.GONE);
                }
            }
            if (action.equals("receiver_btn_click_fail")) {
                topBar.setVisibility(View.GONE);
                titleLabel.setText("");
            }
            if (action.equals("receiver_finish")) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
            if (action.equals("finish_activity")) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
            // Runs only when the tag fragment is not already visible and the edit mode is 0.
            if (action.equals("receiver_show_addtagfragment") && !EditImageActivity.this.addTagFragment.isVisible()) {
                if (EditImageActivity.this.editMode == 0) {
                    try {
                        // the menu's own method "F" is private, so it is called by reflection
                        Method method = MainMenuFragment.class.getDeclaredMethod("F");
                        method.setAccessible(true);
                        method.invoke(mainMenuFragment);

                        // Reached only if the reflective call succeeded. On any exception the top
                        // bar and title keep their previous state.
                        topBar.setVisibility(View.VISIBLE);
                        titleLabel.setText(R.string.tag);
                    } catch (Exception e) {
                    }
                }
            }

            // Every listed finish action restores the header, icon and divider, and shows the text
            // stickers again.
            if (action.equals("finish_croprotate_view") || action.equals("finish_doodle_view") || action.equals("finish_photoeffect_view") || action.equals("finish_adjustphoto_view") || action.equals("finish_clipboard_view") || action.equals("finish_blur_view") || action.equals("finish_mosaic_view")) {
                if (headerText != null) {
                    headerText.setVisibility(View.VISIBLE);
                }
                if (topIcon != null) {
                    topIcon.setVisibility(View.VISIBLE);
                }
                if (topDivider != null) {
                    topDivider.setVisibility(View.VISIBLE);
                }
                // The toolbar comes back only for package names that the variant check allows.
                if (AppVariant.isPackageAllowed(getPackageName()) && toolbarLayout != null) {
                    toolbarLayout.setVisibility(View.VISIBLE);
                }
                showTextStickers();
            }
            if (action.equals("show_rotate_value")) {
                // A missing value shows as 0°.
                int angle = arg1.getIntExtra("value", 0);
                if (frameAlphaText != null) {
                    frameAlphaText.setVisibility(View.VISIBLE);
                    frameAlphaText.setText(angle + "°");
                }
            }
            if (action.equals("hide_rotate_value")) {
                if (frameAlphaText != null) {
                    frameAlphaText.setVisibility(View.GONE);
                }

            }

            // Duplicates the current sticker, offset down and right by 10 dp.
            if (action.equals("copy_sticker")) {
                float[] params = stickerView.getStickerPoints(stickerView.getCurrentSticker());
                int offset = DensityUtils.dpToPx(10.0f);
                // Each of the eight coordinates gets the same offset, so x and y both shift. At a
                // density of 2 the offset is 20 px, and a corner at (100, 50) becomes (120, 70).
                float[] newParams = new float[]{params[0] + ((float) offset), params[1] + ((float) offset), params[2] + ((float) offset), params[3] + ((float) offset), params[4] + ((float) offset), params[5] + ((float) offset), params[6] + ((float) offset), params[7] + ((float) offset)};
                StickerDrawable sticker = (StickerDrawable) stickerView.getCurrentSticker().getDrawable();
                Bitmap bitmap = sticker.originalBitmap;
                StickerDrawable stickerDrawable = new StickerDrawable();
                stickerDrawable.setBitmap(sticker.bitmap);
                // The original and pattern bitmap fields get the same references as the source
                // sticker, not new bitmaps. Border, corner, color and label settings are carried
                // over.
                stickerDrawable.originalBitmap = bitmap;
                stickerDrawable.borderWidth = sticker.borderWidth;
                stickerDrawable.cornerRadius = sticker.cornerRadius;
                stickerDrawable.borderColor = sticker.borderColor;
                stickerDrawable.useSolidColor = sticker.useSolidColor;
                stickerDrawable.patternBitmap = sticker.patternBitmap;
                stickerDrawable.label = sticker.label;
                // The copy is always enabled, whatever the source's state was.
                stickerDrawable.isEnabled = true;
                DrawableSticker stickerItem = new DrawableSticker(stickerDrawable);
                // place the copy now if the view is laid out, otherwise once it is
                if (ViewCompat.isLaidOut(stickerView)) {
                    stickerView.addStickerImmediately(stickerItem, newParams);
                } else {
                    // The deferred path runs later on the view's message queue, when its size is
                    // more likely to be known.
                    stickerView.post(new AddStickerRunnable(stickerView, stickerItem, newParams));
                }
                // The copy is shown with icons and border.
                stickerView.setShowIcons(true);
                stickerView.setShowBorder(true);

            }
            if (action.equals("hide_absorb_color_view") && absorbColorView != null) {
                absorbColorView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Recolors the bottom tool icons and labels white. Each line can throw; the catch then stops
     * the rest, so views after the failing one keep their old color.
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
            context.filterText.setTextColor(context.getResources().getColor(R.color.white_text_color));
            context.menuCutoutText.setTextColor(context.getResources().getColor(R.color.white_text_color));
            context.coinText.setTextColor(context.getResources().getColor(R.color.white_text_color));
            context.doodleText.setTextColor(context.getResources().getColor(R.color.white_text_color));
            context.borderText.setTextColor(context.getResources().getColor(R.color.white_text_color));
        } catch (Exception e) {
        }
    }

    /**
     * Goes back first, then clears the top bar and title. 200 ms later it runs the
     * frame-visibility runnable on the decor view.
     */
    public static void closeEditor(EditImageActivity context) {
        context.onBackPressed();
        context.topBar.setVisibility(View.GONE);
        context.titleLabel.setText("");
        context.getWindow().getDecorView().postDelayed(new FrameVisibleRunnable(context), 200);
    }

    /**
     * 0 means no target size is set; the default save path treats it that way.
     */
    public static int getTargetWidth(EditImageActivity context) {
        return context.targetWidth;
    }

    public static int getTargetHeight(EditImageActivity context) {
        return context.targetHeight;
    }



    public int targetWidth;
    public int targetHeight;

    /**
     * Returns the save options held in the bannerView field.
     */
    public static SaveOptions getSettings(EditImageActivity context) {
        return context.bannerView;
    }

    /**
     * Saves with the stored quality and format, using "Original" and ".jpg" when the preferences
     * are absent. If either value comes back null, it falls back to saveImage.
     */
    public static void saveWithDefaultSettings(EditImageActivity context) {
        String quality = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("edit_save_quality_without_show_save_dialog", "Original");
        String format = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("edit_save_format_without_show_save_dialog", ".jpg");
        if (quality == null || format == null) {
            context.saveImage();
            return;
        }
        ArrayList<SaveSize> sizes;
        try {
            int width = context.mainBitmap.getWidth();
            int height = context.mainBitmap.getHeight();
            // Size choices come from the bitmap's own dimensions when no target is set or when the
            // target differs from the bitmap. Only an exact match asks for sizes based on the file
            // path.
            if (context.targetWidth == 0 || context.targetHeight == 0) {
                sizes = ImageSaver.getDefaultSizes(context.getResources(), context.mainBitmap.getWidth(), context.mainBitmap.getHeight());
            } else if (context.targetWidth != width || context.targetHeight != height) {
                sizes = ImageSaver.getDefaultSizes(context.getResources(), context.mainBitmap.getWidth(), context.mainBitmap.getHeight());
            } else {
                sizes = ImageSaver.getSizes(context, context.getResources(), context.filePath, width, height);
            }
        } catch (Exception e) {
            // If reading the bitmap fails, for example because it is null, sizes are built from
            // the target dimensions instead.
            sizes = ImageSaver.getSizes(context, context.getResources(), context.filePath, context.targetWidth, context.targetHeight);
        }
        SaveDialog dialog = new SaveDialog(context, quality, format, context.outputPath, sizes, new SaveResultListener(context));
        Button button = dialog.saveButton;
        // When the dialog exposes a save button, clicking it saves at once without showing the
        // dialog. Otherwise the dialog is shown.
        if (button != null) {
            button.performClick();
        } else {
            dialog.showDialog();
        }
    }

    public SaveOptions bannerView;

    public boolean isDirty;
    /**
     * Static border state shared by all editor instances. It persists across activities until
     * something resets it.
     */
    public static boolean borderEnabled = false;
    public static Bitmap borderBitmap = null;
    public static int borderSize = 0;
    public static int borderRange = 0;
}
