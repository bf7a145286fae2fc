/*
 * Panel that edits one FontTextSticker through six tab groups: text style and colour, format,
 * label background, stroke, shadow and bending. onFinishInflate binds every child view, builds
 * five horizontal colour or style lists, sets seek-bar ranges and registers this object or helper
 * listener classes as callbacks, so nothing works until inflation is done. A tab click runs
 * selectTab for the header look and showFunctionGroup for the body, showing one group at a time.
 * Seek-bar drags and colour picks write into currentTextSticker, and updateControls reads the
 * sticker back into the controls. setCurrentTextSticker must come before any edit, because most
 * callbacks use the sticker without a null check.
 */
package com.example.fontlibs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.s.camera.v2.R;

import app.common.util.AppVariant;
import lib.common.ui.text.TextViewHelper;
import app.image.library.util.DensityUtils;
import lib.font.theme.FontTheme;
import lib.font.listener.AlignCenterClickListener;
import lib.font.listener.AlignLeftClickListener;
import lib.font.listener.AlignRightClickListener;
import lib.font.listener.BendingDefaultClickListener;
import lib.font.listener.BendingNoneClickListener;
import lib.font.listener.BoldClickListener;
import lib.font.listener.CharSpacingSeekBarListener;
import lib.font.listener.ItalicClickListener;
import lib.font.listener.LineSpacingSeekBarListener;
import lib.font.listener.StrikethruClickListener;
import lib.font.listener.TextSizeSeekBarListener;
import lib.font.listener.UnderlineClickListener;

/**
 * Implements the seek-bar and adapter listener interfaces so that the seek bars and all five lists
 * report back to this one instance, which then routes each event by comparing the source seek bar
 * or by which colour method is called.
 */
