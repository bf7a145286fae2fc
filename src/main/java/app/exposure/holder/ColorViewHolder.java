/*
 * Caches the four child views of one color-swatch row, looking each up by id once when the row is
 * created. ColorButtonClickListener reads this holder's layout position.
 */
package app.exposure.holder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.doodle.CircleColorView;
import com.s.camera.v2.R;

public class ColorViewHolder extends RecyclerView.ViewHolder {

    public CircleColorView bgView;
    public View lineView;
    public FrameLayout layout;
    public View selectView;


    public ColorViewHolder(@NonNull View itemView) {
        super(itemView);
        this.layout = (FrameLayout) itemView.findViewById(R.id.item_layout);
        this.bgView = (CircleColorView) itemView.findViewById(R.id.bg_view);
        this.selectView = itemView.findViewById(R.id.select_view);
        this.lineView = itemView.findViewById(R.id.line_view);
    }

}
