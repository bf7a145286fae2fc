/*
 * A static holder for one Application; nothing here creates the instance or sets the field.
 */
package app.camera.core.effect.context;

import android.app.Application;

/** The application the effect engine loads its files with; the camera screen sets it at start-up. */
public class AppHolder {
    public static AppHolder instance;
    public Application application;
}
