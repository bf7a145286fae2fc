/*
 * Records the hosting editor on attach so subclasses can reach its image and views. Attached to
 * any other activity, editActivity stays null.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;

/**
 * Base of the editor panels that work on the host's image directly; editActivity is the host.
 */
public class BaseCommonFragment extends Fragment {
    public EditImageActivity editActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EditImageActivity) {
            editActivity = (EditImageActivity) context;
        }
    }
}
