/*
 * Each filter category has its own callback, so the editor can tell which list a pick came from.
 * Every callback carries the picked index and display name, and they differ in what they hand over
 * to apply the filter.
 */
package app.editimage.listeners;

import android.graphics.drawable.BitmapDrawable;

import app.common.filter.FilterItem;
import lib.photo.filter.processor.ImageProcessor;

/** Receives the filter picked in one of the filter panel's lists (index 0 is the original). */
public interface FilterSelectListener {
    /**
     * Vintage picks pass no filter object, only the index and the name.
     */
    void onVintageFilterSelected(int index, String name);

    /**
     * Fruit picks pass a ready ImageProcessor.
     */
    void onFruitFilterSelected(ImageProcessor processor, int index, String name);

    /**
     * Art and halo picks pass a BitmapDrawable instead of a FilterItem.
     */
    void onArtFilterSelected(BitmapDrawable filter, int index, String name);

    void onHaloFilterSelected(BitmapDrawable filter, int index, String name);

    /**
     * This category and all the ones after it pass a FilterItem.
     */
    void onOutsideRFilterSelected(FilterItem apply, int index, String name);

    void onBlackWhiteFilterSelected(FilterItem apply, int index, String name);

    void onLifeFilterSelected(FilterItem apply, int index, String name);

    void onPortraitBFilterSelected(FilterItem apply, int index, String name);

    void onPortraitMFilterSelected(FilterItem apply, int index, String name);

    void onSeasideFilterSelected(FilterItem apply, int index, String name);

    void onFoodieFilterSelected(FilterItem apply, int index, String name);

    void onStilllifeFilterSelected(FilterItem apply, int index, String name);

    void onArchitectureFilterSelected(FilterItem apply, int index, String name);

    void onOutsideVFilterSelected(FilterItem apply, int index, String name);

    void onSeasonFilterSelected(FilterItem apply, int index, String name);

    void onNatureFilterSelected(FilterItem apply, int index, String name);

    void onQualityFilterSelected(FilterItem apply, int index, String name);

    void onPolaroidFilterSelected(FilterItem apply, int index, String name);

    void onBlackWhite2FilterSelected(FilterItem apply, int index, String name);

    void onDelicacyFilterSelected(FilterItem apply, int index, String name);

    void onFantasticFilterSelected(FilterItem apply, int index, String name);

    void onFilmFilterSelected(FilterItem apply, int index, String name);

    void onRetro2FilterSelected(FilterItem apply, int index, String name);

    /**
     * Takes no arguments, unlike the pick callbacks above.
     */
    void onShowCompareButton();
}
