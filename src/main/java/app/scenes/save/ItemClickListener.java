/*
 * Forwards a list item click to the holder's activity as selectScene, using the position captured
 * when the listener was created. If the item later moves, the click still passes that old
 * position.
 */
package app.scenes.save;

import android.view.View;

import com.dalvivia.ScenesActivity;

public class ItemClickListener implements View.OnClickListener {

    public final ScenesActivity.SceneItemHolder viewHolder;
    public final int position;

    public ItemClickListener(ScenesActivity.SceneItemHolder holder, int position) {
        this.viewHolder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        viewHolder.activity.selectScene(position);
    }
}
