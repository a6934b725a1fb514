package com.ralvinor.okumaalm;

import android.widget.CheckBox;

/**
 * Shelf callbacks: the shelf and list fragments ask the host for the books of a shelf, their
 * images and menus, and report taps, long presses and requests through it.
 */
public interface Communicator {
    String[] kitapKNamesCek(int gallNo);
    int[] imagesCek(String[] strings);
    String[] menuOlustur(int menuNo, int konum);
    void uzunMenuOlustur(String[] drawerListItems, int gallNo0, String selectedItemName);
    void respond(int currGrupNo, boolean kitapSecmeEkranimi);
    void kitapSecildi(String name, int actNo, String gidilecekShNo);
    void programSecildi(String programAdi, int actionNo);
    void programBilgiVer(String programName);
    void programBitmisDialogCalistir(String kName);
    void programOkunduDialogCalistir(String kName);
    void programBaslamadiDialogCalistir(String kName);
    void elleOkunduDegistir(String prgName, CheckBox checkBox, boolean current);
    void silinenKitabinSonIslemleri(String prgName);
    void favoriKitapEkleIstegi();
    void programEkleIstegi(String name);
    void favoriKitapEkle(String kName);
    void kisayolEkle(int grupNo, int kitapNo);
    void actionBaraGeriEkle(boolean deger);
    void cikisYap();
}
