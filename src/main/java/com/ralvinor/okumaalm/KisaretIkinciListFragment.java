/*
 * Second bookmark list panel: on view creation it asks the host KisaretCommunicator to fill it
 * with ikinciListeyiDoldur, and the host later pushes the adapter in through adapterSet. Its
 * floating button asks the host to add a new bookmark.
 */
package com.ralvinor.okumaalm;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.ListFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralvinor.okumaalm.genel.ListViewType;

public class KisaretIkinciListFragment extends ListFragment{

    private KisaretCommunicator comm;
    private FloatingActionButton fabNew;
    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.kisaret_ikinci_fragment_list_view,container,false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState){
        super.onViewCreated(v, savedInstanceState);

        comm = (KisaretCommunicator) getActivity();
        comm.ikinciListeyiDoldur();

        fabNew=v.findViewById(R.id.fab_kisaret_ikinci_fragment_yeni_ekle);

        fabNew.setOnClickListener(v1 -> comm.yeniIsaretEkle());

    }

    /**
     * A position of 0 or more scrolls straight to that row; a negative one keeps the first visible
     * row, or one row earlier if the new list is shorter. fabToggle 1 shows the add button and any
     * other value hides it. Any exception, such as getListView failing before the content view
     * exists, is only logged.
     */
    void adapterSet(ArrayAdapter<ListViewType> adapter, int position, int fabToggle){
        // Asks the host for the bookmark groups each time before the adapter is swapped.
        comm.isaretGruplariniAl();
        try {
            int listePosition = getListView().getFirstVisiblePosition();
            getListView().setAdapter(adapter);
            if(position >= 0){
                getListView().setSelection(position);
            }else if (listePosition < getListView().getCount()){
                getListView().setSelection(listePosition);
            } else{
                if (listePosition > 0)
                    getListView().setSelection(listePosition - 1);
            }

            // show or hide the add button after a short delay
            new Handler().postDelayed(() -> {
                if(fabToggle==1){
                    fabNew.setVisibility(View.VISIBLE);
                } else {
                    fabNew.setVisibility(View.GONE);
                }
            }, 200);


        }catch (Exception e){
            // String.valueOf turns a null message into the text "null", so the log call gets a
            // non-null string.
            Log.d("com.ralvinor.okuma", String.valueOf(e.getMessage()));
        }
    }



}
