// Stand-in for the banner pager library's BaseViewHolder; a(id, resId) sets an ImageView's image.
package com.zhpan.bannerview;

import android.view.View;
import android.widget.ImageView;

public class BaseViewHolder {
    public final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public void a(int viewId, int imageRes) {
        ((ImageView) itemView.findViewById(viewId)).setImageResource(imageRes);
    }
}
