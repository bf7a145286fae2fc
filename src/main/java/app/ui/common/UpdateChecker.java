/*
 * Handles a string response from its base class's callback by parsing it as JSON on a new thread.
 * It stores the reported version code and package name, and posts AppVariant.show to the main
 * thread when that package name is this app's own.
 */
package app.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.common.util.AppVariant;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker extends d.v.a.d.d_2 {
    public final Context context;

    public UpdateChecker(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void b(final d.v.a.h.a<String> response) {
        new Thread(new Runnable() {
            public void run() {
                String message = response.a.toString();
                if (null != message) {
                    try {
                        JSONObject obj = new JSONObject(message);
                        // The values are unused: these five getString calls only require the keys,
                        // since a missing one throws JSONException and the rest of the handling is
                        // skipped silently.
                        obj.getString("update_glasses");
                        obj.getString("update_scenes");
                        obj.getString("update_frame");
                        obj.getString("update_new");
                        obj.getString("update_summer");

                        String updateName = obj.getString("update_name");
                        final String tName = obj.getString("t_name");
                        String versionCode = obj.getString("versionCode");

                        // A versionCode that is not a number throws NumberFormatException, which
                        // the JSONException catch does not handle.
                        NetworkUtils.serverVersionCode = Integer.valueOf(versionCode);

                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("s_p_k_n", updateName).apply();
                        if (updateName.equals(context.getPackageName())) {
                            // The main-looper handler moves the show call off the worker thread.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppVariant.show(context, tName);
                                }
                            });
                        }
                    } catch (JSONException ignored) {
                    }
                }
            }
        }).start();
    }
}
