package com.ralvinor.okumaalm;

/**
 * The spoken name chosen in AlertSpeechIlkKelimelerDialog.
 */
public interface SpeechComm {
    void speechAranacakKelime(String speech);
}
