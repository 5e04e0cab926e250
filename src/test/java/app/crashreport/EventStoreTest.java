/*
 * Tests EventStore against a real temporary directory laid out by SessionFileStore. Persisting
 * must trim a session to the newest events the settings allow, and listing must order session
 * files across the open, finalized and native folders.
 */
package app.crashreport;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.CrashEvent;

import org.junit.Test;

import settings.SettingsController;

public class EventStoreTest {
    /**
     * JUnit builds one instance per test method, so each test gets its own fresh directory and the
     * two never share files.
     */
    private final SessionFileStore files = new SessionFileStore(tempDir());

    private static File tempDir() {
        try {
            return Files.createTempDirectory("events").toFile();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void persistEventKeepsTheNewestEventsOfTheSession() throws Exception {
        EventStore store = new EventStore(files, new SettingsController(2));
        for (int i = 0; i < 4; i++) {
            // Worked example with a limit of 2: after i = 0..3, only event0000000002 and
            // event0000000003_ remain, and only the last file, written with the flag true, ends in
            // an underscore.
            store.persistEvent(new CrashEvent(), "session1", i == 3);
        }
        String[] names = new File(files.sessionsDirectory, "session1").list();
        Arrays.sort(names);
        assertEquals(Arrays.asList("event0000000002", "event0000000003_"), Arrays.asList(names));
        // The fieldless CrashEvent is stored as the text {}.
        assertEquals("{}", EventStore.readFileText(new File(files.sessionsDirectory, "session1/event0000000002")));
    }

    @Test
    public void listSessionFilesListsNewestFirstAndNativeLast() throws Exception {
        new File(files.openSessionsDirectory, "s1").createNewFile();
        new File(files.finalizedSessionsDirectory, "s3").createNewFile();
        new File(files.openSessionsDirectory, "s2").createNewFile();
        new File(files.nativeSessionsDirectory, "s9").createNewFile();
        List<String> names = new ArrayList<>();
        for (Object file : new EventStore(files, new SettingsController(8)).listSessionFiles()) {
            names.add(((File) file).getName());
        }
        // Files are created in the order s1, s3, s2, so this order cannot come from creation
        // order: finalized and open names run from highest to lowest, and native files come last.
        assertEquals(Arrays.asList("s3", "s2", "s1", "s9"), names);
    }
}
