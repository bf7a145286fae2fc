/*
 * A FrameLayout that draws a scene in layers: a background bitmap behind its children and a
 * foreground bitmap over them, both stretched to the view width and centered vertically. Each
 * constructor loads a built-in scene from resources and its region JSON from assets, and setScenes
 * swaps in another after recycling the old bitmaps. onMeasure computes the layer rectangles and
 * bounds that dispatchDraw reads, so drawing depends on a prior measure pass. With a
 * SceneDrawListener set and the fragment's model ready with a bitmap, dispatchDraw places that
 * bitmap on the fragment's StickerView, fitted to the scene's region.
 */
package com.dalvivia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.s.camera.v2.R;
import com.dalvivia.ui.ScenesFragment;
import com.dalvivia.viewmodel.ScenesViewModel;

import app.scenes.callback.SceneListener;
import app.scenes.listener.SceneDrawListener;
import app.scenes.model.ImageResult;
import app.scenes.model.Region2;
import app.scenes.util.BitmapScaler;
import app.sticker.icon.CommitEvent;
import app.sticker.icon.DrawableSticker;
import app.sticker.icon.FlipEvent;
import app.sticker.icon.ScaleEvent;
import app.sticker.icon.StickerIcon;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ScenesView extends FrameLayout {

	public Paint				paint;
	public ImageResult			scenes;
	public int                  backHeight, backWidth, backTop, backBottom;
	public int					frontHeight, frontWidth, frontTop, frontBottom;
	public Context				context;
	public int 					viewWidth;
	public SceneListener		viewDrawCallback;
	public RectF                bounds;

	public ScenesView(@NonNull Context context)
	{
		super(context);
		init(context);
	}

	public ScenesView(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public ScenesView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Each constructor calls this while scenes is still null, so the built-in scene is always
	 * loaded here.
	 */
	public final void init(Context context) {

		paint = new Paint();

		this.context = context;

		if(scenes == null || !scenes.isComplete()) {
			loadScenes();
		}
	}

	public void loadScenes() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Decoded into o only so outWidth and outHeight are filled for the region scaling in
		// dispatchDraw; this bitmap is discarded.
		BitmapFactory.decodeResource(getResources(), R.drawable.creative_back_01, o);
		Bitmap back = BitmapFactory.decodeResource(getResources(), R.drawable.creative_back_01);
		Bitmap front = BitmapFactory.decodeResource(getResources(), R.drawable.creative_front_01);
		Region2 json = null;
		InputStream inputStream = null;

		try {
			inputStream = context.getAssets().open("01.json");
			String jString = BitmapScaler.readString(inputStream);
			Gson gson = new Gson();
			json = gson.fromJson(jString, Region2.class);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// Runs in finally, so scenes is set even if reading the asset fails, with a null
			// region in that case.
			scenes = new ImageResult (back, front, json, o, 0);
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {

		final float loaded = scenes.options.outWidth;
		final float ratio = scenes.bitmap.getWidth();
		// The ratio cancels, so scale is viewWidth / outWidth, mapping region pixels to view
		// pixels, the same stretch as the drawn background. For example, 1080 / 720 = 1.5.
		float scale = (viewWidth/ratio) * (ratio / loaded);

		Bitmap background = scenes.bitmap;
		Bitmap foreground = scenes.resultBitmap;

		// Both layers span the full width; their vertical extent comes from onMeasure.
		final Rect displayBackground = new Rect(0, backTop, viewWidth, backBottom);
		final Rect displayForeground = new Rect(0, frontTop, viewWidth, frontBottom);

		// Maps the region into view coordinates, shifted down by backTop. With region x=100,
		// y=200, w=300, h=400, scale 1.5 and backTop 50, the rectangle is (150, 350, 600, 950).
		final RectF clip = new RectF (scenes.region.x * scale, scenes.region.y*scale + backTop, scenes.region.width * scale + scenes.region.x * scale, scenes.region.height*scale + scenes.region.y*scale + backTop);

		// -- once a result bitmap is ready, place it as a sticker centered on the scene's region
		if(viewDrawCallback != null) {
			ScenesFragment fragment = ((SceneDrawListener) viewDrawCallback).fragment;
			ScenesViewModel viewModel = fragment.viewModel;
			// Placement runs once per ready flag and needs a bitmap in bitmapLiveData; while icons
			// are pending it runs only for scenes with an index other than 0.
			if (viewModel.ready
					&& (!viewModel.iconsPending || fragment.scenesView.scenes.index != 0)
					&& viewModel.bitmapLiveData.getValue() != null)
			{
				viewModel.ready = false;
				// bounds is the background rectangle from the last onMeasure.
				fragment.cropRect = bounds;

				float top = clip.top;
				float bottom = clip.bottom;
				float left = clip.left;
				float clipWidth = clip.right - left;
				float clipHeight = bottom - top;

				StickerIcon commitIcon = new StickerIcon(ContextCompat.getDrawable(fragment.getActivity(),
						R.drawable.sticker_ic_commit_white_18dp), 0);
				CommitEvent commitEvent = new CommitEvent();
				commitIcon.iconEvent = commitEvent;
				commitEvent.enabled = false;
				StickerIcon scaleIcon = new StickerIcon(ContextCompat.getDrawable(fragment.getActivity(),
						R.drawable.sticker_ic_scale_white_18dp), 3);
				scaleIcon.iconEvent = new ScaleEvent();
				StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(fragment.getActivity(),
						R.drawable.sticker_ic_flip_white_18dp), 1);
				flipIcon.iconEvent = new FlipEvent();
				fragment.stickerView.setIcons(Arrays.asList(commitIcon, scaleIcon, flipIcon));

				BitmapDrawable drawable = new BitmapDrawable(Bitmap.createBitmap(fragment.viewModel.bitmapLiveData.getValue()));
				DrawableSticker sticker = new DrawableSticker(drawable);
				// Clearing first leaves the new sticker as the only one; the matrix adjusted below
				// is taken from getCurrentSticker right after it is added.
				fragment.stickerView.clearStickers();
				fragment.stickerView.addSticker(sticker, 1);

				// Clip width over half the screen width, with the halving done in integer math; a
				// 600-pixel clip on a 1080-pixel screen gives 600 / 540, about 1.11.
				float stickerScale = clipWidth / (fragment.getResources().getDisplayMetrics().widthPixels / 2);
				float boundsCenterX = (bounds.right - bounds.left) / 2.0F + bounds.left;
				float boundsCenterY = (bounds.bottom - bounds.top) / 2.0F + bounds.top;
				float clipCenterX = clipWidth / 2.0F + left;
				float clipCenterY = clipHeight / 2.0F + top;
				Matrix matrix = fragment.stickerView.getCurrentSticker().matrix;
				// Moves by the gap between the clip and bounds centers and then scales about the
				// clip center, so the scale does not shift the center. With bounds (0, 50, 1080,
				// 1550) and the clip above, the move is (375 - 540, 650 - 800) = (-165, -150).
				matrix.postTranslate(clipCenterX - boundsCenterX, clipCenterY - boundsCenterY);
				matrix.postScale(stickerScale, stickerScale, clipCenterX, clipCenterY);
			}
		}

		// Background goes under the children and foreground over them; a null source rectangle
		// stretches the whole bitmap into its destination.
		canvas.drawBitmap(background, null, displayBackground, paint);

		super.dispatchDraw(canvas);

		canvas.drawBitmap(foreground, null, displayForeground, paint);
	}

	public ImageResult getScenes() {
		return scenes;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each layer keeps its bitmap's aspect ratio at full width, using integer math with the
		// multiply first. A 720x1280 bitmap in a view 1080 wide and 1600 tall gives height 1920,
		// top -160 and bottom 1760.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int bmpH = scenes.bitmap.getHeight();
		int bmpW = scenes.bitmap.getWidth();

		backWidth = MeasureSpec.getSize(getMeasuredWidth());
		backHeight = backWidth * bmpH / bmpW;

		int cmpH = scenes.resultBitmap.getHeight();
		int cmpW = scenes.resultBitmap.getWidth();

		frontWidth = MeasureSpec.getSize(getMeasuredWidth());
		frontHeight = frontWidth * cmpH / cmpW;

		backTop = (getMeasuredHeight() - backHeight) / 2;
		backBottom = backTop + backHeight;

		frontTop = (getMeasuredHeight() - frontHeight) / 2;
		frontBottom = frontTop + frontHeight;

		viewWidth = getMeasuredWidth();

		bounds = new RectF(0, backTop, viewWidth, backBottom);
	}

	/**
	 * Recycles the old scene's bitmaps, so any other holder of them must not draw them afterwards.
	 * The rectangles stay those of the last measure until onMeasure runs again.
	 */
	public void setScenes(ImageResult scenes) {

		ImageResult old = this.scenes;
		old.bitmap.recycle();
		old.resultBitmap.recycle();
		old.region = null;
		this.scenes = scenes;
	}

	/**
	 * dispatchDraw casts this callback to SceneDrawListener, so any other SceneListener type
	 * throws ClassCastException during drawing.
	 */
	public void setViewDrawCallback(SceneListener callback) {
		viewDrawCallback = callback;
	}

}
