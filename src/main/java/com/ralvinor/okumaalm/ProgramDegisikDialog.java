package com.ralvinor.okumaalm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * The saved place is off today's range: the user opens either the saved place or the programme's
 * place, through the host's ProgramDegisikCommunicator.
 */
public class ProgramDegisikDialog extends DialogFragment {
    public static ProgramDegisikDialog newInstance(String prgName, String mesaj) {
        ProgramDegisikDialog dialog = new ProgramDegisikDialog();
        Bundle args = new Bundle();
        args.putString("prgName", prgName);
        args.putString("mesaj", mesaj);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String prgName = requireArguments().getString("prgName");
        ProgramDegisikCommunicator comm = (ProgramDegisikCommunicator) getActivity();
        return new AlertDialog.Builder(getActivity())
                .setMessage(requireArguments().getString("mesaj"))
                .setPositiveButton(R.string.prg_kaldigim_yer, (d, id) -> comm.prgDirekKalinanYeriAc(prgName))
                .setNegativeButton(R.string.prg_programdaki_yer, (d, id) -> comm.prgProgramdakiYeriAc(prgName))
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof SplashComm)
            ((SplashComm) getActivity()).dialogDismissed();
    }
}
