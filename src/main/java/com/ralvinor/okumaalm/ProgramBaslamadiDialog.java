/*
 * Shows the name and start-day note of a programme that has not started yet. Only the key is kept
 * in the arguments, and the programme is loaded again when the dialog is built.
 */
package com.ralvinor.okumaalm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * The programme's start day is still ahead: shows that day.
 */
public class ProgramBaslamadiDialog extends ProgramDialog {
    public static ProgramBaslamadiDialog newInstance(PBilgiClass pbc) {
        return yap(new ProgramBaslamadiDialog(), pbc.programName);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Loading the programme from the key rather than keeping pbc lets a dialog that is
        // recreated from its arguments still build its text.
        PBilgiClass pbc = new PBilgiClass(requireContext(), prgName());
        return new AlertDialog.Builder(getActivity())
                .setTitle(pbc._programAdi)
                .setMessage(ProgramBilgiDialog.bugunkuAralikVer(requireContext(), pbc))
                .setPositiveButton(R.string.tamam, null)
                .create();
    }
}
