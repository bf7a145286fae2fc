/*
 * Handles taps on the capture button in three ways. While a recording runs (isCapturing2), each
 * tap toggles pause. Pausing and resuming act on the video and audio encoders reached through
 * cameraManager2's render session, and the pause time is tracked on the CameraManager. The same
 * tap swaps the gallery button icon and makes the timer layout blink or hold steady. Otherwise,
 * with faceliftSelected set, it gathers non-empty image and video paths from the MediaStore and
 * opens the production viewer on them, falling back to the empty production screen. Without
 * faceliftSelected it only shows a "generating" toast.
 */
package app.camera.preview.callbacks;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.ShowProductionImageActivity;
import com.image.singleselector.entry.Image;
import com.s.camera.v2.R;

import java.util.ArrayList;
import java.util.Collections;

import app.camera.preview2.CameraManager;
import app.camera.core.main.record.MediaEncoder;
import app.camera.core.main.record.RecordingEncoders;
import app.ui.common.DisplayUtils;
import app.ui.common.GuardUtils;
import app.common.util.toast.ToastUtils;
import camera.selector.core.data.ImageHolder;

/**
 * 拍摄按钮监听：处理拍照/录像/查看结果
 */
public class CaptureButtonListener implements View.OnClickListener {

	public final CameraPreviewActivity activity;

