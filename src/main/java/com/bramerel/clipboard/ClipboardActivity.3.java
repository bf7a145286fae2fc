package com.bramerel.clipboard;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.base.common.imagezoom.ImageViewTouch;
import com.bramerel.sticker.StickerView;

import app.clipboard.sticker.StickerItem;
import app.clipboard.sticker.StickerWrapper;
import app.clipboard.ui.BitmapLoaderTask;
import app.clipboard.ui.BorderBitmapLoader;
import app.clipboard.ui.StickerDrawable;
import app.common.util.AppVariant;
import common.util.AppConfig;
import app.base.common.util.ImageSaver;
import app.base.common.save.ImageSaveListener;
import app.base.common.save.SaveDialog;
import app.base.common.save.SaveOptions;
import app.base.common.save.SaveSize;
import app.common.util.toast.ToastUtils;
import app.image.library.util.DensityUtils;
import java.util.ArrayList;

public class ClipboardActivity extends AppCompatActivity {
	public static boolean hasPendingSave;
	public static boolean cropPending;
	public static Bitmap cachedBitmap;
	public static int cachedSize;
	public static int savedScalePosition;
	public static boolean cachedFlag;
	public static Bitmap backupBitmap;
	public Bitmap baseBitmap;
	public StickerView stickerView;
	public ImageViewTouch imageView;
	public SeekBar seekBar;
	public LinearLayout editLayout;
	public LinearLayout bottomLayout;
	public LinearLayout adjustLayout;
	public TextView hintText;
	public ClipboardBgFragment bgFragment;
	public ClipboardBorderFragment borderFragment;
	public boolean isModified;
	public boolean isSaved;
	public String imagePath;
	public LoadImageTask loadImageTask;
	public ClipboardColorView colorView;
	public String outputPath;
	public SaveOptions editor;
	public SaveImageTask saveImageTask;
	public Bitmap resultBitmap;
	public RectF clipRect;
	public boolean isLoaded;
	public int currentPosition;
	public int ImageWidth;
	public int ImageHeight;
	public Bitmap previewBitmap;

	// update single sticker
	public void updateCurrentSticker(final int borderSize, final int cornerSize, final boolean isSolidColor, final int color, final Bitmap mirrorBitmap) {
		try {
			StickerItem stickerItem = stickerView.getCurrentSticker();
			// With no selected sticker there is nothing to update.
			if(stickerItem == null) {
				return;
			}
			// The cast expects the current sticker to carry a StickerDrawable. Any other drawable
			// throws, and the catch turns the whole update into a no-op.
			StickerDrawable oldDrawable = (StickerDrawable) stickerItem.getDrawable();
			if(oldDrawable != null) {
				oldDrawable.borderWidth = borderSize;
				oldDrawable.cornerRadius = cornerSize;
				oldDrawable.useSolidColor = isSolidColor;
				oldDrawable.borderColor = color;
				oldDrawable.mirrorBitmap = mirrorBitmap;

				// The existing drawable is changed in place. invalidateSelf asks it to redraw with
				// the new border, corner, colour and mirror values before the sticker is replaced.
				oldDrawable.invalidateSelf();
				StickerWrapper newSticker = new StickerWrapper(oldDrawable);
				stickerView.replace(newSticker, true);
			}
		} catch(final Exception e) {
		}
	}

