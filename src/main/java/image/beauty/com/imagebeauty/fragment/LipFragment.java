/*
 * Lipstick page: a horizontal RecyclerView of colour squares, each with a lock icon that shows
 * when isPrime holds. Picking a colour records selectedPosition, redraws the list and pushes the
 * colour to hairLipView. enter opens the shared painter in lip form. When face points and a source
 * bitmap exist, onFaces sets a lip mask built from the points. exit goes through
 * HairFragment.exitPainter.
 */
package image.beauty.com.imagebeauty.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.s.camera.v2.R;

import app.common.util.AppVariant;
import image.beauty.com.imagebeauty.points.BlushKeyPoint;
import module.beauty.face.callback.model.FacePoint;

import java.util.ArrayList;

/**
 * Lipstick: the lips from the face points are tinted with the chosen colour (the brush can add
 * or erase). On the variants that sell them, colours past position 2 are prime: they carry a
 * lock for an unpaid user, and the screen's commit refuses them.
 */
public class LipFragment extends BeautyToolFragment {
    public static final int[] COLORS = {0xFFC2185B, 0xFFE53935, 0xFFD81B60, 0xFF8E24AA, 0xFFAD1457, 0xFFFF7043, 0xFF6D4C41, 0xFFB71C1C};
    /**
     * Created with the fragment, so the selection survives between openings of the tool.
     */
    public ColorAdapter colorAdapter = new ColorAdapter();

    public final class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts at 0, so the first colour is in use until the user picks another.
         */
        public int selectedPosition;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout item = new FrameLayout(parent.getContext());
            // Squares are 108 pixels with 8-pixel padding; the lock is added as child 0, which
            // onBindViewHolder reads with getChildAt(0).
            item.setLayoutParams(new RecyclerView.LayoutParams(108, 108));
            item.setPadding(8, 8, 8, 8);
            ImageView lock = new ImageView(parent.getContext());
            lock.setImageResource(R.drawable.ic_beauty_prime_lock);
            item.addView(lock, new FrameLayout.LayoutParams(32, 32));
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            FrameLayout item = (FrameLayout) holder.itemView;
            item.setBackgroundColor(COLORS[position]);
            // The lock shows only on prime positions; the selected item is fully opaque and the
            // others are drawn at 0.7.
            item.getChildAt(0).setVisibility(isPrime(position) ? View.VISIBLE : View.GONE);
            item.setAlpha(position == selectedPosition ? 1f : 0.7f);
            // A fresh listener is set on each bind so it captures the position now bound.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return COLORS.length;
        }
    }

    /** Locked: a colour past 2 on a variant that sells lip colours, for a user who paid nothing. */
    public boolean isPrime(int position) {
        // Positions 0 to 2 are always free, and with no screen attached nothing is locked.
        if (position <= 2 || activity == null) {
            return false;
        }
        String pkg = activity.getPackageName();
        // Only three app variants, recognised by package name, lock colours; on any other package
        // nothing is locked.
        if (!(AppVariant.isCoolOsCam(pkg) || AppVariant.isS24Camera(pkg) || AppVariant.isCoolMi(pkg))) {
            return false;
        }
        // Either stored flag unlocks every colour; both default to false, so when neither is
        // stored, a position past 2 is locked.
        return !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false)
                && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false);
    }

    public void select(int position) {
        colorAdapter.selectedPosition = position;
        // The whole list is redrawn, so the previously selected item also returns to 0.7 alpha.
        colorAdapter.notifyDataSetChanged();
        activity.hairLipView.setColor(COLORS[position]);
        // Any pick shows the commit button.
        activity.commitButton.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(colorAdapter);
        return list;
    }

    @Override
    public void enter() {
        HairFragment.openPainter(activity, true);
        // Sets the painter's colour from the stored selection, since openPainter sets none.
        activity.hairLipView.setColor(COLORS[colorAdapter.selectedPosition]);
        // Applies the face points the screen already holds; with none held, no mask is set here.
        onFaces(activity.detectedFaces);
    }

    @Override
    public void onFaces(ArrayList<FacePoint> faces) {
        // lipPath receives the faces argument while hasFaces checks the screen's list, so callers
        // pass that same list. The source bitmap must exist because the path is mapped into its
        // coordinates.
        if (hasFaces() && activity.hairLipView.sourceBitmap != null) {
            activity.hairLipView.setMask(BlushKeyPoint.lipPath(faces, shownRect(), activity.hairLipView.sourceBitmap));
        }
    }

    public void exit() {
        HairFragment.exitPainter(activity);
    }
}
