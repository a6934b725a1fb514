package com.ralvinor.okumaalm;

/**
 * Host of the programme dialogs: opens a programme and hears when a dialog has closed.
 */
public interface SplashComm {
    void programSecildi(String prgName, int acmaSekli);
    void prgProgramRafOlustur();
    void dialogDismissed();
}
