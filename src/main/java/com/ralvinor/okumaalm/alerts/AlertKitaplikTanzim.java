/*
 * Holds the reorder list shared by both order dialogs and the shelf order dialog itself.
 * siralamaGorunumu shows names in sira order and swaps the checked row with its neighbour, in the
 * visible rows and in sira alike. onCreateDialog names each shelf by its number and starts sira
 * from the saved order of KitapSecFragment2.rafSirasiAl. On OK it joins the numbers with spaces
 * for the host activity.
 */
package com.ralvinor.okumaalm.alerts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.ralvinor.okumaalm.KitapSecFragment2;
import com.ralvinor.okumaalm.KitaplikTanzimComm;
import com.ralvinor.okumaalm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Order of the shelves: the checked shelf moves up or down; OK hands the shelf numbers, space
 * separated, to KitaplikTanzimComm.kitaplikSiralamaDegistir.
 */
public class AlertKitaplikTanzim extends DialogFragment {
    public static AlertKitaplikTanzim newInstance(Context context) {
        return new AlertKitaplikTanzim();
    }

    /**
     * The reorder list of both order dialogs: row i shows adlar[sira.get(i)]; the up and down
     * buttons move the checked row and sira with it.
     */
    static View siralamaGorunumu(Context context, String[] adlar, List<Integer> sira) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_kitaplik_tanzim, null);
        ListView lv = view.findViewById(R.id.lv_tanzim);
        // Swapped in step with sira, so row i always shows adlar[sira.get(i)].
        List<String> satirlar = new ArrayList<>();
        for (int no : sira)
            satirlar.add(adlar[no]);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, satirlar);
        // Single choice makes getCheckedItemPosition report the row to move, or -1 when none is
        // checked.
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setAdapter(adapter);
        View.OnClickListener tasi = v -> {
            int secili = lv.getCheckedItemPosition();
            // One listener serves both buttons and tells the direction apart by view id.
            int hedef = secili + (v.getId() == R.id.btn_tanzim_yukari ? -1 : 1);
            if (secili < 0 || hedef < 0 || hedef >= sira.size())
                return;
            // Swapping with the neighbour is the same as moving one step: [x, y, z] with y moved
            // down becomes [x, z, y].
            Collections.swap(sira, secili, hedef);
            Collections.swap(satirlar, secili, hedef);
            adapter.notifyDataSetChanged();
            // The check follows the moved row, so repeated presses keep moving it.
            lv.setItemChecked(hedef, true);
        };
        view.findViewById(R.id.btn_tanzim_yukari).setOnClickListener(tasi);
        view.findViewById(R.id.btn_tanzim_asagi).setOnClickListener(tasi);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // adlar[i] is the name of shelf i, so every saved shelf number must be below the array
        // length, since it indexes adlar.
        int[] rafSirasi = KitapSecFragment2.rafSirasiAl(requireActivity());
        String[] adlar = new String[rafSirasi.length];
        List<Integer> sira = new ArrayList<>();
        for (int i = 0; i < rafSirasi.length; i++) {
            adlar[i] = KitapSecFragment2.rafAdi(requireActivity(), i);
            sira.add(rafSirasi[i]);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.drw_raf_ayarlar)
                .setView(siralamaGorunumu(getActivity(), adlar, sira))
                .setPositiveButton(R.string.tamam, (dialog, which) -> {
                    StringBuilder yeniSira = new StringBuilder();
                    // The order [2, 0, 1] gives "2 0 1" once trim drops the trailing space.
                    for (int no : sira)
                        yeniSira.append(no).append(' ');
                    ((KitaplikTanzimComm) requireActivity()).kitaplikSiralamaDegistir(yeniSira.toString().trim());
                })
                .setNegativeButton(R.string.iptal, null)
                .create();
    }
}
