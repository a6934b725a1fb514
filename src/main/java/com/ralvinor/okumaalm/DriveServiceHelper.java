package com.ralvinor.okumaalm;

import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

public class DriveServiceHelper {
    public DriveServiceHelper(Drive drive) {
    }

    public Task<String> createFile(String name) {
        return Tasks.forException(new UnsupportedOperationException());
    }

    public Task<Void> saveFile(String fileId, String name, byte[] content) {
        return Tasks.forException(new UnsupportedOperationException());
    }

    public Task<Void> downloadFile(java.io.File file, String fileId) {
        return Tasks.forException(new UnsupportedOperationException());
    }

    public Task<Pair<String, String>> readFileEski(String fileId) {
        return Tasks.forException(new UnsupportedOperationException());
    }

    public Task<FileList> queryFiles() {
        return Tasks.forException(new UnsupportedOperationException());
    }

    public Task<Void> deleteFolderFile(String fileId) {
        return Tasks.forException(new UnsupportedOperationException());
    }
}
