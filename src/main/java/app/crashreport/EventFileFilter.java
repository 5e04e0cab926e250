/*
 * Filters a session folder's listing; the length check rejects names too short to carry the
 * counter after "event".
 */
package app.crashreport;

import java.io.File;
import java.io.FilenameFilter;

/** Accepts a session's event files (event + 10-digit counter). */
public final class EventFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("event") && name.length() >= EventStore.PREFIX_LENGTH;
    }
}
