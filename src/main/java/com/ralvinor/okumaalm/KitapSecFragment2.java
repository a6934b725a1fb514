/*
 * Builds the shelf screen. onViewCreated takes the hosting activity as Communicator and calls
 * raflariKur, which reads the shelf order and inflates one titled gallery per position, filling
 * each through rafDoldur. rafSirasi and galleries are parallel by position, so galleryNoBul maps a
 * shelf number to its position and siralamadanGrupNoBul maps a position back. The activity asks
 * for single shelves or all of them to refresh, and kitaplikTanzimSon saves a new order and
 * rebuilds everything.
 */
package com.ralvinor.okumaalm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Shelf view: one horizontal gallery per shelf, in the order saved under "kitaplikRafSirasi41"
 * (shelf numbers separated by spaces: 0 programmes, 1 favourites, 2 recently read, 3 and up the
 * catalog groups). A gallery's number is its position in that order.
 */
public class KitapSecFragment2 extends Fragment {
    static final String RAF_SIRASI = "kitaplikRafSirasi41";

    /**
     * The hosting activity. It supplies each shelf's entries and images and handles taps, menus
     * and the read box.
     */
    private Communicator comm;
    private LinearLayout llRaflar;
    /**
     * Shelf number shown at each gallery position; galleries holds the matching views, with the
     * same length and index.
     */
    private int[] rafSirasi;
    private LinearLayout[] galleries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kitap_sec_fragment2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        comm = (Communicator) getActivity();
        llRaflar = view.findViewById(R.id.ll_raflar);
        raflariKur();
    }

    /** Shelf numbers in the saved order; the default order when none is saved or it no longer fits. */
    public static int[] rafSirasiAl(Context context) {
        // Three fixed shelves plus one per catalog group, so with 2 groups the order must hold 5
        // numbers.
        int rafSayisi = 3 + statikler.butunKitaplarF.length;
        String kayit = context.getSharedPreferences("OkumaPrefs", Context.MODE_PRIVATE).getString(RAF_SIRASI, "");
        String[] parca = kayit.trim().split(" ");
        int[] sira = new int[rafSayisi];
        // A saved order is used only if it has exactly rafSayisi tokens and they all parse; the
        // values are not checked further. When nothing is saved, split gives one empty token, so
        // the default is used. With 5 shelves, "2 0 1 4 3" gives [2,0,1,4,3] and "2 0 1" gives
        // [0,1,2,3,4].
        if (parca.length == rafSayisi) {
            try {
                for (int i = 0; i < rafSayisi; i++)
                    sira[i] = Integer.parseInt(parca[i]);
                return sira;
            } catch (NumberFormatException ignored) {
            }
        }
        for (int i = 0; i < rafSayisi; i++)
            sira[i] = i;
        return sira;
    }

    /** The title of a shelf by its number. */
    public static String rafAdi(Context context, int rafNo) {
        if (rafNo == KitapSecMainActivity.PROGRAM_NO)
            return context.getString(R.string.raf_programlar);
        // Shelves other than the programme one are read from kitap_gruplar3 one place lower: shelf
        // 1 is its entry 0 and shelf 3 is its entry 2.
        return context.getResources().getStringArray(R.array.kitap_gruplar3)[rafNo - 1];
    }

    private void raflariKur() {
        // Called from onViewCreated and kitaplikTanzimSon; without a view or an attached activity
        // there is nothing to build into.
        if (llRaflar == null || getActivity() == null)
            return;
        rafSirasi = rafSirasiAl(getActivity());
        llRaflar.removeAllViews();
        galleries = new LinearLayout[rafSirasi.length];
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < rafSirasi.length; i++) {
            View raf = inflater.inflate(R.layout.raf_gallery, llRaflar, false);
            ((TextView) raf.findViewById(R.id.tv_raf_adi)).setText(rafAdi(getActivity(), rafSirasi[i]));
            galleries[i] = raf.findViewById(R.id.ll_raf_gallery);
            llRaflar.addView(raf);
            rafDoldur(i);
        }
    }

    private void rafDoldur(int gallNo) {
        LinearLayout gallery = galleries[gallNo];
        // Clears first so that repeat calls refill rather than append; a null list leaves the
        // gallery empty.
        gallery.removeAllViews();
        int rafNo = rafSirasi[gallNo];
        String[] names = comm.kitapKNamesCek(rafNo);
        int[] images = comm.imagesCek(names);
        if (names == null)
            return;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            View item = inflater.inflate(R.layout.raf_item, gallery, false);
            ImageView iv = item.findViewById(R.id.imv_raf_kitap);
            TextView tv = item.findViewById(R.id.tv_raf_kitap);
            CheckBox cb = item.findViewById(R.id.cb_raf_okundu);
            iv.setImageResource(images[i]);
            // The add-new slot shows "+" and gets no long-press menu; a tap on it asks for a new
            // programme or favourite.
            boolean yeniEkle = name.equals(KitapSecMainActivity.YENI_EKLE_TAG);
            if (yeniEkle)
                tv.setText("+");
            else if (rafNo == KitapSecMainActivity.PROGRAM_NO) {
                // Programme entries show the programme's name and a read box taken from
                // PBilgiClass; ticking the box reports the name, the box and its new state.
                PBilgiClass pbc = new PBilgiClass(getActivity(), name);
                tv.setText(pbc._programAdi);
                cb.setVisibility(View.VISIBLE);
                cb.setChecked(pbc._okundu);
                cb.setOnClickListener(v -> comm.elleOkunduDegistir(name, cb, cb.isChecked()));
            } else
                tv.setText(name);
            item.setOnClickListener(v -> itemSecildi(getActivity(), comm, rafNo, name, yeniEkle));
            if (!yeniEkle) {
                // Count of entries, the "+" slot included, passed to menuOlustur; the long press
                // also passes the gallery position rather than the shelf number.
                int adet = names.length;
                item.setOnLongClickListener(v -> {
                    comm.uzunMenuOlustur(comm.menuOlustur(rafNo, adet), gallNo, name);
                    return true;
                });
            }
            gallery.addView(item);
        }
    }

    /** A tap on a shelf entry, in the shelf view and in the list view's detail page. */
    static void itemSecildi(Context context, Communicator comm, int rafNo, String name, boolean yeniEkle) {
        // Programme taps are checked in this order: not yet computed, finished, already read; only
        // a programme in none of these opens, at 0. Other shelves open the book at 0 or, on "+",
        // ask for a favourite.
        if (rafNo == KitapSecMainActivity.PROGRAM_NO) {
            if (yeniEkle) {
                comm.programEkleIstegi("");
                return;
            }
            PBilgiClass pbc = new PBilgiClass(context, name);
            if (!pbc.programHesaplandi)
                comm.programBaslamadiDialogCalistir(name);
            else if (pbc.programBitti)
                comm.programBitmisDialogCalistir(name);
            else if (pbc._okundu)
                comm.programOkunduDialogCalistir(name);
            else
                comm.programSecildi(name, 0);
        } else if (yeniEkle)
            comm.favoriKitapEkleIstegi();
        else
            comm.kitapSecildi(name, 0, "");
    }

    private int galleryNoBul(int rafNo) {
        for (int i = 0; i < rafSirasi.length; i++)
            if (rafSirasi[i] == rafNo)
                return i;
        return -1;
    }

    private void rafYenile(int rafNo) {
        // Does nothing before raflariKur has built the galleries.
        if (galleries != null)
            rafDoldur(galleryNoBul(rafNo));
    }

    public int programGalleryNo() {
        return galleryNoBul(KitapSecMainActivity.PROGRAM_NO);
    }

    public int sabitGalleryNo() {
        return galleryNoBul(KitapSecMainActivity.SABIT_NO);
    }

    public int enSonOkunanGalleryNo() {
        return galleryNoBul(KitapSecMainActivity.EN_SON_NO);
    }

    /** The shelf number shown in the gallery at that position. */
    public int siralamadanGrupNoBul(int gallNo) {
        return rafSirasi[gallNo];
    }

    public void sabitRafOlustur() {
        rafYenile(KitapSecMainActivity.SABIT_NO);
    }

    public void programRafOlustur() {
        rafYenile(KitapSecMainActivity.PROGRAM_NO);
    }

    public void enSonOkunanRafGuncelle() {
        rafYenile(KitapSecMainActivity.EN_SON_NO);
    }

    public void galleryDoldur() {
        if (galleries != null)
            for (int i = 0; i < galleries.length; i++)
                rafDoldur(i);
    }

    /** Saves the new shelf order and rebuilds the galleries in it. */
    public void kitaplikTanzimSon(String yeniSira) {
        // apply updates the in-memory prefs at once, so raflariKur reads the new order back
        // through rafSirasiAl; a string that doesn't fit falls back to the default order.
        SharedPreferences.Editor editor = requireActivity().getSharedPreferences("OkumaPrefs", Context.MODE_PRIVATE).edit();
        editor.putString(RAF_SIRASI, yeniSira).apply();
        raflariKur();
    }
}
