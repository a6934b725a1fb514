package com.ralvinor.okumaalm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Today's reading is already marked read: offers to open the saved place anyway.
 */
public class ProgramOkunduDialog extends DialogFragment {
    public static ProgramOkunduDialog newInstance(String prgName) {
        ProgramOkunduDialog dialog = new ProgramOkunduDialog();
        Bundle args = new Bundle();
        args.putString("prgName", prgName);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String prgName = requireArguments().getString("prgName");
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.prg_okundu_metin)
                .setPositiveButton(R.string.prg_ac, (d, id) -> ((SplashComm) requireActivity()).programSecildi(prgName, 1))
                .setNegativeButton(R.string.iptal, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof SplashComm)
            ((SplashComm) getActivity()).dialogDismissed();
    }
}
