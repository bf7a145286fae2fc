/*
 * SeekBarConfig mirrors BubbleSeekBar's settings fields one to one. Its constructor copies them
 * from a bar and keeps that bar as the target. Every copied field is a primitive taken by value,
 * so edits to a config stay out of the bar until a caller writes them back. Likewise, changes the
 * bar makes later are not seen by the config.
 */
package app.camera.preview.callbacks;

import com.camera.function.main.ui.seekbar.BubbleSeekBar;

/**
 * Holder of a BubbleSeekBar's settings: a caller fills a SeekBarConfig and copies it back onto
 * the bar, then lets the bar check them (BubbleSeekBar.initConfigByPriority).
 */
public class SeekBarSupport {

    /**
     * Each field has the same name and type as the bar field it mirrors, so writing back is the
     * same field-by-field copy in the other direction.
     */
    public static class SeekBarConfig {
        /**
         * The bar this config was read from; the field is final, so a config always refers back to
         * that one bar.
         */
        public final BubbleSeekBar bubbleSeekBar;
        /**
         * min, max and progress are copied as they stand, with no check that progress lies between
         * them here.
         */
        public float min;
        public float max;
        public float progress;
        public boolean floatType;
        public int trackSize;
        public int secondTrackSize;
        public int thumbRadius;
        public int thumbRadiusOnDragging;
        /**
         * Colours are held as plain ints, exactly as read from the bar.
         */
        public int trackColor;
        public int secondTrackColor;
        public int thumbColor;
        public int sectionCount;
        public boolean showSectionMark;
        public boolean autoAdjustSectionMark;
        public boolean showSectionText;
        public int sectionTextSize;
        public int sectionTextColor;
        public int sectionTextPosition;
        public int sectionTextInterval;
        public boolean showThumbText;
        public int thumbTextSize;
        public int thumbTextColor;
        public boolean showProgressInFloat;
        /**
         * Both durations are longs, matching the bar's own fields, so no value is narrowed when
         * copying either way.
         */
        public long animDuration;
        public boolean touchToSeek;
        public boolean seekStepSection;
        public boolean seekBySection;
        public int bubbleColor;
        public int bubbleTextSize;
        public int bubbleTextColor;
        public boolean alwaysShowBubble;
        public long alwaysShowBubbleDelay;
        public boolean hideBubble;
        public boolean rightToLeft;

        /** Starts from the bar's current settings. */
        public SeekBarConfig(BubbleSeekBar bar) {
            // Starting from the bar means any field left unedited still carries the bar's current
            // value when the config is written back.
            bubbleSeekBar = bar;
            min = bar.min;
            max = bar.max;
            progress = bar.progress;
            floatType = bar.floatType;
            trackSize = bar.trackSize;
            secondTrackSize = bar.secondTrackSize;
            thumbRadius = bar.thumbRadius;
            thumbRadiusOnDragging = bar.thumbRadiusOnDragging;
            trackColor = bar.trackColor;
            secondTrackColor = bar.secondTrackColor;
            thumbColor = bar.thumbColor;
            sectionCount = bar.sectionCount;
            showSectionMark = bar.showSectionMark;
            autoAdjustSectionMark = bar.autoAdjustSectionMark;
            showSectionText = bar.showSectionText;
            sectionTextSize = bar.sectionTextSize;
            sectionTextColor = bar.sectionTextColor;
            sectionTextPosition = bar.sectionTextPosition;
            sectionTextInterval = bar.sectionTextInterval;
            showThumbText = bar.showThumbText;
            thumbTextSize = bar.thumbTextSize;
            thumbTextColor = bar.thumbTextColor;
            showProgressInFloat = bar.showProgressInFloat;
            animDuration = bar.animDuration;
            touchToSeek = bar.touchToSeek;
            seekStepSection = bar.seekStepSection;
            seekBySection = bar.seekBySection;
            bubbleColor = bar.bubbleColor;
            bubbleTextSize = bar.bubbleTextSize;
            bubbleTextColor = bar.bubbleTextColor;
            alwaysShowBubble = bar.alwaysShowBubble;
            alwaysShowBubbleDelay = bar.alwaysShowBubbleDelay;
            hideBubble = bar.hideBubble;
            rightToLeft = bar.rightToLeft;
        }
    }
}
