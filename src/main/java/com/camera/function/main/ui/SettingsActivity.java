/*
 * Shows the camera settings screen. onCreate builds the title bar, wires the back button and, on a
 * first start only, puts the settings fragment in place with the caller's collage flag. The system
 * back key is routed to the same button, so both ways out behave alike.
 */
package com.camera.function.main.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.s.camera.v2.R;

import app.camera.preview.callbacks.CameraSettingsFragment;
import app.camera.preview.callbacks.SettingsBackClickListener;
import app.ui.common.SaveFiles;

/**
 * The camera settings screen: a title bar with a back button over CameraSettingsFragment, which
 * gets the caller's "isCollageMode" extra.
 */
public class SettingsActivity extends AppCompatActivity {

    public TextView titleView;
    public SaveFiles storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        storage = new SaveFiles(this);
        titleView = findViewById(R.id.settings_title);
        titleView.setText(getResources().getString(R.string.camera_settings));
        findViewById(R.id.settings_back).setOnClickListener(new SettingsBackClickListener(this));
        // This is skipped after a recreation, because the fragment manager then restores the
        // fragment itself and a second one would be stacked over it.
        if (savedInstanceState == null) {
            CameraSettingsFragment fragment = new CameraSettingsFragment();
            Bundle args = new Bundle();
            args.putBoolean("isCollageMode", getIntent().getBooleanExtra("isCollageMode", false));
            fragment.setArguments(args);
            // This is the framework fragment manager, so CameraSettingsFragment must be a
            // framework fragment; the tag lets the fragment be found again later.
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, fragment, "PREFERENCE_FRAGMENT")
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Clicking the title-bar button sends back presses through SettingsBackClickListener
        // instead of popping the fragment back stack.
        findViewById(R.id.settings_back).performClick();
    }
}
