/*
 * Shows one shelf's entries as a plain text list. listeyiDuzenle fetches the names from the
 * hosting Communicator and builds the labels; a tap goes to KitapSecFragment2.itemSecildi and a
 * long press opens the shelf's menu. The shelf number can arrive before the view exists, and
 * onViewCreated then uses it, or the number saved under KitapListeSelectedNo3 when none came.
 */
package com.ralvinor.okumaalm;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

/**
 * List view, detail page: the entries of one shelf. A tap opens the entry (or asks for a new one
 * on the "+" slot), a long press opens the shelf's menu.
 */
public class KitapSecListeListDetailedFragment extends ListFragment {
    /**
     * Stays -1 until a shelf is chosen; onViewCreated reads the saved shelf only in that case.
     */
    private int grupNo = -1;
    private String[] names;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (grupNo < 0)
            grupNo = requireActivity().getSharedPreferences("OkumaPrefs", Context.MODE_PRIVATE).getInt("KitapListeSelectedNo3", 0);
        getListView().setOnItemLongClickListener((parent, v, position, id) -> {
            // Returning false leaves the long press on the "+" slot unhandled, so it gets no menu.
            if (names[position].equals(KitapSecMainActivity.YENI_EKLE_TAG))
                return false;
            Communicator comm = (Communicator) requireActivity();
            comm.uzunMenuOlustur(comm.menuOlustur(grupNo, names.length), grupNo, names[position]);
            return true;
        });
        listeyiDuzenle(grupNo);
    }

    /** Shows the entries of shelf grupNo; kept until the view exists. */
    void listeyiDuzenle(int grupNo) {
        // Stored before the check, so a call made before the view exists is applied later by
        // onViewCreated.
        this.grupNo = grupNo;
        if (getView() == null || getActivity() == null)
            return;
        names = ((Communicator) getActivity()).kitapKNamesCek(grupNo);
        // An empty array keeps names non-null for the click handlers.
        if (names == null)
            names = new String[0];
        String[] yazilar = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(KitapSecMainActivity.YENI_EKLE_TAG))
                yazilar[i] = "+";
            else if (grupNo == KitapSecMainActivity.PROGRAM_NO)
                yazilar[i] = new PBilgiClass(getActivity(), names[i])._programAdi;
            else
                yazilar[i] = names[i];
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, yazilar));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        KitapSecFragment2.itemSecildi(requireActivity(), (Communicator) requireActivity(), grupNo, names[position],
                names[position].equals(KitapSecMainActivity.YENI_EKLE_TAG));
    }
}
