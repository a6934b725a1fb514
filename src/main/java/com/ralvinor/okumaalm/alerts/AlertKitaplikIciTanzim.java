/*
 * Reorders one shelf's entries, built from its arguments so it survives re-creation.
 * onCreateDialog keeps the index of every name except YENI_EKLE_TAG in sira, and siralamaGorunumu
 * lets the user reorder those indexes. OK maps the indexes back to names for the host activity,
 * which must implement KitaplikTanzimComm; a re-creation restarts the order from the arguments.
 */
package com.ralvinor.okumaalm.alerts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ralvinor.okumaalm.KitapSecMainActivity;
import com.ralvinor.okumaalm.KitaplikTanzimComm;
import com.ralvinor.okumaalm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Order inside one shelf: the entries given (the "+" slot left out) move up or down; OK hands
 * them in the new order to KitaplikTanzimComm.kitaplikRafIciSiralamaDegistir with the shelf number.
 */
public class AlertKitaplikIciTanzim extends DialogFragment {
    public static AlertKitaplikIciTanzim newInstance(String[] yeniSira, int rafActionNo) {
        AlertKitaplikIciTanzim dialog = new AlertKitaplikIciTanzim();
        Bundle args = new Bundle();
        args.putStringArray("yeniSira", yeniSira);
        args.putInt("rafActionNo", rafActionNo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] adlar = requireArguments().getStringArray("yeniSira");
        int rafActionNo = requireArguments().getInt("rafActionNo");
        // Holds indexes into adlar, so the shared list view swaps numbers while the names stay in
        // place.
        List<Integer> sira = new ArrayList<>();
        for (int i = 0; i < adlar.length; i++)
            if (!adlar[i].equals(KitapSecMainActivity.YENI_EKLE_TAG))
                sira.add(i);
        // The programme shelf gets its own title; any other shelf is titled as books.
        return new AlertDialog.Builder(getActivity())
                .setTitle(rafActionNo == KitapSecMainActivity.PROGRAM_NO ? R.string.program_siralama_degistir : R.string.kitap_siralama_degistir)
                .setView(AlertKitaplikTanzim.siralamaGorunumu(getActivity(), adlar, sira))
                .setPositiveButton(R.string.tamam, (dialog, which) -> {
                    // With adlar [A, tag, B], sira starts as [0, 2]; after one swap it is [2, 0],
                    // which gives [B, A].
                    String[] yeniSira = new String[sira.size()];
                    for (int i = 0; i < yeniSira.length; i++)
                        yeniSira[i] = adlar[sira.get(i)];
                    ((KitaplikTanzimComm) requireActivity()).kitaplikRafIciSiralamaDegistir(yeniSira, rafActionNo);
                })
                .setNegativeButton(R.string.iptal, null)
                .create();
    }
}
