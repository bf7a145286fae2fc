package app.camera.preview.callbacks;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.StickerAdapter;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * StickerAdapter 监听
 */
public class StickerAdapterListener implements StickerAdapter.OnItemSelectListener {

	public final CameraPreviewActivity activity;
	public final ArrayList items;

	/**
	 * Stores the activity and item list; no OnItemSelectListener methods are overridden here.
	 */
	public StickerAdapterListener(CameraPreviewActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	/** A tapped sticker is placed on the preview's sticker layer; photos then carry it. */
	@Override
	public void onItemSelected(String path, Bitmap bitmap) {
		activity.stickerView.addSticker(bitmap);
	}
}
