/*
 * Caches the three image views of one row in the image list, looking each up by id once when the
 * row is created. SCImageClickListener uses this holder's layout position to mark the selected
 * row.
 */
package app.exposure.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.s.camera.v2.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public ImageView bgView;
    public ImageView primeIcon;


    public ImageViewHolder(@NonNull View itemView) {
        super(itemView);
        this.imageView = (ImageView) itemView.findViewById(R.id.SC_iv);
        this.bgView = (ImageView) itemView.findViewById(R.id.SC_bg);
        this.primeIcon = (ImageView) itemView.findViewById(R.id.prime_icon);
    }

}
