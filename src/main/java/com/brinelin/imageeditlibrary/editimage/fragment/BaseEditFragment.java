/*
 * Keeps the hosting editor in activity from onAttach. A host that is not the editor leaves
 * activity null, so subclasses that read it need an editor host.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;

/**
 * Base of the editor's tool panels; activity is the editor that hosts the panel.
 */
public class BaseEditFragment extends Fragment {
    public EditImageActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EditImageActivity) {
            activity = (EditImageActivity) context;
        }
    }
}