public class FontTextColorFunctionLayout extends RelativeLayout
        implements View.OnClickListener, FontTextStickerColorAdapter.OnColorItemClickListener,
        FontTextBackgroundColorAdapter.OnColorItemClickListener, SeekBar.OnSeekBarChangeListener, FontTextStrokeColorAdapter.OnColorItemClickListener, FontTextShadowColorAdapter.OnColorItemClickListener, FontTextStyleAdapter.OnStyleItemClickListener {

    /**
     * Tab headers; selectTab makes one bold and accent-coloured after resetTabStyles returns all
     * six to the plain summary colour.
     */
    public TextView textTab;
    public TextView formatTab;
    public TextView labelTab;
    public TextView shadowTab;
    public TextView strokeTab;
    public TextView bendingTab;
    /**
     * Six function groups, of which showFunctionGroup leaves exactly one visible; the others are
     * set GONE rather than INVISIBLE so they take no space.
     */
    public RelativeLayout textFunctionLayout;
    public ScrollView formatLayout;
    public FrameLayout boldItem;
    public FrameLayout italicItem;
    public FrameLayout underlineItem;
    public FrameLayout strikethruItem;
    public ImageView alignLeftImage;
    public ImageView alignCenterImage;
    public ImageView alignRightImage;
    /**
     * Range 0..40 set in onFinishInflate; updateControls shows textSize minus one, so a size of 29
     * sits at 28, the starting progress.
     */
    public SeekBar sizeSeekBar;
    /**
     * Range 0..10 holding charSpacing times ten, so a spacing of 0.5 reads as 5.
     */
    public SeekBar charSpacingSeekBar;
    /**
     * Range 0..100 holding lineSpacing times ten; the starting progress 10 matches a spacing of
     * 1.0.
     */
    public SeekBar lineSpacingSeekBar;
    public RelativeLayout labelFunctionLayout;
    public RelativeLayout strokeFunctionLayout;
    public RelativeLayout shadowFunctionLayout;
    /**
     * Percent bars (0..100) whose values are turned into sticker units in onProgressChanged: alpha
     * times 2.55, corner as a share of 10dp, stroke width as half the progress, shadow radius as a
     * tenth.
     */
    public SeekBar alphaSeekBar;
    public SeekBar backgroundAlphaSeekBar;
    public SeekBar bgCornerSeekBar;
    public SeekBar strokeSeekBar;
    /**
     * Rows that hold the extra seek bars; the colour callbacks make them visible once a real
     * colour is picked.
     */
    public LinearLayout backgroundSeekbarLayout;
    public LinearLayout strokeSeekbarLayout;
    public LinearLayout shadowSeekbarLayout;
    public SeekBar shadowDistanceSeekBar;
    /**
     * Range 0..200 with 100 as the centre, giving shadow offsets from -10 to 10 via (progress -
     * 100) / 10.
     */
    public SeekBar shadowXSeekBar;
    public SeekBar shadowYSeekBar;

    /**
     * Percent labels next to the seek bars; onProgressChanged rewrites them on every change,
     * including ones set from code.
     */
    public TextView sizePercentText;
    public TextView alphaPercentText;
    public TextView bgCornerPercentText;
    public TextView strokePercentText;
    public TextView labelAlphaPercentText;
    public TextView shadowPercentText;
    public TextView shadowXPercentText;
    public TextView shadowYPercentText;

    /**
     * Mark whether stroke or shadow is currently on, so only the first non-zero colour pick gives
     * a default width or radius and later picks keep what the user set.
     */
    public boolean strokeEnabled;
    public boolean shadowEnabled;

    /**
     * Sticker that every control edits; set by setCurrentTextSticker and read back by
     * updateControls.
     */
    public FontTextSticker currentTextSticker;

    public RecyclerView textStyleList;
    public RecyclerView stickerColorList;
    public RecyclerView backgroundColorList;
    public RecyclerView strokeColorList;
    public RecyclerView shadowColorList;

    /**
     * Context from the constructor, used for package-name theme checks and colour resources.
     */
    public Context context;

    /**
     * One decoration instance shared by all five lists, giving each item 12dp on the left and
     * right.
     */
    public FontVideoThumbSpacingItemDecoration thumbSpacingDecoration;

    /**
     * List adapters; selectedPosition -1 clears the highlight, and the colour and style callbacks
     * set 0 when a user edit makes the preset or colour choice no longer apply.
     */
    public FontTextStyleAdapter styleAdapter;
    public FontTextStickerColorAdapter stickerColorAdapter;
    public FontTextBackgroundColorAdapter backgroundColorAdapter;
    public FontTextStrokeColorAdapter strokeColorAdapter;
    public FontTextShadowColorAdapter shadowColorAdapter;

    /**
     * The constructors only store the context; child views stay null until onFinishInflate binds
     * them.
     */
    public FontTextColorFunctionLayout(Context context) {
        super(context);
        this.getClass().getName();
        this.context = context;
    }

    public FontTextColorFunctionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.getClass().getName();
        this.context = context;
    }

    public FontTextColorFunctionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.getClass().getName();
        this.context = context;
    }


    /**
     * Puts the seek bars back to their neutral points: full text alpha, no label alpha, corner,
     * stroke or shadow radius, shadow offsets and bending at the centre 100 (zero), bending
     * offsets at 0. Progress set from code reaches onProgressChanged with fromUser false, so only
     * the percent labels change and the sticker itself is left as it is. Ends on the text tab.
     * Needs the views from onFinishInflate.
     */
    public void resetToDefault() {
        alphaSeekBar.setProgress(100);
        backgroundAlphaSeekBar.setProgress(0);
        bgCornerSeekBar.setProgress(0);
        strokeSeekBar.setProgress(0);
        shadowDistanceSeekBar.setProgress(0);
        shadowXSeekBar.setProgress(100);
        shadowYSeekBar.setProgress(100);

        bendingSeekBar.setProgress(100);
        bendingOffsetXSeekBar.setProgress(0);
        bendingOffsetYSeekBar.setProgress(0);

        selectTab(R.id.tab_text);
        showFunctionGroup(textFunctionLayout);
    }

    /**
     * Colour 0 passes true as the second argument to applyBackgroundAlpha and leaves the alpha row
     * hidden; any other colour passes false and shows backgroundSeekbarLayout. Both branches move
     * the alpha bar to the sticker's last alpha on a 0..100 scale, so 51 becomes 20, and reset the
     * bubble list to position 0. currentTextSticker must be set, since it is not null-checked
     * here.
     */
    public void onBackgroundColorSelected(int color) {
        if (color == 0) {
            currentTextSticker.setBackgroundColor(color);
            currentTextSticker.applyBackgroundAlpha(currentTextSticker.getLastBackgroundAlpha(), true);
            backgroundAlphaSeekBar.setProgress((int) (currentTextSticker.getLastBackgroundAlpha() / 2.55f));
            if (bubbleListAdapter != null) {
                bubbleListAdapter.selectedPosition = 0;
                bubbleListAdapter.notifyDataSetChanged();
            }
        } else {
            currentTextSticker.setBackgroundColor(color);
            currentTextSticker.applyBackgroundAlpha(currentTextSticker.getLastBackgroundAlpha(), false);
            backgroundAlphaSeekBar.setProgress((int) (currentTextSticker.getLastBackgroundAlpha() / 2.55f));
            if (bubbleListAdapter != null) {
                bubbleListAdapter.selectedPosition = 0;
                bubbleListAdapter.notifyDataSetChanged();
            }
            backgroundSeekbarLayout.setVisibility(View.VISIBLE);

        }
    }

    /** A text colour pick replaces a preset's colours, so the style row falls back to none. */
    public void onTextColorSelected(int color) {
        // Returning early keeps the style row selection unchanged when no sticker is attached.
        if (currentTextSticker == null) {
            return;
        }
        currentTextSticker.setTextColor(color);
        styleAdapter.selectedPosition = 0;
        styleAdapter.notifyDataSetChanged();
    }

    /**
     * Applies preset style position through the text panel that holds this one (applyStickerStyle),
     * then shows the sticker's new colours, stroke and label in the controls.
     */
    public void onStyleItemClick(int position) {
        if (currentTextSticker == null) {
            return;
        }
        // Climbs the view parents to the nearest FontTextStickerEditLayout; if there is none the
        // style is not applied, yet the controls are still refreshed from the unchanged sticker.
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof FontTextStickerEditLayout)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((FontTextStickerEditLayout) parent).applyStickerStyle(currentTextSticker, position);
        }
        // Taken from the sticker after the preset is applied, so a later stroke colour pick keeps
        // the preset's width instead of forcing the default 12.5.
        strokeEnabled = currentTextSticker.strokeSize > 0;
        updateControls();
    }

    /**
     * Colour 0 turns the shadow off: offsets go back to the centre 100, distance to 0, radius to
     * 0, and shadowEnabled is cleared so the next real colour gives a default radius again. A real
     * colour while the shadow is off shows the shadow row and sets distance 50 with radius 5, the
     * same tenth-of-progress mapping used in onProgressChanged. The art list is reset to 0 only
     * for a real colour. currentTextSticker is not null-checked.
     */
    public void onShadowColorSelected(int color) {
        if (color == 0) {
            shadowXSeekBar.setProgress(100);
            shadowYSeekBar.setProgress(100);
            shadowDistanceSeekBar.setProgress(0);
            currentTextSticker.setShadowColor(color);
            currentTextSticker.setShadowRadius(0);
            shadowEnabled = false;
        } else {
            currentTextSticker.setShadowColor(color);
            if (!shadowEnabled) {
                shadowEnabled = true;
                shadowSeekbarLayout.setVisibility(View.VISIBLE);
                shadowDistanceSeekBar.setProgress(50);
                currentTextSticker.setShadowRadius(5);
            }
            if (artListAdapter != null) {
                artListAdapter.selectedPosition = 0;
                artListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Colour 0 clears the stroke: bar to 0, size to 0 and strokeEnabled false. A real colour while
     * the stroke is off shows the stroke row and sets progress 25 with size 12.5, because stroke
     * size is half the progress. Whichever branch runs, the style row falls back to position 0,
     * since a manual stroke departs from any preset.
     */
    public void onStrokeColorSelected(int color) {
        if (color == 0) {
            strokeSeekBar.setProgress(0);
            currentTextSticker.setStrokeColor(color);
            currentTextSticker.setStrokeSize(0);
            strokeEnabled = false;
        } else {
            currentTextSticker.setStrokeColor(color);
            if (!strokeEnabled) {
                strokeEnabled = true;
                strokeSeekbarLayout.setVisibility(View.VISIBLE);
                strokeSeekBar.setProgress(25);
                currentTextSticker.setStrokeSize(25 / 2.0f);
            }
            if (artListAdapter != null) {
                artListAdapter.selectedPosition = 0;
                artListAdapter.notifyDataSetChanged();
            }
        }
        styleAdapter.selectedPosition = 0;
        styleAdapter.notifyDataSetChanged();
    }

    /**
     * The bubble and art adapters are supplied from outside; each stays null until set, and every
     * use checks for null first.
     */
    public void setBubbleListAdapter(FontTextBubbleItemAdapter bubbleListAdapter) {
        this.bubbleListAdapter = bubbleListAdapter;
    }

    public void setArtListAdapter(FontTextArtItemAdapter artListAdapter) {
        this.artListAdapter = artListAdapter;
    }

    public FontTextBubbleItemAdapter bubbleListAdapter;
    public FontTextArtItemAdapter artListAdapter;

    public RelativeLayout bendingFunctionLayout;
    public TextView bendingPercentText;
    public TextView bendingOffsetXPercentText;
    public TextView bendingOffsetYPercentText;
    /**
     * Range 0..200 with 100 as no bending; a user drag stores progress minus 100, so values run
     * from -100 to 100.
     */
    public SeekBar bendingSeekBar;
    /**
     * Range 0..100 each; X is stored as the raw progress on drag, while updateControls shows a
     * sixth of the stored X value.
     */
    public SeekBar bendingOffsetXSeekBar;
    public SeekBar bendingOffsetYSeekBar;
    public ImageView bendingNoneImage;
    public ImageView bendingDefaultImage;
    /**
     * Selection frames behind the two bending presets; updateBendingBackground clears the none
     * frame and marks the default one.
     */
    public View bendingNoneSelView;
    public View bendingDefaultSelView;

    /**
     * Runs after each user bending change so the default preset frame appears selected. The
     * drawable depends on AppVariant.isPosterMaker for the package; any exception while setting
     * backgrounds is dropped, leaving the frames as they were.
     */
    public final void updateBendingBackground() {
        try {
            if (bendingNoneSelView != null) {
                bendingNoneSelView.setBackgroundResource(0);
            }
            if (AppVariant.isPosterMaker(this.context.getPackageName())) {
                if (bendingDefaultSelView != null) {
                    bendingDefaultSelView.setBackgroundResource(R.drawable.font_poster_bending_item_sel);
                }
            } else {
                if (bendingDefaultSelView != null) {
                    bendingDefaultSelView.setBackgroundResource(R.drawable.font_bending_item_sel);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only stores the reference; the controls do not change until updateControls is called.
     */
    public void setCurrentTextSticker(FontTextSticker textSticker) {
        this.currentTextSticker = textSticker;
    }

    /**
     * Compares v with each group using equals; a view that is none of the six changes nothing.
     * Needs all six fields bound by onFinishInflate.
     */
    public final void showFunctionGroup(ViewGroup v) {
        if (v.equals(textFunctionLayout)) {
            textFunctionLayout.setVisibility(View.VISIBLE);
            formatLayout.setVisibility(View.GONE);
            labelFunctionLayout.setVisibility(View.GONE);
            strokeFunctionLayout.setVisibility(View.GONE);
            shadowFunctionLayout.setVisibility(View.GONE);
            bendingFunctionLayout.setVisibility(View.GONE);
        } else if (v.equals(formatLayout)) {
            textFunctionLayout.setVisibility(View.GONE);
            formatLayout.setVisibility(View.VISIBLE);
            labelFunctionLayout.setVisibility(View.GONE);
            strokeFunctionLayout.setVisibility(View.GONE);
            shadowFunctionLayout.setVisibility(View.GONE);
            bendingFunctionLayout.setVisibility(View.GONE);
        } else if (v.equals(labelFunctionLayout)) {
            textFunctionLayout.setVisibility(View.GONE);
            formatLayout.setVisibility(View.GONE);
            labelFunctionLayout.setVisibility(View.VISIBLE);
            strokeFunctionLayout.setVisibility(View.GONE);
            shadowFunctionLayout.setVisibility(View.GONE);
            bendingFunctionLayout.setVisibility(View.GONE);
        } else if (v.equals(strokeFunctionLayout)) {
            textFunctionLayout.setVisibility(View.GONE);
            formatLayout.setVisibility(View.GONE);
            labelFunctionLayout.setVisibility(View.GONE);
            strokeFunctionLayout.setVisibility(View.VISIBLE);
            shadowFunctionLayout.setVisibility(View.GONE);
            bendingFunctionLayout.setVisibility(View.GONE);
        } else if (v.equals(shadowFunctionLayout)) {
            textFunctionLayout.setVisibility(View.GONE);
            formatLayout.setVisibility(View.GONE);
            labelFunctionLayout.setVisibility(View.GONE);
            strokeFunctionLayout.setVisibility(View.GONE);
            shadowFunctionLayout.setVisibility(View.VISIBLE);
            bendingFunctionLayout.setVisibility(View.GONE);
        } else if (v.equals(bendingFunctionLayout)) {
            textFunctionLayout.setVisibility(View.GONE);
            formatLayout.setVisibility(View.GONE);
            labelFunctionLayout.setVisibility(View.GONE);
            strokeFunctionLayout.setVisibility(View.GONE);
            shadowFunctionLayout.setVisibility(View.GONE);
            bendingFunctionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * resetTabStyles is called inside each branch, so an id that matches no tab leaves every
     * header untouched. The chosen tab turns bold and takes the poster or default accent colour,
     * picked by FontTheme.isPosterTheme on the package name.
     */
    public final void selectTab(int id) {
        if (id == R.id.tab_text) {
            resetTabStyles();
            textTab.setTypeface(Typeface.DEFAULT_BOLD);
            if (FontTheme.isPosterTheme(context.getPackageName())) {
                TextViewHelper.setTextColorRes(context, R.color.font_theme_poster_accent_color, textTab);
            } else {
                TextViewHelper.setTextColorRes(context, R.color.font_theme_default_accent_color, textTab);
            }
        } else if (id == R.id.tab_format) {
            resetTabStyles();
            formatTab.setTypeface(Typeface.DEFAULT_BOLD);
            if (FontTheme.isPosterTheme(context.getPackageName())) {
                TextViewHelper.setTextColorRes(context, R.color.font_theme_poster_accent_color, formatTab);
            } else {
                TextViewHelper.setTextColorRes(context, R.color.font_theme_default_accent_color, formatTab);
            }
        } else if (id == R.id.tab_label) {
            resetTabStyles();
            labelTab.setTypeface(Typeface.DEFAULT_BOLD);
            if (FontTheme.isPosterTheme(context.getPackageName())) {
                TextViewHelper.setTextColorRes(context, R.color.font_theme_poster_accent_color, labelTab);
            } else {
                TextViewHelper.setTextColorRes(context, R.color.font_theme_default_accent_color, labelTab);
            }
        } else if (id == R.id.tab_stroke) {
            resetTabStyles();
            strokeTab.setTypeface(Typeface.DEFAULT_BOLD);
            if (FontTheme.isPosterTheme(context.getPackageName())) {
                TextViewHelper.setTextColorRes(context, R.color.font_theme_poster_accent_color, strokeTab);
            } else {
                TextViewHelper.setTextColorRes(context, R.color.font_theme_default_accent_color, strokeTab);
            }
        } else if (id == R.id.tab_shadow) {
            resetTabStyles();
            shadowTab.setTypeface(Typeface.DEFAULT_BOLD);
            if (FontTheme.isPosterTheme(context.getPackageName())) {
                TextViewHelper.setTextColorRes(context, R.color.font_theme_poster_accent_color, shadowTab);
            } else {
                TextViewHelper.setTextColorRes(context, R.color.font_theme_default_accent_color, shadowTab);
            }
        } else if (id == R.id.tab_bending) {
            resetTabStyles();
            bendingTab.setTypeface(Typeface.DEFAULT_BOLD);
            if (FontTheme.isPosterTheme(context.getPackageName())) {
                TextViewHelper.setTextColorRes(context, R.color.font_theme_poster_accent_color, bendingTab);
            } else {
                TextViewHelper.setTextColorRes(context, R.color.font_theme_default_accent_color, bendingTab);
            }
        }
    }

    public FontTextSticker getmCurrentTextSticker() {
        return currentTextSticker;
    }

    /**
     * Returns all six headers to the plain typeface and the summary text colour before selectTab
     * highlights one.
     */
    public final void resetTabStyles() {
        labelTab.setTypeface(Typeface.DEFAULT);
        strokeTab.setTypeface(Typeface.DEFAULT);
        textTab.setTypeface(Typeface.DEFAULT);
        formatTab.setTypeface(Typeface.DEFAULT);
        shadowTab.setTypeface(Typeface.DEFAULT);
        bendingTab.setTypeface(Typeface.DEFAULT);
        TextViewHelper.setTextColorRes(context, R.color.font_theme_default_summary_text_color, labelTab);
        TextViewHelper.setTextColorRes(context, R.color.font_theme_default_summary_text_color, strokeTab);
        TextViewHelper.setTextColorRes(context, R.color.font_theme_default_summary_text_color, textTab);
        TextViewHelper.setTextColorRes(context, R.color.font_theme_default_summary_text_color, formatTab);
        TextViewHelper.setTextColorRes(context, R.color.font_theme_default_summary_text_color, shadowTab);
        TextViewHelper.setTextColorRes(context, R.color.font_theme_default_summary_text_color, bendingTab);

    }

    /**
     * Copies the sticker's state into every control. The whole body sits in one try block, so a
     * failure at any step, such as a null sticker or an unbound view, silently stops the refresh
     * and leaves later controls with old values. Progress set here reaches onProgressChanged with
     * fromUser false, so labels refresh but nothing is written back to the sticker.
     */
    public void updateControls() {
        try {
            // Italic counts as on only when skewX is exactly -0.25f; any other skew shows it off.
            if (currentTextSticker.getSkewX() == -0.25f) {
                italicItem.setBackgroundResource(R.drawable.font_shape_text_bold_selected);
            } else {
                italicItem.setBackgroundResource(R.drawable.font_shape_text_bold_unselected);
            }
            if (currentTextSticker.bold) {
                boldItem.setBackgroundResource(R.drawable.font_shape_text_bold_selected);
            } else {
                boldItem.setBackgroundResource(R.drawable.font_shape_text_bold_unselected);
            }
            if (currentTextSticker.underline) {
                underlineItem.setBackgroundResource(R.drawable.font_shape_text_bold_selected);
            } else {
                underlineItem.setBackgroundResource(R.drawable.font_shape_text_bold_unselected);
            }
            if (currentTextSticker.strikethrough) {
                strikethruItem.setBackgroundResource(R.drawable.font_shape_text_bold_selected);
            } else {
                strikethruItem.setBackgroundResource(R.drawable.font_shape_text_bold_unselected);
            }

            // Only the three listed alignments update the icons; any other value leaves the
            // previous icons in place.
            if (currentTextSticker.getAlignment() == Layout.Alignment.ALIGN_NORMAL) {
                alignLeftImage.setImageResource(R.drawable.font_ic_align_left_selected);
                alignCenterImage.setImageResource(R.drawable.font_ic_align_center);
                alignRightImage.setImageResource(R.drawable.font_ic_align_right);
            } else if (currentTextSticker.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                alignLeftImage.setImageResource(R.drawable.font_ic_align_left);
                alignCenterImage.setImageResource(R.drawable.font_ic_align_center_selected);
                alignRightImage.setImageResource(R.drawable.font_ic_align_right);
            } else if (currentTextSticker.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                alignLeftImage.setImageResource(R.drawable.font_ic_align_left);
                alignCenterImage.setImageResource(R.drawable.font_ic_align_center);
                alignRightImage.setImageResource(R.drawable.font_ic_align_right_selected);
            }
            // Inverse of the stored scales: size 29 gives 28, charSpacing 0.5 gives 5, lineSpacing
            // 1.2 gives 12.
            sizeSeekBar.setProgress(currentTextSticker.textSize - 1);
            charSpacingSeekBar.setProgress((int) (currentTextSticker.charSpacing * 10.0f));
            lineSpacingSeekBar.setProgress((int) (currentTextSticker.lineSpacing * 10.0f));

            //标签 设置
            alphaSeekBar.setProgress((int) (currentTextSticker.getTextAlpha() / 2.55f));
            // Clears the highlight, then scans the hex entries, parsing each with a leading '#',
            // and highlights the first that equals the text colour; with no match it stays -1.
            stickerColorAdapter.selectedPosition = -1;
            stickerColorAdapter.notifyDataSetChanged();

            for (int i = 0; i < stickerColorAdapter.colors.length; i++) {
                if (currentTextSticker.getTextColor() == Color.parseColor("#" + stickerColorAdapter.colors[i])) {
                    stickerColorAdapter.selectedPosition = i;
                    stickerColorAdapter.notifyDataSetChanged();
                    break;
                }
            }

            backgroundColorAdapter.selectedPosition = -1;
            backgroundColorAdapter.notifyDataSetChanged();

            // The scan starts at index 1, so entry 0 is never matched and a colour equal to it
            // leaves no highlight.
            for (int i = 1; i < backgroundColorAdapter.colors.length; i++) {
                if (currentTextSticker.getBackgroundColor() == Color.parseColor("#" + backgroundColorAdapter.colors[i])) {
                    backgroundColorAdapter.selectedPosition = i;
                    backgroundColorAdapter.notifyDataSetChanged();
                    break;
                }
            }
            backgroundAlphaSeekBar.setProgress((int) (currentTextSticker.getLastBackgroundAlpha() / 2.55f));
            // Shows the corner radius as a percent of 10dp, the inverse of the corner mapping in
            // onProgressChanged.
            bgCornerSeekBar.setProgress((int) (currentTextSticker.getBgCornerRadius() / DensityUtils.dpToPx(10f) * 100f));


            //描边 设置
            strokeColorAdapter.selectedPosition = -1;
            // Same clear-then-scan as the background list, again skipping entry 0.
            strokeColorAdapter.notifyDataSetChanged();

            for (int i = 1; i < strokeColorAdapter.colors.length; i++) {
                if (currentTextSticker.strokeColor == Color.parseColor("#" + strokeColorAdapter.colors[i])) {
                    strokeColorAdapter.selectedPosition = i;
                    strokeColorAdapter.notifyDataSetChanged();
                    break;
                }
            }
            // Stroke size times two, so 12.5 shows as 25.
            strokeSeekBar.setProgress((int) (currentTextSticker.strokeSize * 2f));

            //阴影 设置
            shadowColorAdapter.selectedPosition = -1;
            // Same clear-then-scan for the shadow colour, skipping entry 0.
            shadowColorAdapter.notifyDataSetChanged();

            for (int i = 1; i < shadowColorAdapter.colors.length; i++) {
                if (currentTextSticker.shadowColor == Color.parseColor("#" + shadowColorAdapter.colors[i])) {
                    shadowColorAdapter.selectedPosition = i;
                    shadowColorAdapter.notifyDataSetChanged();
                    break;
                }
            }
            // Radius times ten and offsets times ten plus the centre 100: radius 5 shows 50,
            // shadowX -3 shows 70, shadowY 2 shows 120.
            shadowDistanceSeekBar.setProgress((int) (currentTextSticker.getShadowRadius() * 10));
            shadowXSeekBar.setProgress((int) (currentTextSticker.getShadowX() * 10 + 100));
            shadowYSeekBar.setProgress((int) (currentTextSticker.getShadowY() * 10 + 100));

            //弯曲设置
            int bendingProgress = currentTextSticker.bendingValue;
            // A stored bending of 0 maps to the centre 100; any other value maps to half of it
            // plus 100, so 40 shows 120.
            if (bendingProgress == 0) {
                bendingSeekBar.setProgress(100);
            } else {
                bendingSeekBar.setProgress(bendingProgress / 2 + 100);
            }
            int offsetXProgress = currentTextSticker.bendingOffsetX;
            // The X offset shows a sixth of the stored value, so 60 shows 10; the Y offset is
            // shown unchanged.
            bendingOffsetXSeekBar.setProgress(offsetXProgress / 6);
            int offsetYProgress = currentTextSticker.bendingOffsetY;
            bendingOffsetYSeekBar.setProgress(offsetYProgress);

        } catch (Exception e) {
        }
    }

    /**
     * Each tab id drives both the header style and the visible group; a new tab needs a branch
     * here and matching branches in selectTab and showFunctionGroup.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_text) {
            selectTab(v.getId());
            showFunctionGroup(textFunctionLayout);
        } else if (v.getId() == R.id.tab_format) {
            selectTab(v.getId());
            showFunctionGroup(formatLayout);
        } else if (v.getId() == R.id.tab_label) {
            selectTab(v.getId());
            showFunctionGroup(labelFunctionLayout);
        } else if (v.getId() == R.id.tab_stroke) {
            selectTab(v.getId());
            showFunctionGroup(strokeFunctionLayout);
        } else if (v.getId() == R.id.tab_shadow) {
            selectTab(v.getId());
            showFunctionGroup(shadowFunctionLayout);
        } else if (v.getId() == R.id.tab_bending) {
            selectTab(v.getId());
            showFunctionGroup(bendingFunctionLayout);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        //初始化所有list view
        textStyleList = findViewById(R.id.rv_textstyle);
        // Adapters take the application context, while the layout managers below take the view's
        // own context.
        styleAdapter = new FontTextStyleAdapter(getContext().getApplicationContext());
        textStyleList.setAdapter(styleAdapter);


        stickerColorList = findViewById(R.id.rv_textcolor);
        stickerColorAdapter = new FontTextStickerColorAdapter(getContext().getApplicationContext());
        stickerColorList.setAdapter(stickerColorAdapter);

        backgroundColorList = findViewById(R.id.rv_labelcolor);
        backgroundColorAdapter = new FontTextBackgroundColorAdapter(getContext().getApplicationContext());
        backgroundColorList.setAdapter(backgroundColorAdapter);

        strokeColorList = findViewById(R.id.rv_strokecolor);
        strokeColorAdapter = new FontTextStrokeColorAdapter(getContext().getApplicationContext());
        strokeColorList.setAdapter(strokeColorAdapter);

        shadowColorList = findViewById(R.id.rv_shadowcolor);
        shadowColorAdapter = new FontTextShadowColorAdapter(getContext().getApplicationContext());
        shadowColorList.setAdapter(shadowColorAdapter);

        //上述list view设置间隔
        thumbSpacingDecoration = new FontVideoThumbSpacingItemDecoration();
        // dpToPx turns 12dp into pixels for the current screen density.
        thumbSpacingDecoration.leftSpacing = DensityUtils.dpToPx(12f);
        thumbSpacingDecoration.rightSpacing = DensityUtils.dpToPx(12f);

        // Each list gets its own LinearLayoutManager, because a RecyclerView rejects a layout
        // manager already attached to another one.
        LinearLayoutManager textStyleLayoutManager = new LinearLayoutManager(getContext());
        textStyleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        textStyleList.setLayoutManager(textStyleLayoutManager);
        textStyleList.addItemDecoration(thumbSpacingDecoration);

        LinearLayoutManager stickerColorLayoutManager = new LinearLayoutManager(getContext());
        stickerColorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerColorList.setLayoutManager(stickerColorLayoutManager);
        stickerColorList.addItemDecoration(thumbSpacingDecoration);

        LinearLayoutManager backgroundColorLayoutManager = new LinearLayoutManager(getContext());
        backgroundColorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        backgroundColorList.setLayoutManager(backgroundColorLayoutManager);
        backgroundColorList.addItemDecoration(thumbSpacingDecoration);

        LinearLayoutManager strokeColorLayoutManager = new LinearLayoutManager(getContext());
        strokeColorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        strokeColorList.setLayoutManager(strokeColorLayoutManager);
        strokeColorList.addItemDecoration(thumbSpacingDecoration);

        LinearLayoutManager shadowColorLayoutManager = new LinearLayoutManager(getContext());
        shadowColorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shadowColorList.setLayoutManager(shadowColorLayoutManager);
        shadowColorList.addItemDecoration(thumbSpacingDecoration);

        textTab = findViewById(R.id.tab_text);
        formatTab = findViewById(R.id.tab_format);
        labelTab = findViewById(R.id.tab_label);
        strokeTab = findViewById(R.id.tab_stroke);
        shadowTab = findViewById(R.id.tab_shadow);
        bendingTab = findViewById(R.id.tab_bending);

        //以下是各功能选择项的layout，点击textTab等转换显示
        textFunctionLayout = findViewById(R.id.text_function_layout);
        // The format controls are bound here and given to the helper listener classes further
        // down.
        formatLayout = findViewById(R.id.text_format_layout);
        boldItem = findViewById(R.id.text_bold_item);
        italicItem = findViewById(R.id.text_italic_item);
        underlineItem = findViewById(R.id.text_underline_item);
        strikethruItem = findViewById(R.id.text_strikethru_item);
        alignLeftImage = findViewById(R.id.text_align_left);
        alignCenterImage = findViewById(R.id.text_align_center);
        alignRightImage = findViewById(R.id.text_align_right);
        sizeSeekBar = findViewById(R.id.text_size_seekbar);
        // Range and starting progress are set before the size listener is added below, so these
        // calls do not reach TextSizeSeekBarListener.
        sizeSeekBar.setMax(40);
        sizeSeekBar.setProgress(28);
        charSpacingSeekBar = findViewById(R.id.text_charspac_seekbar);
        charSpacingSeekBar.setMax(10);
        charSpacingSeekBar.setProgress(0);
        lineSpacingSeekBar = findViewById(R.id.text_linespac_seekbar);
        lineSpacingSeekBar.setMax(100);
        lineSpacingSeekBar.setProgress(10);

        labelFunctionLayout = findViewById(R.id.label_function_layout);
        strokeFunctionLayout = findViewById(R.id.stroke_function_layout);
        shadowFunctionLayout = findViewById(R.id.shadow_function_layout);

        //文字的透明度等SeekBar进度条相关设置
        alphaSeekBar = findViewById(R.id.text_alpha_seekbar);
        // These percent bars report to onProgressChanged in this class, which tells them apart
        // with equals.
        alphaSeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar.setMax(100);
        backgroundAlphaSeekBar = findViewById(R.id.text_bg_alpha_seekbar);
        backgroundAlphaSeekBar.setOnSeekBarChangeListener(this);
        backgroundAlphaSeekBar.setMax(100);
        bgCornerSeekBar = findViewById(R.id.text_bg_corner_seekbar);
        bgCornerSeekBar.setOnSeekBarChangeListener(this);
        bgCornerSeekBar.setMax(100);
        strokeSeekBar = findViewById(R.id.text_stroke_seekbar);
        strokeSeekBar.setOnSeekBarChangeListener(this);
        strokeSeekBar.setMax(100);
        shadowDistanceSeekBar = findViewById(R.id.shadow_distance_seekbar);
        shadowDistanceSeekBar.setOnSeekBarChangeListener(this);
        shadowDistanceSeekBar.setMax(100);
        // Shadow offset bars use 0..200 so that 100 can stand for no offset.
        shadowXSeekBar = findViewById(R.id.shadow_x_seekbar);
        shadowXSeekBar.setMax(200);
        shadowXSeekBar.setOnSeekBarChangeListener(this);
        shadowYSeekBar = findViewById(R.id.shadow_y_seekbar);
        shadowYSeekBar.setMax(200);
        shadowYSeekBar.setOnSeekBarChangeListener(this);

        backgroundSeekbarLayout = findViewById(R.id.background_seekbar_layout);
        strokeSeekbarLayout = findViewById(R.id.stroke_seekbar_layout);
        shadowSeekbarLayout = findViewById(R.id.shadow_seekbar_layout);

        sizePercentText = findViewById(R.id.tv_text_size_precent);
        alphaPercentText = findViewById(R.id.tv_text_alpha_precent);
        bgCornerPercentText = findViewById(R.id.tv_bg_corner_precent);
        strokePercentText = findViewById(R.id.tv_stroke_precent);
        labelAlphaPercentText = findViewById(R.id.tv_label_alpha_precent);
        shadowPercentText = findViewById(R.id.tv_shadow_precent);
        shadowXPercentText = findViewById(R.id.shadow_x_precent);
        shadowYPercentText = findViewById(R.id.shadow_y_precent);

        bendingFunctionLayout = findViewById(R.id.bending_function_layout);
        bendingPercentText = findViewById(R.id.tv_bending_precent);
        bendingOffsetXPercentText = findViewById(R.id.tv_bending_offsetx_precent);
        bendingOffsetYPercentText = findViewById(R.id.tv_bending_offsety_precent);
        bendingSeekBar = findViewById(R.id.text_bending_seekbar);
        bendingSeekBar.setOnSeekBarChangeListener(this);
        // Bending uses 0..200 centred on 100, while both offsets use 0..100.
        bendingSeekBar.setMax(200);
        bendingOffsetXSeekBar = findViewById(R.id.text_bending_offsetx_seekbar);
        bendingOffsetXSeekBar.setOnSeekBarChangeListener(this);
        bendingOffsetXSeekBar.setMax(100);
        bendingOffsetYSeekBar = findViewById(R.id.text_bending_offsety_seekbar);
        bendingOffsetYSeekBar.setOnSeekBarChangeListener(this);
        bendingOffsetYSeekBar.setMax(100);
        bendingNoneImage = findViewById(R.id.bending_none);
        bendingDefaultImage = findViewById(R.id.bending_default);
        bendingNoneSelView = findViewById(R.id.bending_none_sel);
        bendingDefaultSelView = findViewById(R.id.bending_default_sel);

        //以下设置各项功能的点击响应
        textTab.setOnClickListener(this);
        // Tab clicks go to onClick; format, alignment, size, spacing and bending-preset controls
        // go to separate listener classes built around this panel.
        formatTab.setOnClickListener(this);
        labelTab.setOnClickListener(this);
        strokeTab.setOnClickListener(this);
        shadowTab.setOnClickListener(this);
        bendingTab.setOnClickListener(this);
        italicItem.setOnClickListener(new ItalicClickListener(this));
        boldItem.setOnClickListener(new BoldClickListener(this));
        underlineItem.setOnClickListener(new UnderlineClickListener(this));
        strikethruItem.setOnClickListener(new StrikethruClickListener(this));
        alignLeftImage.setOnClickListener(new AlignLeftClickListener(this));//对齐
        alignCenterImage.setOnClickListener(new AlignCenterClickListener(this));
        alignRightImage.setOnClickListener(new AlignRightClickListener(this));
        sizeSeekBar.setOnSeekBarChangeListener(new TextSizeSeekBarListener(this));  //字体大小
        charSpacingSeekBar.setOnSeekBarChangeListener(new CharSpacingSeekBarListener(this));//字间距
        lineSpacingSeekBar.setOnSeekBarChangeListener(new LineSpacingSeekBarListener(this));//行间距

        bendingNoneImage.setOnClickListener(new BendingNoneClickListener(this));
        bendingDefaultImage.setOnClickListener(new BendingDefaultClickListener(this));

        // Adapter callbacks lead to onStyleItemClick and the colour-selected methods above.
        styleAdapter.setOnStyleItemClickListener(this);
        stickerColorAdapter.setOnColorItemClickListener(this);
        backgroundColorAdapter.setOnColorItemClickListener(this);
        strokeColorAdapter.setOnColorItemClickListener(this);
        shadowColorAdapter.setOnColorItemClickListener(this);
    }

    //实现SeekBar的功能
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b2) {
        // Two phases: only user drags write into the sticker, while the percent labels below
        // update for every change. Each write branch checks currentTextSticker for null.
        if (b2) {
            // Percent to 0..255 alpha: 40 gives 102.
            if (currentTextSticker != null && seekBar.equals(alphaSeekBar)) {
                currentTextSticker.setTextAlpha((int) (i * 2.55f));
            } else if (currentTextSticker != null && seekBar.equals(backgroundAlphaSeekBar)) {
                currentTextSticker.applyBackgroundAlpha((int) (i * 2.55f), false);

            } else if (currentTextSticker != null && seekBar.equals(bgCornerSeekBar)) {
                // Percent of 10dp: 50 gives half of 10dp in pixels, truncated to an int.
                float original = (float) i / 100f * DensityUtils.dpToPx(10f);
                currentTextSticker.setBgCornerRadius((int) original);

            } else if (currentTextSticker != null && seekBar.equals(shadowDistanceSeekBar)) {
                // A shadow change resets the art list to 0; distance 50 gives radius 5.
                currentTextSticker.setShadowRadius(i / 10f);
                if (artListAdapter != null) {
                    artListAdapter.selectedPosition = 0;
                    artListAdapter.notifyDataSetChanged();
                }
            } else if (currentTextSticker != null && seekBar.equals(shadowXSeekBar)) {
                // Centred offset: 130 gives 3.0 and 70 gives -3.0.
                currentTextSticker.setShadowX((i - 100) / 10f);
                if (artListAdapter != null) {
                    artListAdapter.selectedPosition = 0;
                    artListAdapter.notifyDataSetChanged();
                }
            } else if (currentTextSticker != null && seekBar.equals(shadowYSeekBar)) {
                currentTextSticker.setShadowY((i - 100) / 10f);
                if (artListAdapter != null) {
                    artListAdapter.selectedPosition = 0;
                    artListAdapter.notifyDataSetChanged();
                }
            } else if (currentTextSticker != null && seekBar.equals(strokeSeekBar)) {
                // Half the progress: 25 gives a stroke size of 12.5.
                currentTextSticker.setStrokeSize(i * 1.0f / 2);
                if (artListAdapter != null) {
                    artListAdapter.selectedPosition = 0;
                    artListAdapter.notifyDataSetChanged();
                }

            } else if (currentTextSticker != null && seekBar.equals(bendingSeekBar)) {
                // Centred bending: progress 0 gives -100 and 200 gives 100.
                currentTextSticker.setBendingValue(i - 100);

                float paddingHorizontal = currentTextSticker.paddingHorizontal;
                float paddingVertical = currentTextSticker.paddingVertical;

                //按水平与垂直间距之差设置x偏移
                if (paddingHorizontal > paddingVertical) {
                    // When horizontal padding is larger than vertical, X offset is half the gap
                    // divided by 6, minus one: paddings 80 and 20 give 5, so 4 is set on both bar
                    // and sticker, with only the bar capped at 100.
                    int preferValueX = Math.round((paddingHorizontal - paddingVertical) / 2.0f / 6.0f);
                    bendingOffsetXSeekBar.setProgress(preferValueX - 1 > 100 ? 100 : preferValueX - 1);
                    currentTextSticker.setBendingOffsetXValue(preferValueX - 1);
                }
                // At the centre there is no bending, so the X offset is forced back to 0 after the
                // padding step above.
                if (i == 100) {
                    bendingOffsetXSeekBar.setProgress(0);
                    currentTextSticker.setBendingOffsetXValue(0);
                }

                updateBendingBackground();
            } else if (currentTextSticker != null && seekBar.equals(bendingOffsetXSeekBar)) {
                currentTextSticker.setBendingOffsetXValue(i);
                updateBendingBackground();
            } else if (currentTextSticker != null && seekBar.equals(bendingOffsetYSeekBar)) {
                currentTextSticker.setBendingOffsetYValue(i);
                updateBendingBackground();
            }
        }

        // Labels read the bar's current progress, so programmatic changes from updateControls or
        // resetToDefault are shown too.
        if (alphaPercentText != null && seekBar.equals(alphaSeekBar)) {
            alphaPercentText.setText(alphaSeekBar.getProgress() + "%");
        } else if (labelAlphaPercentText != null && seekBar.equals(backgroundAlphaSeekBar)) {
            labelAlphaPercentText.setText(backgroundAlphaSeekBar.getProgress() + "%");
        } else if (bgCornerPercentText != null && seekBar.equals(bgCornerSeekBar)) {
            bgCornerPercentText.setText(bgCornerSeekBar.getProgress() + "%");
        } else if (shadowPercentText != null && seekBar.equals(shadowDistanceSeekBar)) {
            shadowPercentText.setText(shadowDistanceSeekBar.getProgress() + "%");
        } else if (strokePercentText != null && seekBar.equals(strokeSeekBar)) {
            strokePercentText.setText(strokeSeekBar.getProgress() + "%");
        } else if (shadowXPercentText != null && seekBar.equals(shadowXSeekBar)) {
            // Signed view of the centred shadow offset: 130 shows 30% and 70 shows -30%.
            int p = shadowXSeekBar.getProgress();
            if (p == 100) {
                shadowXPercentText.setText("0%");
            } else if (p > 100) {
                shadowXPercentText.setText((p - 100) + "%");
            } else if (p < 100) {
                shadowXPercentText.setText(-(100 - p) + "%");
            }

        } else if (shadowYPercentText != null && seekBar.equals(shadowYSeekBar)) {
            int p = shadowYSeekBar.getProgress();
            if (p == 100) {
                shadowYPercentText.setText("0%");
            } else if (p > 100) {
                shadowYPercentText.setText((p - 100) + "%");
            } else if (p < 100) {
                shadowYPercentText.setText(-(100 - p) + "%");
            }

        } else if (bendingPercentText != null && seekBar.equals(bendingSeekBar)) {
            // Bending is shown signed around the centre: 150 shows 50%.
            int bendingValue = bendingSeekBar.getProgress() - 100;
            bendingPercentText.setText(bendingValue + "%");
        } else if (bendingOffsetXPercentText != null && seekBar.equals(bendingOffsetXSeekBar)) {
            int bendingOffsetXValue = bendingOffsetXSeekBar.getProgress();
            bendingOffsetXPercentText.setText(bendingOffsetXValue + "%");
        } else if (bendingOffsetYPercentText != null && seekBar.equals(bendingOffsetYSeekBar)) {
            int bendingOffsetYValue = bendingOffsetYSeekBar.getProgress();
            bendingOffsetYPercentText.setText(bendingOffsetYValue + "%");
        }
    }

    /**
     * Left empty; the interface requires it and all work happens in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Left empty; the interface requires it, and values are applied while dragging, not on
     * release.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
