/*
 * Lets the user reorder a list of DersNotData values. newInstance copies the raw values into sira,
 * the list shows each one through DersNotData.yaziVer, a tap sets seciliNo, and the up and down
 * buttons move that entry in sira and redraw the list. Only OK writes the order; the cancel button
 * leaves the saved order untouched.
 */
package com.ralvinor.okumaalm.alerts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.ralvinor.okumaalm.DersNotData;
import com.ralvinor.okumaalm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reorders the collected sources: an entry is chosen and moved up or down; OK stores the new
 * order through DersNotData.siralamaKaydet.
 */
public class AlertDersNotTanzim extends DialogFragment {
    /**
     * Set only by newInstance, never stored in the arguments.
     */
    private DersNotData dersNotData;
    private final List<String> sira = new ArrayList<>();
    /**
     * -1 means no row is chosen, and both move buttons do nothing until a row is tapped.
     */
    private int seciliNo = -1;

    public static AlertDersNotTanzim newInstance(DersNotData dersNotData, String[] data) {
        AlertDersNotTanzim dialog = new AlertDersNotTanzim();
        dialog.dersNotData = dersNotData;
        dialog.sira.addAll(Arrays.asList(data));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The popup it orders is not kept over a re-creation, so neither is this dialog.
        if (dersNotData == null) {
            dismiss();
            return null;
        }
        if (getDialog() != null)
            getDialog().setTitle(R.string.ders_not_sirala);
        View view = inflater.inflate(R.layout.alert_ders_not_tanzim, container, false);
        ListView lv = view.findViewById(R.id.lv_dersNotTanzim);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice);
        lv.setAdapter(adapter);
        listeyiYaz(adapter, lv);
        lv.setOnItemClickListener((parent, v, position, id) -> seciliNo = position);
        view.findViewById(R.id.bt_dersNotYukari).setOnClickListener(v -> tasi(-1, adapter, lv));
        view.findViewById(R.id.bt_dersNotAsagi).setOnClickListener(v -> tasi(1, adapter, lv));
        view.findViewById(R.id.bt_dersNotTanzimVazgec).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.bt_dersNotTanzimTamam).setOnClickListener(v -> {
            dersNotData.siralamaKaydet(sira.toArray(new String[0]));
            dismiss();
        });
        return view;
    }

    private void tasi(int yon, ArrayAdapter<String> adapter, ListView lv) {
        // Moving the first entry up gives -1 and moving the last down gives the size, so both are
        // ignored.
        int hedef = seciliNo + yon;
        if (seciliNo < 0 || hedef < 0 || hedef >= sira.size())
            return;
        // Remove-then-insert moves one entry: moving entry 1 down in [a, b, c] gives [a, c, b],
        // with the selection on 2.
        sira.add(hedef, sira.remove(seciliNo));
        // The selection follows the entry, so repeated presses keep moving the same one.
        seciliNo = hedef;
        listeyiYaz(adapter, lv);
    }

    private void listeyiYaz(ArrayAdapter<String> adapter, ListView lv) {
        adapter.clear();
        // Rows show yaziVer's text, while sira keeps the raw values that siralamaKaydet receives.
        for (String deger : sira)
            adapter.add(DersNotData.yaziVer(deger));
        if (seciliNo >= 0)
            lv.setItemChecked(seciliNo, true);
    }
}
