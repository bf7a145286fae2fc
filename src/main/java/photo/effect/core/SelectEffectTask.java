/*
 * Selects an effect from one of the six effect strips and sets up the editing view for it. run()
 * replays a tap on the item's view holder, which reaches select() through the click listener
 * StripTask installs. select() clears every strip's selection, then either fills the slider rows
 * for a new effect from defaults() and labels() or, on a repeat tap, toggles the slider panel.
 * defaults() and labels() both go through group(), so types 26 to 28 share one slider set.
 */
package photo.effect.core;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.effectlibrary.EffectView;
import com.example.effectlibrary.RvBtnAdapter;
import com.example.effectlibrary.VagueActivity;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import lib.effect.model.EffectItem;

/** Chooses the strip's effect at index, as a tap on it does. select() is the choice itself. */
public class SelectEffectTask implements Runnable {
    public final VagueActivity activity;
    public final RecyclerView recyclerView;
    public final int index;

    public SelectEffectTask(VagueActivity activity, RecyclerView recyclerView, int index) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.index = index;
    }

    @Override
    public void run() {
        // findViewHolderForAdapterPosition gives null while the item is not laid out, so the tap
        // is replayed only once the strip has bound a view for that index.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
        if (holder != null) {
            holder.itemView.performClick();
        }
    }

    /**
     * A new effect gets its sliders at their defaults (their listeners set the engine) and a first
     * history entry, with the panel closed; a second tap on it opens or closes the panel. In the pro
     * variant an effect past the free ones needs the ad before it can be applied.
     */
    public static void select(VagueActivity a, RvBtnAdapter adapter, int position) {
        // A position outside the adapter's items returns before any state changes.
        if (position < 0 || position >= adapter.items.size()) {
            return;
        }
        EffectItem item = adapter.items.get(position);
        EffectView view = a.vagueView;
        // A repeat tap needs all three: this strip selected, the same position, and the view still
        // on this item's type. The same position tapped after another strip was chosen counts as
        // new.
        boolean same = Boolean.TRUE.equals(adapter.selected) && adapter.selectedPosition == position && view.effectType == item.type;
        // All six strips, this one included, are cleared and redrawn, so at most one item across
        // them shows as selected. This strip is marked again right after.
        for (RvBtnAdapter other : new RvBtnAdapter[]{a.basicAdapter, a.haloAdapter, a.atmosphereAdapter, a.glitchAdapter, a.dvAdapter, a.materialAdapter}) {
            other.selected = Boolean.FALSE;
            other.notifyDataSetChanged();
        }
        adapter.selected = Boolean.TRUE;
        adapter.selectedPosition = position;
        // Recomputed on every choice, so moving back to a free item clears an earlier ad demand.
        a.needsAd = AppVariant.isProApp(a.getPackageName()) && position >= RvBtnAdapter.FREE_COUNT;
        a.undoLayout.setVisibility(View.VISIBLE);
        view.effectType = item.type;
        if (!same) {
            a.hasChanges = true;
            view.resetEffect();
            a.hideSeekbars();
            // Type 31 also takes its scene number from the item's sub value, and the scene is
            // refreshed before the texture is prepared.
            if (item.type == 31) {
                view.setSCNum(item.sub);
                view.refreshScene();
            }
            view.prepareTexture();
            int[] values = defaults(item.type);
            String[] names = labels(item.type);
            LinearLayout[] rows = {a.firstSeekbarLayout, a.secondSeekbarLayout, a.thirdSeekbarLayout, a.fourthSeekbarLayout, a.fifthSeekbarLayout};
            SeekBar[] bars = {a.firstSeekbar, a.secondSeekbar, a.thirdSeekbar, a.fourthSeekbar, a.fifthSeekbar};
            TextView[] texts = {a.firstText, a.secondText, a.thirdText, a.fourthText, a.fifthText};
            // For every type, defaults and labels return arrays of equal length, at most five, one
            // per slider row. Example: type 13 shows two rows, Distance at 100 and Strength at 50.
            for (int i = 0; i < values.length; i++) {
                rows[i].setVisibility(View.VISIBLE);
                texts[i].setText(names[i]);
                // moved off first, so the listener runs and sets the engine even when the bar already stood there
                bars[i].setProgress(values[i] == 0 ? 1 : 0);
                // Whatever the bar held, the second call differs from the first, so the listener
                // sees the final value: a default of 0 goes 1 then 0, and a default of 70 goes 0
                // then 70.
                bars[i].setProgress(values[i]);
            }
            // Saved only after the sliders' listeners have set the engine, so the first history
            // entry holds the defaults; updateUndoRedo then reflects that entry.
            view.saveState();
            a.updateUndoRedo();
            a.allSeekbarLayout.setVisibility(View.GONE);
        } else if (item.type != 1) {
            boolean open = a.allSeekbarLayout.getVisibility() == View.GONE;
            a.openButton.setImageResource(open ? R.drawable.ic_effect_down : R.drawable.ic_effect_up);
            a.allSeekbarLayout.setVisibility(open ? View.VISIBLE : View.GONE);
        }
        a.seekbarValueText.setVisibility(View.GONE);
        a.lastEffectType = item.type;
        view.invalidate();
    }

    /**
     * Slider start values in row order. The default branch, two rows at 100 and 60, covers every
     * type not listed; for example 12 gets one row at 70 and 27 gets the five values of 26.
     */
    static int[] defaults(int t) {
        switch (group(t)) {
            case 11: return new int[]{50, 50, 50, 50, 100};
            case 12: return new int[]{70};
            case 13: return new int[]{100, 50};
            case 26: return new int[]{16, 60, 60, 100, 60};
            case 31: return new int[]{36, 50, 82, 60};
            case 51: return new int[]{50, 60};
            case 52: return new int[]{30, 30};
            case 53: return new int[]{50, 40, 60};
            case 54: return new int[]{50, 50, 50, 0, 75};
            case 55: return new int[]{75, 50, 50, 0, 60};
            case 56: return new int[]{48, 50, 60, 50, 75};
            default: return new int[]{100, 60};
        }
    }

    /**
     * Row captions, index for index with defaults(). 11 and 26 share captions but not values, as
     * do 54 and 56.
     */
    static String[] labels(int t) {
        switch (group(t)) {
            case 11: case 26: return new String[]{"Size", "Vertical", "Level", "Strength", "Filter"};
            case 12: return new String[]{"Strength"};
            case 13: return new String[]{"Distance", "Strength"};
            case 31: return new String[]{"Size", "Quantity", "Strength", "Filter"};
            case 51: return new String[]{"Vertical", "Level"};
            case 52: return new String[]{"Texture", "Twist"};
            case 53: return new String[]{"Vertical", "Level", "Twist"};
            case 54: case 56: return new String[]{"Size", "Vertical", "Level", "Rotate", "Filter"};
            case 55: return new String[]{"Size", "Vertical", "Level", "Deviation", "Filter"};
            default: return new String[]{"Strength", "Filter"};
        }
    }

    /**
     * Folds 26, 27 and 28 into 26; every other type maps to itself.
     */
    private static int group(int t) {
        return t >= 26 && t <= 28 ? 26 : t;
    }
}
