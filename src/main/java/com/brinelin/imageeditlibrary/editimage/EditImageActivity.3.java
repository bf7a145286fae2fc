package com.brinelin.imageeditlibrary.editimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.UI.AbsorbColorView;
import com.base.common.imageanim.MySeekBarView;
import com.base.common.imagezoom.ImageViewTouch;
import com.base.common.loading.RotateLoading;
import com.jalrevik.CutOutEditActivity;
import com.jalrevik.gesture.views.GestureFrameLayout;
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
import com.example.fontlibs.FontTextStickerEditLayout;
import com.bramerel.clipboard.ClipboardColorView;
import com.bramerel.clipboard.ClipboardShapeActivity;
import com.bramerel.sticker.StickerView;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import common.util.AppConfig;
import app.common.util.toast.ToastUtils;
import app.clipboard.sticker.CopyIconAction;
import app.clipboard.sticker.DeleteIconAction;
import app.clipboard.sticker.FlipIconAction;
import app.clipboard.sticker.ScaleIconAction;
import app.clipboard.sticker.StickerIcon;
import app.clipboard.sticker.StickerItem;
import app.clipboard.ui.StickerDrawable;
import java.util.Arrays;

/**
 * Photo editor screen. Views and tool fragments are public fields, and the tool fragments get a
 * reference to this activity through their activity field. Every field is null until setupViews
 * binds it.
 */
public class EditImageActivity extends BaseCommonActivity {

    /**
     * These statics are shared by every editor instance in the process. borderSize and borderRange
     * use 0 to mean not yet set.
     */
    public static EditImageActivity instance;
    public static int borderSize;
    public static int borderRange;
    public static boolean borderEnabled;
    public static Bitmap borderBitmap;

    public StirckerFragment stickerFragment;
    public FilterListFragment filterListFragment;
    public CropFragment cropFragment;
    public RotateFragment rotateFragment;
    public RotateLoading loadingView;
    public AddTextFragment addTextFragment;
    public AddTagFragment addTagFragment;
    public FrameFragment frameFragment;
    public DoodleFragment doodleFragment;
    public FrameLayout borderFragmentLayout;
    public ColorMatrixFragment colorMatrixFragment;
    public EditStickerBorderFragment editStickerBorderFragment;
    public TiltShiftFragment tiltShiftFragment;
    public RelativeLayout overlayLayout;
    public VignetteFragment vignetteFragment;
    public ImageView adjustIcon;
    public BackgroundFragment backgroundFragment;
    public ImageView backgroundIcon;
    public BorderFragment borderFragment;
    public ClipboardColorView clipboardColorView;
    public MirrorFragment mirrorFragment;
    public HorizontalScrollView toolbarScrollView;
    public FlareFragment flareFragment;
    public ImageView toolbarCloseButton;
    public ClipboardFrameFragment clipboardFrameFragment;
    public LinearLayout menuBorder;
    public Os13StickerFragment os13StickerFragment;
    public LinearLayout menuShape;
    public CoolS20StickerFragment coolS20StickerFragment;
    public LinearLayout coolStickerLayout;
    public LinearLayout menuMix;
    public LinearLayout mainMenuLayout;
    public LinearLayout menuStickerUp;
    public FrameLayout doodleContainer;
    public LinearLayout borderMenuLayout;
    public View bottomDivider;
    public LinearLayout menuStickerDelete;
    public SeekBar brightnessSeekBar;
    public ImageView mainMenuIcon;
    public LinearLayout adjustSeekbarLayout;
    public ImageView filterIcon;
    public FrameLayout adjustSeekbarTouchLayout;
    public ImageView menuCutoutIcon;
    public View adjustBackToType;
    public ImageView menuMixIcon;
    public int halfWidth;
    public SeekBar alphaSeekBar;
    public ImageView doodleIcon;
    public int halfHeight;
    public LinearLayout bottomBar;
    public ImageView bottomImage;
    public FrameLayout bitmapContainer;
    public TextView mainMenuText;
    public ImageView backButton;
    public View panelView;
    public TextView menuBorderText;
    public CropImageView cropImageView;
    public SeekBar brightnessSeekBar2;
    public TextView cropText;
    public LinearLayout mirrorLayout;
    public TextView titleText;
    public TextView resetText;
    public MirrorLeftView mirrorLeftView;
    public LinearLayout borderBgLayout;
    public TextView doodleText;
    public MirrorRightView mirrorRightView;
    public RecyclerView borderBgList;
    public TextView borderText;
    public LinearLayout mirrorSquareLayout;
    public LinearLayout bottomBarLayout;
    public HorizontalScrollView stickerScrollView;
    public LinearLayout mirrorSquareTopLayout;
    public FrameLayout fragmentContainer;
    public FrameLayout contentFrame;
    public LinearLayout mirrorSquareBottomLayout;
    public TextView adjustText;
    public FrameLayout mirrorContainer;
    public MirrorTopLeftView mirrorTopLeftView;
    public SeekBar blurSeekBar;
    public FrameLayout mixDarken;
    public MirrorTopRightView mirrorTopRightView;
    public TextView adjustProgressText;
    public FrameLayout backgroundContainer;
    public MirrorBottomLeftView mirrorBottomLeftView;
    public LinearLayout actionLayout;
    public FrameLayout borderContainer;
    public MirrorBottomRightView mirrorBottomRightView;
    public FrameLayout contentFrame2;
    public FrameLayout clipboardContainer;
    public RotateImageView rotateImageView;
    public TextView frameAlphaText;
    public FrameLayout flareViewContainer;
    public FrameView framePanel;
    public SeekBar frameSeekBar;
    public TextView mirrorText;
    public DoodleView doodleView;
    public TextView flareAlphaText;
    public TextView backgroundText;
    public ColorMatrixImageView colorMatrixImageView;
    public FontStickerContentLayout stickerContentLayout;
    public TextView flareText;
    public SquareRelativeLayout squareRelativeLayout;
    public FontTextStickerEditLayout fontTextStickerEditLayout;
    public TextView frameText;
    public TiltShiftImageView tiltShiftImageView;
    public TextView clipboardText;
    public VignetteImageView vignetteView;
    public TextView mixOverlayText;
    public BorderView borderView;
    public FrameLayout overlayFrame;
    public TextView mixScreenText;
    public FlareView flareView;
    public ImageView clipboardIcon;
    public AbsorbColorView absorbColorView;
    public EditPagerAdapter pagerAdapter;
    public boolean hasChanged;
    public MainMenuFragment mainMenuFragment;

