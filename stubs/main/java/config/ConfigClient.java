// Stand-in for Firebase Remote Config.
package config;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config, which no registry here serves. It holds no server values:
 * only a test's own call puts any there; a missing key reads as "".
 */
public final class ConfigClient {
    private static final ConfigClient INSTANCE = new ConfigClient();
    public final Map<String, String> values = new HashMap<>();

    public static ConfigClient getInstance() {
        return INSTANCE;
    }

    /** Fetches and activates the values: here they are the ones already held. */
    public Task<Boolean> fetchAndActivate() {
        // Answers true at once with nothing fetched, where Remote Config answers false when the
        // fetched values were already active.
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
