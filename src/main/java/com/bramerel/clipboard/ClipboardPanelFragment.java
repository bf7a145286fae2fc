package com.bramerel.clipboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.s.camera.v2.R;

/**
 * A bottom panel of the clipboard editor: a row with close and apply, then the panel's content.
 * Close and apply both leave the panel (what the panel changed stays); the back and done names
 * are the same two buttons.
 */
public abstract class ClipboardPanelFragment extends Fragment {
    public ClipboardActivity activity;
    public ClipboardActivity clipboardActivity;
    public ImageView closeButton;
    public ImageView backButton;
    public ImageView applyButton;
    public ImageView doneIcon;
    public LinearLayout mainLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        clipboardActivity = activity;
        mainLayout = new LinearLayout(getContext());
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout bar = new FrameLayout(getContext());
        closeButton = backButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.ic_clipboard_close);
        applyButton = doneIcon = new ImageView(getContext());
        applyButton.setImageResource(R.drawable.ic_clipboard_apply);
        bar.addView(closeButton, new FrameLayout.LayoutParams(-2, -2, android.view.Gravity.START));
        bar.addView(applyButton, new FrameLayout.LayoutParams(-2, -2, android.view.Gravity.END));
        mainLayout.addView(bar);
        closeButton.setOnClickListener(v -> leave());
        applyButton.setOnClickListener(v -> leave());
        buildContent(mainLayout);
        return mainLayout;
    }

    protected abstract void buildContent(LinearLayout root);

    /** Hides this panel's container and removes the panel. */
    public void leave() {
        if (activity == null) {
            return;
        }
        View container = (View) getView().getParent();
        container.setVisibility(View.GONE);
        activity.isBgShown = false;
        activity.bgActive = false;
        activity.borderMenuClosing = false;
        activity.frameActive = false;
        activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        ClipboardActivity.tintIconsWhite(activity);
    }

    protected RecyclerView list(LinearLayout root, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(-1, -2));
        return list;
    }
}
