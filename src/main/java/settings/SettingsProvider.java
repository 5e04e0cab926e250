package settings;

/** Holds the crash-report settings in force. */
public interface SettingsProvider {
}
