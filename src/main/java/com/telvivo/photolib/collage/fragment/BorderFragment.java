/*
 * Runs the collage border editing panel: three 0..40 sliders for border, corner and shadow, each
 * with a numeric label, plus a popup holding a horizontal list of border colors. onCreateView
 * inflates the layout once and caches it in rootView. onActivityCreated then finds the child views
 * under that root, borrows the puzzle, free-puzzle and free-path views from the host activity, and
 * starts the border and shadow sliders at the activity's stored progress and the corner slider at
 * 0. It also attaches touch and seek-bar listeners that are each given this fragment. A click on
 * the background row measures the popup and shows it, and onDestroyView drops the cached root and
 * most view references.
 */
package com.telvivo.photolib.collage.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.helper.SpeedLinearLayoutManager;
import com.telvivo.photolib.FreePath.FreePathView;
import com.telvivo.photolib.FreePuzzle.FreePuzzleView;
import com.telvivo.photolib.collage.adapt.BorderColorAdapter;
import com.telvivo.photolib.puzzle.PuzzleView;
import com.s.camera.v2.R;

import shared.StringUtils;
import collage.puzzle.edit.fragment.border.BorderTouchListener;
import collage.puzzle.edit.fragment.border.CornerTouchListener;
import collage.puzzle.edit.fragment.border.ShadowTouchListener;
import collage.puzzle.edit.fragment.border.BorderSeekBarListener;
import collage.puzzle.edit.fragment.border.CornerSeekBarListener;
import collage.puzzle.edit.fragment.border.ShadowSeekBarListener;
import common.util.AppConfig;
import app.image.library.util.DensityUtils;

/**
 * The fields are public, and each listener is built with this fragment, so the listeners can reach
 * this state through the instance.
 */
