/*
 * First bookmark list panel: on view creation it asks the host KisaretCommunicator to fill it with
 * birinciListeyiDoldur, and the host pushes its adapter in through adapterSet. Its floating button
 * asks the host to add a new bookmark.
 */
package com.ralvinor.okumaalm;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralvinor.okumaalm.genel.ListViewType;

public class KisaretIlkListFragment extends ListFragment {

    private FloatingActionButton fabNew;
    KisaretCommunicator comm;
    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.kisaret_ilk_fragment_list_view,container,false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState){
        super.onViewCreated(v, savedInstanceState);

        comm=(KisaretCommunicator) getActivity();
        comm.birinciListeyiDoldur();

        fabNew=v.findViewById(R.id.fab_kisaret_ilk_fragment_yeni_ekle);

        fabNew.setOnClickListener(v1 -> comm.yeniIsaretEkle());

    }

    /**
     * With position -1, first visible row 4 and a new count of 4, row 3 is selected; a
     * non-negative position is selected as is. fabToggle 1 shows the button and other values hide
     * it after 200 ms, and exceptions are printed and otherwise ignored.
     */
    void adapterSet(ArrayAdapter<ListViewType> adapter, int position, int fabToggle){
        try {
            ListView lv = getListView();
            int listePosition = lv.getFirstVisiblePosition();
            lv.setAdapter(adapter);
            if(position >= 0){
                lv.setSelection(position);
            }else if (listePosition < lv.getCount()) {
                lv.setSelection(listePosition);
            } else{
                if (listePosition > 0)
                    lv.setSelection(listePosition - 1);
            }

            // show or hide the add button after a short delay
            new Handler().postDelayed(() -> {
                if(fabToggle==1){
                    // show and hide animate the button, unlike the plain visibility change in the
                    // second list.
                    fabNew.show();
                } else{
                    fabNew.hide();
                }
            }, 200);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
