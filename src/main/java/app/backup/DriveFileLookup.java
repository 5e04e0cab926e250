/*
 * Makes sure a file with the given name exists in the Drive app data folder. It pages through the
 * folder's listing until a name matches exactly, and only if none matches does it upload localFile
 * there as a new plain-text file. An existing file is left as it is, and its content is not
 * replaced.
 */
package app.backup;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class DriveFileLookup implements Callable {
    public final DriveHelper driveHelper;
    public final String fileName;
    public final File localFile;

    public DriveFileLookup(DriveHelper driveHelper, String fileName, File localFile) {
        this.driveHelper = driveHelper;
        this.fileName = fileName;
        this.localFile = localFile;
    }

    @Override
    public final Object call() throws IOException {
        com.google.api.services.drive.model.File file;
        String pageToken = null;
        String id = "";
        Drive googleDriveService;
        do {
            // Assigned inside the loop, which always runs at least once, so it is set when the
            // create call below uses it.
            googleDriveService = driveHelper.driveService;
            FileList result = googleDriveService.files().list()
                    .setSpaces("appDataFolder")
                    .setFields("nextPageToken, files(id, name)")
                    .setPageSize(10)
                    .setPageToken(pageToken)
                    .execute();

            List<com.google.api.services.drive.model.File> fileList = result.getFiles();
            for (com.google.api.services.drive.model.File f : fileList) {
                if (f.getName().equals(fileName)) {
                    id = f.getId();
                    break;
                }
            }

            // The page token advances only while no match has been found, so the search stops at
            // the first page that holds the name.
            if (id.isEmpty())
                pageToken = result.getNextPageToken();

        } while (id.isEmpty() && pageToken != null);

        if (id.isEmpty()) {
            // Create new file
            file = new com.google.api.services.drive.model.File()
                    .setParents(Collections.singletonList("appDataFolder"))
                    .setMimeType("text/plain")
                    .setName(fileName);

            FileContent fileContent = new FileContent("text/plain", localFile);

            // save localFile to drive
            googleDriveService.files().create(file, fileContent)
                    .setFields("id")
                    .execute();
        }
        // Returns null in both cases, so callers cannot tell from the result whether a file was
        // created.
        return null;
    }
}
