/*
 * Stores, fetches and deletes one JSON backup file in the app's hidden Drive appDataFolder. Each
 * method first lists that folder and looks for a file named qmsat_backup.json. Upload then updates
 * that file or creates it, delete removes it, and download reads its content. Every execute() call
 * blocks on network I/O, so these methods must be called off the Android main thread.
 */
package app.schedule.ui;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveBackup {

    /**
     * Authorized Drive client passed in by the caller; every request goes through it.
     */
    public final Drive driveService;

    public final Executor executor = Executors.newSingleThreadExecutor();
    public String accountName;


    public DriveBackup(Drive driveService, String accountName) {
        this.driveService = driveService;
        this.accountName = accountName;
    }


    public String uploadBackup(String json) throws IOException {
        // Only the first page of at most ten files is searched, so a backup beyond that page would
        // not be found and a new file would be created.
        FileList result = driveService.files().list()
                .setSpaces("appDataFolder")
                .setFields("nextPageToken, files(id, name)")
                .setPageSize(10)
                .execute();

        File metadata = new File();
        metadata.setName("qmsat_backup.json");

        ByteArrayContent mediaContent = ByteArrayContent.fromString("application/json", json);

        if (result.getFiles().size() > 0) {
            boolean fileExists = false;
            // The empty id is a placeholder, read only after a matching name was found.
            String fileId = "";
            for (File googleDriveFile : result.getFiles()) {
                if (googleDriveFile.getName().equals("qmsat_backup.json")) {
                    fileExists = true;
                    fileId = googleDriveFile.getId();
                    break;
                }
            }

            // overwrite the existing backup instead of creating a second one
            if (fileExists) {
                driveService.files()
                        .update(fileId, metadata, mediaContent)
                        .execute();
                return fileId;
            }

        }
        // The parent is set only on create, which puts the new file in appDataFolder; the update
        // path leaves the file's location unchanged.
        metadata.setParents(Collections.singletonList("appDataFolder"));

        com.google.api.services.drive.model.File googleFile = driveService.files()
                .create(metadata, mediaContent)
                .setFields("id")
                .execute();

        return googleFile.getId();
    }

    /**
     * Returns true when the backup was deleted, false when the folder has files but none is the
     * backup, and null when the folder is empty, so callers must handle all three.
     */
    public Boolean deleteBackup() throws IOException {
        FileList result = driveService.files().list()
                .setSpaces("appDataFolder")
                .setFields("nextPageToken, files(id, name)")
                .setPageSize(10)
                .execute();

        if (result.getFiles().size() > 0) {
            boolean fileExists = false;
            String fileId = "";
            for (File googleDriveFile : result.getFiles()) {
                if (googleDriveFile.getName().equals("qmsat_backup.json")) {
                    fileExists = true;
                    fileId = googleDriveFile.getId();
                    break;
                }
            }

            if (fileExists) {
                driveService.files()
                        .delete(fileId)
                        .execute();
                return true;
            } else return false;
        }
        return null;
    }

    /**
     * Returns the file's text, or null when the folder is empty or holds no backup; I/O errors
     * propagate as IOException.
     */
    public String downloadBackup() throws IOException {

        FileList result = driveService.files().list()
                .setSpaces("appDataFolder")
                .setFields("nextPageToken, files(id, name)")
                .setPageSize(10)
                .execute();

        if (result.getFiles().size() > 0) {
            boolean fileExists = false;
            String fileId = "";
            for (File googleDriveFile : result.getFiles()) {
                if (googleDriveFile.getName().equals("qmsat_backup.json")) {
                    fileExists = true;
                    fileId = googleDriveFile.getId();
                    break;
                }
            }

            if (fileExists) {
                try (InputStream inputStream = driveService.files().get(fileId).executeMediaAsInputStream();
                     BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) builder.append(line);

                    return builder.toString();
                }
            }
        }

        return null;
    }

}
