package edit.filter.listener;

import android.graphics.drawable.BitmapDrawable;

import app.common.filter.FilterItem;
import lib.photo.filter.processor.ImageProcessor;

/**
 * The collage filter panel's names for the filter-list callbacks: the shared filter adapters call
 * the editor's names, which reach the collage's methods here.
 */
public interface FilterSelectListener extends app.editimage.listeners.FilterSelectListener {
    void onVintageSelected(int position, String filterName);

    void onArtSelected(BitmapDrawable filter, int position, String filterName);

    void onHaloSelected(BitmapDrawable filter, int position, String filterName);

    void onFruitSelected(ImageProcessor processor, int position, String filterName);

    void onOutsideRSelected(FilterItem filterItem, int position, String filterName);

    void onBlackWhiteSelected(FilterItem filterItem, int position, String filterName);

    void onLife1Selected(FilterItem filterItem, int position, String filterName);

    void onPortraitBSelected(FilterItem filterItem, int position, String filterName);

    void onPortraitMSelected(FilterItem filterItem, int position, String filterName);

    void onFoodieASelected(FilterItem filterItem, int position, String filterName);

    void onSeasideASelected(FilterItem filterItem, int position, String filterName);

    void onStilllifeCSelected(FilterItem filterItem, int position, String filterName);

    void onArchitectureMSelected(FilterItem filterItem, int position, String filterName);

    void onOutsideVSelected(FilterItem filterItem, int position, String filterName);

    void onSeasonSelected(FilterItem filterItem, int position, String filterName);

    void onNatureSelected(FilterItem filterItem, int position, String filterName);

    void onQualitySelected(FilterItem filterItem, int position, String filterName);

    void onPolaroidSelected(FilterItem filterItem, int position, String filterName);

    void onBlackwhite2Selected(FilterItem filterItem, int position, String filterName);

    void onDelicacySelected(FilterItem filterItem, int position, String filterName);

    void onFantasticSelected(FilterItem filterItem, int position, String filterName);

    void onFilmSelected(FilterItem filterItem, int position, String filterName);

    void onRetro2Selected(FilterItem filterItem, int position, String filterName);

    @Override
    default void onVintageFilterSelected(int index, String name) {
        onVintageSelected(index, name);
    }

    @Override
    default void onArtFilterSelected(BitmapDrawable filter, int index, String name) {
        onArtSelected(filter, index, name);
    }

    @Override
    default void onHaloFilterSelected(BitmapDrawable filter, int index, String name) {
        onHaloSelected(filter, index, name);
    }

    @Override
    default void onFruitFilterSelected(ImageProcessor processor, int index, String name) {
        onFruitSelected(processor, index, name);
    }

    @Override
    default void onOutsideRFilterSelected(FilterItem apply, int index, String name) {
        onOutsideRSelected(apply, index, name);
    }

    @Override
    default void onBlackWhiteFilterSelected(FilterItem apply, int index, String name) {
        onBlackWhiteSelected(apply, index, name);
    }

    @Override
    default void onLifeFilterSelected(FilterItem apply, int index, String name) {
        onLife1Selected(apply, index, name);
    }

    @Override
    default void onPortraitBFilterSelected(FilterItem apply, int index, String name) {
        onPortraitBSelected(apply, index, name);
    }

    @Override
    default void onPortraitMFilterSelected(FilterItem apply, int index, String name) {
        onPortraitMSelected(apply, index, name);
    }

    @Override
    default void onFoodieFilterSelected(FilterItem apply, int index, String name) {
        onFoodieASelected(apply, index, name);
    }

    @Override
    default void onSeasideFilterSelected(FilterItem apply, int index, String name) {
        onSeasideASelected(apply, index, name);
    }

    @Override
    default void onStilllifeFilterSelected(FilterItem apply, int index, String name) {
        onStilllifeCSelected(apply, index, name);
    }

    @Override
    default void onArchitectureFilterSelected(FilterItem apply, int index, String name) {
        onArchitectureMSelected(apply, index, name);
    }

    @Override
    default void onOutsideVFilterSelected(FilterItem apply, int index, String name) {
        onOutsideVSelected(apply, index, name);
    }

    @Override
    default void onSeasonFilterSelected(FilterItem apply, int index, String name) {
        onSeasonSelected(apply, index, name);
    }

    @Override
    default void onNatureFilterSelected(FilterItem apply, int index, String name) {
        onNatureSelected(apply, index, name);
    }

    @Override
    default void onQualityFilterSelected(FilterItem apply, int index, String name) {
        onQualitySelected(apply, index, name);
    }

    @Override
    default void onPolaroidFilterSelected(FilterItem apply, int index, String name) {
        onPolaroidSelected(apply, index, name);
    }

    @Override
    default void onBlackWhite2FilterSelected(FilterItem apply, int index, String name) {
        onBlackwhite2Selected(apply, index, name);
    }

    @Override
    default void onDelicacyFilterSelected(FilterItem apply, int index, String name) {
        onDelicacySelected(apply, index, name);
    }

    @Override
    default void onFantasticFilterSelected(FilterItem apply, int index, String name) {
        onFantasticSelected(apply, index, name);
    }

    @Override
    default void onFilmFilterSelected(FilterItem apply, int index, String name) {
        onFilmSelected(apply, index, name);
    }

    @Override
    default void onRetro2FilterSelected(FilterItem apply, int index, String name) {
        onRetro2Selected(apply, index, name);
    }

    /** The collage's button shown once a filter is picked is its confirm button. */
    void showConfirmButton();

    @Override
    default void onShowCompareButton() {
        showConfirmButton();
    }
}
