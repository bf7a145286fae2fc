package com.brinelin.imageeditlibrary.editimage;

import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.base.common.imagezoom.ImageViewTouchBase;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.editimage.fragment.AddTagFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BorderFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.ClipboardFrameFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.ColorMatrixFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.CoolS20StickerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.CropFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.DoodleFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FlareFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FrameFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.MirrorFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.Os13StickerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.RotateFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.StirckerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.TiltShiftFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.VignetteFragment;
import com.brinelin.imageeditlibrary.editimage.ui.AddTextFragment;
import com.brinelin.imageeditlibrary.editimage.view.FlareView;
import com.example.fontlibs.FontStickerContentLayout;
import com.example.fontlibs.FontTextSticker;
import com.example.fontlibs.FontTextStickerEditLayout;
import com.bramerel.clipboard.ClipboardFrameView;
import com.s.camera.v2.R;
import app.common.util.AppVariant;
import app.base.common.save.ImageSaveListener;
import app.base.common.save.SaveDialog;
import app.base.common.save.SaveOptions;
import app.base.common.save.SaveSize;
import app.common.util.toast.ToastUtils;
import common.util.ActivityUtils;
import app.base.common.util.AdLoader;
import app.base.common.util.AdShowHelper;
import common.util.AppConfig;
import app.base.common.util.ImageSaver;
import app.image.library.util.DensityUtils;
import app.editimage.listeners.PremiumShareGate;
import app.clipboard.ui.StickerDrawable;
import app.sticker.view.DrawableSticker;
import app.sticker.view.StickerItem;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Editor screen that hosts every tool fragment over one main bitmap. The static instance always
 * points to the most recently created editor.
 */
public class EditImageActivity extends BaseCommonActivity
{

    public static EditImageActivity instance;

    public RotateFragment rotateFragment;
    public CropFragment cropFragment;
    public StirckerFragment stickerFragment;
    public FilterListFragment filterListFragment;
    public AddTextFragment addTextFragment;
    public AddTagFragment addTagFragment;
    public DoodleFragment doodleFragment;
    public FrameFragment frameFragment;
    public BackgroundFragment backgroundFragment;
    public BorderFragment borderFragment;
    public ColorMatrixFragment colorMatrixFragment;
    public TiltShiftFragment tiltShiftFragment;
    public VignetteFragment vignetteFragment;
    public MirrorFragment mirrorFragment;
    public FlareFragment flareFragment;
    public ClipboardFrameFragment clipboardFrameFragment;
    public Os13StickerFragment os13StickerFragment;
    public CoolS20StickerFragment coolS20StickerFragment;

    public TextView mirrorText;
    public TextView backgroundText;
    public TextView flareText;
    public TextView frameText;
    public TextView clipboardText;
    public TextView cropText;
    public TextView mixScreenText;

    public FontStickerContentLayout stickerContentLayout;

    public HorizontalScrollView stickerScrollView;

    public FrameLayout contentFrame;

    public LinearLayout bottomBarLayout;
    public LinearLayout mainToolLayout;

    public FontTextStickerEditLayout fontTextStickerEditLayout;

    public ArrayList<FontTextSticker> textStickers = new ArrayList<FontTextSticker>();

    public RelativeLayout overlayLayout;
    public ImageView adjustIcon;

    public SaveOptions bannerView;

    public LinearLayout borderBgLayout;

    public HorizontalScrollView toolbarScrollView;
    public ImageView toolbarCloseButton;

    public LoadImageTask cropTask;
    public FlareView flareView;

    public AdLoader asyncHelper;

    public  String imagePath, outputPath;

