/*
 * Shares a recorded video, or a GIF made from it, through the system share chooser. If a file
 * exists at gifPath, a dialog offers video, GIF or cancel; otherwise the video is shared directly.
 * Each share path builds an ACTION_SEND intent for its file, using a content Uri from AppVariant
 * on API 24 and above and a file Uri below, and shows an error toast when the file is missing or
 * not a regular file. Any exception thrown during the click is caught and ignored.
 */
package app.camera.preview.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.function.main.ui.ShowVideoActivity;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import app.image.library.util.DensityUtils;

import java.io.File;

public class VideoShareClickListener implements View.OnClickListener{
    public final ShowVideoActivity activity;

    public VideoShareClickListener(ShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // When a GIF exists, let the user choose between sharing the video or the GIF
            if (new File(activity.gifPath).exists()) {
                final View view = View.inflate(activity, R.layout.dialog_video_share, null);
                final TextView share_video_ = (TextView) view.findViewById(R.id.share_video);
                final TextView share_gif = (TextView) view.findViewById(R.id.share_gif);
                final TextView share_cancel = (TextView) view.findViewById(R.id.share_cancel);

                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(view);
                // The transparent window background lets the inflated layout supply the dialog's
                // whole look.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The platform title divider is looked up by name; when no such view is found the
                // result is null and nothing is recoloured.
                View titleDivider = dialog.findViewById(
                        activity.getResources().getIdentifier("android:id/titleDivider", null, null));
                if (titleDivider != null) {
                    titleDivider.setBackgroundColor(Color.TRANSPARENT);
                }

                share_video_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent share_intent = new Intent(Intent.ACTION_SEND);
                        File file = new File(activity.videoPath);
                        if (file.exists() && file.isFile()) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                share_intent.setType("video/*");
                                Uri uri = AppVariant.getVideoContentUri(activity, file.getAbsolutePath());
                                share_intent.putExtra(Intent.EXTRA_STREAM, uri);
                            } else {
                                share_intent.setType("video/*");
                                share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            }
                            share_intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.image_share));
                            share_intent.putExtra(Intent.EXTRA_TEXT, "");
                            // FLAG_ACTIVITY_NEW_TASK is set on the inner send intent; the chooser
                            // intent created from it is what gets started.
                            share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(Intent.createChooser(share_intent, activity.getResources().getString(R.string.image_share)));
                        } else {
                            // A failure while showing the error toast is ignored so the dialog
                            // still closes below.
                            try {
                                ToastUtils.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            } catch (Exception ignored) {
                            }
                        }
                        // The dialog closes whether the chooser opened or the error toast showed.
                        dialog.dismiss();
                    }
                });

                share_gif.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent share_intent = new Intent(Intent.ACTION_SEND);
                        File file = new File(activity.gifPath);
                        if (file.exists() && file.isFile()) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                share_intent.setType("image/*");
                                Uri uri = AppVariant.getImageContentUri(activity, file.getAbsolutePath());
                                share_intent.putExtra(Intent.EXTRA_STREAM, uri);
                            } else {
                                share_intent.setType("image/*");
                                share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            }
                            share_intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.image_share));
                            share_intent.putExtra(Intent.EXTRA_TEXT, "");
                            share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(Intent.createChooser(share_intent, activity.getResources().getString(R.string.image_share)));
                        } else {
                            try {
                                ToastUtils.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            } catch (Exception ignored) {
                            }
                        }
                        dialog.dismiss();
                    }
                });

                share_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Window attributes are applied after show(): width is 330 dp converted to pixels
                // and rounded, height wraps the content, and the dialog is centred vertically.
                dialog.show();
                android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = Math.round(DensityUtils.dpToPx(330.0F));
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER_VERTICAL;
                // Back cancels the dialog, but a touch outside it does not.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setAttributes(lp);
            } else {
                // No GIF: the video is shared straight away with the same intent as the dialog's
                // video option, but here a failing toast is caught only by the outer catch.
                final Intent share_intent = new Intent(Intent.ACTION_SEND);
                File file = new File(activity.videoPath);
                if (file.exists() && file.isFile()) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        share_intent.setType("video/*");
                        Uri uri = AppVariant.getVideoContentUri(activity, file.getAbsolutePath());
                        share_intent.putExtra(Intent.EXTRA_STREAM, uri);
                    } else {
                        share_intent.setType("video/*");
                        share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                    share_intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.image_share));
                    share_intent.putExtra(Intent.EXTRA_TEXT, "");
                    share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(Intent.createChooser(share_intent, activity.getResources().getString(R.string.image_share)));
                } else {
                    ToastUtils.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ignored) {
        }
    }
}
