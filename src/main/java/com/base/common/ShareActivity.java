package com.base.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.s.camera.v2.R;

import java.io.File;

import app.common.util.AppVariant;

/**
 * The screen after a save: shows the saved image (extra_output) and shares it through the
 * system share sheet; back returns to the screen that saved it.
 */
public class ShareActivity extends AppCompatActivity {
    public String outputPath;
    public boolean enterFromCamera;
    public ImageView shareImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        outputPath = getIntent().getStringExtra("extra_output");
        enterFromCamera = getIntent().getBooleanExtra("enter_from_camera", false);
        shareImage = findViewById(R.id.share_image);
        ((TextView) findViewById(R.id.share_path)).setText(outputPath);
        if (outputPath != null) {
            Bitmap bitmap = AppVariant.decodeBitmap(this, outputPath);
            if (bitmap != null) {
                shareImage.setImageBitmap(bitmap);
            }
        }
        findViewById(R.id.share_back).setOnClickListener(v -> finish());
        findViewById(R.id.share_btn).setOnClickListener(v -> share());
    }

    /** Opens the system share sheet for the saved image. */
    public void share() {
        if (outputPath == null) {
            return;
        }
        Uri uri;
        if (outputPath.startsWith("content:")) {
            uri = Uri.parse(outputPath);
        } else if (new File(outputPath).exists()) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(outputPath));
        } else {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }
}
