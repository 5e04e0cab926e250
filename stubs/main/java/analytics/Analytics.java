// Stand-in for the analytics SDK (Firebase Analytics).
package analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK (Firebase Analytics), which no registry here serves: it only logs
 * what would be sent.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void trackScreen(Context context, String screenName) {
        Log.d("Analytics", "screen " + screenName);
    }

    public static void sendEvent(Context context, String eventName) {
        Log.d("Analytics", "event " + eventName);
    }
}
