/*
 * Runs a scene editor with a StickerView and a ScenesView, both tied to one ScenesViewModel that
 * is shared at activity scope. onViewCreated finds the views and fetches the model. It sets ready,
 * clears iconsPending, and then attaches a draw listener, a touch listener and two LiveData
 * observers, each holding this fragment. The ready flag links this fragment to
 * ScenesView.dispatchDraw: refresh sets it and forces a new layout and draw, and that draw clears
 * it when it places the sticker. showControls clears iconsPending before revealing icons and
 * border, so it acts once per pending state.
 */
package com.dalvivia.ui;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bramerel.sticker.StickerView;
import com.s.camera.v2.R;
import com.dalvivia.viewmodel.ScenesViewModel;
import com.dalvivia.widget.ScenesView;

import app.scenes.listener.BitmapObserver;
import app.scenes.listener.ImageResultObserver;
import app.scenes.listener.SceneDrawListener;
import app.scenes.listener.StickerTouchListener;

public class ScenesFragment extends Fragment {

	public StickerView stickerView;
	public RectF cropRect; // -- background bounds of the scenes view, set when the result is placed as a sticker
	public ScenesView scenesView;

	public ScenesViewModel viewModel;

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_scenes, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		stickerView = view.findViewById(R.id.sv_touch_container);
		scenesView = view.findViewById(R.id.scv_background_and_frontground);
		// The model is keyed to the activity, not the fragment, so every user of the activity's
		// provider shares this instance and its LiveData.
		viewModel = new ViewModelProvider(this.getActivity(), new ViewModelProvider.AndroidViewModelFactory(this.getActivity().getApplication())).get(ScenesViewModel.class);

		viewModel.ready = true;
		viewModel.iconsPending = false;

		scenesView.setViewDrawCallback(new SceneDrawListener(this));
		stickerView.touchListener = new StickerTouchListener(this);

		// Both observers are bound to the view lifecycle, so they stop receiving values once this
		// view is destroyed.
		viewModel.scenesLiveData.observe(getViewLifecycleOwner(), new ImageResultObserver(this));
		viewModel.bitmapLiveData.observe(getViewLifecycleOwner(), new BitmapObserver(this));

	}

	// -- shows the sticker icons and border once, while they are still pending
	public void showControls()
	{
		if (viewModel.iconsPending ) {
			viewModel.iconsPending = false;
			stickerView.setShowIcons(true);
			stickerView.setShowBorder(true);
		}
	}

	// -- places the subject again on the next draw, after a new scene or a new cut-out
	public void refresh()
	{
		viewModel.ready = true;
		scenesView.requestLayout();
		scenesView.invalidate();
	}
}
