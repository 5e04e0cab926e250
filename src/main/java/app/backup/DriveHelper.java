/*
 * uploadFile keeps one text file per name in Drive's hidden appDataFolder. It pages through that
 * folder's listing looking for the name, overwrites the first match, and creates a new file only
 * when no page has it. Each call makes several blocking network requests, which Android refuses on
 * the main thread; the single-thread drive executor runs such tasks in order.
 */
package app.backup;

import android.content.Context;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Holds the Drive client of backup and restore. Their tasks run one after another on the single
 * thread of drive, in the order they are queued.
 */
public final class DriveHelper {
    public final Executor drive = Executors.newSingleThreadExecutor();
    public final Drive driveService;
    public final Context context;

    public DriveHelper(Drive driveService, Context context) {
        this.driveService = driveService;
        this.context = context;
    }

    /** Writes content into the appDataFolder file of that name, which is created when missing. */
    public void uploadFile(String name, String content) throws IOException {
        ByteArrayContent media = ByteArrayContent.fromString("text/plain", content);
        String pageToken = null;
        do {
            // Pages hold 10 entries, and only id and name are fetched because nothing else is
            // read.
            FileList result = driveService.files().list()
                    .setSpaces("appDataFolder")
                    .setFields("nextPageToken, files(id, name)")
                    .setPageSize(10)
                    .setPageToken(pageToken)
                    .execute();
            for (File file : result.getFiles()) {
                if (file.getName().equals(name)) {
                    // An empty File as metadata leaves name and parents as they are and replaces
                    // only the content.
                    driveService.files().update(file.getId(), new File(), media).execute();
                    return;
                }
            }
            // A null token means the last page was read without a match.
            pageToken = result.getNextPageToken();
        } while (pageToken != null);
        File file = new File()
                .setParents(Collections.singletonList("appDataFolder"))
                .setMimeType("text/plain")
                .setName(name);
        driveService.files().create(file, media).setFields("id").execute();
    }
}