public class BorderFragment extends BaseEditFragment implements View.OnClickListener {
    public View rootView;
    public View optionsView;
    public FreePuzzleView freePuzzleView;
    public PuzzleView puzzleView;
    public LinearLayout borderBackgroundLayout;
    public FreePathView freePathView;
    public View popupView;
    public RecyclerView borderColorList;
    public PopupWindow colorPopupWindow;
    public View divider;
    public Bitmap borderBitmap;
    public BorderColorAdapter colorAdapter;
    public int borderOffset;
    public int selectedBorderColor;
    public int selectedCornerColor;
    public int selectedShadowColor;
    public LinearLayout shadowLayout;
    public FrameLayout borderTouchLayout;
    public FrameLayout cornerTouchLayout;
    public FrameLayout shadowTouchLayout;
    public SeekBar borderSeekBar;
    public SeekBar cornerSeekBar;
    public SeekBar shadowSeekBar;
    public TextView borderValueText;
    public TextView cornerValueText;
    public TextView shadowValueText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView must already hold the inflated layout; onCreateView runs before this callback
        // in the fragment lifecycle.
        this.borderBackgroundLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_border_background_collage);
        this.borderBackgroundLayout.setOnClickListener(this);

        // puzzleActivity must be set before this point, since every view reference taken here
        // comes from it.
        this.freePuzzleView = this.puzzleActivity.freePuzzleView;
        this.puzzleView = this.puzzleActivity.puzzleView;
        this.freePathView = this.puzzleActivity.freePathView;
        this.optionsView = this.puzzleActivity.optionsView;
        this.shadowLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_shadow);
        this.borderTouchLayout = (FrameLayout) this.rootView.findViewById(R.id.seekbar_border_touch_layout);
        this.cornerTouchLayout = (FrameLayout) this.rootView.findViewById(R.id.seekbar_corner_touch_layout);
        this.shadowTouchLayout = (FrameLayout) this.rootView.findViewById(R.id.seekbar_shadow_touch_layout);

        this.borderSeekBar = (SeekBar) this.rootView.findViewById(R.id.seekbar_border);
        this.cornerSeekBar = (SeekBar) this.rootView.findViewById(R.id.seekbar_corner);
        this.shadowSeekBar = (SeekBar) this.rootView.findViewById(R.id.seekbar_shadow);

        this.borderValueText = (TextView) this.rootView.findViewById(R.id.seekbar_border_value);
        this.cornerValueText = (TextView) this.rootView.findViewById(R.id.seekbar_corner_value);
        this.shadowValueText = (TextView) this.rootView.findViewById(R.id.seekbar_shadow_value);

        this.divider = this.rootView.findViewById(R.id.divider);

        int progressBorder = this.puzzleActivity.borderProgress;
        // The maximum is set before the progress, so a stored progress above 40 is clamped to 40
        // rather than kept within the default maximum of 100.
        this.borderSeekBar.setMax(40);
        this.cornerSeekBar.setMax(40);
        this.shadowSeekBar.setMax(40);
        this.borderSeekBar.setProgress(this.puzzleActivity.borderProgress);
        this.cornerSeekBar.setProgress(0);
        this.shadowSeekBar.setProgress(this.puzzleActivity.shadowProgress);

        // Values are shown scaled from the 0..40 range to 0..100
        this.borderValueText.setText(StringUtils.newBuilder("").append((int) (this.borderSeekBar.getProgress() * 2.5F)).toString());
        // The cast truncates: a progress of 17 gives 42.5, which is shown as 42. The corner label
        // always starts at 0.
        this.cornerValueText.setText(StringUtils.newBuilder("").append((int) (this.cornerSeekBar.getProgress() * 2.5F)).toString());
        this.shadowValueText.setText(StringUtils.newBuilder("").append((int) (this.shadowSeekBar.getProgress() * 2.5F)).toString());

        // Each FrameLayout wraps one slider, so touches on the wider area are handled by a
        // listener that holds this fragment.
        this.borderTouchLayout.setOnTouchListener(new BorderTouchListener(this));
        this.cornerTouchLayout.setOnTouchListener(new CornerTouchListener(this));
        this.shadowTouchLayout.setOnTouchListener(new ShadowTouchListener(this));

        this.borderSeekBar.setOnSeekBarChangeListener(new BorderSeekBarListener(this));
        this.cornerSeekBar.setOnSeekBarChangeListener(new CornerSeekBarListener(this));
        this.shadowSeekBar.setOnSeekBarChangeListener(new ShadowSeekBarListener(this));

        // The popup, its list and its adapter are built once per fragment instance. onDestroyView
        // does not clear colorPopupWindow, so a recreated view reuses them.
        if (this.colorPopupWindow == null) {
            this.popupView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_freepuzzle_set_border_color_collage, null);
            // -1 is MATCH_PARENT for the width, and -2 is WRAP_CONTENT for the height.
            this.colorPopupWindow = new PopupWindow(this.popupView, -1, -2);
            this.borderColorList = (RecyclerView) this.popupView.findViewById(R.id.border_background_list);
            // Orientation 0 is horizontal, and false keeps the items in normal, unreversed order.
            SpeedLinearLayoutManager localLinearLayoutManager = new SpeedLinearLayoutManager(getContext(), 0, false);

            this.colorAdapter = new BorderColorAdapter(this, getContext());
            this.borderColorList.setAdapter(this.colorAdapter);
            this.borderColorList.setLayoutManager(localLinearLayoutManager);
        }

        // Focusable, outside-touchable and a non-null background together let a tap outside the
        // popup dismiss it.
        this.colorPopupWindow.setFocusable(true);
        this.colorPopupWindow.setOutsideTouchable(true);
        this.colorPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.colorPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
    }

    @Override
    public void onClick(View view) {
        if (view == this.borderBackgroundLayout) {
            // Before the first show the popup view has never been laid out, so it is measured with
            // unspecified specs (0, 0) to get a usable height.
            if (this.popupView.getMeasuredHeight() == 0) {
                this.popupView.measure(0, 0);
            }

            int height = this.popupView.getMeasuredHeight();
            int[] arrayOfInt = new int[2];
            // Index 1 holds the bottom bar's top edge in screen coordinates, which the placement
            // below uses.
            this.puzzleActivity.bottomBar.getLocationOnScreen(arrayOfInt);
            int x = arrayOfInt[0];
            int y = arrayOfInt[1];
            // Show the color popup directly above the bottom bar
            this.colorPopupWindow.showAtLocation(this.puzzleActivity.bottomBar, 0, 0, y - this.popupView.getMeasuredHeight());

            getContext();
            boolean bool = AppConfig.enabled;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached root is returned unchanged, so a new inflate happens only after onDestroyView
        // has cleared it.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_edit_collage_border, null);

        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Only the root, the background row, the divider, the shadow row, the touch layouts and
        // the sliders are cleared. The popup, the color list, its adapter and the value labels
        // stay referenced.
        super.onDestroyView();
        if (this.rootView != null) {
            this.rootView = null;
        }

        if (this.borderBackgroundLayout != null) {
            this.borderBackgroundLayout = null;
        }

        if (this.divider != null) {
            this.divider = null;
        }
        if (this.shadowLayout != null) {
            this.shadowLayout = null;
        }

        if (this.borderTouchLayout != null) {
            this.borderTouchLayout = null;
        }

        if (this.cornerTouchLayout != null) {
            this.cornerTouchLayout = null;
        }

        if (this.shadowTouchLayout != null) {
            this.shadowTouchLayout = null;
        }

        if (this.borderSeekBar != null) {
            this.borderSeekBar = null;
        }

        if (this.cornerSeekBar != null) {
            this.cornerSeekBar = null;
        }

        if (this.shadowSeekBar != null) {
            this.shadowSeekBar = null;
        }
    }

    // Stretches the bottom bar to full width with a 50dp height
    public void adjustBottomBar() {
        // The cast requires the bottom bar's parent to be a LinearLayout; with any other parent
        // this throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.puzzleActivity.bottomBar.getLayoutParams();
        // -1 is MATCH_PARENT, and the 50dp height is converted to pixels for the current screen
        // density.
        layoutParams.width = -1;
        layoutParams.height = DensityUtils.dpToPx(50.0F);
        this.puzzleActivity.bottomBar.setLayoutParams(layoutParams);
    }
}