    // Binds the editor's views, creates its fragments and sticker icons, and wires the handlers.
    public final void setupViews() {
        loadingView = findViewById(R.id.loading_image);

        DisplayMetrics getSize = getResources().getDisplayMetrics();
        // Half of the display size in pixels, using integer division. For example, 1080 x 2340
        // gives 540 x 1170, and an odd width of 1081 also gives 540.
        halfWidth = getSize.widthPixels / 2;
        halfHeight = getSize.heightPixels / 2;

        workSpace = findViewById(R.id.work_space);

        saveBtn = findViewById(R.id.save_btn);
        // The save button reads "Next" for the PosterMaker package or when is_from_template is
        // true. Otherwise it reads "Save". A missing preference counts as false.
        if (!AppVariant.isPosterMaker(getPackageName()) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_from_template", false)) {
            saveBtn.setText(getResources().getString(R.string.save));
        } else {
            saveBtn.setText(getResources().getString(R.string.base_next));
        }

        saveBtn.setOnClickListener(new SaveClickListener(null));

        mainImage = findViewById(R.id.main_image);
        compareImage = findViewById(R.id.compare_image);
        backButton = findViewById(R.id.back_btn);
        resetBtn = findViewById(R.id.reset_btn);
        dividerView = findViewById(R.id.divider);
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
        bottomGallery = findViewById(R.id.bottom_gallery);

        mainMenuFragment = new MainMenuFragment();
        pagerAdapter = new EditPagerAdapter(getSupportFragmentManager());
        stickerFragment = new StirckerFragment();
        filterListFragment = new FilterListFragment();
        cropFragment = new CropFragment();
        mirrorFragment = new MirrorFragment();
        rotateFragment = new RotateFragment();
        addTextFragment = new AddTextFragment();
        addTagFragment = new AddTagFragment();
        // The tag sticker view is given its fragment right after the fragment is created, before
        // the view handles any tag.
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

        // The adapter is set only after pagerAdapter has been created above.
        bottomGallery.setAdapter(pagerAdapter);

        // Each tool fragment gets this activity through its activity field. Only the sticker
        // border fragment is attached in this method, when the border menu is first opened.
        mainMenuFragment.activity = this;
        stickerFragment.activity = this;

        cropFragment.activity = this;
        mirrorFragment.activity = this;
        rotateFragment.activity = this;
        addTextFragment.activity = this;
        // The text sticker view is linked to the text fragment it belongs to.
        textStickerView.setAddTextFragment(addTextFragment);
        frameFragment.activity = this;
        colorMatrixFragment.activity = this;
        tiltShiftFragment.activity = this;
        vignetteFragment.activity = this;

        borderFragment.activity = this;
        doodleFragment.activity = this;
        flareFragment.activity = this;
        clipboardFrameFragment.activity = this;

        os13StickerFragment = new Os13StickerFragment();
        os13StickerFragment.activity = this;

        coolS20StickerFragment = new CoolS20StickerFragment();
        coolS20StickerFragment.activity = this;

        LinearLayout toolbarControlsLayout = findViewById(R.id.bottom_layout);
        bottomBtnLayout = findViewById(R.id.bottom_btn_layout);
        exitButton = findViewById(R.id.btn_exit);
        commitButton = findViewById(R.id.btn_commit);
        currentEditName = findViewById(R.id.current_edit_name);
        editCompareBtn = findViewById(R.id.edit_compare_btn);
        editCompareIcon = findViewById(R.id.edit_compare_icon);
        // overlayFrame is the hold-to-compare button and clipboardIcon is its icon. The touch
        // handler below switches the icon between its pressed and normal drawables.
        overlayFrame = findViewById(R.id.original_compare_btn);
        clipboardIcon = findViewById(R.id.original_compare_icon);
        mainImage.setFlingListener(new ImageViewTouch.FlingListener() {

        });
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

        adjustProgressText = findViewById(R.id.adjust_progress_text);

        actionLayout = findViewById(R.id.frame_seekbar_layout);
        contentFrame2 = findViewById(R.id.frame_seekbar_touch_layout);
        frameAlphaText = findViewById(R.id.frame_alpha_text);
        frameSeekBar = findViewById(R.id.frame_seekbar);

        flareAlphaText = findViewById(R.id.flare_alpha_text);

        clipboardFrameView = findViewById(R.id.clipboard_frame_view);

        // The prime badge and the coin button only send broadcasts. setPackage limits each
        // broadcast to receivers inside this app.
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

        if (AppVariant.isCoinVariant(getPackageName())) {
            promoLayout = findViewById(R.id.coin_layout);
            promoText = findViewById(R.id.coin_text);
            // The coin button is wired up here but starts hidden.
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
                int action = event.getAction();
                try {
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            if (clipboardIcon != null) {
                                clipboardIcon.setImageResource(R.drawable.ic_edit_compare_pressed);
                            }

                            if (mainImage != null && sourceBitmap != null) {
                                // Shows a copy of sourceBitmap, not sourceBitmap itself. ACTION_UP
                                // puts back resultBitmap. If the copy runs out of memory, the
                                // catch below swallows it and the image stays as it was.
                                mainImage.setImageBitmap(Bitmap.createBitmap(sourceBitmap));
                            }

                            // Text, tag and sticker layers and the clipboard frame are hidden
                            // while pressed, so only the unedited picture shows. ACTION_UP makes
                            // each one visible again.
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

                            if (clipboardFrameView != null) {
                                clipboardFrameView.setVisibility(View.GONE);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (clipboardIcon != null) {
                                clipboardIcon.setImageResource(R.drawable.ic_edit_compare);
                            }

                            if (mainImage != null && resultBitmap != null) {
                                mainImage.setImageBitmap(resultBitmap);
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

                            if (clipboardFrameView != null) {
                                clipboardFrameView.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                } catch (Exception | OutOfMemoryError exception) {
                }
                // Returning true claims the gesture. Without it the view gets no ACTION_UP after
                // ACTION_DOWN, so the original image and hidden overlays would never be swapped
                // back.
                return true;
            }
        });

        fontTextStickerEditLayout = findViewById(R.id.text_sticker_edit_layout);
        fontTextStickerEditLayout.setActivity(this);

        // This layout is created after the compare listener is registered. That listener reads the
        // field when a touch happens, so it sees this layout, and its null check covers the time
        // before.
        stickerContentLayout = new FontStickerContentLayout(EditImageActivity.this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Added to workSpace, filling it and centred. workSpace must already be bound, which
        // happens near the start of this method.
        workSpace.addView(stickerContentLayout, layoutParams);

        editStickerBorderFragment = new EditStickerBorderFragment();
        editStickerBorderFragment.activity = this;

        borderFragmentLayout = findViewById(R.id.border_fragment_layout);
        overlayLayout = findViewById(R.id.pick_color_layout);

        adjustIcon = findViewById(R.id.pick_color_cancel);
        backgroundIcon = findViewById(R.id.pick_color_commit);
        clipboardColorView = findViewById(R.id.clipboard_color_view);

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

        menuStickerUp = findViewById(R.id.menu_sticker_up);
        borderMenuLayout = findViewById(R.id.menu_sticker_down);
        doodleIcon = findViewById(R.id.sticker_up_icon);
        bottomImage = findViewById(R.id.sticker_down_icon);

        doodleText = findViewById(R.id.sticker_up_text);
        borderText = findViewById(R.id.sticker_down_text);
        menuStickerDelete = findViewById(R.id.menu_sticker_delete);
        stickerScrollView = findViewById(R.id.sticker_mix_layout);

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

        // On first show, every mix label is white except normal, which is highlighted as the
        // default mode.
        setTextColorsWhite();

        // The accent colour depends on the app variant: the ArtCamEditor colour, the PosterMaker
        // colour, or the default accent. The same three-way choice is used for every highlighted
        // icon and label below.
        if (AppVariant.isArtCamEditor(getPackageName())) {
            mirrorText.setTextColor(getResources().getColor(R.color.art_cam_editor_accent_color));
        } else if (AppVariant.isPosterMaker(getPackageName())) {
            mirrorText.setTextColor(getResources().getColor(R.color.poster_maker_accent_color));
        } else {
            mirrorText.setTextColor(getResources().getColor(R.color.accent_color));
        }

        Drawable drawableClose = ContextCompat.getDrawable(EditImageActivity.this, R.drawable.sticker_ic_close_white_18dp);
        // Each sticker icon pairs a drawable and a number with the action it runs. setIcons must
        // come before applyIcons.
        StickerIcon close = new StickerIcon(drawableClose, 0);
        close.iconEvent = new DeleteIconAction();

        Drawable drawableScale = ContextCompat.getDrawable(EditImageActivity.this, R.drawable.sticker_ic_scale_white_18dp);
        StickerIcon scale = new StickerIcon(drawableScale, 3);
        scale.iconEvent = new ScaleIconAction();

        Drawable drawableFilp = ContextCompat.getDrawable(EditImageActivity.this, R.drawable.sticker_ic_flip_white_18dp);
        StickerIcon flip = new StickerIcon(drawableFilp, 2);
        flip.iconEvent = new FlipIconAction();

        Drawable drawableCopy = ContextCompat.getDrawable(EditImageActivity.this, R.drawable.sticker_ic_copy_white_18dp);
        StickerIcon copy = new StickerIcon(drawableCopy, 1);
        copy.iconEvent = new CopyIconAction();

        // The icon list is built in the order close, scale, flip, copy.
        stickerView.setIcons(Arrays.asList(close, scale, flip, copy));
        stickerView.applyIcons();

        stickerView.stickerListener = new StickerView.StickerListener() {

            @Override
            public void onStickerAdded(@NonNull StickerItem stickerItem) {

            }

            @Override
            public void onStickerCopied(@NonNull StickerItem stickerItem) {

            }

            @Override
            public void onBlankAreaClicked() {

                try {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);

                    if (toolbarScrollView.getVisibility() == View.VISIBLE) {
                        // Closes the toolbar through its close button so the same reset steps run.
                        // It is skipped when the toolbar is already hidden.
                        toolbarCloseButton.performClick();
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onStickerDeleted(@NonNull StickerItem stickerItem) {

            }

            @Override
            public void onStickerDragFinished(@NonNull StickerItem stickerItem) {

            }

            @Override
            public void onStickerFlipped(@NonNull StickerItem stickerItem) {

            }

            @Override
            public void onStickerClicked(@NonNull StickerItem stickerItem) {

                try {
                    stickerView.setShowBorder(true);
                    stickerView.setShowIcons(true);

                    // The toolbar and border sync happen only in editMode 0. In any other mode a
                    // tap only shows the sticker's border and icons.
                    if (editMode == 0) {

                        toolbarScrollView.setVisibility(View.VISIBLE);
                        // The compare button is hidden while the sticker toolbar is open. The
                        // toolbar close handler shows it again.
                        if (overlayFrame != null) {
                            overlayFrame.setVisibility(View.GONE);
                        }

                        // The border panel is refreshed only while it is open. It takes the tapped
                        // sticker's width and radius, and hasAlphaMask decides whether border
                        // editing is enabled.
                        if (borderFragmentLayout.getVisibility() == View.VISIBLE) {
                            // A drawable that is not a StickerDrawable throws here. The exception
                            // is swallowed by the catch at the end of this method.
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

                    if (stickerScrollView.getVisibility() == View.VISIBLE) {
                        // getCurrentSticker() can return null here, which throws. The catch below
                        // swallows it, so the mix highlight simply stays as it was.
                        StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getCurrentSticker().getDrawable();

                        // The sticker's blend mode, 0 to 6, is mirrored onto the matching mix
                        // button: 0 normal, 1 lighten, 2 darken, 3 add, 4 multiply, 5 overlay, 6
                        // screen. performClick runs the button's own handler, which highlights its
                        // label and sets the same mode again. A value outside 0 to 6 leaves the
                        // highlight as it was.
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
            public void onStickerZoomFinished(@NonNull StickerItem stickerItem) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull StickerItem stickerItem) {

            }

            @Override
            public void onStickerTouchedDown(@NonNull StickerItem stickerItem) {

                try {
                    if (toolbarScrollView.getVisibility() == View.VISIBLE) {
                        // Touching a sticker closes an open toolbar first. A later click on the
                        // sticker can reopen it.
                        toolbarCloseButton.performClick();
                    }
                } catch (Exception e) {
                }
            }
        };

        adjustIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button closes the colour picker and resets the tool icons without
                // changing the sticker.
                clipboardColorView.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                setToolIconsWhite(EditImageActivity.this);
            }
        });
        backgroundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int color = clipboardColorView.getColor();

                try {
                    // borderSize and borderRange are static, so they are shared by every instance
                    // in the process. A value of 0 means unset, and it is replaced by 25 and 150
                    // before the first commit. The fragment is updated too so its controls match
                    // the values applied.
                    if (EditImageActivity.borderSize == 0) {
                        EditImageActivity.borderSize = 25;
                        EditStickerBorderFragment fragment = EditImageActivity.this.editStickerBorderFragment;
                        if (fragment != null) {
                            fragment.setBorderWidth(EditImageActivity.borderSize);
                        }
                    }

                    if (EditImageActivity.borderRange == 0) {
                        EditImageActivity.borderRange = 150;
                        EditStickerBorderFragment fragment = EditImageActivity.this.editStickerBorderFragment;
                        if (fragment != null) {
                            fragment.setCornerRadius(EditImageActivity.borderRange);
                        }
                    }

                    // Applies the picked colour together with the current static border settings
                    // to the selected sticker. If this throws, the picker below is still closed.
                    updateStickerEffect(borderSize, borderRange, borderEnabled, color, borderBitmap);
                } catch (Exception exception) {

                }

                // The picker is closed whether or not applying the colour succeeded.
                clipboardColorView.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                setToolIconsWhite(EditImageActivity.this);
            }
        });

        // This is the single reset for the sticker toolbar. It hides the border panel, the mix
        // list and the toolbar, hides the sticker border and icons, shows the compare button again
        // and scrolls the toolbar back to its start. Other handlers call performClick on this
        // button to reuse it.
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

        menuBorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // menuBorder toggles the border panel. Opening it closes the mix list, since
                    // the two panels are never open together.
                    if (borderFragmentLayout.getVisibility() == View.VISIBLE) {
                        borderFragmentLayout.setVisibility(View.GONE);
                        setToolIconsWhite(EditImageActivity.this);
                    } else {
                        if (stickerScrollView.getVisibility() == View.VISIBLE) {
                            stickerScrollView.setVisibility(View.GONE);
                        }

                        borderFragmentLayout.setVisibility(View.VISIBLE);
                        // The fragment is added only when the container holds none, this instance
                        // is not added, and no fragment is tagged "Border". Adding the same
                        // instance twice throws, and a second copy would stack in the container,
                        // so keep all three checks when changing how it is added.
                        if (getSupportFragmentManager()
                                .findFragmentById(R.id.border_fragment_layout) == null
                                && !EditImageActivity.this.editStickerBorderFragment.isAdded()
                                && getSupportFragmentManager().findFragmentByTag("Border") == null) {
                            try {
                                getSupportFragmentManager().executePendingTransactions();
                                // Pending transactions are flushed before this add is queued.
                                // commitAllowingStateLoss does not throw if state was already
                                // saved, but the add can then be lost when the activity is
                                // restored.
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

                        // The body is delayed 200 ms so the border fragment just committed has
                        // time to attach and build its views. Until then borderPanel can still be
                        // null. It then copies the current sticker's border width, corner radius
                        // and border on/off state into the fragment and shows its panel.
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            public void run() {
                                StickerView stickerView = EditImageActivity.this.stickerView;
                                if (stickerView != null) {
                                    // Throws when no sticker is selected. Nothing inside the
                                    // Runnable catches it, because the outer try has already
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

                    Bitmap newSourceBitmap = null;

                    try {
                        // Passes a mutable copy of sourceBitmap, so the shape screen never shares
                        // the editor's bitmap. If copying fails or there is no source, null is
                        // handed over.
                        newSourceBitmap = EditImageActivity.this.sourceBitmap.copy(EditImageActivity.this.sourceBitmap.getConfig(), true);
                    } catch (Exception | OutOfMemoryError error) {
                    }

                    ClipboardShapeActivity.setSourceBitmap(newSourceBitmap);

                    Bitmap originalBitmap = null;

                    try {
                        // This stays null when no sticker is selected or its drawable is not a
                        // StickerDrawable. The shape screen then receives a null stickerBitmap.
                        originalBitmap = ((StickerDrawable) stickerView.getCurrentSticker().getDrawable()).originalBitmap;
                    } catch (Exception | OutOfMemoryError error) {
                    }

                    ClipboardShapeActivity.stickerBitmap = originalBitmap;

                    Intent intent = new Intent(EditImageActivity.this, ClipboardShapeActivity.class);
                    // The shape screen opens at the sticker view's current shape selection.
                    intent.putExtra("select_position", stickerView.getShapeItemSelectPosition());
                    startActivity(intent);
                    overridePendingTransition(R.anim.clipboard_scale_in, 0);
                } catch (Exception e) {
                    ToastUtils.makeText(EditImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        });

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

                    // Both flags are set to false before opening the cutout screen, since this
                    // entry comes from the sticker toolbar's cutout button.
                    PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putBoolean("is_enter_from_sticker", false).apply();

                    StickerDrawable drawable = (StickerDrawable) stickerView.getCurrentSticker().getDrawable();

                    // The cutout screen gets copies of the sticker's original and result bitmaps,
                    // with rotation reset to 0. If no sticker is selected, or a copy runs out of
                    // memory, the error toast is shown and the screen is not opened.
                    CutOutEditActivity.sourceBitmap = Bitmap.createBitmap(drawable.originalBitmap);
                    CutOutEditActivity.resultBitmap = Bitmap.createBitmap(drawable.resultBitmap);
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

        menuMix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // menuMix toggles the mix list. If the list is already open, one tap closes it
                    // and returns without reselecting a mode.
                    if (stickerScrollView.getVisibility() == View.VISIBLE) {
                        stickerScrollView.setVisibility(View.GONE);

                        setToolIconsWhite(EditImageActivity.this);
                        return;
                    }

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

                    // Throws when no sticker is selected. The catch below then shows the error
                    // toast, with the list already made visible.
                    StickerDrawable stickerDrawable = ((StickerDrawable) stickerView.getCurrentSticker().getDrawable());

                    // Same mode-to-button mapping as in onStickerClicked. It highlights the
                    // current sticker's blend mode when the mix list opens.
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

                    // Index 0 of stickers is the bottom layer and size - 1 is the top. Moving up
                    // swaps the sticker with its neighbour one index higher.
                    int indexOf = stickerView.stickers.indexOf(stickerView.getCurrentSticker());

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

                    // The bottom layer cannot move down. Any other sticker swaps with the
                    // neighbour at index - 1.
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

        menuStickerDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (stickerView != null) {
                    // After removing the sticker, the toolbar is closed so no panel stays open for
                    // a sticker that no longer exists.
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

        contentFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {

                    // Each mix button first resets all seven labels to white, then highlights its
                    // own label. Exactly one mode stays highlighted.
                    setTextColorsWhite();

                    if (AppVariant.isArtCamEditor(getPackageName())) {
                        mirrorText.setTextColor(getResources().getColor(R.color.art_cam_editor_accent_color));
                    } else if (AppVariant.isPosterMaker(getPackageName())) {
                        mirrorText.setTextColor(getResources().getColor(R.color.poster_maker_accent_color));
                    } else {
                        mirrorText.setTextColor(getResources().getColor(R.color.accent_color));
                    }

                    ((StickerDrawable) stickerView.getCurrentSticker().getDrawable()).setFilterMode(0);
                    stickerView.invalidate();
                } catch (Exception e) {
                    ToastUtils.makeText(EditImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        });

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
}
