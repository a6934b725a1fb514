package com.ralvinor.okumaalm;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

/**
 * List view, first page: the shelves by number (0 programmes, 1 favourites, 2 recently read, 3
 * and up the catalog groups). A tap shows that shelf's books on the detail page.
 */
public class KitapSecListeListFragment extends ListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String[] raflar = new String[3 + statikler.butunKitaplarF.length];
        for (int i = 0; i < raflar.length; i++)
            raflar[i] = KitapSecFragment2.rafAdi(requireActivity(), i);
        setListAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, raflar));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((Communicator) requireActivity()).respond(position, true);
    }
}
