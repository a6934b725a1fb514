/*
 * Handles a tap on a home-screen widget or a notification. It shows a wait layout, reads the
 * requested operation from the launching intent, and then either shows a dialog or opens a book.
 * Each program operation loads a fresh PBilgiClass for the program name instead of keeping one in
 * a field. Dialogs report back through programSecildi, prgDirekKalinanYeriAc, prgProgramdakiYeriAc
 * and dialogDismissed. Opening a book always ends in raftanKitapAcInner, which records the launch
 * in shared preferences, starts KitapSayfaActivityNew and finishes this activity.
 */
package com.ralvinor.okumaalm;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Implements both callback interfaces so the dialogs it opens can hand the user's choice back to
 * this activity. The activity has no screen of its own beyond the wait layout.
 */
public class ProgramWidgetSecildiActivity extends AppCompatActivity implements SplashComm, ProgramDegisikCommunicator {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bekleyiniz);
        setTitle(getString(R.string.aciliyor));
        // After a recreation the fragment manager brings back the dialog that was open.
        if (savedInstanceState != null) return;

        // A non-null action carries the program name and an operation code joined by "___". For
        // example, "X___200" opens program X, and any other code, such as "X___300", shows the
        // mark-as-read dialog. A null action means the operation comes from the extras instead.
        String action = getIntent().getAction();
        if(action != null) {
            // action "programAdi___islemNo" biçiminde geliyor
            String[] parcalar = action.split("___");
            if(parcalar[1].equals("200")) {
                programAc(parcalar[0]);
            } else {
                okunduIsaretle(parcalar[0]);
            }

            // Notificationdaki işlemi çalıştırdıktan sonra basılınca yaptığı işlemleri gizlemek için
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Removes every notification this app has posted, not only the one that was
                // tapped.
                notificationManager.cancelAll();
            }

        } else {
            Intent _intent = getIntent();
            // Defaults to -1 when the extra is missing. That value matches no branch, so nothing
            // opens and only the wait layout stays on screen.
            int actionNo = _intent.getIntExtra("actionNo", -1);
            final String prgName = _intent.getStringExtra("prgName");
            if (actionNo == 100) { // bilgi
                programBilgiVer(prgName);
            } else if (actionNo == 200) { // ac
                programAc(prgName);
            } else if(actionNo == 300) {
                okunduIsaretle(prgName);
            } else if (actionNo == 5000) { // namaz vakitleri
                NamazVakitlerClass namazVakitci = new NamazVakitlerClass(this);
                AlertNamazVakitDialog.newInstance(this, namazVakitci).show(getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * Shows the not-started dialog when the program's schedule was not computed; otherwise shows
     * the program info dialog.
     */
    void programBilgiVer(String prgName) {
        PBilgiClass pbc = new PBilgiClass(getBaseContext(), prgName);
        if (!pbc.programHesaplandi) {
            FragmentManager fm = getSupportFragmentManager();
            ProgramBaslamadiDialog.newInstance(pbc).show(fm, "prgram_baslamadi");
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        ProgramBilgiDialog programBilgiForm = ProgramBilgiDialog.newInstance(pbc);
        programBilgiForm.show(fm, "program_dialog");
    }

    /**
     * Resumes reading at the book index, page and enter count saved in pbc.
     */
    public void direkKalinanYeriAc(PBilgiClass pbc) {
        direkKalinanYeriAc(pbc, pbc._currKitap_pIndx, pbc._currSayfaNo, pbc._currSayfaEnterSay);
    }
    /**
     * Opens kName at the given position with actionNo 5. The program's start and end pages are
     * passed only when kName is the program's start or end book.
     */
    public void direkKalinanYeriAc(PBilgiClass pbc, int pIndx, int gidilecekShNo, int gidilecekShNoEnterSayisi) {
        final String kName = pbc.currentKitapName;
        // The shared static group is reset to 0 before the lookup; kitapAdiNoDon sets it to the
        // book's group.
        OkumaBaseActivity.groupNo = 0;
        int indNo = OkumaBaseActivity.kitapAdiNoDon(kName);
        // The file name comes from the static table, indexed by the group that the lookup above
        // left in groupNo.
        String kitapFName = statikler.butunKitaplarF[OkumaBaseActivity.groupNo][indNo];
        pbc.listedekiKitapNoyuGuncelle(kName);
        pbc.verileriYazInner();

        // A value of -1 means the program has no bound in this book. For a program from book A
        // page 40 to book B page 12, opening B sends shBasStr "-1" and shSonStr "12".
        int shBasStr = -1;
        int sayfaEnterShBasStr = 0;
        int shSonStr = -1;
        int sayfaEnterShSonStr = 0;
        if(kName.equals(pbc.olmasiGerekenBasKitapName)) {
            shBasStr = pbc.olmasiGerekenBasSayfaNo;
            sayfaEnterShBasStr = pbc.olmasiGerekenBasSayfaNoEnterSay;
            if(kName.equals(pbc.olmasiGerekenSonKitapName)) {
                shSonStr = pbc.olmasiGerekenSonSayfaNo;
                sayfaEnterShSonStr = pbc.olmasiGerekenSonSayfaNoEnterSay;
            }
        } else if(kName.equals(pbc.olmasiGerekenSonKitapName)) {
            shSonStr = pbc.olmasiGerekenSonSayfaNo;
            sayfaEnterShSonStr = pbc.olmasiGerekenSonSayfaNoEnterSay;
        }

        raftanKitapAcInner(kitapFName, kName, 5, String.valueOf(shBasStr), sayfaEnterShBasStr,
                pbc.programName, pIndx, String.valueOf(shSonStr), sayfaEnterShSonStr,String.valueOf(gidilecekShNo), gidilecekShNoEnterSayisi);

    }


    /**
     * Page numbers travel as strings and the file name gets ".and" appended. shortcutCagirdi is
     * always true on this path.
     */
    void raftanKitapAcInner(String kFile, String kName, int actionNo, String shBasStr, int shBasStrEnterSayisi, String programAdi, int indNo, String shSonStr, int shSonStrEnterSayisi, String gidilecekShNo, int gidilecekShNoEnterSayisi) {
        Intent i = new Intent(this, KitapSayfaActivityNew.class);
        i.putExtra("kulliMi", false);
        i.putExtra("indNo", indNo);
        i.putExtra("fName", kFile + ".and");
        i.putExtra("kName", kName);

        i.putExtra("gidilecekShNo", gidilecekShNo);
        i.putExtra("gidilecekShNoEnterSayisi", gidilecekShNoEnterSayisi);

        i.putExtra("shBasStr", shBasStr);
        i.putExtra("shBasStrEnterSayisi", shBasStrEnterSayisi);
        i.putExtra("shSonStr", shSonStr);
        i.putExtra("shSonStrEnterSayisi", shSonStrEnterSayisi);

        i.putExtra("actionNo", actionNo);
        i.putExtra("programAdi", programAdi);
        i.putExtra("shortcutCagirdi", true);

        // Stores the action code and kulliMi=false in preferences with apply() just before the
        // book screen starts.
        SharedPreferences sharedPreferences = getSharedPreferences("SayfaListedenCagrildiKontrol", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("OkumaListeKontrolActionNo", actionNo);
        editor.putBoolean("OkumaListeKontrolKulliMi", false);
        editor.apply();

        startActivity(i);
        // Finishing here keeps this wait screen off the back stack, so Back from the book does not
        // return to it.
        this.finish();
    }

    /**
     * Checks run in this order: schedule not computed, program finished, then program already
     * read. Each case shows its own dialog and stops; only when none applies does the program
     * open.
     */
    void programAc(String prgName) {
        PBilgiClass pbc = new PBilgiClass(getBaseContext(), prgName);
        if (!pbc.programHesaplandi) {
            FragmentManager fm = getSupportFragmentManager();
            ProgramBaslamadiDialog.newInstance(pbc).show(fm, "prgram_baslamadi");
            return;
        }
        if(pbc.programBitti) {
            FragmentManager fm = getSupportFragmentManager();
            ProgramBitmisDialog alertDialog = ProgramBitmisDialog.newInstance(this, prgName);
            alertDialog.show(fm, "alert_dialog_listview");
            return;
        }
        if(pbc._okundu) {
            FragmentManager fm = getSupportFragmentManager();
            ProgramOkunduDialog programOkunduDialog = ProgramOkunduDialog.newInstance(prgName);
            programOkunduDialog.show(fm, "alert_dialog_listview");
            return;
        }
        // Mode 0 goes through programSecildi, which also refreshes the program widget list, and
        // then on to kitapAc.
        programSecildi(prgName, 0);
    }

    /**
     * Compares the saved reading position with the program's page range. It resumes in place only
     * when the position lies inside the range, jumps to the program's start in one boundary case,
     * and otherwise asks the user through ProgramDegisikDialog. That dialog shows the
     * kitap_sec_son_kalinan_geri message when the reader is before the range and
     * kitap_sec_son_kalinan_ileri when past it.
     */
    void kitapAc(String prgName) {
        PBilgiClass pbc = new PBilgiClass(getBaseContext(), prgName);
        if (!pbc.programHesaplandi) {
            FragmentManager fm = getSupportFragmentManager();
            ProgramBaslamadiDialog.newInstance(pbc).show(fm, "prgram_baslamadi");
            return;
        }

        if(pbc.olmasiGerekenBasKitapName.equals(pbc.olmasiGerekenSonKitapName)) { // ayni kitaptan

            if(pbc.currentKitapName.equals(pbc.olmasiGerekenBasKitapName)) { // bulundugu yer bu kitap ise
                // The lower bound is tested against the last page on screen and the upper bound
                // against the current page, so a screen that overlaps the range counts. With start
                // 40, end 55 and a screen showing 38 to 41: 41 >= 40 and 38 <= 55, so reading
                // resumes.
                if(pbc._currSayfaNoEkranSonu >= pbc.olmasiGerekenBasSayfaNo   && pbc._currSayfaNo <= pbc.olmasiGerekenSonSayfaNo) { // program kitabın ici
                    direkKalinanYeriAc(pbc);
                } else if(pbc._currSayfaNoEkranSonu < pbc.olmasiGerekenBasSayfaNo) {
                    ProgramDegisikDialog programDegisikDialog = ProgramDegisikDialog.newInstance(prgName, getString(R.string.kitap_sec_son_kalinan_geri));
                    programDegisikDialog.show(getSupportFragmentManager(), "alert");
                } else {
                    ProgramDegisikDialog programDegisikDialog = ProgramDegisikDialog.newInstance(prgName, getString(R.string.kitap_sec_son_kalinan_ileri));
                    programDegisikDialog.show(getSupportFragmentManager(), "alert");
                }

            } else if(pbc.currentKitapName.equals(pbc.oncekiKitapName)) { // onceki kitapta onceki kitabın sonunda mı kontrol edecek eğer sondaysa programa atla
                // The reader is in the book just before the program's book and has not reached its
                // last page.
                if(pbc._currSayfaNoEkranSonu < OkumaBaseActivity.butunKitaplarSonSayfaVer(pbc.oncekiKitapName)) { // sonda değilse degisti
                    ProgramDegisikDialog programDegisikDialog = ProgramDegisikDialog.newInstance(prgName, getString(R.string.kitap_sec_son_kalinan_geri));
                    programDegisikDialog.show(getSupportFragmentManager(), "alert");
                } else {
                    // At the end of the previous book, jump straight to the program only if it
                    // starts on the first page of its book, so no pages lie between the two.
                    if (pbc.olmasiGerekenBasSayfaNo == OkumaBaseActivity.butunKitaplarIlkSayfaVer(pbc.olmasiGerekenBasKitapName)) {
                        programdakiYeriAc(pbc, pbc.olmasiGerekenBasKitapName);
                    } else {
                        ProgramDegisikDialog programDegisikDialog = ProgramDegisikDialog.newInstance(prgName, getString(R.string.kitap_sec_son_kalinan_geri));
                        programDegisikDialog.show(getSupportFragmentManager(), "alert");
                    }
                }
            } else {
                ProgramDegisikDialog programDegisikDialog = ProgramDegisikDialog.newInstance(prgName, getString(R.string.kitap_sec_son_kalinan_geri));
                programDegisikDialog.show(getSupportFragmentManager(), "alert");
            }
        } else { // iki ayri kitapta
            if(pbc.currentKitapName.equals(pbc.olmasiGerekenBasKitapName) || pbc.currentKitapName.equals(pbc.olmasiGerekenSonKitapName)) { // bulundugun yer bir önceki veya sonraki kitapta olduğunda
                if(pbc.currentKitapName.equals(pbc.olmasiGerekenBasKitapName)) { // bulunduğu yer baslangic kitabi ise
                    // Having reached the end of the start book means the program continues in the
                    // end book. programdakiYeriAc then gets the end book, so its start page and
                    // target page are "-1".
                    if(pbc._currSayfaNoEkranSonu >= OkumaBaseActivity.butunKitaplarSonSayfaVer(pbc.currentKitapName)) { // baslangic kitabinin sonunda isen
                        programdakiYeriAc(pbc, pbc.olmasiGerekenSonKitapName);
                    } else if(pbc._currSayfaNoEkranSonu >= pbc.olmasiGerekenBasSayfaNo) {
                        direkKalinanYeriAc(pbc);
                    } else {
                        ProgramDegisikDialog programDegisikDialog = ProgramDegisikDialog.newInstance(prgName, getString(R.string.kitap_sec_son_kalinan_geri));
                        programDegisikDialog.show(getSupportFragmentManager(), "alert");
                    }
                } else if(pbc._currSayfaNo <= pbc.olmasiGerekenSonSayfaNo){ // bulundugu yer bitis kitabi ise
                    direkKalinanYeriAc(pbc);
                } else {
                    ProgramDegisikDialog programDegisikDialog = ProgramDegisikDialog.newInstance(prgName, getString(R.string.kitap_sec_son_kalinan_ileri));
                    programDegisikDialog.show(getSupportFragmentManager(), "alert");
                }
            } else { // iki kitapta da değilsem
                ProgramDegisikDialog programDegisikDialog = ProgramDegisikDialog.newInstance(prgName, getString(R.string.kitap_sec_son_kalinan_geri));
                programDegisikDialog.show(getSupportFragmentManager(), "alert");
            }

        }
    }

    void okunduIsaretle(String prgName) {
        FragmentManager fm = getSupportFragmentManager();
        PBilgiClass pbc = new PBilgiClass(getBaseContext(), prgName);
        // Passes the opposite of the current read flag, so the dialog offers to toggle it.
        ElleOkunduIsaretleDialog elleOkunduIsaretleDialog = ElleOkunduIsaretleDialog.newInstance(this, pbc, null, !pbc._okundu);
        elleOkunduIsaretleDialog.show(fm, "program_dialog");
    }

    @Override
    public void prgDirekKalinanYeriAc(String prgName) {
        // The dialog passes only the name, so the program data is loaded again.
        PBilgiClass pbc = new PBilgiClass(getBaseContext(), prgName);
        direkKalinanYeriAc(pbc);
    }

    @Override
    public void prgProgramdakiYeriAc(String prgName) {
        PBilgiClass pbc = new PBilgiClass(getBaseContext(), prgName);
        // Always opens the program's start book, not the book the reader is in.
        programdakiYeriAc(pbc, pbc.olmasiGerekenBasKitapName);
    }

    @Override
    public void prgProgramRafOlustur() {

    }

    @Override
    public void programSecildi(String prgName, int acmaSekli) {
        PBilgiClass pbc = new PBilgiClass(getBaseContext(), prgName);
        if (!pbc.programHesaplandi) {
            FragmentManager fm = getSupportFragmentManager();
            ProgramBaslamadiDialog.newInstance(pbc).show(fm, "prgram_baslamadi");
            return;
        }

        AppWidgetManager appWidgetManager =AppWidgetManager.getInstance(this);
        // Refreshes the program widget's list once the schedule check passes, before any book
        // opens.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(new ComponentName(this, ProgramVecizeWidget.class)), R.id.lv_program_widget);

        // The value 1 resumes at the saved place and 2 jumps to the program's start; any other
        // value, including the 0 from programAc, runs the kitapAc checks.
        if(acmaSekli==1) { // direkYerdenAc
            direkKalinanYeriAc(pbc);
        } else if(acmaSekli ==2) { // programdakiYerdenAc
            programdakiYeriAc(pbc, pbc.olmasiGerekenBasKitapName);
        } else {
            kitapAc(prgName);
        }
    }

    /**
     * Called when a dialog closes. It refreshes the program widget and ends this activity, since
     * nothing else would remain on screen.
     */
    @Override
    public void dialogDismissed() {
        AppWidgetManager appWidgetManager =AppWidgetManager.getInstance(getApplicationContext());
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), ProgramVecizeWidget.class)), R.id.lv_program_widget);
        this.finish();
    }

    /**
     * Opens kName at the program's start page with actionNo 6 and indNo -1, using the start page
     * as the target. If kName is only the end book, the start and target pages are both "-1" and
     * only the end page is set.
     */
    void programdakiYeriAc(PBilgiClass pbc, String kName) {
        // Same reset as in direkKalinanYeriAc; the lookup then fills groupNo before the file table
        // is indexed.
        OkumaBaseActivity.groupNo = 0;
        int indNo = OkumaBaseActivity.kitapAdiNoDon(kName);
        String kitapFName = statikler.butunKitaplarF[OkumaBaseActivity.groupNo][indNo];
        pbc.listedekiKitapNoyuGuncelle(kName);
        pbc.verileriYazInner();

        int shBasStr = -1;
        int sayfaEnterShBasStr = 0;
        int shSonStr = -1;
        int sayfaEnterShSonStr = 0;

        if(kName.equals(pbc.olmasiGerekenBasKitapName)) {
            shBasStr = pbc.olmasiGerekenBasSayfaNo;
            sayfaEnterShBasStr = pbc.olmasiGerekenBasSayfaNoEnterSay;
        }
        if(kName.equals(pbc.olmasiGerekenSonKitapName)) {
            shSonStr = pbc.olmasiGerekenSonSayfaNo;
            sayfaEnterShSonStr = pbc.olmasiGerekenSonSayfaNoEnterSay;
        }

        raftanKitapAcInner(kitapFName, kName, 6, String.valueOf(shBasStr), sayfaEnterShBasStr,
                pbc.programName, -1, String.valueOf(shSonStr), sayfaEnterShSonStr,String.valueOf(shBasStr), sayfaEnterShBasStr);

    }

}