	public CaptureButtonListener(CameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// isCapturing2 and isPaused are static flags on the activity, so they are shared by every
		// listener instance; each tap during capture flips isPaused.
		if (CameraPreviewActivity.isCapturing2) {
			if (!CameraPreviewActivity.isPaused) {
				CameraPreviewActivity.isPaused = true;

				CameraManager controller = activity.cameraManager2;
				if (controller != null) {
					// 记录暂停时刻并暂停编码器
					controller.pauseTime = System.currentTimeMillis();
					GLRender glRender = controller.render;
					if (glRender != null) {
						RecordingEncoders muxer = glRender.recordingSession;
						if (muxer != null) {
							MediaEncoder videoEncoder = muxer.videoEncoder;
							if (videoEncoder != null) {
								// Each encoder is null-checked on its own, so a session without an
								// audio encoder still pauses its video.
								videoEncoder.pause();
							}
							MediaEncoder audioEncoder = muxer.audioEncoder;
							if (audioEncoder != null) {
								audioEncoder.pause();
							}
						}
					}
				}

				activity.galleryButton.setImageResource(R.drawable.ic_video_pause);

				View content_layout = activity.findViewById(R.id.ll_video_time);

				// The animator is built once and kept on the activity, and later pauses restart
				// the same object. It fades the timer layout 0→1→0 over 1000 ms and repeats until
				// the resume branch cancels it.
				if (activity.blinkAnimator == null) {
					activity.blinkAnimator = ObjectAnimator.ofFloat(content_layout, "alpha", 0F, 1F, 0F);
					activity.blinkAnimator.setRepeatMode(ValueAnimator.RESTART);
					activity.blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
					activity.blinkAnimator.setDuration(1000);
					activity.blinkAnimator.start();
				} else
					activity.blinkAnimator.start();

			} else {
				CameraPreviewActivity.isPaused = false;

				CameraManager controller = activity.cameraManager2;
				if (controller != null) {
					// 累计暂停时长并恢复编码器
					long pausedFor = controller.pauseTime = System.currentTimeMillis() - controller.pauseTime;
					controller.totalPauseTime += pausedFor;
					GLRender glRender = controller.render;
					if (glRender != null) {
						RecordingEncoders muxer = glRender.recordingSession;
						if (muxer != null) {
							MediaEncoder videoEncoder = muxer.videoEncoder;
							if (videoEncoder != null) {
								videoEncoder.resume();
							}
							MediaEncoder audioEncoder = muxer.audioEncoder;
							if (audioEncoder != null) {
								audioEncoder.resume();
							}
						}
					}
				}

				activity.galleryButton.setImageResource(R.drawable.ic_video_play);

				View content_layout = activity.findViewById(R.id.ll_video_time);
				// Alpha is forced to 1 before cancelling, because cancel() leaves the property
				// wherever the blink stopped, possibly at 0.
				content_layout.setAlpha(1F);

				if (activity.blinkAnimator != null)
					activity.blinkAnimator.cancel();
			}

		} else {
			if (activity.faceliftSelected) {
				// The gallery path runs only while isFirstLaunch is true; otherwise the tap does
				// nothing.
				if (!CameraPreviewActivity.isFirstLaunch) {
					return;
				}
				activity.stopRecordingVideo();
				activity.enableMoreButton();

				PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("only_load_image", false).apply();
				activity.beforeOpenGallery();

				try {
					// A true result from verifyKey ends the handler here, before the MediaStore is
					// read or any screen is opened.
					if (GuardUtils.verifyKey(CameraApplication.appKey)) {
						return;
					}
					// Clearing first makes each tap rebuild the list from the current MediaStore
					// contents instead of appending duplicates.
					activity.collageOptions.clear();
					ArrayList<Image> arrayList = new ArrayList<>();
					ContentResolver resolver = activity.getApplicationContext().getContentResolver();
					String image_projection_bucket[] = new String[]{
							MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.SIZE,
							MediaStore.Images.Media.DATE_ADDED
					};
					Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image_projection_bucket, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
					if (cursor != null) {
						while (cursor.moveToNext()) {
							String img_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							long date_added = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
							long img_size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
							// Rows with size 0 are skipped, so empty files never reach the viewer.
							if (img_size > 0) {
								String date_added_str = String.valueOf(date_added);
								// 毫秒时间戳截成秒
								if (date_added_str.length() == 13) {
									// A 13-digit value such as 1234567890123 is cut to its first
									// 10 digits, 1234567890, so that every entry carries the same
									// seconds scale for sorting.
									String time = date_added_str.substring(0, 10);
									arrayList.add(new Image(img_path, Long.valueOf(time), null, 0));
								} else {
									arrayList.add(new Image(img_path, date_added, null, 0));
								}
							}
						}
						cursor.close();
					}
					String video_projection_bucket[] = new String[]{
							MediaStore.Video.Media.DATA,
							MediaStore.Video.Media.DURATION,
							MediaStore.Video.Media.DATE_ADDED
					};
					Cursor cursor2 = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video_projection_bucket, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
					if (cursor2 != null) {
						while (cursor2.moveToNext()) {
							String img_path = cursor2.getString(cursor2.getColumnIndex(MediaStore.Video.Media.DATA));
							long date_added = cursor2.getLong(cursor2.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
							long img_duration = cursor2.getLong(cursor2.getColumnIndex(MediaStore.Video.Media.DURATION));
							// Videos are kept only with a positive duration; timestamps are
							// handled the same way as in the image loop.
							if (img_duration > 0) {
								String date_added_str = String.valueOf(date_added);
								if (date_added_str.length() == 13) {
									String time = date_added_str.substring(0, 10);
									arrayList.add(new Image(img_path, Long.valueOf(time), null, 0));
								} else {
									arrayList.add(new Image(img_path, date_added, null, 0));
								}
							}
						}
						cursor2.close();
					}
					// Each query is already newest first, but the merged list is re-sorted with an
					// Image instance acting as the Comparator, which interleaves images and videos
					// into one order.
					Collections.sort(arrayList, new Image());
					for (Image album : arrayList) {
						String cover = album.path;
						if (cover != null) {
							activity.collageOptions.add(cover);
						}
					}
					// An empty result, from no media or from all rows being filtered out, leads to
					// ImageProductionActivity instead.
					if (activity.collageOptions != null && activity.collageOptions.size() > 0) {
						try {
							// cameraFacing2 works here as a counter: it is incremented and saved
							// as enter_production_activity_count on each viewer launch.
							CameraPreviewActivity.cameraFacing2++;
							PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("enter_production_activity_count", CameraPreviewActivity.cameraFacing2).apply();
							// ImageHolder gets the same list object, so the next clear() on
							// collageOptions also empties what it holds.
							ImageHolder.imagePaths = activity.collageOptions;
							Intent intent1 = new Intent(activity, ShowProductionImageActivity.class);
							intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent1.putExtra("select_image_from_where", "select_image_from_main");
							// The viewer opens on index 0, the first entry after sorting.
							intent1.putExtra("select_position", 0);
							activity.startActivity(intent1);
							activity.overridePendingTransition(R.anim.activity_in, 0);
						} catch (Exception e) {
							ToastUtils.makeText(activity, "Internal error, please reopen the app", Toast.LENGTH_SHORT).show();
						}

					} else {
						try {
							Intent intent = new Intent(activity, ImageProductionActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
							activity.overridePendingTransition(R.anim.activity_in, 0);
						} catch (Exception e) {
							ToastUtils.makeText(activity, "Internal error, please reopen the app", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (SQLiteException e) {
					// A database error during the queries falls back to the empty production
					// screen, the same as an empty result.
					try {
						Intent intent = new Intent(activity, ImageProductionActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.activity_in, 0);
					} catch (Exception e3) {
						ToastUtils.makeText(activity, "Internal error, please reopen the app", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any other exception in the block takes the same fallback, with a toast if
					// even that launch fails.
					try {
						Intent intent = new Intent(activity, ImageProductionActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.activity_in, 0);
					} catch (Exception e33) {
						ToastUtils.makeText(activity, "Internal error, please reopen the app", Toast.LENGTH_SHORT).show();
					}

				}

				// This runs after the launch attempt whatever its outcome, and is skipped only
				// when verifyKey returned early.
				if (activity.isRecording) {
					// 取消计时任务
					if (activity.countdownTask != null) {
						activity.countdownTask.cancel();
						activity.countdownTask = null;
					}
					if (activity.galleryButton != null) {
						activity.galleryButton.setVisibility(View.INVISIBLE);
					}
				}
				return;
			} else {
				// Failures while building or showing the toast are swallowed, so the tap cannot
				// crash the preview.
				try {
					int heightPixels = DisplayUtils.getScreenHeight();
					// The toast text is empty because the inflated toast_generating_view replaces
					// its view and carries the message.
					ToastUtils makeText = ToastUtils.makeText(activity, "", Toast.LENGTH_SHORT);
					View view2 = View.inflate(activity, R.layout.toast_generating_view, null);
					TextView mTextView = (TextView) view2.findViewById(R.id.text);
					
					if (CameraPreviewActivity.isVideoMode) {
						mTextView.setText("Generating video");
					} else {
						mTextView.setText(activity.getResources().getString(R.string.generating_image));
					}
					
					makeText.setView(view2);
					makeText.toast.setDuration(Toast.LENGTH_SHORT);
					// The toast is raised from the bottom by a third of the screen height, e.g.
					// 640 px on a 1920 px screen.
					makeText.toast.setGravity(Gravity.BOTTOM, 0, heightPixels / 3);
					makeText.show();
				} catch (Exception e) {
				}
			}
		}

	}
}
