/*
 * Feeds a RecyclerView with filter tiles: the caller's source filters first, then each downloaded
 * filter group whose saved flag equals 1, added in a fixed group order. loadFilters builds three
 * lists side by side. filterTypes holds the tiles, while filterFiles and lutPaths hold the groups'
 * LUT entries, and loadFilters records where each group starts so getFilterIndex can jump to it.
 * onBindViewHolder reads these lists to draw a thumbnail and a name, colors the tile at
 * highlightIndex, and attaches a FilterClickListener that carries the adapter, the type and the
 * position. The constructor runs loadFilters, so the lists exist before the first bind.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.filter.helper.FilterType;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.s.camera.v2.R;

import app.camera.core.base.callbacks.FilterClickListener;
import app.camera.core.main.filter.names.FilterNames;
import shared.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FilterAdapter extends RecyclerView.Adapter {
    /**
     * The name at this position is drawn in the primary color and every other named tile in white.
     * A new value shows only after both the old and the new positions are bound again.
     */
    public int highlightIndex = 2;

    public Context context;

    /**
     * These are the start positions of each downloaded group in filterTypes, set by loadFilters
     * only when that group is enabled. A group that was never enabled keeps the int default 0, the
     * same value getFilterIndex returns for an unknown name. A value set by an earlier load stays
     * as it is when a later load skips that group.
     */
    public int lifeIndex;
    public int portraitBIndex;
    public int portraitMIndex;
    public int seasideAIndex;
    public int foodieAIndex;
    public int stillLifeCIndex;
    public int architectureMIndex;
    public int outsideRIndex;
    public int blackwhiteIndex;
    public int outsideVIndex;
    public int seasonIndex;
    public int natureIndex;
    public int qualityIndex;
    public int polaroidIndex;
    public int blackwhite2Index;
    public int delicacyIndex;
    public int fantasticIndex;
    public int filmIndex;
    public int retro2Index;

    /**
     * filterTypes lists the tiles in display order. On reload the same list object is cleared and
     * refilled, while filterFiles and lutPaths are replaced with new lists.
     */
    public List<FilterType> filterTypes;
    /**
     * This is the caller's list, copied into filterTypes at the start of every load, so changes to
     * it appear only after the next loadFilters.
     */
    public List<FilterType> sourceFilters;
    /**
     * filterFiles and lutPaths hold only the downloaded groups' entries, in the same group order
     * as filterTypes, and loadFilters keeps their sizes equal.
     */
    public List<String> filterFiles;
    public ArrayList<String> lutPaths;

    public Random random = new Random();

    /**
     * Set through setOnFilterChangeListener; it stays null until then.
     */
    public FilterChangeListener listener;

    /**
     * Constructs a FilterAdapter with the given context.
     *
     * @param context the context
     * @param sourceFilters the filters shown before the downloaded groups
     */
    public FilterAdapter(final Context context, List<FilterType> sourceFilters) {
        // Both fields must be assigned before loadFilters runs, because it reads sourceFilters and
        // also the context's default preferences and files directory.
        this.sourceFilters = sourceFilters;
        this.context = context;
        loadFilters();
        random.nextInt(2);
    }

    /**
     * Takes an adapter position; a position outside filterTypes throws IndexOutOfBoundsException.
     */
    public FilterType getFilterType(int position) {
        return filterTypes.get(position);
    }

    /**
     * Get the name of a filter.
     *
     * @param position the position of the filter in the adapter list
     * @return the filter name
     */
    public String getFilterName(int position) {
        // Reads filterFiles, which holds only downloaded-group entries, at the given index; an
        // index past its end throws IndexOutOfBoundsException.
        return filterFiles.get(position);
    }

    /**
     * Get the index of the first filter of a group in the adapter list.
     *
     * @param name the name of the filter group
     * @return the filter index
     */
    public int getFilterIndex(String name) {
        // Maps a group key, the same string loadFilters uses as its preference key, to the group's
        // recorded start position. For example, with 95 source filters, outside_r enabled with 10
        // entries and blackwhite enabled, "blackwhite" gives 105. Unknown names, null included,
        // give 0.
        if ("outside_r".equals(name)) {
            return outsideRIndex;
        } else if ("blackwhite".equals(name)) {
            return blackwhiteIndex;
        } else if ("life_1".equals(name)) {
            return lifeIndex;
        } else if ("portrait_b".equals(name)) {
            return portraitBIndex;
        } else if ("portrait_m".equals(name)) {
            return portraitMIndex;
        } else if ("seaside_a_1".equals(name)) {
            return seasideAIndex;
        } else if ("foodie_a".equals(name)) {
            return foodieAIndex;
        } else if ("stilllife_c".equals(name)) {
            return stillLifeCIndex;
        } else if ("architecture_m".equals(name)) {
            return architectureMIndex;
        } else if ("outside_v".equals(name)) {
            return outsideVIndex;
        } else if ("season".equals(name)) {
            return seasonIndex;
        } else if ("nature".equals(name)) {
            return natureIndex;
        } else if ("quality".equals(name)) {
            return qualityIndex;
        } else if ("polaroid".equals(name)) {
            return polaroidIndex;
        } else if ("blackwhite_2".equals(name)) {
            return blackwhite2Index;
        } else if ("delicacy".equals(name)) {
            return delicacyIndex;
        } else if ("fantastic".equals(name)) {
            return fantasticIndex;
        } else if ("film".equals(name)) {
            return filmIndex;
        } else if ("retro_2".equals(name)) {
            return retro2Index;
        } else {
            return 0;
        }
    }

    /**
     * Creates a ViewHolder for a filter item.
     *
     * @param parent the parent ViewGroup
     * @return a FilterViewHolder
     */
    public FilterViewHolder createFilterViewHolder(final ViewGroup parent) {
        // Inflating with the parent and attachToRoot false gives the item the parent's layout
        // params and leaves attaching it to the RecyclerView.
        final View view = LayoutInflater.from(context).inflate(R.layout.filter_item_layout, parent, false);
        final FilterViewHolder viewHolder = new FilterViewHolder(view);
        // The child views are looked up once per holder. findViewById returns null for an id that
        // is missing from the layout, which is why onBindViewHolder checks each one before use.
        viewHolder.thumbImage = view.findViewById(R.id.filter_thumb_image);
        viewHolder.nameText = view.findViewById(R.id.filter_thumb_name);
        viewHolder.rootLayout = view.findViewById(R.id.filter_root);
        viewHolder.primeIcon = view.findViewById(R.id.prime_icon);

        return viewHolder;
    }

    /**
     * ViewHolder for holding a filter item
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public FrameLayout rootLayout;
        public TextView nameText;
        public ImageView primeIcon;

        public FilterViewHolder(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Rebuilds the tile list and the LUT lists from sourceFilters and the saved group flags. It
     * notifies no observer, so a RecyclerView that is already bound shows the change only after a
     * notify call or a rebind.
     */
    public void loadFilters() {
        // Reusing the existing list keeps the same object for any code that holds a reference to
        // filterTypes.
        if (filterTypes == null) {
            filterTypes = new ArrayList<FilterType>();
        } else {
            filterTypes.clear();
        }
        // Source filters always come first, so every group start position below is offset by
        // sourceFilters.size().
        filterTypes.addAll(sourceFilters);

        // Filters
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Each group's flag is stored under the group's own key. Only exactly 1 enables the group,
        // and a missing key reads as 0, so a group stays off until its flag is written.
        int outsideRFilterLevel = sp.getInt("outside_r", 0);
        int blackwhiteFilterLevel = sp.getInt("blackwhite", 0);
        int lifeFilterLevel = sp.getInt("life_1", 0);
        int portraitBFilterLevel = sp.getInt("portrait_b", 0);
        int portraitMFilterLevel = sp.getInt("portrait_m", 0);
        int seasideAFilterLevel = sp.getInt("seaside_a_1", 0);
        int foodieAFilterLevel = sp.getInt("foodie_a", 0);
        int stillLifeCFilterLevel = sp.getInt("stilllife_c", 0);
        int architectureMFilterLevel = sp.getInt("architecture_m", 0);
        int outsideVFilterLevel = sp.getInt("outside_v", 0);
        int seasonFilterLevel = sp.getInt("season", 0);
        int natureFilterLevel = sp.getInt("nature", 0);
        int qualityFilterLevel = sp.getInt("quality", 0);
        int polaroidFilterLevel = sp.getInt("polaroid", 0);
        int blackwhite2FilterLevel = sp.getInt("blackwhite_2", 0);
        int delicacyFilterLevel = sp.getInt("delicacy", 0);
        int fantasticFilterLevel = sp.getInt("fantastic", 0);
        int filmFilterLevel = sp.getInt("film", 0);
        int retro2FilterLevel = sp.getInt("retro_2", 0);

        // A null list marks a disabled group, so the append step below skips it.
        List<FilterType> outsideRFilters = null;
        List<FilterType> blackwhiteFilters = null;
        List<FilterType> lifeFilters = null;
        List<FilterType> portraitBFilters = null;
        List<FilterType> portraitMFilters = null;
        List<FilterType> seasideAFilters = null;
        List<FilterType> foodieAFilters = null;
        List<FilterType> stillLifeCFilters = null;
        List<FilterType> architectureMFilters = null;
        List<FilterType> outsideVFilters = null;
        List<FilterType> seasonFilters = null;
        List<FilterType> natureFilters = null;
        List<FilterType> qualityFilters = null;
        List<FilterType> polaroidFilters = null;
        List<FilterType> blackwhite2Filters = null;
        List<FilterType> delicacyFilters = null;
        List<FilterType> fantasticFilters = null;
        List<FilterType> filmFilters = null;
        List<FilterType> retro2Filters = null;

        // FilterNames supplies the FilterType entries of each enabled group. These keys must match
        // the ones in getFilterIndex and in the FilterShop calls below.
        if (outsideRFilterLevel == 1) outsideRFilters = FilterNames.getFilterTypes("outside_r");
        if (blackwhiteFilterLevel == 1) blackwhiteFilters = FilterNames.getFilterTypes("blackwhite");
        if (lifeFilterLevel == 1) lifeFilters = FilterNames.getFilterTypes("life_1");
        if (portraitBFilterLevel == 1) portraitBFilters = FilterNames.getFilterTypes("portrait_b");
        if (portraitMFilterLevel == 1) portraitMFilters = FilterNames.getFilterTypes("portrait_m");
        if (seasideAFilterLevel == 1) seasideAFilters = FilterNames.getFilterTypes("seaside_a_1");
        if (foodieAFilterLevel == 1) foodieAFilters = FilterNames.getFilterTypes("foodie_a");
        if (stillLifeCFilterLevel == 1) stillLifeCFilters = FilterNames.getFilterTypes("stilllife_c");
        if (architectureMFilterLevel == 1) architectureMFilters = FilterNames.getFilterTypes("architecture_m");
        if (outsideVFilterLevel == 1) outsideVFilters = FilterNames.getFilterTypes("outside_v");
        if (seasonFilterLevel == 1) seasonFilters = FilterNames.getFilterTypes("season");
        if (natureFilterLevel == 1) natureFilters = FilterNames.getFilterTypes("nature");
        if (qualityFilterLevel == 1) qualityFilters = FilterNames.getFilterTypes("quality");
        if (polaroidFilterLevel == 1) polaroidFilters = FilterNames.getFilterTypes("polaroid");
        if (blackwhite2FilterLevel == 1) blackwhite2Filters = FilterNames.getFilterTypes("blackwhite_2");
        if (delicacyFilterLevel == 1) delicacyFilters = FilterNames.getFilterTypes("delicacy");
        if (fantasticFilterLevel == 1) fantasticFilters = FilterNames.getFilterTypes("fantastic");
        if (filmFilterLevel == 1) filmFilters = FilterNames.getFilterTypes("film");
        if (retro2FilterLevel == 1) retro2Filters = FilterNames.getFilterTypes("retro_2");

        // Each start position is the list size just before the group is added. For example, 95
        // source filters, then outside_r with 10 entries and blackwhite enabled, give
        // outsideRIndex 95 and blackwhiteIndex 105. The order of these blocks sets the on-screen
        // order and must match the order used for filterFiles and lutPaths.
        if (outsideRFilters != null) {
            outsideRIndex = filterTypes.size();
            filterTypes.addAll(outsideRFilters);
        }
        if (blackwhiteFilters != null) {
            blackwhiteIndex = filterTypes.size();
            filterTypes.addAll(blackwhiteFilters);
        }
        if (lifeFilters != null) {
            lifeIndex = filterTypes.size();
            filterTypes.addAll(lifeFilters);
        }
        if (portraitBFilters != null) {
            portraitBIndex = filterTypes.size();
            filterTypes.addAll(portraitBFilters);
        }
        if (portraitMFilters != null) {
            portraitMIndex = filterTypes.size();
            filterTypes.addAll(portraitMFilters);
        }
        if (seasideAFilters != null) {
            seasideAIndex = filterTypes.size();
            filterTypes.addAll(seasideAFilters);
        }
        if (foodieAFilters != null) {
            foodieAIndex = filterTypes.size();
            filterTypes.addAll(foodieAFilters);
        }
        if (stillLifeCFilters != null) {
            stillLifeCIndex = filterTypes.size();
            filterTypes.addAll(stillLifeCFilters);
        }
        if (architectureMFilters != null) {
            architectureMIndex = filterTypes.size();
            filterTypes.addAll(architectureMFilters);
        }
        if (outsideVFilters != null) {
            outsideVIndex = filterTypes.size();
            filterTypes.addAll(outsideVFilters);
        }
        if (seasonFilters != null) {
            seasonIndex = filterTypes.size();
            filterTypes.addAll(seasonFilters);
        }
        if (natureFilters != null) {
            natureIndex = filterTypes.size();
            filterTypes.addAll(natureFilters);
        }
        if (qualityFilters != null) {
            qualityIndex = filterTypes.size();
            filterTypes.addAll(qualityFilters);
        }
        if (polaroidFilters != null) {
            polaroidIndex = filterTypes.size();
            filterTypes.addAll(polaroidFilters);
        }
        if (blackwhite2Filters != null) {
            blackwhite2Index = filterTypes.size();
            filterTypes.addAll(blackwhite2Filters);
        }
        if (delicacyFilters != null) {
            delicacyIndex = filterTypes.size();
            filterTypes.addAll(delicacyFilters);
        }
        if (fantasticFilters != null) {
            fantasticIndex = filterTypes.size();
            filterTypes.addAll(fantasticFilters);
        }
        if (filmFilters != null) {
            filmIndex = filterTypes.size();
            filterTypes.addAll(filmFilters);
        }
        if (retro2Filters != null) {
            retro2Index = filterTypes.size();
            filterTypes.addAll(retro2Filters);
        }

        // New lists are made on every load, so no entries from a previous load remain.
        filterFiles = new ArrayList<String>();
        lutPaths = new ArrayList<>();

        // For each group, both FilterShop calls receive the absolute path of the app's internal
        // files directory and the group key, and their arrays are added to filterFiles and
        // lutPaths respectively.
        File appFiles = context.getFilesDir();
        String[] outsideRFiles = null;
        String[] outsideRPaths = null;
        String[] blackwhiteFiles = null;
        String[] blackwhitePaths = null;
        String[] lifeFiles = null;
        String[] lifePaths = null;
        String[] portraitBFiles = null;
        String[] portraitBPaths = null;
        String[] portraitMFiles = null;
        String[] portraitMPaths = null;
        String[] seasideAFiles = null;
        String[] seasideAPaths = null;
        String[] foodieAFiles = null;
        String[] foodieAPaths = null;
        String[] stillLifeCFiles = null;
        String[] stillLifeCPaths = null;
        String[] architectureMFiles = null;
        String[] architectureMPaths = null;
        String[] outsideVFiles = null;
        String[] outsideVPaths = null;
        String[] seasonFiles = null;
        String[] seasonPaths = null;
        String[] natureFiles = null;
        String[] naturePaths = null;
        String[] qualityFiles = null;
        String[] qualityPaths = null;
        String[] polaroidFiles = null;
        String[] polaroidPaths = null;
        String[] blackwhite2Files = null;
        String[] blackwhite2Paths = null;
        String[] delicacyFiles = null;
        String[] delicacyPaths = null;
        String[] fantasticFiles = null;
        String[] fantasticPaths = null;
        String[] filmFiles = null;
        String[] filmPaths = null;
        String[] retro2Files = null;
        String[] retro2Paths = null;

        // Only enabled groups are asked for files, using the same flag check that added their
        // FilterType entries.
        if (outsideRFilterLevel == 1) {
            outsideRFiles = FilterShop.j(appFiles.getAbsolutePath(), "outside_r");
            outsideRPaths = FilterShop.k(appFiles.getAbsolutePath(), "outside_r");
        }
        if (blackwhiteFilterLevel == 1) {
            blackwhiteFiles = FilterShop.j(appFiles.getAbsolutePath(), "blackwhite");
            blackwhitePaths = FilterShop.k(appFiles.getAbsolutePath(), "blackwhite");
        }
        if (lifeFilterLevel == 1) {
            lifeFiles = FilterShop.j(appFiles.getAbsolutePath(), "life_1");
            lifePaths = FilterShop.k(appFiles.getAbsolutePath(), "life_1");
        }
        if (portraitBFilterLevel == 1) {
            portraitBFiles = FilterShop.j(appFiles.getAbsolutePath(), "portrait_b");
            portraitBPaths = FilterShop.k(appFiles.getAbsolutePath(), "portrait_b");
        }
        if (portraitMFilterLevel == 1) {
            portraitMFiles = FilterShop.j(appFiles.getAbsolutePath(), "portrait_m");
            portraitMPaths = FilterShop.k(appFiles.getAbsolutePath(), "portrait_m");
        }
        if (seasideAFilterLevel == 1) {
            seasideAFiles = FilterShop.j(appFiles.getAbsolutePath(), "seaside_a_1");
            seasideAPaths = FilterShop.k(appFiles.getAbsolutePath(), "seaside_a_1");
        }
        if (foodieAFilterLevel == 1) {
            foodieAFiles = FilterShop.j(appFiles.getAbsolutePath(), "foodie_a");
            foodieAPaths = FilterShop.k(appFiles.getAbsolutePath(), "foodie_a");
        }
        if (stillLifeCFilterLevel == 1) {
            stillLifeCFiles = FilterShop.j(appFiles.getAbsolutePath(), "stilllife_c");
            stillLifeCPaths = FilterShop.k(appFiles.getAbsolutePath(), "stilllife_c");
        }
        if (architectureMFilterLevel == 1) {
            architectureMFiles = FilterShop.j(appFiles.getAbsolutePath(), "architecture_m");
            architectureMPaths = FilterShop.k(appFiles.getAbsolutePath(), "architecture_m");
        }
        if (outsideVFilterLevel == 1) {
            outsideVFiles = FilterShop.j(appFiles.getAbsolutePath(), "outside_v");
            outsideVPaths = FilterShop.k(appFiles.getAbsolutePath(), "outside_v");
        }
        if (seasonFilterLevel == 1) {
            seasonFiles = FilterShop.j(appFiles.getAbsolutePath(), "season");
            seasonPaths = FilterShop.k(appFiles.getAbsolutePath(), "season");
        }
        if (natureFilterLevel == 1) {
            natureFiles = FilterShop.j(appFiles.getAbsolutePath(), "nature");
            naturePaths = FilterShop.k(appFiles.getAbsolutePath(), "nature");
        }
        if (qualityFilterLevel == 1) {
            qualityFiles = FilterShop.j(appFiles.getAbsolutePath(), "quality");
            qualityPaths = FilterShop.k(appFiles.getAbsolutePath(), "quality");
        }
        if (polaroidFilterLevel == 1) {
            polaroidFiles = FilterShop.j(appFiles.getAbsolutePath(), "polaroid");
            polaroidPaths = FilterShop.k(appFiles.getAbsolutePath(), "polaroid");
        }
        if (blackwhite2FilterLevel == 1) {
            blackwhite2Files = FilterShop.j(appFiles.getAbsolutePath(), "blackwhite_2");
            blackwhite2Paths = FilterShop.k(appFiles.getAbsolutePath(), "blackwhite_2");
        }
        if (delicacyFilterLevel == 1) {
            delicacyFiles = FilterShop.j(appFiles.getAbsolutePath(), "delicacy");
            delicacyPaths = FilterShop.k(appFiles.getAbsolutePath(), "delicacy");
        }
        if (fantasticFilterLevel == 1) {
            fantasticFiles = FilterShop.j(appFiles.getAbsolutePath(), "fantastic");
            fantasticPaths = FilterShop.k(appFiles.getAbsolutePath(), "fantastic");
        }
        if (filmFilterLevel == 1) {
            filmFiles = FilterShop.j(appFiles.getAbsolutePath(), "film");
            filmPaths = FilterShop.k(appFiles.getAbsolutePath(), "film");
        }
        if (retro2FilterLevel == 1) {
            retro2Files = FilterShop.j(appFiles.getAbsolutePath(), "retro_2");
            retro2Paths = FilterShop.k(appFiles.getAbsolutePath(), "retro_2");
        }

        // Files and paths are added in pairs, group by group, in the same order as the types
        // above. Index i of filterFiles and index i of lutPaths therefore describe the same entry.
        if (outsideRFiles != null) {
            Collections.addAll(filterFiles, outsideRFiles);
            Collections.addAll(lutPaths, outsideRPaths);
        }
        if (blackwhiteFiles != null) {
            Collections.addAll(filterFiles, blackwhiteFiles);
            Collections.addAll(lutPaths, blackwhitePaths);
        }
        if (lifeFiles != null) {
            Collections.addAll(filterFiles, lifeFiles);
            Collections.addAll(lutPaths, lifePaths);
        }
        if (portraitBFiles != null) {
            Collections.addAll(filterFiles, portraitBFiles);
            Collections.addAll(lutPaths, portraitBPaths);
        }
        if (portraitMFiles != null) {
            Collections.addAll(filterFiles, portraitMFiles);
            Collections.addAll(lutPaths, portraitMPaths);
        }
        if (seasideAFiles != null) {
            Collections.addAll(filterFiles, seasideAFiles);
            Collections.addAll(lutPaths, seasideAPaths);
        }
        if (foodieAFiles != null) {
            Collections.addAll(filterFiles, foodieAFiles);
            Collections.addAll(lutPaths, foodieAPaths);
        }
        if (stillLifeCFiles != null) {
            Collections.addAll(filterFiles, stillLifeCFiles);
            Collections.addAll(lutPaths, stillLifeCPaths);
        }
        if (architectureMFiles != null) {
            Collections.addAll(filterFiles, architectureMFiles);
            Collections.addAll(lutPaths, architectureMPaths);
        }
        if (outsideVFiles != null) {
            Collections.addAll(filterFiles, outsideVFiles);
            Collections.addAll(lutPaths, outsideVPaths);
        }
        if (seasonFiles != null) {
            Collections.addAll(filterFiles, seasonFiles);
            Collections.addAll(lutPaths, seasonPaths);
        }
        if (natureFiles != null) {
            Collections.addAll(filterFiles, natureFiles);
            Collections.addAll(lutPaths, naturePaths);
        }
        if (qualityFiles != null) {
            Collections.addAll(filterFiles, qualityFiles);
            Collections.addAll(lutPaths, qualityPaths);
        }
        if (polaroidFiles != null) {
            Collections.addAll(filterFiles, polaroidFiles);
            Collections.addAll(lutPaths, polaroidPaths);
        }
        if (blackwhite2Files != null) {
            Collections.addAll(filterFiles, blackwhite2Files);
            Collections.addAll(lutPaths, blackwhite2Paths);
        }
        if (delicacyFiles != null) {
            Collections.addAll(filterFiles, delicacyFiles);
            Collections.addAll(lutPaths, delicacyPaths);
        }
        if (fantasticFiles != null) {
            Collections.addAll(filterFiles, fantasticFiles);
            Collections.addAll(lutPaths, fantasticPaths);
        }
        if (filmFiles != null) {
            Collections.addAll(filterFiles, filmFiles);
            Collections.addAll(lutPaths, filmPaths);
        }
        if (retro2Files != null) {
            Collections.addAll(filterFiles, retro2Files);
            Collections.addAll(lutPaths, retro2Paths);
        }

        // This check guards that pairing. If any group's j and k arrays differ in length, the load
        // throws, and when this happens during the constructor, construction fails.
        if (filterFiles.size() != lutPaths.size()) {
            throw new RuntimeException("Lut filter count exception!");
        }

    }

    @Override
    public int getItemCount() {
        // The null check covers a call made before filterTypes is first built.
        return filterTypes == null ? 0 : filterTypes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final FilterViewHolder filterViewHolder = (FilterViewHolder) viewHolder;
        final FilterType filterType = filterTypes.get(position);

        // The store tile gets the store drawable and has its name and prime icon hidden. It still
        // receives the click listener below.
        if (filterType == FilterType.STORE) {
            if (filterViewHolder.thumbImage != null) {
                final boolean isRemoveAd = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false);
                final boolean monthPurchased = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false);

                if (!isRemoveAd && !monthPurchased) {
                    filterViewHolder.thumbImage.setImageResource(R.drawable.ic_filter_store_free);
                } else {
                    filterViewHolder.thumbImage.setImageResource(R.drawable.ic_filter_store_free);
                }
            }
            if (filterViewHolder.nameText != null) {
                // INVISIBLE keeps the text's layout space, unlike GONE; the non-store branch sets
                // VISIBLE again for recycled holders.
                filterViewHolder.nameText.setVisibility(View.INVISIBLE);
            }
            if (filterViewHolder.primeIcon != null) {
                filterViewHolder.primeIcon.setVisibility(View.GONE);
            }
        } else {
            // Non-store tiles hide the prime icon as well, so this adapter never sets that icon
            // visible.
            if (filterViewHolder.primeIcon != null) {
                filterViewHolder.primeIcon.setVisibility(View.GONE);
            }
            if (filterViewHolder.thumbImage != null) {
                if (FilterNames.isLutFilter(filterType)) {
                    // LUT thumbnails are read from lutPaths at position - 95, so adapter position
                    // 95 reads entry 0 and position 97 reads entry 2. This lines up only when the
                    // downloaded groups begin at position 95. A LUT type at a lower position gives
                    // a negative index, which throws.
                    Bitmap picture = BitmapFactory.decodeFile(lutPaths.get(position - 95));
                    filterViewHolder.thumbImage.setImageBitmap(picture);
                } else {
                    // Built-in filters read <files dir>/thumbs/<enum name in lower case>.jpg; for
                    // example, a type named ABC_D reads thumbs/abc_d.jpg. decodeFile returns null
                    // for a missing or unreadable file, and setting null clears the image.
                    String thumbFile = new File(context.getFilesDir().getAbsolutePath(), "thumbs").getAbsolutePath() + File.separator + filterType.name().toLowerCase() + ".jpg";
                    Bitmap picture = BitmapFactory.decodeFile(thumbFile);
                    filterViewHolder.thumbImage.setImageBitmap(picture);
                }
            }
            if(filterViewHolder.nameText != null) {
                // The name is set to VISIBLE again because a recycled holder may come from the
                // store tile, which hid it.
                filterViewHolder.nameText.setVisibility(View.VISIBLE);
                filterViewHolder.nameText.setText(FilterNames.getDisplayName(filterType));
            }
            // Both branches set a color because a recycled holder keeps whatever color its last
            // bind gave it.
            if (position == highlightIndex) {
                if(filterViewHolder.nameText != null) {
                    StringUtils.setTextColorRes(context, R.color.primary_color,filterViewHolder.nameText);
                }
            } else {
                if(filterViewHolder.nameText != null) {
                    filterViewHolder.nameText.setTextColor(Color.WHITE);
                }
            }
        }

        if(filterViewHolder.rootLayout !=null){
            // A new listener is set on every bind, so a recycled holder never keeps the type and
            // position of its previous item.
            filterViewHolder.rootLayout.setOnClickListener(new FilterClickListener(this, filterType, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every item, the store tile included, uses the one layout.
        return createFilterViewHolder(parent);
    }
    /**
     * Set the filter change listener for notification of new filter selected
     *
     * @param listener the listener
     */
    public void setOnFilterChangeListener(FilterChangeListener listener) {
        // This replaces any earlier listener, and passing null clears it.
        this.listener = listener;
    }

    /**
     * Interface definition for callbacks to be invoked when the image filter has changed.
     */
    public interface FilterChangeListener {
        void onFilterChanged(FilterType filterType, int position);
    }
}
