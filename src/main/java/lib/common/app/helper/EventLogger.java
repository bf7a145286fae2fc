/*
 * Writes each event as one info-level log line tagged EventLogger.
 */
package lib.common.app.helper;

import android.content.Context;
import android.util.Log;

/** Usage events: written to the log, sent nowhere. */
public class EventLogger {
    public static void logEvent(Context context, String event) {
        Log.i("EventLogger", event);
    }
}
