/*
 * Holds one Settings snapshot, built from the limit given to the constructor, inside an
 * AtomicReference so a whole snapshot is read or replaced at once. Settings and SessionSettings
 * are plain holders with final fields, so changing the limit requires a new snapshot rather than
 * an edit to the current one.
 */
package settings;

import java.util.concurrent.atomic.AtomicReference;

/** The crash-report settings: how many events each session keeps. */
public final class SettingsController implements SettingsProvider {
    public final AtomicReference<Settings> settings = new AtomicReference<>();

    public SettingsController(int maxEventsPerSession) {
        // Worked example: EventStoreTest passes 2 here, and after four events only the two newest
        // files of that session remain.
        settings.set(new Settings(new SessionSettings(maxEventsPerSession)));
    }

    public static final class Settings {
        private final SessionSettings sessionSettings;

        public Settings(SessionSettings sessionSettings) {
            this.sessionSettings = sessionSettings;
        }

        public SessionSettings getSessionSettings() {
            return sessionSettings;
        }
    }

    public static final class SessionSettings {
        public final int maxEventsPerSession;

        public SessionSettings(int maxEventsPerSession) {
            this.maxEventsPerSession = maxEventsPerSession;
        }
    }
}
