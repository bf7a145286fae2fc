/*
 * Lists the none entry and BUBBLE_COUNT bubble entries as pictures, highlights the selected row,
 * and on a click reports the row index together with its picture resource. The static block builds
 * bubblePaddings once by repeating INSETS, so a bubble's insets and its picture follow the same
 * cycle over the six pictures.
 */
package com.example.fontlibs;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.s.camera.v2.R;

/**
 * The bubbles grid: entry 0 removes the bubble, entries 1..102 cycle through the bubble pictures.
 * bubblePaddings holds four text insets (left, top, right, bottom, in dp) per bubble 1..102.
 */
public class FontTextBubbleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int BUBBLE_COUNT = 102;
    public static final int[] BUBBLES = {R.drawable.font_bubble_1, R.drawable.font_bubble_2, R.drawable.font_bubble_3,
            R.drawable.font_bubble_4, R.drawable.font_bubble_5, R.drawable.font_bubble_6};
    /** Insets of each picture in BUBBLES, in dp, for a box drawn over the whole picture. */
    private static final int[][] INSETS = {{18, 12, 18, 26}, {22, 16, 22, 16}, {16, 16, 16, 16},
            {24, 20, 24, 20}, {30, 12, 30, 12}, {20, 14, 20, 24}};
    /**
     * Holds four ints per bubble, and the ints for entry p (1..102) start at (p - 1) * 4.
     */
    public static final int[] bubblePaddings = new int[BUBBLE_COUNT * 4];

    static {
        for (int i = 0; i < BUBBLE_COUNT; i++) {
            // Example: i = 7 copies INSETS[1] = {22, 16, 22, 16} into slots 28..31. Those slots
            // belong to entry 8, whose picture is BUBBLES[7 % 6] = BUBBLES[1], the matching one.
            System.arraycopy(INSETS[i % BUBBLES.length], 0, bubblePaddings, i * 4, 4);
        }
    }

    public Context context;
    public int selectedPosition = 0;
    public BubbleItemClickListener listener;

    public FontTextBubbleItemAdapter(Context context) {
        this.context = context;
    }

    public interface BubbleItemClickListener {
        void onBubbleItemClick(int position, int res);
    }

    public void setOnBubbleItemClickListener(BubbleItemClickListener listener) {
        this.listener = listener;
    }

    /** The picture of entry position (0: the "none" picture). */
    public static int resourceAt(int position) {
        // Subtracts 1 because entry 0 is none. The modulo wraps the 102 entries onto the six
        // pictures, so entries 1, 7, 13 and so on share font_bubble_1.
        return position == 0 ? R.drawable.font_bubble_none : BUBBLES[(position - 1) % BUBBLES.length];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView item = new ImageView(parent.getContext());
        int height = Math.round(48 * parent.getResources().getDisplayMetrics().density);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        item.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView item = (ImageView) holder.itemView;
        item.setImageResource(resourceAt(position));
        item.setBackgroundColor(position == selectedPosition ? 0x55FF8A00 : 0x00000000);
        item.setOnClickListener(v -> {
            // A negative position means the row has no adapter position, so the click is ignored.
            int at = holder.getAdapterPosition();
            if (at < 0) {
                return;
            }
            selectedPosition = at;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onBubbleItemClick(at, resourceAt(at));
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than BUBBLE_COUNT, for the none entry at 0.
        return BUBBLE_COUNT + 1;
    }
}
