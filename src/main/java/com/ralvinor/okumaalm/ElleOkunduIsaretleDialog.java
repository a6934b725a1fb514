package com.ralvinor.okumaalm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

/**
 * Marks today's reading read or unread by hand. The shelf's check box (null from the widget) was
 * already switched by the tap: it stays on OK and goes back on cancel.
 */
public class ElleOkunduIsaretleDialog extends ProgramDialog {
    CheckBox checkBox;

    public static ElleOkunduIsaretleDialog newInstance(android.content.Context context, PBilgiClass pbc, CheckBox checkBox, boolean okundu) {
        ElleOkunduIsaretleDialog dialog = yap(new ElleOkunduIsaretleDialog(), pbc.programName);
        dialog.checkBox = checkBox;
        dialog.requireArguments().putBoolean("okundu", okundu);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PBilgiClass pbc = new PBilgiClass(requireContext(), prgName());
        boolean okundu = requireArguments().getBoolean("okundu");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(pbc._programAdi);
        // Before its start day a programme has no range to mark.
        if (!pbc.programHesaplandi)
            return builder.setMessage(ProgramBilgiDialog.bugunkuAralikVer(requireContext(), pbc))
                    .setPositiveButton(R.string.tamam, (d, id) -> geriAl(okundu)).create();
        return builder.setMessage(okundu ? R.string.prg_isaretle_metin : R.string.prg_isaret_kaldir_metin)
                .setPositiveButton(R.string.evet, (d, id) -> {
                    pbc.okunduElleDegisti(okundu);
                    if (checkBox != null)
                        checkBox.setChecked(okundu);
                    ((SplashComm) requireActivity()).prgProgramRafOlustur();
                })
                .setNegativeButton(R.string.hayir, (d, id) -> geriAl(okundu))
                .create();
    }

    void geriAl(boolean okundu) {
        if (checkBox != null)
            checkBox.setChecked(!okundu);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        geriAl(requireArguments().getBoolean("okundu"));
    }
}