    public int targetWidth, targetHeight;

    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        // All setup runs inside one try. Any exception or OutOfMemoryError finishes the activity
        // and shows an error toast instead of leaving a half-built screen.
        try
        {
            super.onCreate(savedInstanceState);
            instance = this;
            // Entry ads are shown only for these variants, and only when neither premium flag is
            // set.
            if (AppVariant.isOneS24Camera(getPackageName()) || AppVariant.isOneS20Camera(getPackageName()) || AppVariant.isCoolOsCam(getPackageName()))
            {
                if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false))
                {
                    AdShowHelper.show(this, "enter_edit");
                }

            }
            // Poster maker and template flows get their own layout. Every other flow picks a
            // layout by screen density.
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
                // DENSITY_HIGH is 240 dpi, so devices at or below hdpi get the lighter layout.
                if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH)
                {
                    setContentView(R.layout.activity_image_edit_low);
                }
                else
                {
                    setContentView(R.layout.activity_image_edit);
                }
            }


            // Kept in this order: the window and views are set up before click listeners are
            // attached and before the intent image is loaded into them.
            ActivityUtils.setupWindow(this);
            setupViews();
            bindClickListeners();

            loadIntentImage();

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
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app. The
            // fragments use these actions to signal back to the activity.
            ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            getWindow().setBackgroundDrawable(null);



            // FLAG_SECURE blocks screenshots and mirroring of the editor. For this variant below
            // Android Q the flag is not set, and the AdLoader is started with a PremiumShareGate
            // listener instead.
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

            // Every session starts as unchanged. While this stays true, back on the main screen
            // exits at once; otherwise the exit dialog is shown.
            AppConfig.isUnchanged = true;

            // The tool selection is reset to position 0 and mode 1 for each new editor session.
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
     * Cancels any earlier load before starting the new one, so cropTask always holds the newest
     * task.
     */
    public void loadImageAsync(String path){
        if (cropTask != null) {
            cropTask.cancel(true);
        }
        cropTask = new LoadImageTask();
        cropTask.execute(path);
    }


    /**
     * Exceptions are swallowed because the layouts differ in which labels they contain. If one
     * view is null, the labels after it keep their old color.
     */
    public final void setTextColorsWhite() {
        try {
            mirrorText.setTextColor(Color.WHITE);
            backgroundText.setTextColor(Color.WHITE);
            flareText.setTextColor(Color.WHITE);
            frameText.setTextColor(Color.WHITE);
            clipboardText.setTextColor(Color.WHITE);
            cropText.setTextColor(Color.WHITE);
            mixScreenText.setTextColor(Color.WHITE);
        } catch (Exception e) {
        }
    }



    /**
     * The first matching branch wins, so the template flows and the default-camera-folder setting
     * override the per-variant folders. If nothing matches, outputPath keeps its previous value.
     */
    public final void setOutputPath() {

        if (AppVariant.isPosterMaker(getPackageName())) {
            // Template flows write temp.png in the app-specific external files directory, and each
            // save replaces the previous one.
            outputPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "temp.png";
        } else if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_from_template", false)) {
            outputPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "temp.png";
        } else if (AppConfig.useCameraFolder()) {
            // Variant branches build a path relative to DCIM rather than an absolute file path.
            // The file name is a prefix plus a 15-character yyyyMMdd_HHmmss stamp, so saves in the
            // same second share a name.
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
            // This variant uses the "Pic_" prefix instead of "IMG_".
            outputPath = Environment.DIRECTORY_DCIM + File.separator + "cuji cam" + File.separator + "Pic_" + dateFormat.format(new Date()) + ".jpg";
        }



    }

    /**
     * Changes the current sticker's drawable in place, then wraps it in a new DrawableSticker so
     * the sticker view replaces and redraws it. The hue argument is stored as the border color. If
     * nothing is selected, nothing changes. If the drawable is not a StickerDrawable, the cast
     * throws and the call is silently ignored.
     */
    public void updateStickerEffect(int thickness, int radius, boolean showBg, int hue, Bitmap bgBitmap) {
        try {


            StickerItem stickerItem = stickerView.getCurrentSticker();

            if (stickerItem != null) {
                StickerDrawable stickerDrawable = (StickerDrawable) stickerItem.getDrawable();
                if (stickerDrawable != null){
                    stickerDrawable.borderWidth = thickness;
                    stickerDrawable.cornerRadius = radius;
                    stickerDrawable.useSolidColor = showBg;
                    stickerDrawable.borderColor = hue;
                    stickerDrawable.patternBitmap = bgBitmap;
                    stickerDrawable.invalidateSelf();
                    DrawableSticker cx = new DrawableSticker(stickerDrawable);
                    stickerView.replaceCurrentSticker(cx, true);


                }
            }
        }
        catch (Exception e ){

        }
    }


    public void showExitDialog()  {

        final View exitMessage = View.inflate(this, R.layout.dialog_exit, null);
        TextView exitMsg = (TextView) exitMessage.findViewById(R.id.exit_msg);
        TextView cancelButton = (TextView) exitMessage.findViewById(R.id.cancel);
        TextView exitButton = (TextView) exitMessage.findViewById(R.id.exit);
        exitMsg.setText(R.string.exit_or_save);
        final Dialog dialog = new Dialog(EditImageActivity.this);
        dialog.setContentView(exitMessage);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The title divider is looked up by name and may not exist on a given platform, hence the
        // null check.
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
                // Set after exitEditor so the next screen can tell the user came back from the
                // editor.
                PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putBoolean("from_homepage_edit", true).apply();
            }
        });


        WindowManager.LayoutParams lp = null;
        try {

            // The dialog is shown before its window attributes are changed, so the 305 dp width
            // and vertical centering replace the size the dialog applies when shown.
            dialog.show();

            lp = dialog.getWindow().getAttributes();
            lp.width = Math.round(DensityUtils.dpToPx(305.0F));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            // Back closes the dialog, but a touch outside does not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(lp);
        } catch (Exception e) {
        }
    }


    /**
     * Offers save sizes based on the original file only when the target size is known and still
     * equals the bitmap size. Cropping or rotating therefore switches to sizes derived from the
     * current bitmap.
     */
    public final void saveImage() {


        ArrayList<SaveSize> saveSizes = null;
        try {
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
            // Reached when, for example, mainBitmap is null. In that case the sizes fall back to
            // the stored target dimensions.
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
            public void onSave(SaveOptions bannerView, boolean isShown) {

                // isShown is false when the user chose not to see the dialog again. The chosen
                // quality and format are stored so later saves can skip the dialog.
                if (!isShown) {

                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("edit_save_dialog_need_show", false).apply();

                    String quality = ImageSaver.getQuality(bannerView);
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("edit_save_quality_without_show_save_dialog", quality).apply();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("edit_save_format_without_show_save_dialog",bannerView.format).apply();
                }

                // The chosen options are kept for applyEditMode, which runs the actual save.
                EditImageActivity.this.bannerView = bannerView;
                applyEditMode(EditImageActivity.this);
            }
        });
        saveDialog.show();
    }


    @Override
    public void changeMainBitmap(Bitmap result) {
        try {

            // copy with true gives a mutable bitmap, so tools can draw on mainBitmap without
            // touching the caller's bitmap.
            mainBitmap = result.copy(result.getConfig(), true);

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
                    // The sticker view, the text sticker layout and the clip frame are all sized
                    // to the bitmap's on-screen rect, so overlays line up with the fitted image
                    // and not the whole view.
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
                        if (clipboardFrameView != null) {
                            clipboardFrameView.setClipRectF(rect);
                        }
                    }
                }

            }, 400);

        } catch (Exception |OutOfMemoryError error){}

        // Each call overwrites edit.jpg in internal storage with a quality-100 JPEG and records
        // its path in preferences. Failures are ignored and never affect the edit itself.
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
     * Restores every text sticker that a tool hid while it was active.
     */
    public void showTextStickers(){
        if (textStickers != null && textStickers.size() > 0){
            for (int i =0; i < textStickers.size(); i++){
                textStickers.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Back is consumed step by step: an open overlay, then the toolbar, then the text edit panel.
     * Only after these does it leave the current tool or the editor.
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

            // Runs before the edit-panel check, so text stickers reappear even when back only
            // closes the panel.
            showTextStickers();

            if (fontTextStickerEditLayout.editPanel.getVisibility() == View.VISIBLE) {
                fontTextStickerEditLayout.doneButton.performClick();
                return;
            }

            // The main chrome is restored before the tool's backToMain runs.
            headerLayout.setVisibility(View.VISIBLE);

            bottomLayout.setVisibility(View.VISIBLE);

            // The menu is shown either way. The ad layout is shown only when neither premium flag
            // is set.
            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                menuLayout.setVisibility(View.VISIBLE);
                if (adLayout != null)
                    adLayout.setVisibility(View.VISIBLE);
            }  else {
                menuLayout.setVisibility(View.VISIBLE);
            }
        if (AppVariant.isCoolMi(getPackageName())){
                if (promoLayout != null){
                    promoLayout.setVisibility(View.GONE);
                }
            }

            // currentMode 1 to 16 selects which tool fragment is closed. Any other value means the
            // main screen is showing.
            switch (currentMode) {
                case 1:
                    // Mode 1 uses a different sticker fragment depending on the variant, matching
                    // the fragment that was opened.
                    if (AppVariant.isCoolOsCam(getPackageName())) {
                        os13StickerFragment.backToMain();
                    } else if (AppVariant.isS24Camera(getPackageName())) {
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
                    // Unchanged edits exit without asking. Otherwise back returns early after
                    // showing the exit-or-save dialog.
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


}
