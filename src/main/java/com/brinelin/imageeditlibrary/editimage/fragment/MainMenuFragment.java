/*
 * Builds a horizontal scroll of buttons from two tables. Each TOOLS entry pairs a string resource
 * with a mode that also serves as the pager page index. Each EDITORS entry starts another screen,
 * or acts in place. openTool and openEditor both do nothing until the editor is attached and holds
 * a main bitmap. A tool button goes through openTool, which updates the editor's state and page,
 * prepares the page and broadcasts. An editor button goes through openEditor, which hands the
 * bitmap over through static fields before starting the screen.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.adjust.AdjustPhotoActivity;
import com.bramerel.blur.BlurActivity;
import com.bramerel.clipboard.ClipboardActivity;
import com.bramerel.cropandrotate.CropAndRotateActivity;
import com.example.doodle.MappingActivity;
import com.example.effectlibrary.EffectActivity;
import com.example.effectlibrary.VagueActivity;
import com.s.camera.v2.R;

import java.io.File;

import app.common.util.AppVariant;
import app.image.library.util.BitmapUtils;
import common.util.AppConfig;
import image.beauty.com.imagebeauty.BeautyActivity;

/**
 * Page 0 of the editor's bottom pager: one button per tool. A button switches the editor to the
 * tool's mode and page, hides the header, opens the tool and sends receiver_btn_click with the
 * tool's name, on which the editor shows the tool's apply/cancel bar and title.
 */
