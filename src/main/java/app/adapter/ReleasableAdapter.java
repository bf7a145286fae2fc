/*
 * Gives RecyclerView adapters one abstract release hook; each subclass decides which of its
 * bitmaps to free.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

/** A list adapter that holds bitmaps; release frees them when the list is dropped. */
public abstract class ReleasableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public abstract void release();
}
