/*
 * Asks whether a finished programme should start over. On "yes", the programme's stored state is
 * restarted through PBilgiClass and the host rebuilds its programme shelf.
 */
package com.ralvinor.okumaalm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * The programme has reached its end: offers to start it again from today.
 */
public class ProgramBitmisDialog extends ProgramDialog {
    public static ProgramBitmisDialog newInstance(android.content.Context context, String prgName) {
        return yap(new ProgramBitmisDialog(), prgName);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PBilgiClass pbc = new PBilgiClass(requireContext(), prgName());
        return new AlertDialog.Builder(getActivity())
                .setTitle(pbc._programAdi)
                .setMessage(R.string.prg_bitmis_metin)
                .setPositiveButton(R.string.evet, (d, id) -> {
                    // The shelf is rebuilt only after the restart. The cast throws
                    // ClassCastException if the host activity is not a SplashComm.
                    pbc.programiYenidenBaslat();
                    ((SplashComm) requireActivity()).prgProgramRafOlustur();
                })
                .setNegativeButton(R.string.hayir, null)
                .create();
    }
}
