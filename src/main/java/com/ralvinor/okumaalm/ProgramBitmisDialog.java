package com.ralvinor.okumaalm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * The programme has reached its end: offers to start it again from today.
 */
public class ProgramBitmisDialog extends DialogFragment {
    public static ProgramBitmisDialog newInstance(android.content.Context context, String prgName) {
        ProgramBitmisDialog dialog = new ProgramBitmisDialog();
        Bundle args = new Bundle();
        args.putString("prgName", prgName);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PBilgiClass pbc = new PBilgiClass(requireContext(), requireArguments().getString("prgName"));
        return new AlertDialog.Builder(getActivity())
                .setTitle(pbc._programAdi)
                .setMessage(R.string.prg_bitmis_metin)
                .setPositiveButton(R.string.evet, (d, id) -> {
                    pbc.programiYenidenBaslat();
                    ((SplashComm) requireActivity()).prgProgramRafOlustur();
                })
                .setNegativeButton(R.string.hayir, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof SplashComm)
            ((SplashComm) getActivity()).dialogDismissed();
    }
}
