/*
 * Deletes the picture currently shown in the viewer and then closes the viewer. onPreExecute shows
 * a loading dialog, doInBackground finds the picture's MediaStore row, deletes it, creates a
 * MediaScanner for the path and deletes the file, and onPostExecute dismisses the dialog, finishes
 * the activity and plays its exit animation. The file path comes from GLRender.lastSavedPath on
 * API 29 and above and from the activity's picturePath below that; the two branches otherwise run
 * the same steps. Exceptions in the background work are caught and dropped, so the activity still
 * closes when deletion fails.
 */
package app.camera.preview.callbacks;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.ShowPictureActivity;
import com.s.camera.v2.R;

import app.base.common.util.ImageSaver;
import app.media.MediaScanner;

import java.io.File;

public class DeleteImageTask extends AsyncTask<Void, Void, Void> {

    /**
     * Viewer whose context is used for the content resolver and which is finished once the
     * background work is done.
     */
    public final ShowPictureActivity activity;

    public DeleteImageTask(ShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            // The API level only chooses where the path comes from; everything after it is
            // identical in the two branches.
            if (Build.VERSION.SDK_INT >= 29) {
                File file = new File(GLRender.lastSavedPath);
                if (file.exists()) {
                    // Remove the matching MediaStore entry before deleting the file itself
                    String[] projection = {"_id", "_data"};
                    // No selection is passed, so every external image row is returned and scanned
                    // on this thread until a match is found.
                    Cursor query = activity.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                    if (query != null) {
                        while (query.moveToNext()) {
                            String dataPath = query.getString(query.getColumnIndexOrThrow("_data"));
                            // Rows with no _data value are skipped, and the match is an exact
                            // string comparison with File.getPath(), so a path written in another
                            // form finds no row and no row is deleted.
                            if (dataPath != null && dataPath.equals(file.getPath())) {
                                String imageId = query.getString(query.getColumnIndexOrThrow("_id"));
                                ContentResolver contentResolver = activity.getApplicationContext().getContentResolver();
                                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                // The row is removed by the _id read from the matching row, and
                                // the loop stops after the first match.
                                contentResolver.delete(uri, "_id=" + imageId, null);
                                break;
                            }
                        }
                        query.close();
                    }
                    // The MediaScanner is created with the path before the file itself is deleted.
                    new MediaScanner(activity.getApplicationContext(), file.getPath());
                    // The boolean result of delete is not checked.
                    file.delete();
                }
            } else {
                File file2 = new File(activity.picturePath);
                if (file2.exists()) {
                    String[] projection2 = {"_id", "_data"};
                    Cursor query2 = activity.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection2, null, null, null);
                    if (query2 != null) {
                        while (query2.moveToNext()) {
                            String dataPath2 = query2.getString(query2.getColumnIndexOrThrow("_data"));
                            if (dataPath2 != null && dataPath2.equals(file2.getPath())) {
                                String imageId2 = query2.getString(query2.getColumnIndexOrThrow("_id"));
                                ContentResolver contentResolver2 = activity.getApplicationContext().getContentResolver();
                                Uri uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                contentResolver2.delete(uri2, "_id=" + imageId2, null);
                                break;
                            }
                        }
                        query2.close();
                    }
                    new MediaScanner(activity.getApplicationContext(), file2.getPath());
                    file2.delete();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            // Dismissal is wrapped so that a failure here cannot stop the activity from finishing
            // below.
            ImageSaver.dismissLoading();
        } catch (Exception e) {
        }
        activity.finish();
        // 0 means no enter animation for the screen coming back; R.anim.activity_out animates the
        // viewer leaving.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            // Runs on the UI thread before doInBackground, so the dialog is visible while the
            // deletion runs.
            ImageSaver.showLoading(activity, "Exiting...");
        } catch (Exception e) {
        }
    }
}
