/*
 * Holds two static ints, activityState and style, shared by every screen in the process.
 */
package com.brinelin.imageeditlibrary;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen of the editor library; the static values are read by its tasks.
 */
public class BaseActivity extends AppCompatActivity {
    public static int activityState;
    public static int style;
}
