package com.ralvinor.okumaalm;

import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The backup's Drive calls, each run off the main thread as a Task. One worker thread runs them
 * in the order they are asked for, so deletes asked for before a create are done before it.
 */
public class DriveServiceHelper {
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;

    public DriveServiceHelper(Drive drive) {
        mDriveService = drive;
    }

    /** Creates an empty text file in the Drive root; the result is its id. */
    public Task<String> createFile(String name) {
        return Tasks.call(mExecutor, () -> {
            File metadata = new File()
                    .setParents(Collections.singletonList("root"))
                    .setMimeType("text/plain")
                    .setName(name);
            File googleFile = mDriveService.files().create(metadata).execute();
            if (googleFile == null || googleFile.getId() == null)
                throw new IOException("Dosya oluşturulamadı.");
            return googleFile.getId();
        });
    }

    /** Replaces the name and content of the file fileId. */
    public Task<Void> saveFile(String fileId, String name, byte[] content) {
        return Tasks.call(mExecutor, () -> {
            File metadata = new File().setName(name);
            mDriveService.files().update(fileId, metadata, new ByteArrayContent("text/plain", content)).execute();
            return null;
        });
    }

    /** Writes the content of fileId into the local file. */
    public Task<Void> downloadFile(java.io.File file, String fileId) {
        return Tasks.call(mExecutor, () -> {
            try (OutputStream out = new FileOutputStream(file)) {
                mDriveService.files().get(fileId).executeMediaAndDownloadTo(out);
            }
            return null;
        });
    }

    /** The name and the UTF-8 text of fileId (the old single-string backup). */
    public Task<Pair<String, String>> readFileEski(String fileId) {
        return Tasks.call(mExecutor, () -> {
            File metadata = mDriveService.files().get(fileId).execute();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            mDriveService.files().get(fileId).executeMediaAndDownloadTo(out);
            return Pair.create(metadata.getName(), new String(out.toByteArray(), StandardCharsets.UTF_8));
        });
    }

    /** The app's files in My Drive with the fields the caller reads (name, modified time). */
    public Task<FileList> queryFiles() {
        return Tasks.call(mExecutor, () -> mDriveService.files().list()
                .setSpaces("drive")
                .setQ("trashed = false")
                .setFields("files(id, name, modifiedTime)")
                .execute());
    }

    public Task<Void> deleteFolderFile(String fileId) {
        return Tasks.call(mExecutor, () -> {
            mDriveService.files().delete(fileId).execute();
            return null;
        });
    }
}
