/*
 * Tells the user that today's reading is already read. The open button passes the programme key
 * and 1 to the host's programSecildi, and cancel only closes the dialog.
 */
package com.ralvinor.okumaalm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Today's reading is already marked read: offers to open the saved place anyway.
 */
public class ProgramOkunduDialog extends ProgramDialog {
    public static ProgramOkunduDialog newInstance(String prgName) {
        return yap(new ProgramOkunduDialog(), prgName);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The key is read once here so that the click lambda captures a plain string. The host
        // must still be a SplashComm when the button is clicked.
        String prgName = prgName();
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.prg_okundu_metin)
                .setPositiveButton(R.string.prg_ac, (d, id) -> ((SplashComm) requireActivity()).programSecildi(prgName, 1))
                .setNegativeButton(R.string.iptal, null)
                .create();
    }
}
