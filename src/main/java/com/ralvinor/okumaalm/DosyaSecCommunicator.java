package com.ralvinor.okumaalm;

import java.io.File;

/**
 * Result of the folder chooser AlertDosyaKlasorSecDialog.
 */
public interface DosyaSecCommunicator {
    void secimTamamlandi(File file, File file2);
    void secimTamamlandi(String saveString);
    void dialogCancelEt();
}
