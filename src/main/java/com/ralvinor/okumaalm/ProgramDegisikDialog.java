package com.ralvinor.okumaalm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * The saved place is off today's range: the user opens either the saved place or the programme's
 * place, through the host's ProgramDegisikCommunicator.
 */
public class ProgramDegisikDialog extends ProgramDialog {
    public static ProgramDegisikDialog newInstance(String prgName, String mesaj) {
        ProgramDegisikDialog dialog = yap(new ProgramDegisikDialog(), prgName);
        dialog.requireArguments().putString("mesaj", mesaj);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String prgName = prgName();
        ProgramDegisikCommunicator comm = (ProgramDegisikCommunicator) getActivity();
        return new AlertDialog.Builder(getActivity())
                .setMessage(requireArguments().getString("mesaj"))
                .setPositiveButton(R.string.prg_kaldigim_yer, (d, id) -> comm.prgDirekKalinanYeriAc(prgName))
                .setNegativeButton(R.string.prg_programdaki_yer, (d, id) -> comm.prgProgramdakiYeriAc(prgName))
                .create();
    }
}
