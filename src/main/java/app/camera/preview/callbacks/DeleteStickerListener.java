/*
 * Shows a confirm dialog for removing one downloaded sticker from the sticker-management list. The
 * adapter and a list position are fixed at construction. Confirming clears the sticker's unlock
 * preference, deletes its file under the online effect directory, removes the name from
 * adapter.stickerNames and refreshes the list. When the last sticker goes, a broadcast limited to
 * this package reports it.
 */
package app.camera.preview.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.camera.function.main.ui.ManageStickerAdapter;
import com.s.camera.v2.R;

import java.io.File;

import app.effect.storage.StoragePaths;
import app.display.util.DensityUtil;
import app.common.core.utils.FileUtils;
import shared.StringUtils;

/**
 * 删除贴纸监听
 * 处理删除贴纸对话框和解锁状态重置
 */
public class DeleteStickerListener implements View.OnClickListener {

	public final ManageStickerAdapter adapter;
	public final int position;

	public DeleteStickerListener(ManageStickerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		View deleteStickerV = View.inflate(adapter.context, R.layout.dialog_delete, null);
		TextView deleteTextTV = (TextView) deleteStickerV.findViewById(R.id.delete_msg);
		TextView deleteCancelTV = (TextView) deleteStickerV.findViewById(R.id.cancel);
		TextView deleteSelectTV = (TextView) deleteStickerV.findViewById(R.id.delete);
		deleteTextTV.setText("Delete the selected sticker?");
		StringUtils.setTextColor(adapter.context, R.color.s2_accent_color, deleteCancelTV);
		deleteSelectTV.setTextColor(adapter.context.getResources().getColor(R.color.s2_accent_color));
		
		// 删除对话框
		final Dialog dialog = new Dialog(adapter.context);
		dialog.setContentView(deleteStickerV);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The title divider is looked up by resource name; the null check covers devices where no
		// such view is found.
		View divider = dialog.findViewById(adapter.context.getResources().getIdentifier(
				"android:id/titleDivider", null, null));
		if (divider != null) {
			divider.setBackgroundColor(Color.TRANSPARENT);
		}
		
		deleteCancelTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		
		deleteSelectTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (adapter.stickerNames.size() > 0) {
						// Names are split on "_": the first part is the type and the second must
						// parse as an int; if it does not, the exception handler just closes the
						// dialog.
						String[] typeIDS = adapter.stickerNames.get(position).split("_");
						if (typeIDS[0].equals("scenes")) {
							int IDValue = Integer.valueOf(typeIDS[1]);
							PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().
									putBoolean("unlock_" + typeIDS[0] + "_" + IDValue, false).apply();
						} else {
							// Non-scenes types use an unlock key one lower than the number in the
							// name. For example, frame_3 clears unlock_frame_2, while scenes_3
							// clears unlock_scenes_3.
							int IDValue = Integer.valueOf(typeIDS[1]);
							IDValue -= 1;
							PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().
									putBoolean("unlock_" + typeIDS[0] + "_" + IDValue, false).apply();
						}
						File file = new File(StoragePaths.getOnlineEffectDir() + File.separator + adapter.stickerNames.get(position));
						FileUtils.deleteFile(file);
						// The name is removed only after the file is deleted, because the path
						// above was built from stickerNames.get(position).
						adapter.stickerNames.remove(position);
						adapter.notifyDataSetChanged();
						dialog.dismiss();
						// Only the change to an empty list sends update_download_stickers,
						// restricted to this app's package.
						if (adapter.stickerNames.size() == 0) {
							adapter.context.sendBroadcast(new Intent("update_download_stickers").setPackage(adapter.context.getPackageName()));
						}
					}
				} catch (Exception e) {
					dialog.dismiss();
				}

			}
		});

		try {
			// Size and gravity are written to the window after show(); any failure here is ignored
			// and the dialog keeps its default layout.
			dialog.show();
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			// 330 dp is converted to pixels and rounded, e.g. 990 px at a density of 3.
			float widthDP = DensityUtil.dpToPx(adapter.context, 330.0f);
			params.width = Math.round(widthDP);
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER_VERTICAL;
			// Back closes the dialog, but touches outside it do not.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);//点击dialog外边的布局
			dialog.getWindow().setAttributes(params);
		} catch (Exception e) {
		}
	}
}