	// Match the sticker layer to the displayed bitmap bounds.
	public void adjustStickerSize() {
		// Runs on the UI thread 400 ms after the call, so the size comes from whatever bitmap rect
		// the image view reports at that moment. A null rect leaves the sticker layer at its
		// current size.
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				RectF bitmapRect = imageView.getBitmapRect();
				if (bitmapRect != null) {
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)stickerView.getLayoutParams();
					// The casts truncate, so a rect 719.8 px wide gives a 719 px wide layer.
					params.width = (int)bitmapRect.width();
					params.height = (int)bitmapRect.height();
					stickerView.setLayoutParams(params);
				}
			}
		}, 400);
	}

	// Ask before leaving without saving.
	public void showExitDialog() {
		View view = View.inflate(this, com.s.camera.v2.R.layout.dialog_exit, null);
		TextView messageText = (TextView) view.findViewById(com.s.camera.v2.R.id.exit_msg);
		TextView cancelText = (TextView) view.findViewById(com.s.camera.v2.R.id.cancel);
		TextView exitText = (TextView) view.findViewById(com.s.camera.v2.R.id.exit);
		messageText.setText(com.s.camera.v2.R.string.exit_or_save);
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// getIdentifier returns 0 when the platform has no such id, and then no view is found. The
		// null check covers that case, and colour 0 makes the divider transparent.
		View titleDivider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
		if (titleDivider != null) {
			titleDivider.setBackgroundColor(0);
		}
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		exitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ClipboardActivity.this.finish();
				ClipboardActivity.this.overridePendingTransition(0, com.s.camera.v2.R.anim.clipboard_out);
				// The flag is written after finish(), and apply() persists it asynchronously.
				PreferenceManager.getDefaultSharedPreferences(ClipboardActivity.this).edit().putBoolean("from_homepage_clipboard", true).apply();
			}
		});
		try {
			// Window attributes are applied after show(). Width is 305 dp, -2 is WRAP_CONTENT and
			// 16 is Gravity.CENTER_VERTICAL. If showing fails, the dialog is simply skipped.
			dialog.show();
			WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
			attributes.width = Math.round(DensityUtils.dpToPx(305.0F));
			attributes.height = -2;
			attributes.gravity = 16;
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setAttributes(attributes);
		} catch(Exception e) {
		}
	}

	// Save dialogBox
	public final void saveImage() {
		ArrayList<SaveSize> sizes = null;

		try {
			// The transparent-background preference picks the size source: the loaded image
			// dimensions, or the clip rectangle truncated to int. The catch repeats the same
			// branch, so a second failure leaves saveImage.
			if(PreferenceManager.getDefaultSharedPreferences(ClipboardActivity.this).getBoolean("is_select_transparent_bg", false)) {
				sizes = ImageSaver.getSizes(ClipboardActivity.this, getResources(), imagePath, ImageWidth, ImageHeight);
			} else {
				sizes = ImageSaver.getDefaultSizes(getResources(), (int)clipRect.width(), (int)clipRect.height());
			}
		} catch(Exception e2) {
			if(PreferenceManager.getDefaultSharedPreferences(ClipboardActivity.this).getBoolean("is_select_transparent_bg", false)) {
				sizes = ImageSaver.getSizes(ClipboardActivity.this, getResources(), imagePath, ImageWidth, ImageHeight);
			} else {
				sizes = ImageSaver.getDefaultSizes(getResources(), (int)clipRect.width(), (int)clipRect.height());
			}
		}
		SaveDialog saveDialog = new SaveDialog(ClipboardActivity.this, "Original", ".png", outputPath, sizes, new ImageSaveListener() {
			@Override
			public void onError() {
				try {
					ToastUtils.makeText(ClipboardActivity.this, com.s.camera.v2.R.string.error, 0).show();
				} catch(Exception e) {
				}
			}

			@Override
			public void onSave(SaveOptions saveOptions, boolean showDialog) {
				// When the user opts out of the dialog, the chosen quality and format are stored
				// under the "without_show_save_dialog" keys.
				if(!showDialog) {
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("clipboard_save_dialog_need_show", false).apply();

					String quality = ImageSaver.getQuality(saveOptions);
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("clipboard_save_quality_without_show_save_dialog", quality).apply();

					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("clipboard_save_format_without_show_save_dialog", saveOptions.format).apply();
				}
				// editor receives the chosen options before exportImage is called.
				editor = saveOptions;
				exportImage();
			}
		});
		saveDialog.show();
	}

	//overriding result from intent.
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Each request code is handled in its own branch. 18 adds the picked image as a new
		// sticker, 19 sets it as the background fragment image, and 20 sets it as the border
		// fragment image. Each branch reads intent.getData(), so it expects a non-null intent
		// whenever the result is RESULT_OK.
		if(requestCode == 18 && resultCode == RESULT_OK) {
			Uri data = intent.getData();
			final String path = AppVariant.getRealPath(ClipboardActivity.this, data);
			if(path != null) {
				try {
					// The bitmap is decoded on a worker thread. The sticker is built on the UI
					// thread because stickerView may only be touched there.
					new Thread(new Runnable() {
						@Override
						public void run() {
							final Bitmap bitmap = AppConfig.loadBitmap(ClipboardActivity.this, path);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										StickerDrawable scrapDrawable = new StickerDrawable();
										scrapDrawable.setBitmap(bitmap);
										scrapDrawable.originalBitmap = bitmap;
										// A new sticker starts with a 50 px solid white border and
										// square corners. The same bitmap is kept as
										// originalBitmap.
										scrapDrawable.borderWidth = 50;
										scrapDrawable.cornerRadius = 0;
										scrapDrawable.borderColor = Color.WHITE;
										scrapDrawable.useSolidColor = true;
										StickerWrapper newSticker = new StickerWrapper(scrapDrawable);
										stickerView.addSticker(newSticker, 1);

										stickerView.setShowBorder(false);
										stickerView.setShowIcons(false);
									} catch(Exception e) {
									} catch(OutOfMemoryError e2) {
									}
								}
							});
						}
					}).start();
				} catch(Exception e) {
				} catch(OutOfMemoryError e2) {
				}
			}
		} else if (requestCode == 19 && resultCode == RESULT_OK) {
			Uri data = intent.getData();
			String path = AppVariant.getRealPath(ClipboardActivity.this, data);
			ClipboardBgFragment fragment = bgFragment;
			if (fragment != null && path != null) {
				// Clear current selections, then load the picked image as background.
				try {
					ClipboardBgTypeOneAdapter typeOneAdapter = fragment.typeOneAdapter;
					if (typeOneAdapter != null) {
						typeOneAdapter.clearSelection();
					}
					ClipboardBaseBackgroundAdapter colorAdapter = fragment.colorAdapter;
					if (colorAdapter != null) {
						colorAdapter.clearSelection();
					}
					ClipboardBaseBackgroundAdapter gradientAdapter = fragment.gradientAdapter;
					if (gradientAdapter != null) {
						gradientAdapter.clearSelection();
					}
					ClipboardBaseBackgroundAdapter textureAdapter = fragment.textureAdapter;
					if (textureAdapter != null) {
						textureAdapter.clearSelection();
					}
					new Thread(new BitmapLoaderTask(fragment, path)).start();
					// The flag is set as soon as the loader thread starts, so it is already true
					// while the bitmap is still loading.
					fragment.isCustomBackground = true;
				} catch (Exception e) {

				} catch (OutOfMemoryError e2) {

				}
			}
		} else if (requestCode == 20 && resultCode == RESULT_OK) {
			Uri data = intent.getData();
			String path = AppVariant.getRealPath(ClipboardActivity.this, data);
			ClipboardBorderFragment fragment = borderFragment;
			if (fragment != null && path != null) {
				// Clear current selections, then load the picked image as border background.
				try {
					ClipboardBorderBgTypeOneAdapter typeOneAdapter = fragment.typeOneAdapter;
					if (typeOneAdapter != null) {
						typeOneAdapter.clearSelection();
					}
					ClipboardBorderBaseBackgroundAdapter colorAdapter = fragment.colorAdapter;
					if (colorAdapter != null) {
						colorAdapter.clearSelection();
					}
					ClipboardBorderBaseBackgroundAdapter gradientAdapter = fragment.gradientAdapter;
					if (gradientAdapter != null) {
						gradientAdapter.clearSelection();
					}
					ClipboardBorderBaseBackgroundAdapter textureAdapter = fragment.textureAdapter;
					if (textureAdapter != null) {
						textureAdapter.clearSelection();
					}
					new Thread(new BorderBitmapLoader(fragment, path)).start();
				} catch (Exception e) {

				} catch (OutOfMemoryError e2) {

				}
			}
		}
	}
}
