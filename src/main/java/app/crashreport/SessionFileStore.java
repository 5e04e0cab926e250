/*
 * Creates the four session folders under one root at construction and hands out paths inside them.
 * A session's event files sit in a subfolder of sessions named by its id.
 */
package app.crashreport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The crash-report folders: open, finalized and native sessions, and each session's event files. */
public final class SessionFileStore {
    public final File sessionsDirectory;
    public final File openSessionsDirectory;
    public final File finalizedSessionsDirectory;
    public final File nativeSessionsDirectory;

    public SessionFileStore(File root) {
        sessionsDirectory = mkdirs(new File(root, "sessions"));
        openSessionsDirectory = mkdirs(new File(root, "open-sessions"));
        finalizedSessionsDirectory = mkdirs(new File(root, "finalized-sessions"));
        nativeSessionsDirectory = mkdirs(new File(root, "native-sessions"));
    }

    private static File mkdirs(File dir) {
        // The result is ignored, since an existing folder is fine.
        dir.mkdirs();
        return dir;
    }

    public static List toFileList(File[] files) {
        // listFiles returns null for a missing folder or an I/O error, and this turns that into an
        // empty, modifiable list.
        return files == null ? new ArrayList() : new ArrayList(Arrays.asList(files));
    }

    public static boolean deleteSessionFile(File file) {
        return file.delete();
    }

    public File getEventFile(String sessionId, String fileName) {
        // Creates the session's folder if needed, so the returned file can be written at once.
        return new File(mkdirs(new File(sessionsDirectory, sessionId)), fileName);
    }
}
