/*
 * Shows a saved photo for review and lets the user share it or delete it. onCreate reads the file
 * path and rotation from the intent, decodes and turns the image, and fades out the overlay. It
 * then hands this activity to each button's listener, and those listeners reach back through the
 * public fields and shareToApp.
 */
package com.camera.function.main.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.s.camera.v2.R;

import java.io.File;

import app.camera.preview.callbacks.DeleteImageTask;
import app.camera.preview.callbacks.FacebookShareListener;
import app.camera.preview.callbacks.HidePanelClickListener;
import app.camera.preview.callbacks.HideViewAnimatorListener;
import app.camera.preview.callbacks.InstagramShareClickListener;
import app.camera.preview.callbacks.ShareImageClickListener;
import app.camera.preview.callbacks.TwitterShareClickListener;
import app.camera.preview.callbacks.WhatsAppShareClickListener;
import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;

/**
 * Review of the photo just taken (extras saved_image_file and saved_image_rotation): shows it
 * turned upright, shares it to the chooser or to one app, or deletes it and closes.
 */
public class ShowPictureActivity extends AppCompatActivity {

    /**
     * The path of the shown file, taken from the saved_image_file extra; shareToApp builds the
     * shared URI from it.
     */
    public String imagePath;
    /**
     * onCreate sets this to the same path as imagePath.
     */
    public String picturePath;
    public LinearLayout bottomPanel;
    public View overlayView;

    /** Sends the shown photo to the app with the given package, or says that it is not installed. */
    public static void shareToApp(ShowPictureActivity activity, String pkg) {
        // setPackage limits the send to a single app. When that app is not installed,
        // startActivity throws, and the catch turns that, or any other failure in this block, into
        // the not-installed toast.
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, AppVariant.getFileUri(activity, new File(activity.imagePath).getAbsolutePath()));
            intent.setPackage(pkg);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.makeText(activity, activity.getResources().getString(R.string.app_not_installed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_picture);
        imagePath = getIntent().getStringExtra("saved_image_file");
        picturePath = imagePath;
        // The number of degrees to turn the image. It is 0 when the extra is missing, and 0 skips
        // the rotation.
        int rotation = getIntent().getIntExtra("saved_image_rotation", 0);
        ImageView picture = findViewById(R.id.picture);
        // A missing path or an unreadable file leaves bitmap null, and setImageBitmap(null) then
        // shows an empty picture.
        Bitmap bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (bitmap != null && rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // This builds a turned, filtered copy: a 4000x3000 image with rotation 90 becomes
            // 3000x4000.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        picture.setImageBitmap(bitmap);
        bottomPanel = findViewById(R.id.bottom_panel);
        overlayView = findViewById(R.id.overlay_view);
        // The overlay fades to transparent over 300 ms, and HideViewAnimatorListener is given this
        // activity to act when the animation ends.
        overlayView.animate().alpha(0f).setDuration(300).setListener(new HideViewAnimatorListener(this)).start();
        picture.setOnClickListener(new HidePanelClickListener(this));
        findViewById(R.id.share).setOnClickListener(new ShareImageClickListener(this));
        findViewById(R.id.share_facebook).setOnClickListener(new FacebookShareListener(this));
        findViewById(R.id.share_instagram).setOnClickListener(new InstagramShareClickListener(this));
        findViewById(R.id.share_twitter).setOnClickListener(new TwitterShareClickListener(this));
        findViewById(R.id.share_whatsapp).setOnClickListener(new WhatsAppShareClickListener(this));
        // Deletion runs in DeleteImageTask, which is given this activity.
        findViewById(R.id.delete).setOnClickListener(v -> new DeleteImageTask(this).execute());
    }
}
