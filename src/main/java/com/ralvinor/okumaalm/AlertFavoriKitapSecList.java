/*
 * Shows every book name in statikler.butunKitaplarK as one flat list. A tap passes the chosen name
 * to the host activity, which must implement Communicator, through favoriKitapEkle. The negative
 * button only closes the dialog.
 */
package com.ralvinor.okumaalm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Every book of the catalog; the one tapped is added to the favourites through
 * Communicator.favoriKitapEkle.
 */
public class AlertFavoriKitapSecList extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<String> kitaplar = new ArrayList<>();
        // The groups are flattened in order. The click lambda captures adlar, so which maps
        // straight back to the tapped name.
        for (String[] grup : statikler.butunKitaplarK)
            for (String kName : grup)
                kitaplar.add(kName);
        String[] adlar = kitaplar.toArray(new String[0]);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.favori_kitap_sec)
                .setItems(adlar, (dialog, which) -> ((Communicator) requireActivity()).favoriKitapEkle(adlar[which]))
                .setNegativeButton(R.string.iptal, null)
                .create();
    }
}
