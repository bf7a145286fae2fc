/*
 * Keeps a typed reference to the host screen once the fragment attaches, so panel subclasses can
 * call the collage screen directly.
 */
package com.telvivo.photolib.collage.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.telvivo.photolib.collage.PuzzleActivity;

/**
 * Base of the collage's tool panels; puzzleActivity is the collage screen that hosts the panel.
 */
public class BaseEditFragment extends Fragment {
    public PuzzleActivity puzzleActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Under any other host puzzleActivity keeps its earlier value, which is null on a first
        // attach.
        if (context instanceof PuzzleActivity) {
            puzzleActivity = (PuzzleActivity) context;
        }
    }
}
