package com.ralvinor.okumaalm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * The programme's start day is still ahead: shows that day.
 */
public class ProgramBaslamadiDialog extends DialogFragment {
    public static ProgramBaslamadiDialog newInstance(PBilgiClass pbc) {
        ProgramBaslamadiDialog dialog = new ProgramBaslamadiDialog();
        Bundle args = new Bundle();
        args.putString("prgName", pbc.programName);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PBilgiClass pbc = new PBilgiClass(requireContext(), requireArguments().getString("prgName"));
        return new AlertDialog.Builder(getActivity())
                .setTitle(pbc._programAdi)
                .setMessage(getString(R.string.prg_baslamadi_metin, String.valueOf(pbc._baslangicTarihi).replace(':', '.')))
                .setPositiveButton(R.string.tamam, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof SplashComm)
            ((SplashComm) getActivity()).dialogDismissed();
    }
}
