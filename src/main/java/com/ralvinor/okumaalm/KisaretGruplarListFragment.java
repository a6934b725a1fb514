/*
 * Shows the bookmark groups in an ExpandableListView, adds a group through a text-entry dialog and
 * deletes one after a long press on its header. The host activity must implement
 * KisaretCommunicator: when the view is created the fragment asks it to fill the group adapter,
 * and the activity hands the adapter back through adapterSet and the names through
 * isaretGruplariniAl. Adding and deleting both call comm.isaretGruplariniAl() first, then edit
 * isaretGruplari, save it to the "OkumaPrefs" preferences as one '&'-joined string and ask the
 * activity to rebuild the groups with gruplariGuncelle.
 */
package com.ralvinor.okumaalm;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class KisaretGruplarListFragment extends Fragment{

    /**
     * The host activity, set in onViewCreated; the dialog and save methods use it, so they run
     * only after the view exists.
     */
    FragmentActivity context;
    KisaretCommunicator comm;
    /**
     * Group names in display order, stored as the reference passed to isaretGruplariniAl(List), so
     * removing or adding here changes that same list.
     */
    List<String> isaretGruplari;
    private ExpandableListView gruplar_lv;
    /**
     * Index of the group header last long-pressed, -1 until one is; grubuSil reads it once the
     * confirm dialog is accepted.
     */
    private int itemUzunGrupPos = -1;

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        return inflater.inflate(R.layout.kisaret_gruplar_fragment_list_view,container,false);

    }

    @Override
    public void onViewCreated(View view,  Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        context=getActivity();
        gruplar_lv = view.findViewById(R.id.expandableListViewKisaretGruplar);
        // Throws ClassCastException if the host activity does not implement KisaretCommunicator.
        comm=(KisaretCommunicator) context;
        comm.grupAdapterDoldur();

        FloatingActionButton fl = view.findViewById(R.id.fl_kisaretYeniGrup);
        fl.setOnClickListener(v -> dialogTextEntryShow());

    }

    private void dialogTextEntryShow(){
        // The activity's FrameLayout is passed only so the inflated view gets its layout params;
        // with attachToRoot false it is not added there.
        @SuppressLint("InflateParams") View dialogPromptView = LayoutInflater.from(getActivity())
                .inflate(R.layout.alert_dialog_text_entry_grup_ismi, (FrameLayout) context.findViewById(R.id.fv_kisaret_gruplar_list), false);

        EditText gIsmi_et = dialogPromptView.findViewById(R.id.username_edit2);

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getResources().getString(R.string.kitap_sayfa_actitivty_29));
        alert.setIcon(R.drawable.vector_warning).setView(dialogPromptView).setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.tamam),
                        (dialog, id) -> {
                            String gIsmi = gIsmi_et.getText().toString();
                            // Line breaks become spaces and the ends are trimmed, so "  a\nb "
                            // becomes "a b"; input of only whitespace ends up empty and shows the
                            // toast instead.
                            gIsmi = gIsmi.replaceAll("\n", " ").trim();
                            if (!gIsmi.isEmpty()){
                                // '&' is the separator of the saved group list, '=' that of
                                // a stored bookmark value
                                gIsmi = gIsmi.replace('&', ' ').replace('=', ' ');
                                grubuEkle(gIsmi);
                                dialog.cancel();
                            }else{
                                Toast.makeText(getActivity(), getResources().getString(R.string.alert_dialog_text_entry_notlar_baslik), Toast.LENGTH_LONG).show();
                            }
                        }).setNegativeButton(getResources().getString(R.string.iptal),
                (dialog, id) -> dialog.cancel());
        AlertDialog alertDialog = alert.create();
        // The window can be null, hence the check; this mode makes the keyboard come up when the
        // dialog opens.
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        if (gIsmi_et.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(gIsmi_et, InputMethodManager.SHOW_IMPLICIT);
        }
        alertDialog.show();
    }

    void isaretGruplariniAl(List<String> data){
        isaretGruplari = data;
    }

    /**
     * Keeps the scroll place across an adapter swap: the first visible row is read before
     * setAdapter and selected again, or one row earlier if the list got shorter, so with first
     * visible 4 and a new count of 4 row 3 is selected. Does nothing while gruplar_lv is null,
     * that is before onViewCreated.
     */
    void adapterSet(KitapIsaretTabbedActivity.ExpandableListAdapter adapter){
        if (gruplar_lv!=null){
            int position=gruplar_lv.getFirstVisiblePosition();

            gruplar_lv.setAdapter(adapter);

            if (position < gruplar_lv.getCount()){
                gruplar_lv.setSelection(position);
            } else{
                if (position > 0)
                    gruplar_lv.setSelection(position-1);
            }
            gruplar_lv.setOnItemLongClickListener((parent, view, position2, id) -> {
                // Only group headers are handled; a child long-press returns false so the event
                // goes on to other handlers.
                if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    itemUzunGrupPos=ExpandableListView.getPackedPositionGroup(id);

                    alertGrupSilinsinMiDialog();

                    return true;
                }
                return false;
                });

        }

    }

    private void alertGrupSilinsinMiDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        //dialog oluşturma başlık bölümü
        builder.setTitle(getResources().getString(R.string.kitap_isaret_tabbed_activity_10));

        //dialog başlık yanında resim ekleme
        builder.setIcon(R.drawable.vector_warning).setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.evet), (dialog, id) -> {
                    grubuSil();
                    dialog.cancel();
                })
                .setNegativeButton(getResources().getString(R.string.hayir), (dialog, id) ->{
                    dialog.cancel();
                });
        //dialog ekranda gösterme
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    private void grubuSil(){
        comm.isaretGruplariniAl();
        // The name is read before removal so the toast can still show it; the index is only valid
        // if the list order matches the displayed group order.
        String grupAdiTemp = isaretGruplari.get(itemUzunGrupPos);
        isaretGruplari.remove(itemUzunGrupPos);
        isaretGruplariniKaydet();
        comm.gruplariGuncelle();
        Toast.makeText(getActivity(), grupAdiTemp + " "+getResources().getString(R.string.kitap_isaret_tabbed_activity_15), Toast.LENGTH_SHORT).show();
    }

    private void grubuEkle(String gIsmi){
        comm.isaretGruplariniAl();
        // The name goes at the index listeSiraliEkleStr returns; a name already in the list is not
        // rejected here.
        int eklePos = OkumaBaseActivity.listeSiraliEkleStr(isaretGruplari,gIsmi);
        isaretGruplari.add(eklePos, gIsmi);
        isaretGruplariniKaydet();
        comm.gruplariGuncelle();
    }

    private void isaretGruplariniKaydet(){

        SharedPreferences.Editor editor = context.getSharedPreferences("OkumaPrefs"
                , Context.MODE_PRIVATE).edit();
        StringBuilder gruplarStr = new StringBuilder();
        for (String grupAdi : isaretGruplari) {
            gruplarStr.append(grupAdi).append("&");
        }
        // Drops the trailing '&', so ["A", "B"] is stored as "A&B" and an empty list as an empty
        // string.
        if (gruplarStr.length()> 0) gruplarStr.deleteCharAt(gruplarStr.length()-1);

        editor.putString("kisaretGrups2", gruplarStr.toString());
        // apply writes to disk in the background and returns at once.
        editor.apply();
    }


}