public class MainMenuFragment extends BaseEditFragment {
    /** Tool names (string resources) and the mode each one opens, in menu order. */
    public static final int[][] TOOLS = {
            {R.string.fliter, 2}, {R.string.stickers, 1}, {R.string.text, 5}, {R.string.tag, 7},
            {R.string.crop, 3}, {R.string.rotate, 4}, {R.string.mirror, 14}, {R.string.doodle, 6},
            {R.string.frame, 8}, {R.string.adjust, 9}, {R.string.tilt_shift, 10}, {R.string.vignette, 11},
            {R.string.edit_background, 12}, {R.string.border, 13}, {R.string.flare, 15}, {R.string.clipboard_frame, 16}};
    /** The entries after the tools: the other editors, the font text tool and Beauty, in menu order. */
    public static final int[] EDITORS = {R.string.menu_adjust_photo, R.string.homepage_blur, R.string.menu_crop_rotate,
            R.string.menu_mapping, R.string.menu_effects, R.string.menu_cut, R.string.menu_font_text, R.string.homepage_beauty};
    /** Request code of Beauty, whose result the editor takes back in onActivityResult. */
    public static final int BEAUTY_REQUEST = 9;
    /**
     * Set to true each time a tool is opened; this class never clears it.
     */
    public boolean needRestoreViews;
    public LinearLayout menuLayout;
    /** The filter and frame entries, which the editor clicks when asked to open them at start. */
    public Button filterButton;
    public Button frameButton;
    /** The effects editor's entry, which the editor clicks when asked to open it at start. */
    public View effectButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HorizontalScrollView scroll = new HorizontalScrollView(inflater.getContext());
        menuLayout = new LinearLayout(inflater.getContext());
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Each button keeps its mode in its tag, which the click reads back; the button's label is
        // passed as the tool name.
        for (int[] tool : TOOLS) {
            Button button = new Button(inflater.getContext());
            button.setText(tool[0]);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setAllCaps(false);
            button.setTag(tool[1]);
            button.setOnClickListener(v -> openTool((Integer) v.getTag(), ((Button) v).getText().toString()));
            menuLayout.addView(button);
            // The filter and frame buttons are found by mode, not by position, so the fields stay
            // correct if the table is reordered.
            if (tool[1] == 2) {
                filterButton = button;
            } else if (tool[1] == 8) {
                frameButton = button;
            }
        }
        for (int name : EDITORS) {
            Button button = new Button(inflater.getContext());
            button.setText(name);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setAllCaps(false);
            // name is a string resource id, and openEditor compares it by value to pick the
            // screen.
            button.setOnClickListener(v -> openEditor(name));
            menuLayout.addView(button);
            if (name == R.string.menu_effects) {
                effectButton = button;
            }
        }
        scroll.addView(menuLayout);
        return scroll;
    }

    /** Opens the tool of the given mode; name is the tool's title. */
    public void openTool(int mode, String name) {
        // Without an attached editor or an image, the click is ignored.
        if (activity == null || activity.mainBitmap == null) {
            return;
        }
        activity.mode = mode;
        // The mode doubles as the pager page: crop is mode 3, so page 3 is shown.
        activity.viewPager.setCurrentItem(mode);
        activity.headerBar.setVisibility(View.GONE);
        activity.headerLeftButton.setVisibility(View.GONE);
        activity.headerRightButton.setVisibility(View.GONE);
        // Global edit-mode flag, set on every tool open; this class never clears it.
        AppConfig.isInEditMode = true;
        needRestoreViews = true;
        // The clipboard-frame and filter pages are matched by identity with the editor's own
        // fields, so they get their setup only when getItem returns those same instances. Any
        // other page gets no setup here.
        Fragment page = activity.pagerAdapter.getItem(mode);
        if (page instanceof ToolFragment) {
            ((ToolFragment) page).onShow();
        } else if (page == activity.clipboardFrameFragment) {
            activity.clipboardFrameFragment.applyFrameLayout();
        } else if (page == activity.filterListFragment) {
            activity.filterListFragment.prepareFilterPreview();
        }
        Intent intent = new Intent("receiver_btn_click");
        intent.putExtra("btn_name", name);
        // setPackage limits delivery to this app's own receivers.
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }

    /**
     * Starts the editor of the given entry on the main bitmap, handed over in the static field it
     * reads; the screen hands its result back by file path and finish_*_view broadcast (read in
     * the editor's onResume), Beauty by its activity result.
     */
    public void openEditor(int name) {
        if (activity == null || activity.mainBitmap == null) {
            return;
        }
        // Each screen reads its input from a static field, so the bitmap is assigned before
        // startActivity.
        Bitmap bitmap = activity.mainBitmap;
        Class<?> screen;
        if (name == R.string.menu_adjust_photo) {
            AdjustPhotoActivity.sourceBitmap = bitmap;
            screen = AdjustPhotoActivity.class;
        } else if (name == R.string.homepage_blur) {
            BlurActivity.inputBitmap = bitmap;
            screen = BlurActivity.class;
        } else if (name == R.string.menu_crop_rotate) {
            CropAndRotateActivity.sharedBitmap = bitmap;
            screen = CropAndRotateActivity.class;
        } else if (name == R.string.menu_mapping) {
            MappingActivity.sharedBitmap = bitmap;
            screen = MappingActivity.class;
        } else if (name == R.string.menu_effects) {
            // VagueActivity reads EffectActivity's field too; the cut-out variant has its layouts
            EffectActivity.sourceBitmap = bitmap;
            screen = AppVariant.isCutBg(activity.getPackageName()) ? VagueActivity.class : EffectActivity.class;
        } else if (name == R.string.menu_cut) {
            // The cut screen gets a pending flag along with the cached bitmap.
            ClipboardActivity.cropPending = true;
            ClipboardActivity.cachedBitmap = bitmap;
            screen = ClipboardActivity.class;
        } else if (name == R.string.menu_font_text) {
            // The font text entry stays in this editor: it adds a text sticker and starts no
            // screen.
            activity.addTextSticker();
            return;
        } else {
            String path = activity.getFilesDir().getAbsolutePath() + File.separator + "edit_to_beauty.jpg";
            BitmapUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
            BeautyActivity.startBeautyActivity(activity, path, activity.outputPath, BEAUTY_REQUEST, "edit_image_to_beauty");
            return;
        }
        // Reached only for screens started through startActivity; text stickers are hidden before
        // leaving the editor.
        activity.hideTextStickers();
        activity.startActivity(new Intent(activity, screen));
        // Plays the enter animation, with no exit animation for the editor.
        activity.overridePendingTransition(R.anim.activity_in, 0);
    }

    /** Opens the tag tool (asked for by the receiver_show_addtagfragment broadcast). */
    private void F() {
        // Mode 7 is the tag tool, given the same resource title its menu button shows.
        openTool(7, getString(R.string.tag));
    }
}
