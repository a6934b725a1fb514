package com.ralvinor.okumaalm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.Map;
import java.util.TreeMap;

/**
 * The collected sources: passages gathered from the books, kept in the prefs "OkumaDersNotlar2"
 * under their position ("0", "1", ...) as "kName@pIndx@text" (the text may hold new lines; the
 * backup folds them). They are shown in a popup over the host, which implements
 * DersNotDataInterface and gets the popup's buttons and taps.
 */
public class DersNotData {
    public interface DersNotDataInterface {
        void dersNotDataInterfaceAction(int actionType);
        void dersNotDataInterfaceKitapAc(String kitapAdi, int pIndx);
    }

    static final String DERS_NOT_PREFS = "OkumaDersNotlar2";

    /** The stored values in their order. */
    String[] data = new String[0];
    int selectedNo = -1;
    PopupWindow dersNotPopup;
    private final Activity activity;
    private final View anaView;
    private final ArrayAdapter<String> adapter;

    /**
     * kitapAdi and okuyucudan are not used by the popup; kitapSecVar shows the book chooser button.
     */
    public DersNotData(Activity activity, String kitapAdi, boolean okuyucudan, boolean kitapSecVar, View anaView) {
        this.activity = activity;
        this.anaView = anaView;
        View icerik = activity.getLayoutInflater().inflate(R.layout.ders_not_popup, null);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        ListView lv = icerik.findViewById(R.id.lv_dersNotlar);
        lv.setAdapter(adapter);
        lv.setEmptyView(icerik.findViewById(R.id.tv_dersNotBos));
        DersNotDataInterface host = (DersNotDataInterface) activity;
        lv.setOnItemClickListener((parent, view, position, id) -> {
            selectedNo = position;
            String[] p = parcala(data[position]);
            if (!p[0].isEmpty()) // an entry without a book opens nothing
                host.dersNotDataInterfaceKitapAc(p[0], Integer.parseInt(p[1]));
        });
        icerik.findViewById(R.id.bt_dersNotSirala).setOnClickListener(v -> host.dersNotDataInterfaceAction(1));
        icerik.findViewById(R.id.bt_dersNotKaydet).setOnClickListener(v -> host.dersNotDataInterfaceAction(2));
        View kitapSec = icerik.findViewById(R.id.bt_dersNotKitapSec);
        kitapSec.setVisibility(kitapSecVar ? View.VISIBLE : View.GONE);
        kitapSec.setOnClickListener(v -> host.dersNotDataInterfaceAction(3));
        icerik.findViewById(R.id.bt_dersNotKapat).setOnClickListener(v -> dersNotKapat());
        // Not focusable, so the back key reaches the host, which closes the popup.
        dersNotPopup = new PopupWindow(icerik,
                OkumaBaseActivity.deviceWidht > 0 ? OkumaBaseActivity.deviceWidht * 9 / 10 : ViewGroup.LayoutParams.MATCH_PARENT,
                OkumaBaseActivity.deviceHeight > 0 ? OkumaBaseActivity.deviceHeight * 8 / 10 : ViewGroup.LayoutParams.MATCH_PARENT,
                false);
        verileriAl();
    }

    /** kName, pIndx and text of a stored value; a value without them gives "", "-1" and itself. */
    static String[] parcala(String deger) {
        String[] p = deger.split("@", 3);
        if (p.length < 3 || !p[1].matches("-?\\d+"))
            return new String[]{"", "-1", deger};
        return p;
    }

    /** The list line of a stored value: its text, then its book. */
    public static String yaziVer(String deger) {
        String[] p = parcala(deger);
        return p[2] + "\n\u2014 " + p[0];
    }

    private void verileriAl() {
        SharedPreferences prefs = activity.getSharedPreferences(DERS_NOT_PREFS, Activity.MODE_PRIVATE);
        TreeMap<Integer, String> sirali = new TreeMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                sirali.put(Integer.parseInt(entry.getKey()), String.valueOf(entry.getValue()));
            } catch (NumberFormatException ignored) {
            }
        }
        data = sirali.values().toArray(new String[0]);
        adapter.clear();
        for (String d : data)
            adapter.add(yaziVer(d));
    }

    /** Stores the values in the given order (AlertDersNotTanzim) and shows them so. */
    public void siralamaKaydet(String[] yeniSira) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(DERS_NOT_PREFS, Activity.MODE_PRIVATE).edit().clear();
        for (int i = 0; i < yeniSira.length; i++)
            editor.putString(String.valueOf(i), yeniSira[i]);
        editor.commit();
        verileriAl();
    }

    void dersNotPopupGoster() {
        dersNotPopup.showAtLocation(anaView, Gravity.CENTER, 0, 0);
    }

    void dersNotKapat() {
        dersNotPopup.dismiss();
    }
}
