/*
 * Runs the library screen, where books and reading programs are picked, opened and arranged. The
 * screen is either a shelf view (KitapSecFragment2) or a list view (KitapSecListeFragment). Both
 * fragments sit in one container, and kitaplikListeNo decides which one is hidden. Two copies of
 * the drawer menu and three title-bar buttons start searches, bookmarks, dates, notes, history,
 * backup and settings. Every book opening goes through raftanKitapAcInner, which launches
 * KitapSayfaActivityNew on activityResultInputRequest, and each launcher's result comes back to
 * activityResult with its own code. Shelf contents live in SharedPreferences as space-separated
 * name lists: kitapKNamesCek reads them, the sort, add and delete methods rewrite them, and then
 * the *RafOlustur methods refresh whichever view is showing.
 */
package com.ralvinor.okumaalm;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ralvinor.okumaalm.alerts.AlertDersNotTanzim;
import com.ralvinor.okumaalm.alerts.AlertDosyaKlasorSecDialog;
import com.ralvinor.okumaalm.alerts.AlertKitaplikIciTanzim;
import com.ralvinor.okumaalm.alerts.AlertKitaplikTanzim;
import com.ralvinor.okumaalm.alerts.AlertSpeechIlkKelimelerDialog;
import com.ralvinor.okumaalm.alerts.AlertTarihDialog;
import com.ralvinor.okumaalm.alerts.AlertYedekleDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

// Kitaplik ekranı MainActicity
public class KitapSecMainActivity extends OkumaBaseActivity implements Communicator, SplashComm, View.OnClickListener, ProgramDegisikCommunicator, SpeechComm, KitaplikTanzimComm, AlertFihristDialog.FihristComm, AlertYedekleDialog.YedeklemeInterface, DersNotData.DersNotDataInterface, DosyaSecCommunicator

{
    /**
     * Holds the left and right drawer copies. Most onClick paths close it at the end, and
     * actionBaraGeriEkle locks it closed while a detail page of the list view is open.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Toggle whose overridden callbacks (set up in onCreate) rebuild the title bar, put the drawer
     * panels back in place and resync the radio buttons on each drawer state change.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Shelf-style fragment, shown when kitaplikListeNo is 0. It also decides the gallery positions
     * used in uzunMenuOlustur and rafiSil while in that mode.
     */
    KitapSecFragment2 kitapSecFragment2;
    /**
     * List-style fragment, shown when kitaplikListeNo is 1. onConfigurationChanged replaces it
     * with a new instance.
     */
    KitapSecListeFragment kitapSecListeFragment;
    /**
     * Fixed shelf numbers: 0 is programs, 1 is favourites, 2 is recently read. Numbers 3 and up
     * are the numbered middle shelves, whose stored index is the number minus 3. The list view
     * uses these numbers directly as gallery numbers.
     */
    public static final int PROGRAM_NO=0;
    public static final int SABIT_NO=1;
    public static final int EN_SON_NO=2;

    /**
     * Three-space marker appended as the last entry of the program and favourite shelves.
     * imagesCek maps it to a placeholder image instead of a book cover.
     */
    public static final String YENI_EKLE_TAG="   ";

    /**
     * Library display mode: 0 is the shelf view and 1 is the list view. Read in onCreate and saved
     * in onPause under "kitaplikListeNo".
     */
    int kitaplikListeNo;
    SharedPreferences mOkumaSettings;

    /**
     * Each drawer widget exists twice, suffix 1 for the left copy and 2 for the right.
     * drawerKitaplikGorunumInit and the radio cases in onClick set both copies together so they
     * never disagree.
     */
    ImageView imv_raf_sec1, imv_liste_sec1, imv_raf_sec2, imv_liste_sec2;
    TextView tv_raf_sec1, tv_liste_sec1, tv_raf_sec2, tv_liste_sec2;
    LinearLayout ll_raf_ayarlar1, ll_raf_ayarlar2;
    RadioButton rb_kitaplik1,rb_kitaplik2, rb_liste1,rb_liste2;
    ImageButton imb_kitapSecTeferruat;
    LinearLayout ll_drawerLayoutMenuPanelLeft, ll_drawerLayoutMenuPanelRight;
    /**
     * mToggleBasX is minus the drawer width and mToggleSonX is the screen width.
     * drawerPaneHideImmediately and onDrawerClosed use them to move the two drawer panels
     * off-screen and back.
     */
    private float mToggleBasX, mToggleSonX;
    LinearLayout namazLayout;
    TextView titleSaat, titleNamazVakit;
    NamazVakitlerClass namazVakitlerClass;
    Handler saatHandler;
    boolean portOrient;
    LinearLayout titleBarOptsPanel;
    /**
     * The three title-bar buttons. Each button's tag holds one of the MENU_* constants, and
     * onClick reads that tag to pick the action.
     */
    ImageButton[] imbTitleBar;
    /**
     * ustBarMenus holds the menu number (0 to 9) shown in each of the three title slots, or a
     * negative value for an empty slot. ustMenuHits counts uses per menu number and is indexed by
     * those same numbers.
     */
    int[] ustBarMenus, ustMenuHits;
    /**
     * Search word and position of the last all-books search. They come from the actType 10 result
     * and are passed on when the page activity is launched.
     */
    String kulliAramaKelime;
    int kulliKitapSira, kulliTeferruatSira;
    DersNotData dersNotClass;
    String dersNotuMetin;
    /**
     * Set to 100 just before the folder chooser opens for saving lesson notes.
     */
    int isteyenFuncNo;
    AlertFihristDialog alertGecmisDialog;
    AlertYedekleDialog alertYedekleDialog;
    AlertKitaplikTanzim tanzimDialog;
    AlertKitaplikIciTanzim icTanzimDialog;
    AlertDosyaKlasorSecDialog alertDosyaSecDialog;
    /**
     * Day number of the last program-shelf rebuild, as returned by PBilgiClass.dateToGunBasedInt.
     * saatGuncelle compares it with today to rebuild the shelf once after the day changes.
     */
    int enSonProgramRafOlusturDayBased;
    AlertFavoriKitapSecList alertFavoriKitapSecList;

    /**
     * These codes only tell activityResult which launcher delivered a result. They are bound in
     * the lambdas in onCreate and never sent to the system.
     */
    int INPUT_REQUEST=0;
    int AYARLAR_REQUEST=255;
    int YENI_PROGRAM_EKLE=100;
    int OPEN_DOCUMENT_RESULT=757;

    /**
     * Left empty: this FihristComm callback has no action on the library screen.
     */
    @Override
    public void treeFihristtenYerAc(int sayfa, char kayitNo, boolean tamBasliklar, int fihristNo) {

    }



    // ActivityResultLauncher tanımlamaları

    ActivityResultLauncher<Intent> activityResultInputRequest;
    /**
     * Settings launcher. Whatever the result code, its result rebuilds the favourite and program
     * shelves.
     */
    ActivityResultLauncher<Intent> activityResultAyarlarRequest;
    /**
     * Launcher for the document picker that imports a backup file.
     */
    ActivityResultLauncher<Intent> activityResultOpenDocument;
    /**
     * Launcher for YeniProgramActivity. A RESULT_OK return adds the named program to the program
     * shelf.
     */
    ActivityResultLauncher<Intent> activityResultYeniProgramEkle;
    /**
     * Single handler for every launcher, selected by actType. OPEN_DOCUMENT_RESULT copies the
     * picked backup into app storage. INPUT_REQUEST reads an "actType" extra, often reopens
     * KitapSayfaActivityNew, and returns straight away. YENI_PROGRAM_EKLE and AYARLAR_REQUEST only
     * refresh shelves.
     */
    private void activityResult(ActivityResult result, int actType)
    {
        int resultCode = result.getResultCode();
        Intent data = result.getData();
        if (actType==OPEN_DOCUMENT_RESULT)
        {
            // The missing-data check comes before the result code, so a cancelled picker that
            // returns no Intent or no Uri leaves here without doing anything.
            if (data==null || data.getData()==null)
                return;
            if (resultCode == RESULT_OK) {
                // persist access to the Uri
                getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                DocumentFile file = DocumentFile.fromSingleUri(this, data.getData());
                if (file != null) {
                    File externalFilesDir = getExternalFilesDir(null);
                    if (externalFilesDir != null) {
                        // The resource string is joined straight onto the app's external files
                        // path, with no separator added here. The folder is created if it does not
                        // exist yet.
                        String folderPath = externalFilesDir.getPath() + getResources().getString(R.string.yedekleme_klasor);
                        File basPath = new File(folderPath);
                        if (!basPath.exists())
                            basPath.mkdir();
                        File targetFile = new File(basPath, getResources().getString(R.string.ayarlar_yedek_filename_zip));
                        // Any older zip with the same name is removed first, so the copy always
                        // starts from an empty target.
                        if (targetFile.exists())
                            targetFile.delete();
                        // The copy helper reports success as a boolean. If it fails, nothing more
                        // happens and no message is shown.
                        if (kopyalaFromDocumentFileToZip(this, file, targetFile)) {
                            // Yedekleme dosyası ekle ve Yedekleme ekranını yazıp ayarlar ve yedek dosyasini geri al
                            Toast.makeText(this, "Yedekleme Dosyası başarıyla eklendi.", Toast.LENGTH_SHORT).show();
                            // The backup dialog is only called back if this activity still holds a
                            // reference to it from yedeklemeGeriAlEkraniAc. Otherwise the file is
                            // saved but not restored.
                            if (alertYedekleDialog!=null)
                            {
                                alertYedekleDialog.enSonYedeklemeYaz();
                                alertYedekleDialog.geriAlSonDialog(0,null); // Ayarları ve yedeği geri al.
                            }
                        }

                    }
                }

            }
        }
        // INPUT_REQUEST is shared by the page, bookmark, notes, search and widget screens. The
        // "actType" extra inside the returned data says what to do next, and an unknown or missing
        // value (default 0) reaches the default case and stops.
        if (actType==INPUT_REQUEST)
        {
            if (data!=null)
                if (resultCode == RESULT_OK)
                {
                    int actionType = data.getIntExtra("actType", 0);
                    switch (actionType) {
                        // Case 9 reopens a book at a bookmark. Relaunching on the same launcher
                        // means the page screen's own result comes back here again.
                        case 9:
                            String fNameA = data.getStringExtra("fName");
                            String kNameA = data.getStringExtra("kName");
                            int indxNo = data.getIntExtra("indxNo", 0);
                            String isaretName =data.getStringExtra("isaretName");
                            Intent intent = new Intent(this, KitapSayfaActivityNew.class);

                            intent.putExtra("kulliMi", false);
                            intent.putExtra("fName", (fNameA));
                            intent.putExtra("kName", (kNameA));
                            intent.putExtra("indNo", indxNo);
                            intent.putExtra("isaretName", isaretName);
                            // Before every page launch from a result, the
                            // "SayfaListedenCagrildiKontrol" store is reset to non-search mode
                            // with action 0. The page screen is given these values beside the
                            // Intent extras.
                            SharedPreferences prefSayLis =getSharedPreferences("SayfaListedenCagrildiKontrol",Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefSayLis.edit();
                            editor.putBoolean("OkumaListeKontrolKulliMi", false);
                            editor.putInt("OkumaListeKontrolActionNo", 0);
                            editor.apply();

                            activityResultInputRequest.launch(intent);
                            return;
                        // Case 19 is the same as case 9 but carries no bookmark name.
                        case 19:
                            String fNameB = data.getStringExtra("fName");
                            String kNameB = data.getStringExtra("kName");
                            int indxNoB = data.getIntExtra("indxNo", 0);
                            intent = new Intent(this, KitapSayfaActivityNew.class);

                            intent.putExtra("kulliMi", false);
                            intent.putExtra("fName", (fNameB));
                            intent.putExtra("kName", (kNameB));
                            intent.putExtra("indNo", indxNoB);
                            prefSayLis =getSharedPreferences("SayfaListedenCagrildiKontrol",Context.MODE_PRIVATE);
                            editor = prefSayLis.edit();
                            editor.putBoolean("OkumaListeKontrolKulliMi", false);
                            editor.putInt("OkumaListeKontrolActionNo", 0);
                            editor.apply();

                            activityResultInputRequest.launch(intent);
                            return;
                        // Case 8755 opens a book by file name. The display name is looked up in
                        // the static table at the current group, and "pIndx2" (default -1) is
                        // forwarded as a second position.
                        case 8755:
                            String fName0 = data.getStringExtra("fName");
                            // An empty or missing file name opens nothing.
                            if (fName0 != null && !fName0.equals("")) {
                                int fileNo0 = OkumaBaseActivity.fileNoDon(fName0);
                                String kName0 = statikler.butunKitaplarK[OkumaBaseActivity.groupNo][fileNo0];
                                int pIndx1 = data.getIntExtra("pIndx1", 0);
                                intent = new Intent(this, KitapSayfaActivityNew.class);

                                intent.putExtra("kulliMi", false);
                                intent.putExtra("fName", (fName0));
                                intent.putExtra("kName", (kName0));
                                intent.putExtra("indNo", pIndx1);
                                intent.putExtra("pIndx2", data.getIntExtra("pIndx2", -1));
                                prefSayLis =getSharedPreferences("SayfaListedenCagrildiKontrol",Context.MODE_PRIVATE);
                                editor = prefSayLis.edit();
                                editor.putBoolean("OkumaListeKontrolKulliMi", false);
                                editor.putInt("OkumaListeKontrolActionNo", 0);
                                editor.apply();

                                activityResultInputRequest.launch(intent);
                                return;
                            }
                            return;

                        // Case 1 means the page screen was left normally. The recent shelf is
                        // rebuilt because the book just read may have moved to the front of it.
                        case 1:
                            enSonRafOlustur();
                            String prgName = data.getStringExtra("prgName");
                            // If the book was read as part of a program, the program shelf is
                            // rebuilt. When the program's current book differs from the book just
                            // closed, the user is asked whether to continue in the new book.
                            if (prgName != null) {
                                PBilgiClass pbc = new PBilgiClass(getBaseContext(),prgName);

                                programRafOlustur();
                                String kName = data.getStringExtra("kName");
                                if (!pbc.currentKitapName.equals(kName)) {
                                    dialogFragmentGoster(ProgramYeniKitaptanDevamDialog.newInstance(this, pbc));
                                }

                            }
                            // Namaz Vakit init burada lazım
                            namazVakitlerClass.init();

                            // Offers to move a bookmark when the reading position returned from
                            // the page screen is far from where the bookmark points. vals[2] is
                            // the bookmark's stored page. With a stored page of 100, a returned
                            // position of 135 is 35 away and above the limit of 30, so the dialog
                            // opens; 120 would not open it, and a returned -1 skips the check.
                            String isaretAdi=data.getStringExtra("isaretName");
                            if (isaretAdi!=null)
                            {
                                int isaretName_pIndx =data.getIntExtra("isaretName_pIndx",-1);
                                String[] vals =isaretEntrySplit(isaretAdi);
                                int isaretName_sayfaNo=Integer.parseInt(vals[2]);
                                if (isaretName_pIndx>=0)
                                    if (Math.abs(isaretName_pIndx-isaretName_sayfaNo)>30)
                                    {
                                        String isaretName_shNo =data.getStringExtra("isaretName_shNo");
                                        String isaretName_fihristName =data.getStringExtra("isaretName_fihristName");
                                        // If the bookmark has no description in vals[6], a generic
                                        // question is shown. Otherwise the description is put in
                                        // front of the question text.
                                        String isaret_aciklama =vals[6].equals("")? getString(R.string.isaretin_yeri_degissin_mi): vals[6]+getString(R.string.isaretinin_yeri_degissin_mi);

                                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                        builder.setTitle(R.string.kitap_isaret_degisikligi).setMessage(isaret_aciklama);
                                        builder.setPositiveButton(R.string.evet, (dialogInterface, i) -> {
                                            kitapIsaretiniDegistir(isaretAdi, isaretName_pIndx, isaretName_shNo, isaretName_fihristName,vals);
                                        });
                                        builder.setNegativeButton(R.string.hayir, null);
                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                    }
                            }

                            return;
                        // Case 10 is an all-books search hit. The returned search options are
                        // copied into the static aramaVars so that later launches reuse them, then
                        // the page screen is opened in all-books mode with indNo -1 and the hit
                        // list.
                        case 10:
                            String fName02 = data.getStringExtra("fName");

                            if (fName02 != null && !fName02.equals("")) {
                                aramaVars.kesmeChecked1 = data.getBooleanExtra("kesmeChecked", true);
                                aramaVars.takkeChecked1 = data.getBooleanExtra("takkeChecked", true);
                                aramaVars.sertSessizChecked1 = data.getBooleanExtra("sertSessizChecked", true);
                                aramaVars.benzerHarfChecked1 = data.getBooleanExtra("benzerHarfChecked", true);
                                aramaVars.tamKelimeChecked1 = data.getBooleanExtra("tamKelimeChecked", false);
                                aramaVars.boslukChecked1 = data.getBooleanExtra("boslukChecked", false);
                                aramaVars.kelimeBasChecked1 = data.getBooleanExtra("kelimeBasChecked", false);
                                // An aramaTypeOzel of 1 switches paragraph search on and 3
                                // switches any-word search on. Any other value leaves both flags
                                // false.
                                latAramaType =data.getIntExtra("aramaTypeOzel",0);
                                aramaVars.paragrafAramaVar1 =latAramaType==1;
                                aramaVars.herhangiBirKelime1 =latAramaType==3;
                                aramaVars.kulliLatinArabOsmMi=data.getIntExtra("aramaLatinArapOsm", 0);


                                kulliSonuclari = data.getStringArrayExtra("kulliSonuclari");
                                kulliAramaKelime = data.getStringExtra("aramaKelime");
                                String kName0 = data.getStringExtra("kName");
                                kulliKitapSira = data.getIntExtra("kitapSira", 0);
                                kulliTeferruatSira = data.getIntExtra("teferruatSira",0);
                                boolean aramaLatinMi = data.getBooleanExtra("aramaLatinMi",true);

                                intent = new Intent(this, KitapSayfaActivityNew.class);

                                intent.putExtra("kulliMi", true);
                                intent.putExtra("fName", (fName02));
                                intent.putExtra("kName", (kName0));
                                intent.putExtra("indNo",  -1);
                                intent.putExtra("kulliLatin",  aramaLatinMi);
                                intent.putExtra("kulliSonuclari",  kulliSonuclari);
                                intent.putExtra("kulliAramaKelime",  kulliAramaKelime);
                                intent.putExtra("kulliKitapSira",   kulliKitapSira);

                                intent.putExtra("kulliTeferruatSira",   kulliTeferruatSira);
                                intent.putExtra("aramaKitaptaaMiYapildi",  false);
                                intent.putExtra("kesmeChecked", (aramaVars.kesmeChecked1));
                                intent.putExtra("takkeChecked", (aramaVars.takkeChecked1));
                                intent.putExtra("sertSessizChecked", (aramaVars.sertSessizChecked1));
                                intent.putExtra("benzerHarfChecked", (aramaVars.benzerHarfChecked1));
                                intent.putExtra("tamKelimeChecked", (aramaVars.tamKelimeChecked1));
                                intent.putExtra("boslukChecked", (aramaVars.boslukChecked1));
                                intent.putExtra("aramaTypeOzel", latAramaType);
                                intent.putExtra("aramaTypeDepo", data.getIntExtra("aramaTypeDepo", 0));
                                intent.putExtra("kelimeBasChecked", (aramaVars.kelimeBasChecked1));
                                intent.putExtra("aramaLatinArapOsm", aramaVars.kulliLatinArabOsmMi);

                                prefSayLis =getSharedPreferences("SayfaListedenCagrildiKontrol",Context.MODE_PRIVATE);
                                editor = prefSayLis.edit();
                                // Unlike the other cases, the shared control store marks this
                                // launch as an all-books search.
                                editor.putBoolean("OkumaListeKontrolKulliMi", true);
                                editor.putInt("OkumaListeKontrolActionNo", 0);
                                editor.apply();

                                activityResultInputRequest.launch(intent);

                            }
                            return;
                        default:
                            return;
                    }
                }
        }

        // For a new program, only RESULT_OK adds the returned "prgName". favoriProgramEkle ignores
        // names already on the shelf.
        if (actType==YENI_PROGRAM_EKLE)
        {
            if (resultCode== RESULT_OK)
                favoriProgramEkle(data.getStringExtra("prgName"));
        }
        else if (actType==AYARLAR_REQUEST)
        {
            favoriRafOlustur();
            prgProgramRafOlustur();
        }
    }
    /**
     * Makes both drawer copies match kitaplikListeNo. The drawer toggle calls it on every state
     * change, so radio buttons, icons and text colours catch up after any mode switch.
     */
    void drawerKitaplikGorunumInit()
    {
        // In shelf mode the shelf radios are checked and the shelf settings row is shown. In list
        // mode the list radios are checked and that row is hidden, because the list view has no
        // shelf order to edit.
        if (kitaplikListeNo==0)
        {
            rb_kitaplik1.setChecked(true);
            rb_liste1.setChecked(false);
            ll_raf_ayarlar1.setVisibility(View.VISIBLE);

            rb_kitaplik2.setChecked(true);
            rb_liste2.setChecked(false);
            ll_raf_ayarlar2.setVisibility(View.VISIBLE);

            imv_raf_sec1.setImageResource(R.drawable.vector_kitaplik_gri);
            imv_liste_sec1.setImageResource(R.drawable.vector_liste_beyaz);
            tv_raf_sec1.setTextColor(ContextCompat.getColor(this, R.color.gri));
            tv_liste_sec1.setTextColor(ContextCompat.getColor(this, R.color.gri80_rengi_koyu));
            imv_raf_sec2.setImageResource(R.drawable.vector_kitaplik_gri);
            imv_liste_sec2.setImageResource(R.drawable.vector_liste_beyaz);
            tv_raf_sec2.setTextColor(ContextCompat.getColor(this, R.color.gri));
            tv_liste_sec2.setTextColor(ContextCompat.getColor(this, R.color.gri80_rengi_koyu));
        }
        else
        {
            rb_kitaplik1.setChecked(false);
            rb_liste1.setChecked(true);
            ll_raf_ayarlar1.setVisibility(View.GONE);

            rb_kitaplik2.setChecked(false);
            rb_liste2.setChecked(true);
            ll_raf_ayarlar2.setVisibility(View.GONE);

            imv_raf_sec1.setImageResource(R.drawable.vector_kitaplik_beyaz);
            imv_liste_sec1.setImageResource(R.drawable.vector_liste_ikon_gri);
            tv_raf_sec1.setTextColor(ContextCompat.getColor(this, R.color.gri80_rengi_koyu));
            tv_liste_sec1.setTextColor(ContextCompat.getColor(this, R.color.gri));
            imv_raf_sec2.setImageResource(R.drawable.vector_kitaplik_beyaz);
            imv_liste_sec2.setImageResource(R.drawable.vector_liste_ikon_gri);
            tv_raf_sec2.setTextColor(ContextCompat.getColor(this, R.color.gri80_rengi_koyu));
            tv_liste_sec2.setTextColor(ContextCompat.getColor(this, R.color.gri));
        }
    }

    /**
     * Switches to the mode given by listeNo and rebuilds the favourite and program shelves of the
     * shelf fragment. When already in list mode and the list fragment reports 1 from
     * aktifFragmentNo(), it only calls listeyiAktifEt and does not switch; the title back button
     * uses this path.
     */
    void listeChange(int listeNo)
    {
        mDrawerLayout.closeDrawers();

        if (kitaplikListeNo==1)
        {
            if (kitapSecListeFragment.aktifFragmentNo()==1)
            {
                kitapSecListeFragment.listeyiAktifEt();
                return;
            }
        }
        initUIs(listeNo);
        kitapSecFragment2.sabitRafOlustur();
        kitapSecFragment2.programRafOlustur();
    }

    /**
     * Stores the new mode, rebuilds the title bar through supportInvalidateOptionsMenu, swaps
     * which fragment is visible with a fade, and hides the detail back button.
     * commitAllowingStateLoss lets the swap run even after the state has been saved.
     */
    void initUIs(int kitaplikListeNo) {
        this.kitaplikListeNo = kitaplikListeNo;
        supportInvalidateOptionsMenu();

        if (kitaplikListeNo==0) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out).hide(kitapSecListeFragment).show(kitapSecFragment2).commitAllowingStateLoss();
        }
        else
        {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out).hide(kitapSecFragment2).show(kitapSecListeFragment).commitAllowingStateLoss();

        }
        actionBaraGeriEkle(false);
    }
    /**
     * The toggle icon can only match the drawer after any saved drawer state has been restored, so
     * the sync happens here rather than in onCreate.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void dialogCancelEt() {

    }

    @Override
    public void dismissOldu() {

    }

    @Override
    public void dialogDismissed() {

    }
    /**
     * Shows one title button for a menu number and sets its icon and its MENU_* tag. These numbers
     * are the same ones passed to actionMenusDegistir: 0 speech, 2 search, 3 sources, 5 bookmarks,
     * 6 date, 7 notes, 8 sayings, 9 history.
     */
    void usteMenuEkle(int menuNo, int butonNo)
    {
        imbTitleBar[butonNo].setVisibility(View.VISIBLE);
        switch (menuNo) {
            case 0:
                imbTitleBar[butonNo].setImageResource(R.drawable.vector_mic_white);
                imbTitleBar[butonNo].setTag(MENU_KONUS);
                break;
            case 2:
                imbTitleBar[butonNo].setImageResource(R.drawable.vector_searh_beyaz);
                imbTitleBar[butonNo].setTag(MENU_ARAMA);
                break;
            case 3:
                imbTitleBar[butonNo].setImageResource(R.drawable.vector_mehaz_beyaz);
                imbTitleBar[butonNo].setTag(MENU_MEHAZLAR);
                break;
            case 5:
                imbTitleBar[butonNo].setImageResource(R.drawable.vector_bookmark_white);
                imbTitleBar[butonNo].setTag(MENU_KITAP_ISARET);
                break;
            case 6:
                imbTitleBar[butonNo].setImageResource(R.drawable.vector_today_beyaz);
                imbTitleBar[butonNo].setTag(MENU_TARIH);
                break;
            case 7:
                imbTitleBar[butonNo].setImageResource(R.drawable.vector_note_beyaz);
                imbTitleBar[butonNo].setTag(MENU_NOTLAR);
                break;
            case 8:
                imbTitleBar[butonNo].setImageResource(R.drawable.vector_widget_beyaz);
                imbTitleBar[butonNo].setTag(MENU_VECIZELER);
                break;
            case 9:
                imbTitleBar[butonNo].setImageResource(R.drawable.vector_time_beyaz);
                imbTitleBar[butonNo].setTag(MENU_GECMIS);
        }

    }
    /**
     * Nothing is inflated here. The custom title-bar panel stands in for an options menu: it is
     * hidden while the start drawer is open, and each slot holding a non-negative menu number gets
     * its button. Slots with a negative value are left as they are.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        boolean drawerOpen = mDrawerLayout.isDrawerOpen(GravityCompat.START);
        if (drawerOpen) {
            menu.clear();
            titleBarOptsPanel.setVisibility(View.GONE);
        } else {
            titleBarOptsPanel.setVisibility(View.VISIBLE);
            if (ustBarMenus[0]>=0)
                usteMenuEkle(ustBarMenus[0],0);
            if (ustBarMenus[1]>=0)
                usteMenuEkle(ustBarMenus[1],1);
            if (ustBarMenus[2]>=0)
                usteMenuEkle(ustBarMenus[2],2);
        }
        return true;
    }
    /**
     * Moves both drawer panels off-screen before another screen or dialog opens, so the drawer is
     * not seen sliding shut behind it. With a width of 1080 and a drawer of 300, the left panel
     * goes to -600 and the right to 1380. onDrawerClosed puts them back at -300 and 1080.
     */
    void drawerPaneHideImmediately()
    {
        ll_drawerLayoutMenuPanelLeft.setX(mToggleBasX*2);
        ll_drawerLayoutMenuPanelRight.setX(mToggleSonX-mToggleBasX);
    }
    /**
     * One listener for the title buttons and for both drawer copies. Title buttons are routed by
     * their tag, and drawer rows by their view id, which both copies share. Every path closes the
     * drawers at the end, except the radio cases that return early.
     */
    @Override
    public void onClick(View view) {
        menuActionNo=-1;
        switch (view.getId())
        {
            case R.id.imb_title_bar_opts1:
            case R.id.imb_title_bar_opts2:
            case R.id.imb_title_bar_opts3:
            {
                // The tag is unboxed as an Integer. A title button is only visible after
                // usteMenuEkle has set its tag, so any click it receives has a tag.
                switch ((Integer)view.getTag())
                {
                    case MENU_KONUS:
                        konus();
                        actionMenusDegistir(0);
                        break;
                    case MENU_ARAMA:
                        aramaEkraniniAc();
                        actionMenusDegistir(2);
                        break;
                    case MENU_MEHAZLAR:
                        dersNotlariAc();
                        actionMenusDegistir(3);
                        break;
                    // Opens the bookmark screen with no current book (empty names, index 0) and
                    // action 2. Its result comes back as an INPUT_REQUEST, for example actType 9.
                    case MENU_KITAP_ISARET:
                    {
                        actionMenusDegistir(5);
                        Intent intent = new Intent(this, KitapIsaretTabbedActivity.class);
                        intent.putExtra("fName", "");
                        intent.putExtra("kName", "");
                        intent.putExtra("indxNo", 0);
                        intent.putExtra("actionNo", 2);
                        activityResultInputRequest.launch(intent);
                    }
                        break;
                    case MENU_TARIH:
                        actionMenusDegistir(6);
                        tarihCevir();
                        break;
                    case MENU_NOTLAR:
                    {
                        actionMenusDegistir(7);
                        notlarActivityAc();
                    }
                        break;
                    // From the title bar the sayings editor is started without a result. The
                    // drawer path below starts the same screen through activityResultInputRequest,
                    // so its result reaches activityResult.
                    case MENU_VECIZELER:
                    {
                        actionMenusDegistir(8);
                        Intent intent = new Intent(this, WidgetDuzenleActivity.class);
                        intent.putExtra("vecize", "");
                        intent.putExtra("mehaz", "");
                        startActivity(intent);
                    }
                        break;
                    // gecmisAc records menu 9 itself, so no actionMenusDegistir call is made here.
                    case MENU_GECMIS:
                        gecmisAc();
                        break;
                }
            }
            break;
            case R.id.ll_drw_raf_ayarlar:
                kitaplikDuzenle();
                mDrawerLayout.closeDrawers();
                break;
            case R.id.ll_drw_arama:
                drawerPaneHideImmediately();
                aramaEkraniniAc();
                actionMenusDegistir(2);
                break;
            case R.id.ll_drw_tarih:


                tarihCevir();
                actionMenusDegistir(6);
                break;
            case R.id.ll_drw_seslendir:
                konus();
                actionMenusDegistir(0);
                break;
            case R.id.ll_drw_dersler:
                dersNotlariAc();
                actionMenusDegistir(3);
                break;
            case R.id.ll_drw_kIsaretler:

                {
                    drawerPaneHideImmediately();
                    actionMenusDegistir(5);
                    Intent intent = new Intent(this, KitapIsaretTabbedActivity.class);
                    intent.putExtra("fName", "");
                    intent.putExtra("kName", "");
                    intent.putExtra("indxNo", 0);
                    intent.putExtra("actionNo", 2);
                    activityResultInputRequest.launch(intent);
                }
                break;
            case R.id.ll_drw_Vecizeler:
            {

                drawerPaneHideImmediately();
                Intent intent = new Intent(this, WidgetDuzenleActivity.class);
                intent.putExtra("vecize", "");
                intent.putExtra("mehaz", "");
                activityResultInputRequest.launch(intent);
                actionMenusDegistir(8);
            }
            break;
            case R.id.ll_drw_yedekleAyarlari:
                drawerPaneHideImmediately();
                yedeklemeGeriAlEkraniAc();
            break;
            case R.id.ll_drw_Notlar:
                drawerPaneHideImmediately();
                notlarActivityAc();
                actionMenusDegistir(7);
                break;
            case R.id.ll_drw_Gecmis:
                drawerPaneHideImmediately();
                gecmisAc();
                break;
            // Settings are read into the inherited fields before the settings screen opens. The
            // density is cast to int, so 2.75 becomes 2.
            case R.id.ll_drw_Ayarlar:
            {
                drawerPaneHideImmediately();

                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                anaSettingleriAl(mOkumaSettings, (int) displaymetrics.density);
                activityResultAyarlarRequest.launch(new Intent(this, GenelAyarlarActivity.class));


            }
            break;

            case R.id.ll_drw_about:


                showAboutDialog();
                break;
            // Downloading starts only through the notification permission check. Without the
            // permission on newer systems, the download waits for onPostResume.
            case R.id.ll_drw_sesIndir:
            {
                drawerPaneHideImmediately();
                checkAndRequestPermissionsForNotification();

            }
            break;
            // Both drawer copies share this id, so the clicked view is compared with each copy. If
            // the clicked radio reports unchecked, both copies are checked again and nothing
            // switches. Otherwise the list radios are cleared and the mode changes to 0 (shelf).
            case R.id.rb_rafSecKitaplik:
                if (view==rb_kitaplik1 && !rb_kitaplik1.isChecked() || view==rb_kitaplik2 && !rb_kitaplik2.isChecked()) {
                    rb_kitaplik1.setChecked(true);
                    rb_kitaplik2.setChecked(true);
                    return;
                }
                rb_liste1.setChecked(false);
                rb_liste2.setChecked(false);
                drawerPaneHideImmediately();
                listeChange(PROGRAM_NO);
                break;
            // The mirror case for the list radio, which switches to mode 1 (list).
            case R.id.rb_rafSecListe:
                if (view==rb_liste1 && !rb_liste1.isChecked() || view==rb_liste2 && !rb_liste2.isChecked()) {
                    rb_liste1.setChecked(true);
                    rb_liste2.setChecked(true);
                    return;
                }
                rb_kitaplik1.setChecked(false);
                rb_kitaplik2.setChecked(false);
                drawerPaneHideImmediately();
                listeChange(SABIT_NO);
                break;

        }
        mDrawerLayout.closeDrawers();
    }
    /**
     * Request code that matches this screen's notification permission request in
     * onRequestPermissionsResult.
     */
    final int MY_PERMISSIONS_REQUEST_NOTIFICATION1 =2;
    /**
     * Set when the permission is granted and cleared after use. The download screen starts from
     * onPostResume rather than from the permission callback.
     */
    boolean izinVarsaDevamEtCalissin=false;

    /**
     * On API 33 and later, without POST_NOTIFICATIONS, the system is asked for it, after an
     * explanation dialog when the system advises one. On older systems, or when already granted,
     * the download screen starts at once.
     */
    void checkAndRequestPermissionsForNotification() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this,
                Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.POST_NOTIFICATIONS)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.izin_talebi)
                        .setMessage("Bildirimleri Göstermek için izin gerekli.")
                        .setPositiveButton(R.string.izin_ver,
                                (dialog, which) -> ActivityCompat.requestPermissions(KitapSecMainActivity.this,
                                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                                        MY_PERMISSIONS_REQUEST_NOTIFICATION1))
                        .setNegativeButton(R.string.reddet, (dialog, which) -> {
                            Toast.makeText(this, "İzin verilmedi.", Toast.LENGTH_LONG).show();
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.POST_NOTIFICATIONS}, MY_PERMISSIONS_REQUEST_NOTIFICATION1);
            }
        }
        else izinVarsaDevamEtDownload();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (izinVarsaDevamEtCalissin)
        {
            izinVarsaDevamEtDownload();
            izinVarsaDevamEtCalissin =false;
        }
    }

    /**
     * A grant only sets the flag that onPostResume acts on. A refusal, or an empty result array,
     * sends the user to the app settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode== MY_PERMISSIONS_REQUEST_NOTIFICATION1) {
            if (grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                izinVarsaDevamEtCalissin =true;
            }
            else {
                permissionSettingScreen();

            }
        }
    }
    /**
     * Opens this app's system details page in a new task and then finishes the library screen.
     */
    private void permissionSettingScreen()
    {
        Toast.makeText(this, "Enable All permissions, Click On Permission", Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
        finish();
    }

    void izinVarsaDevamEtDownload() {
        startActivity(new Intent(this, DownloadActivity.class));
    }


    /**
     * Stores the screen size in the inherited size fields before building the notes helper. A new
     * DersNotData is created on each call and kept in dersNotClass, because its callbacks and the
     * back key refer to it.
     */
    void dersNotlariAc()
    {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        deviceHeight = displaymetrics.heightPixels;
        deviceWidht = displaymetrics.widthPixels;
        dersNotClass = new DersNotData(this, null,false, true,mDrawerLayout);
        dersNotClass.dersNotPopupGoster();
    }

    /**
     * Opens the notes screen in display type 1. Its result is handled as an INPUT_REQUEST.
     */
    void notlarActivityAc()
    {
        Intent intent = new Intent(this, NotlarNewActivity.class);
        intent.putExtra("showTuru",1);
        activityResultInputRequest.launch(intent);
    }

    /**
     * Opens the reading history list. A choice comes back through gecmisYerAc, and the call counts
     * as a use of title menu 9.
     */
    void gecmisAc() {
        alertGecmisDialog = AlertFihristDialog.newInstanceGecmis("","",true);
        alertGecmisDialog.show(getSupportFragmentManager(),"");
        actionMenusDegistir(9);
    }
    /**
     * Uses the same dialog class in book-choice mode. The chosen book comes back through
     * treeFihristtenYeniKitapAc.
     */
    void kitapSec() {
        alertGecmisDialog = AlertFihristDialog.newInstance("",false, false,2,0,false,false,true);
        alertGecmisDialog.show(getSupportFragmentManager(),"");

    }
    // + AlertFihristDialog.FihristComm interface ====================
    @Override
    public void gecmisYerAc(String kitapName, int indNo)
    {
        // Closes the history dialog before a book opens over it.
        if (alertGecmisDialog!=null)
            alertGecmisDialog.dismiss();

        // The history can store file names with the ".and" suffix. The suffix, and anything after
        // it, is removed, so "abc.and" becomes "abc" and raftanKitapAcInner can add the suffix
        // back exactly once.
        if (kitapName.endsWith(".and"))
            kitapName =kitapName.substring(0,kitapName.indexOf(".and"));

        // The file name is turned into a table index, and the display name is read from the
        // current group of the static table.
        int fileNo = OkumaBaseActivity.fileNoDon(kitapName);
        String kName = statikler.butunKitaplarK[OkumaBaseActivity.groupNo][fileNo];
        if (hariciKitapExistMi(kName))
            raftanKitapAcInner(kitapName, kName,0,"",0, null,indNo, null,0, "",0);

    }

    @Override
    public void treeFihristtenYeniKitapAc(String kitapName) {
        // Closes the chooser, then opens the chosen book with no page index (-1) through the notes
        // callback. That path calls dersNotClass.dersNotKapat first, so it expects a notes helper
        // to exist.
        if (alertGecmisDialog!=null)
            alertGecmisDialog.dismiss();
        dersNotDataInterfaceKitapAc(kitapName, -1);
    }

    @Override
    public void cokluEkran_treeFihristtenYerAc(String kitapName) {

    }

    @Override
    public void secimTamamlandi(File file, File file2) {

    }

    @Override
    public void secimTamamlandi(String saveString) {
        // Second step of saving notes: the text serialised in dersNotDataInterfaceAction and the
        // folder path chosen here are given to the note editor.
        if (alertDosyaSecDialog!=null)
            alertDosyaSecDialog.dismiss();
        Intent intent = new Intent(this, NotYazActivity.class);
        intent.putExtra("metin",dersNotuMetin);
        intent.putExtra("pathName",saveString);
        startActivity(intent);

    }

    // - AlertFihristDialog.FihristComm interface ====================
    // + DersNotData.DersNotDataInterface =================
    @Override
    public void dersNotDataInterfaceAction(int actionType) {
        // Without a notes helper there is nothing to act on.
        if (dersNotClass==null) return;
        // Action 1 opens the arranging dialog only when there is more than one entry. Action 2
        // saves the notes and continues in secimTamamlandi(String) after a folder is chosen.
        // Action 3 picks a book to link.
        if (actionType ==1 && dersNotClass.data.length>1)
        {
            AlertDersNotTanzim.newInstance(dersNotClass,dersNotClass.data).show(getSupportFragmentManager(), "");
            dersNotClass.selectedNo=-1;
        }
        else if (actionType ==2)
        {
            dersNotuMetin =dersNotSave(dersNotClass, this);
            isteyenFuncNo=100;
            FragmentManager fm = getSupportFragmentManager();
            alertDosyaSecDialog=AlertDosyaKlasorSecDialog.newInstance(this,0, true);
            alertDosyaSecDialog.show(fm, "notlar_kartta_fragment");
        }
        else if (actionType ==3)
        {
            kitapSec();
        }
    }

    @Override
    public void dersNotDataInterfaceKitapAc(String kitapAdi, int pIndx) {
        // Closes the notes popup before a book opens through raftanKitabAc with the given page
        // index.
        dersNotClass.dersNotKapat();
        raftanKitabAc(kitapAdi,pIndx);
    }
    // - DersNotData.DersNotDataInterface =================
    // + YedeklemeInterface =================
    @Override
    public void yedeklemeAction() {
        // Called after a restore succeeds. The favourite and program shelves are rebuilt because
        // the restored preferences may list different books.
        Toast.makeText(this, getString(R.string.geri_alma_basarili), Toast.LENGTH_SHORT).show();
        favoriRafOlustur();
        prgProgramRafOlustur();
    }

    /**
     * Opens the system document picker for an openable text/plain file. The OPEN_DOCUMENT_RESULT
     * branch of activityResult handles the choice.
     */
    @Override
    public void yedeklemeDosyasiImportAction() {
        Intent chooseFile;
        chooseFile = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFile.setType("text/plain");
        activityResultOpenDocument.launch(chooseFile);
    }

    // - YedeklemeInterface =================
    void yedeklemeGeriAlEkraniAc()
    {
        // The dialog is kept in a field so the import result can call enSonYedeklemeYaz and
        // geriAlSonDialog on it.
        alertYedekleDialog = AlertYedekleDialog.newInstance(this);
        dialogFragmentGoster(alertYedekleDialog);
    }
    // + KitaplikTanzimComm
    @Override
    public void kitaplikSiralamaDegistir(String yeniSira) {
        // Passes the new whole-library shelf order from the arranging dialog to the shelf
        // fragment.
        kitapSecFragment2.kitaplikTanzimSon(yeniSira);
    }


    /**
     * Saves a new book order for one shelf, taken from the display names in yeniSira, then
     * refreshes both views. Program entries are stored by program id, and favourite and
     * middle-shelf entries by file name.
     */
    @Override
    public void kitaplikRafIciSiralamaDegistir(String[] yeniSira, int rafActionNo) {
        StringBuilder sbProgram = new StringBuilder();
        switch (rafActionNo)
        {
        case PROGRAM_NO:
        {
                // Program display names can repeat, so rafIciSiralama gives entry i a suffix of i
                // zero-width non-joiners. The same reference names are rebuilt here to map each
                // display name back to its stored program id.
                SharedPreferences programPrefs = getSharedPreferences("GunlukProgramPrefs2", Context.MODE_PRIVATE);
                String programKitaplar = programPrefs.getString("OkumaProgramKitaplar2", "");
                String []programNames = programKitaplar.split(" ");
                String []refNames=new String[programNames.length];
                for (int i = 0; i < programNames.length; i++) {
                    PBilgiClass pBilgi = new PBilgiClass(this,programNames[i]);
                    refNames[i]=pBilgi._programAdi + zeroWdthStrVer(i);

                }
                String []altSiralama=new String[programNames.length];
                // Each stored program i goes into the first still-empty slot j whose new-order
                // name equals its reference name. With stored "p1 p2", reference names "A" and "B"
                // plus one joiner, and yeniSira ["B" plus one joiner, "A"], the result is ["p2",
                // "p1"].
                for (int i = 0; i < refNames.length; i++) {
                    for (int j = 0; j < programNames.length; j++) {
                        if (yeniSira[j].equals(refNames[i]) && altSiralama[j]==null)
                        {
                            altSiralama[j]=programNames[i];
                            break;
                        }
                    }
                }
                for (String value : altSiralama) {
                    sbProgram.append(value);
                    sbProgram.append(" ");
                }
                // Drops the space left after the last name.
                sbProgram.deleteCharAt(sbProgram.length()-1);

                SharedPreferences.Editor editor = programPrefs.edit();
                editor.putString("OkumaProgramKitaplar2", sbProgram.toString());
                editor.apply();
            }
        break;
        // Favourites are turned from display names back into file names with fileNameBul before
        // being saved under "OkumaSabitKitaplar".
        case SABIT_NO:
        {
                SharedPreferences favoriKitaplarPrefs = getSharedPreferences("OkumaSabitRaf3", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = favoriKitaplarPrefs.edit();
                for (String value : yeniSira) {
                    sbProgram.append(statikler.fileNameBul(value));
                    sbProgram.append(" ");

                }
                sbProgram.deleteCharAt(sbProgram.length()-1);
                editor.putString("OkumaSabitKitaplar", sbProgram.toString());
                editor.apply();
            }
        break;
        default:
                // ara raflar 3'ten başlar
                int rafNo=rafActionNo-3;
                SharedPreferences araRaflarPrefs = getSharedPreferences("OkumaAraRaflar", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = araRaflarPrefs.edit();
                for (String value : yeniSira) {
                    sbProgram.append(statikler.fileNameBul(value));
                    sbProgram.append(" ");

                }
                sbProgram.deleteCharAt(sbProgram.length()-1);
                editor.putString("OkumaAraRaflar"+rafNo, sbProgram.toString());
                editor.apply();
            break;
        }
        // Both views are refreshed because either one may be visible, or shown next.
        if (kitapSecFragment2!=null)
            kitapSecFragment2.galleryDoldur();
        if (kitapSecListeFragment!=null)
            kitapSecListeFragment.respond(currGrupNo,false);

    }
    // - KitaplikTanzimComm


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the fragment references so that onCreate can fetch the same instances after a
        // recreate, rather than adding a second pair.
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "kitapSecListeFragment", kitapSecListeFragment);
        getSupportFragmentManager().putFragment(outState, "kitapSecFragment", kitapSecFragment2);


    }

    /**
     * Builds the screen. The result launchers are registered before anything else, since
     * registration must happen before the activity starts and the shortcut handling at the end may
     * already launch through them. Settings, drawer views, title buttons and fragments are then
     * set up, and last a shortcut start action from the Intent runs if one was given.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOkumaSettings = getSharedPreferences("OkumaPrefs",Context.MODE_PRIVATE);
        setContentView(R.layout.drawer_layout);
        activityResultInputRequest = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> activityResult(result, INPUT_REQUEST));

        activityResultAyarlarRequest = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> activityResult(result, AYARLAR_REQUEST));

        activityResultOpenDocument = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> activityResult(result, OPEN_DOCUMENT_RESULT));
        activityResultYeniProgramEkle = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> activityResult(result, YENI_PROGRAM_EKLE));

        View activityLayoutWithEdgeToEdgeEnabled = findViewById(R.id.kitapSecMainPanel);
        // Pads the main panel by the system-bar and display-cutout insets, so the content stays
        // clear of them while drawing edge to edge.
        ViewCompat.setOnApplyWindowInsetsListener(activityLayoutWithEdgeToEdgeEnabled, (v, insets) -> {
            Insets systemBars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // The saved display mode and two publication choices are read before the fragments are set
        // up, because both views depend on them.
        kitaplikListeNo= mOkumaSettings.getInt("kitaplikListeNo",0);
        nesriyatNo = mOkumaSettings.getInt("KitapNesriyatNo", 0);
        hHakaikNesriyatNo = mOkumaSettings.getInt("hHakaikNesriyatNo2", 0);


        mDrawerLayout = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.toolbar_kitap_sec);
        setSupportActionBar(toolbar);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view)
            {
                super.onDrawerClosed(view);
                supportInvalidateOptionsMenu();
                syncState();
                // Puts the panels back where drawerPaneHideImmediately moved them from, so the
                // next opening slides in normally.
                ll_drawerLayoutMenuPanelLeft.setX(mToggleBasX);
                ll_drawerLayoutMenuPanelRight.setX(mToggleSonX);
            }
            @Override
            public void onDrawerOpened(View view)
            {
                super.onDrawerOpened(view);
                supportInvalidateOptionsMenu();
                syncState();
            }
            @Override
            public void onDrawerStateChanged(int newState)
            {
                super.onDrawerStateChanged(newState);
                // Each drag, open or close resyncs both drawer copies with the current mode.
                drawerKitaplikGorunumInit();
            }
        };

        // Listens to changes in the layout of the drawer
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // The detail back button starts hidden. actionBaraGeriEkle(true) shows it, and a click
        // goes back to the list through listeChange(1).
        imb_kitapSecTeferruat = findViewById(R.id.imb_kitapSecTeferruat);
        imb_kitapSecTeferruat.setOnClickListener(view -> {
            listeChange(1);
        });
        imb_kitapSecTeferruat.setVisibility(View.GONE);


        // The left and right drawer copies have identical child ids, so every row is looked up
        // inside its own parent and both are sent to onClick.
        View drawerMenuLeft = findViewById(R.id.vw_drawerLayoutMenuPanel1);
        View drawerMenuRight = findViewById(R.id.vw_drawerLayoutMenuPanel2);
        drawerMenuLeft.findViewById(R.id.ll_drw_arama).setOnClickListener(this);
        drawerMenuLeft.findViewById(R.id.ll_drw_kIsaretler).setOnClickListener(this);
        drawerMenuLeft.findViewById(R.id.ll_drw_tarih).setOnClickListener(this);
        drawerMenuLeft.findViewById(R.id.ll_drw_Notlar).setOnClickListener(this);
        drawerMenuLeft.findViewById(R.id.ll_drw_Vecizeler).setOnClickListener(this);
        drawerMenuLeft.findViewById(R.id.ll_drw_dersler).setOnClickListener(this);
        drawerMenuLeft.findViewById(R.id.ll_drw_Gecmis).setOnClickListener(this);
        drawerMenuLeft.findViewById(R.id.ll_drw_sesIndir).setOnClickListener(this);
        drawerMenuLeft.findViewById(R.id.ll_drw_Ayarlar).setOnClickListener(this);
        drawerMenuLeft.findViewById(R.id.ll_drw_yedekleAyarlari).setOnClickListener(this);
        drawerMenuLeft.findViewById(R.id.ll_drw_about).setOnClickListener(this);
        drawerMenuLeft.findViewById(R.id.ll_drw_seslendir).setOnClickListener(this);

        drawerMenuRight.findViewById(R.id.ll_drw_arama).setOnClickListener(this);
        drawerMenuRight.findViewById(R.id.ll_drw_kIsaretler).setOnClickListener(this);
        drawerMenuRight.findViewById(R.id.ll_drw_tarih).setOnClickListener(this);
        drawerMenuRight.findViewById(R.id.ll_drw_Notlar).setOnClickListener(this);
        drawerMenuRight.findViewById(R.id.ll_drw_Vecizeler).setOnClickListener(this);
        drawerMenuRight.findViewById(R.id.ll_drw_dersler).setOnClickListener(this);
        drawerMenuRight.findViewById(R.id.ll_drw_Gecmis).setOnClickListener(this);
        drawerMenuRight.findViewById(R.id.ll_drw_sesIndir).setOnClickListener(this);
        drawerMenuRight.findViewById(R.id.ll_drw_Ayarlar).setOnClickListener(this);
        drawerMenuRight.findViewById(R.id.ll_drw_about).setOnClickListener(this);
        drawerMenuRight.findViewById(R.id.ll_drw_seslendir).setOnClickListener(this);

        ll_raf_ayarlar1= drawerMenuLeft.findViewById(R.id.ll_drw_raf_ayarlar);
        ll_raf_ayarlar1.setOnClickListener(this);
        ll_raf_ayarlar2= drawerMenuRight.findViewById(R.id.ll_drw_raf_ayarlar);
        ll_raf_ayarlar2.setOnClickListener(this);

        rb_kitaplik1= drawerMenuLeft.findViewById(R.id.rb_rafSecKitaplik);
        rb_kitaplik1.setOnClickListener(this);
        rb_kitaplik2= drawerMenuRight.findViewById(R.id.rb_rafSecKitaplik);
        rb_kitaplik2.setOnClickListener(this);

        rb_liste1= drawerMenuLeft.findViewById(R.id.rb_rafSecListe);
        rb_liste1.setOnClickListener(this);
        rb_liste2= drawerMenuRight.findViewById(R.id.rb_rafSecListe);
        rb_liste2.setOnClickListener(this);


        imv_raf_sec1= drawerMenuLeft.findViewById(R.id.img_raf_sec);
        imv_liste_sec1= drawerMenuLeft.findViewById(R.id.img_liste_sec);
        imv_raf_sec2= drawerMenuRight.findViewById(R.id.img_raf_sec);
        imv_liste_sec2= drawerMenuRight.findViewById(R.id.img_liste_sec);
        tv_raf_sec1= drawerMenuLeft.findViewById(R.id.tv_raf_sec);
        tv_liste_sec1= drawerMenuLeft.findViewById(R.id.tv_liste_sec);
        tv_raf_sec2= drawerMenuRight.findViewById(R.id.tv_raf_sec);
        tv_liste_sec2= drawerMenuRight.findViewById(R.id.tv_liste_sec);



        ll_drawerLayoutMenuPanelLeft=findViewById(R.id.ll_drawerLayoutMenuPanel_sol);
        ll_drawerLayoutMenuPanelRight=findViewById(R.id.ll_drawerLayoutMenuPanel_sag);
        // The screen width and the total drawer width are read once here and give the off-screen
        // positions for the drawer panels.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        mToggleSonX=displaymetrics.widthPixels;
        mToggleBasX=-getResources().getDimension(R.dimen.drawerWidthToplam);
        // portOrient is true when the "lands" boolean resource is false.
        portOrient=!getResources().getBoolean(R.bool.lands);
        // Fills inherited settings fields (exit confirmation and brightness limits) from the main
        // preferences.
        cikistaSor =mOkumaSettings.getBoolean("cikistaSor", false);
        brightness =mOkumaSettings.getInt("brightnessLevel28", 120);
        brightnessMinimum =mOkumaSettings.getInt("brightnessMinimum38", 20);
        brightnessMinimumIkazVar =mOkumaSettings.getBoolean("brightnessMinimumIkaz2", true);
        // The first two title slots default to empty (-1), and the third defaults to menu 0, the
        // speech button. Ten hit counters cover menu numbers 0 to 9.
        ustBarMenus=new int[3];
        ustBarMenus[0]= mOkumaSettings.getInt("kitaplikShow101",-1);
        ustBarMenus[1]= mOkumaSettings.getInt("kitaplikShow102",-1);
        ustBarMenus[2]= mOkumaSettings.getInt("kitaplikShow103",0);
        ustMenuHits=new int[10];
        for (int i = 0; i <ustMenuHits.length ; i++) {
            ustMenuHits[i]= mOkumaSettings.getInt("kitaplikShowHit"+i,0);

        }
        // Restores which group the list view had selected.
        currGrupNo= mOkumaSettings.getInt("KitapListeSelectedNo3",0);

        // On a fresh start both fragments are added to content_frame and the one not used by the
        // current mode is hidden. After a recreate, the saved instances are fetched by key and
        // initUIs sets which is visible.
        if (savedInstanceState == null) {
        kitapSecFragment2 = new KitapSecFragment2();
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, kitapSecFragment2).commitAllowingStateLoss();


            kitapSecListeFragment = new KitapSecListeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, kitapSecListeFragment).commitAllowingStateLoss();

            if (kitaplikListeNo==0) {
                getSupportFragmentManager().beginTransaction().hide(kitapSecListeFragment).commitAllowingStateLoss();
            } else if (kitaplikListeNo==1) {
                getSupportFragmentManager().beginTransaction().hide(kitapSecFragment2).commitAllowingStateLoss();
            }
        } else {
            kitapSecFragment2 = (KitapSecFragment2) getSupportFragmentManager().getFragment(savedInstanceState, "kitapSecFragment");
            kitapSecListeFragment = (KitapSecListeFragment) getSupportFragmentManager().getFragment(savedInstanceState, "kitapSecListeFragment");
            initUIs(kitaplikListeNo);
        }
        // Runs once on HTC devices, guarded by the "htcKontrol3" flag. A stored font number of 0
        // in either font setting becomes 2, and other values stay the same, so 0 becomes 2 and 5
        // stays 5.
        if (Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("htc"))
        {
            boolean htcKontrol =mOkumaSettings.getBoolean("htcKontrol3",false);
            if (!htcKontrol)
            {
                int fno=mOkumaSettings.getInt("fontNo5",5);
                int fno1=fno==0?2:fno;
                fno=mOkumaSettings.getInt("fontNo52",5);
                int fno2=fno==0?2:fno;
                SharedPreferences.Editor editor = mOkumaSettings.edit();
                editor.putInt("fontNo5",fno1);
                editor.putInt("fontNo52",fno2);
                editor.putBoolean("htcKontrol3",true);
                editor.apply();

            }
        }

        // Tapping the clock and prayer-time area closes the drawer and opens the prayer-times
        // dialog.
        namazLayout = findViewById( R.id.linearLayoutCustomTitleKitapSecListeSaatContainer );
        namazLayout.setOnClickListener(view -> {
            mDrawerLayout.closeDrawers();
            namazVakitAc();
        });
        titleSaat = findViewById(R.id.textViewTitleSaatKitapSecListe);
        titleNamazVakit = findViewById(R.id.textViewTitleNamazKitapSecListe);
        titleBarOptsPanel = findViewById(R.id.ll_title_bar_opts_panel);
        imbTitleBar=new ImageButton[3];
        imbTitleBar[0]=findViewById(R.id.imb_title_bar_opts1);
        imbTitleBar[0].setOnClickListener(this);
        imbTitleBar[1]=findViewById(R.id.imb_title_bar_opts2);
        imbTitleBar[1].setOnClickListener(this);
        imbTitleBar[2]=findViewById(R.id.imb_title_bar_opts3);
        imbTitleBar[2].setOnClickListener(this);

        // The helper writes prayer times into titleNamazVakit. saatGuncelle updates it once a
        // minute.
        namazVakitlerClass = new NamazVakitlerClass(this,titleNamazVakit);

        if (getSupportActionBar()!=null)
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        // A start action from a launcher shortcut: 13 prayer times, 11 date, 12 notes, 14 open a
        // book when its index is not negative, 50 bookmarks, 555 add a favourite. Zero or a
        // missing value does nothing.
        int shortcut = getIntent().getIntExtra("shortcutIslemNo",0);
        if (shortcut>0)
        {
            switch (shortcut) {
                case 13:
                    namazVakitAc();
                    break;
                case 11:
                    tarihCevir();
                    break;
                case 12:
                    notlarActivityAc();
                    break;
                case 14:
                    int kitapNo = getIntent().getIntExtra("shortcutSeciliKitapNo",-1);
                    int grupNo = getIntent().getIntExtra("shortcutSeciliKitapGrupNo",-1);
                    if (kitapNo>=0)
                        raftanKitabAc(kitapNo,grupNo);
                    break;
                case 50:
                    Intent intent = new Intent(this, KitapIsaretTabbedActivity.class);
                    intent.putExtra("fName", "");
                    intent.putExtra("kName", "");
                    intent.putExtra("indxNo", 0);
                    intent.putExtra("actionNo", 2);
                    activityResultInputRequest.launch(intent);
                    break;
                case 555:
                    // Before 555 adds a favourite in list mode, the selected group is switched to
                    // favourites and saved, so the new entry is seen.
                    if (kitaplikListeNo==1)
                    {
                        currGrupNo=SABIT_NO;
                        mOkumaSettings.edit().putInt("KitapListeSelectedNo3",currGrupNo).apply();
                    }

                    favoriKitapEkleIstegi();
                    break;
            }
        }
    }

    // + ProgramDegisikCommunicator
    @Override
    public void prgProgramdakiYeriAc(String programAdi)
    {
        // Opens the program at its scheduled starting book and page.
        PBilgiClass pbc = new PBilgiClass(getBaseContext(), programAdi);

        programdakiYeriAc(pbc,pbc.olmasiGerekenBasKitapName);

    }
    @Override
    public void prgDirekKalinanYeriAc(String programAdi) {

        // Opens the program where reading last stopped.
        PBilgiClass pbc = new PBilgiClass(getBaseContext(), programAdi);
        direkKalinanYeriAc(pbc);
    }
    // - ProgramDegisikCommunicator


    @Override
    public void prgProgramRafOlustur()
    {
        // Interface entry point that dialogs use to request the same program-shelf rebuild as this
        // screen.
        programRafOlustur();
    }

    @Override
    public void sayfayaGitCagir(int sayfaNo) {

    }
    void aramaEkraniniAc() {
        // Old results are dropped before a new search. The current static search options are
        // passed on with an empty search word, and the search screen's hit returns as actType 10.
        kulliSonuclari=null;
        Intent intent = new Intent(this, AramaActivity1.class);

        intent.putExtra("kesmeChecked", (aramaVars.kesmeChecked1));
        intent.putExtra("takkeChecked", (aramaVars.takkeChecked1));
        intent.putExtra("sertSessizChecked", (aramaVars.sertSessizChecked1));
        intent.putExtra("benzerHarfChecked", (aramaVars.benzerHarfChecked1));
        intent.putExtra("tamKelimeChecked", (aramaVars.tamKelimeChecked1));
        intent.putExtra("aramaKelime","");
        intent.putExtra("aramaTypeOzel", 0);
        intent.putExtra("aramaTypeDepo", 0);
        intent.putExtra("kulliMi", true);
        intent.putExtra("teferruataGit", false);
        intent.putExtra("aramaKitaptaMiYapildi",  false);
        intent.putExtra("kitaptaAramaVar",  false);
        intent.putStringArrayListExtra("kulliSonuclari",  null);
        intent.putExtra("aramaLatinArapOsm", 0);

        // Marks the coming page launch as an all-books search in the shared control store.
        SharedPreferences prefSayLis =getSharedPreferences("SayfaListedenCagrildiKontrol",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefSayLis.edit();
        editor.putBoolean("OkumaListeKontrolKulliMi", true);
        editor.apply();

        activityResultInputRequest.launch(intent);
    }

    void namazVakitAc()
    {
        // Shows prayer times in a dialog fragment that shares this screen's helper, so both read
        // the same data.
        AlertNamazVakitDialog dialogFragment =  AlertNamazVakitDialog.newInstance(this,namazVakitlerClass);
        dialogFragmentGoster(dialogFragment);
    }
    void konus() {

        // Starts speech input with a prompt. The recognised text comes back through
        // speechAranacakKelime or speechKelimeleriListele.
        String msg= getResources().getString(R.string.kitap_sec_activity_2);
        speechYap( msg, true);
    }


    // + SpeechComm

    private static class aramaVars
    {
        /**
         * Search options kept in static fields, so they last across library screen instances
         * within the process. They are written from search results and read on every book launch.
         */
        static boolean
                kesmeChecked1=true, takkeChecked1 =true,sertSessizChecked1 =true,
                benzerHarfChecked1 =true, tamKelimeChecked1 =false, boslukChecked1=true,
        paragrafAramaVar1, herhangiBirKelime1, kelimeBasChecked1;
        /**
         * Alphabet choice for all-books search, copied from the "aramaLatinArapOsm" result extra.
         */
        static int kulliLatinArabOsmMi;
    }

    @Override
    public void speechAranacakKelime(String speech) {
        // Recognised text of the form "Name (X)" is split into a book name and a target. For
        // "Kitap (12)", gidilecekShNo0 is "12" and the name is the text before the '(' minus one
        // character, trimmed, which gives "Kitap".
        String gidilecekShNo0="";
        if (speech.endsWith(")"))
        {
            int paranS =speech.indexOf('(');
            if (paranS >=0)
            {
                gidilecekShNo0=speech.substring(paranS+1,speech.length()-1);
                speech=speech.substring(0,paranS-1).trim();
            }
        }
        // groupNo is reset to 0 first, because the book lookup and the table index used by
        // raftanKitabAc both work in the current group.
        groupNo=0;
        int fileNo = OkumaBaseActivity.kitapAdiNoDon(speech);


        // When a target was given, the book opens with action 4 and that target. Otherwise it
        // opens normally.
        if (gidilecekShNo0.length() >0)
            raftanKitabAc(fileNo, groupNo, 4, gidilecekShNo0);
        else
            raftanKitabAc(fileNo, groupNo);
    }

    /**
     * Moves a bookmark to a new position. The old entry is removed and a new one is written under
     * a fresh key made of the book name and the current time. The new value keeps fields 0, 1, 5
     * and 6 of the old one and takes the new page index, section number and index name for fields
     * 2 to 4.
     */
    void kitapIsaretiniDegistir(String isaretName, int k_pIndx, String shNo, String fihristName, String[] vals)
    {
        SharedPreferences prefIsaret =getSharedPreferences("OkumaIsarets4",Context.MODE_PRIVATE);
        SharedPreferences.Editor editorIsaret = prefIsaret.edit();
        editorIsaret.remove(isaretName);
        editorIsaret.apply();

        // The book name is the part of the old key before its first '@'. The new key is that name,
        // '@', and a "day:month:year [hour:minute]" time.
        String kitapAdi =isaretName.substring(0,isaretName.indexOf('@'));
        Calendar cal = Calendar.getInstance();
        int gun = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from zero, so 1 is added to give the usual month number.
        int ay = cal.get(Calendar.MONTH) + 1;
        int yil = cal.get(Calendar.YEAR);
        int saat = cal.get(Calendar.HOUR_OF_DAY);
        int dakika = cal.get(Calendar.MINUTE);
        String timeStr = gun+":"+ay+":"+yil+" [" + sifirEkle(saat) + ":" + sifirEkle(dakika) + "]";
        editorIsaret.putString(kitapAdi+"@"+timeStr, vals[0] + "=" + vals[1] + "=" + k_pIndx + "=" + shNo+"="+fihristName+"="+vals[5]+"="+vals[6]);
        editorIsaret.apply();
        Toast.makeText(this, getString(R.string.isaretin_yeri_degisti), Toast.LENGTH_SHORT).show();
    }


    // + SplashComm
    @Override
    public void programBitmisDialogCalistir(String kName) {
        // Notifies that a program has finished, using a dialog fragment.
        dialogFragmentGoster(ProgramBitmisDialog.newInstance(getBaseContext(), kName));

    }

    @Override
    public void programOkunduDialogCalistir(String kName) {
            // Notifies that today's part of a program has been read.
            dialogFragmentGoster(ProgramOkunduDialog.newInstance(kName));

    }

    @Override
    public void programBaslamadiDialogCalistir(String kName) {
        // Notifies that a program has not started yet, built from the program's stored data.
        ProgramBaslamadiDialog programBaslamadiDialog = ProgramBaslamadiDialog.newInstance(new PBilgiClass(getBaseContext(), kName));
        dialogFragmentGoster(programBaslamadiDialog);

    }
    @Override
    public void elleOkunduDegistir(String prgName, CheckBox checkBox, boolean current) {
        // Lets the user mark a program day as read by hand. The checkbox and its current value are
        // passed along so the dialog can update them.
        ElleOkunduIsaretleDialog dialogFragment =  ElleOkunduIsaretleDialog.newInstance(this,new PBilgiClass(getBaseContext(), prgName), checkBox, current);
        dialogFragmentGoster(dialogFragment);
    }

    @Override
    public void silinenKitabinSonIslemleri(String prgName) {
        // Cleans up after a program is removed: its alarm is cancelled and its own preference
        // entry, keyed by the program name, is deleted.
        PollReceiverCancelAlarm(this, prgName);
        SharedPreferences.Editor editor = getSharedPreferences("GunlukProgramPrefs2", Context.MODE_PRIVATE).edit();
        editor.remove(prgName);
        editor.apply();
    }


    void raftanKitabAc(int kitapNo, int groupNo)
    {
        // Opens a book by group and book index with action 0 and no target.
        raftanKitabAc(kitapNo, groupNo, 0, "");
    }

    void raftanKitabAc(int kitapNo, int groupNo, int actionNo, String gidilecekShNo)
    {
            // Turns the group and book index into file and display names through the static
            // tables.
            raftanKitabAc(statikler.butunKitaplarF[groupNo][kitapNo],statikler.butunKitaplarK[groupNo][kitapNo], actionNo,gidilecekShNo);
    }
    void raftanKitabAc(String fName, String kName, int actionNo, String gidilecekShNo) {
        // The target string is passed both as the start string and as the target section, with
        // indNo -1 and no program.
        raftanKitapAcInner(fName, kName,
                actionNo,gidilecekShNo,0,null,
                -1,null,0,gidilecekShNo,0);
    }
    void raftanKitabAc(String kitapAdi,int indNo)
    {
        // Opens a book by display name at page index indNo with action 100. The file name is read
        // from the current group.
        int fileNo = OkumaBaseActivity.kitapAdiNoDon(kitapAdi);

        raftanKitapAcInner(statikler.butunKitaplarF[OkumaBaseActivity.groupNo][fileNo], kitapAdi,
                100,"",0,null,
                indNo,null,0, "",0);
    }
    /**
     * The single place where a book is launched. It appends ".and" to the file name, passes every
     * position and program argument along with the static search options, and writes the action
     * number to the control store before launching. If hariciKitapExistMi rejects the name, a
     * toast is shown and nothing is launched.
     */
    void raftanKitapAcInner(String fName, String kName,
                             int actionNo,String shBasStr,int shBasStrEnterSayisi,String programAdi,
                             int indNo, String shSonStr,int shSonStrEnterSayisi,String gidilecekShNo,int gidilecekShNoEnterSayisi)
    {
        if (hariciKitapExistMi(kName)) {

                Intent intent = new Intent(this, KitapSayfaActivityNew.class);

                intent.putExtra("kulliMi", false);
                intent.putExtra("indNo", indNo);
                intent.putExtra("fName", (fName+".and"));
                intent.putExtra("kName", (kName));
                intent.putExtra("gidilecekShNo", gidilecekShNo);
                intent.putExtra("gidilecekShNoEnterSayisi", gidilecekShNoEnterSayisi);
                intent.putExtra("shBasStr", shBasStr);
                intent.putExtra("shBasStrEnterSayisi",shBasStrEnterSayisi);
                intent.putExtra("shSonStr", shSonStr);
                intent.putExtra("shSonStrEnterSayisi",shSonStrEnterSayisi);
                intent.putExtra("actionNo",  actionNo);
                intent.putExtra("programAdi", (programAdi));

                intent.putExtra("kesmeChecked", (aramaVars.kesmeChecked1));
                intent.putExtra("takkeChecked", (aramaVars.takkeChecked1));
                intent.putExtra("sertSessizChecked", (aramaVars.sertSessizChecked1));
                intent.putExtra("benzerHarfChecked", (aramaVars.benzerHarfChecked1));
                intent.putExtra("tamKelimeChecked", (aramaVars.tamKelimeChecked1));
                intent.putExtra("boslukChecked", (aramaVars.boslukChecked1));
                intent.putExtra("aramaTypeOzel", latAramaType);

                intent.putExtra("kelimeBasChecked", (aramaVars.kelimeBasChecked1));

                SharedPreferences prefSayLis =getSharedPreferences("SayfaListedenCagrildiKontrol",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefSayLis.edit();
                editor.putInt("OkumaListeKontrolActionNo", actionNo);
                editor.putBoolean("OkumaListeKontrolKulliMi", false);
                editor.apply();

                activityResultInputRequest.launch(intent);

        }
        else
            Toast.makeText(this, kName+getString(R.string.mevcut_degil), Toast.LENGTH_SHORT).show();

    }
    // - SpeechComm
    // + Menuler
    @Override
    public String[] menuOlustur(int menuNo, int konum)
    {
        // Returns the long-press menu items for a shelf. menuNo picks the item set (0 programs, 1
        // and 2 other sets, anything else the default set). When konum is a middle shelf (above
        // 2), a sort option is added at the end. The item order has to match the index switches in
        // uzunMenuOlustur.
        if (menuNo==0)
        {
            String[] uzunItemlar = getResources().getStringArray(R.array.program_sec_uzun_menu_items);
            if (konum>EN_SON_NO)
            {
                String[] drawerListItemsAltu = new String[uzunItemlar.length + 1];
                System.arraycopy(uzunItemlar, 0, drawerListItemsAltu, 0, uzunItemlar.length);
                drawerListItemsAltu[uzunItemlar.length] = getString(R.string.program_siralama_degistir);
                return drawerListItemsAltu;
            }
            else return uzunItemlar;
        }
        else if (menuNo==1)
        {
            String[] uzunItemlar = getResources().getStringArray(R.array.kitap_sec_uzun_menu_liste_items_uzun2);
            if (konum>EN_SON_NO)
            {
                String[] drawerListItemsAltu = new String[uzunItemlar.length + 1];
                System.arraycopy(uzunItemlar, 0, drawerListItemsAltu, 0, uzunItemlar.length);
                drawerListItemsAltu[uzunItemlar.length] = getString(R.string.kitap_siralama_degistir);
                return drawerListItemsAltu;
            }
            else return uzunItemlar;
        }
        else if (menuNo==2)
            return getResources().getStringArray(R.array.kitap_sec_uzun_menu_liste_items_uzun1);
        else
        {
            String[] uzunItemlar = getResources().getStringArray(R.array.kitap_sec_uzun_menu_liste_items_uzun0);

            if (konum>EN_SON_NO)
            {
                String[] drawerListItemsAltu = new String[uzunItemlar.length + 1];
                System.arraycopy(uzunItemlar, 0, drawerListItemsAltu, 0, uzunItemlar.length);
                drawerListItemsAltu[uzunItemlar.length] = getString(R.string.kitap_siralama_degistir);
                return drawerListItemsAltu;
            }

        }
        return getResources().getStringArray(R.array.kitap_sec_uzun_menu_liste_items_uzun0);

    }

    /**
     * The group selected in the list view. onPause saves it, and the *RafOlustur methods compare
     * against it.
     */
    int currGrupNo=0;
    int menuActionNo=-1;
    /**
     * Shows the long-press menu for one shelf item and runs the chosen entry. In shelf mode the
     * user can reorder galleries, so the fragment reports where the program, favourite and recent
     * shelves currently are and maps the position to a group number. In list mode the fixed
     * numbers 0 to 2 are used.
     */
    @Override
    public void uzunMenuOlustur(String[] drawerListItems, int gallNo0, String selectedItemName)
    {


        int programGallNo,sabitGallNo, enSonKitapGallNo, gallNo ;

        if (kitaplikListeNo==0) {
            programGallNo =kitapSecFragment2.programGalleryNo();
            sabitGallNo =kitapSecFragment2.sabitGalleryNo();
            enSonKitapGallNo =kitapSecFragment2.enSonOkunanGalleryNo();
            gallNo = kitapSecFragment2.siralamadanGrupNoBul(gallNo0);
        }
        else
        {
            programGallNo =PROGRAM_NO;
            sabitGallNo =SABIT_NO;
            enSonKitapGallNo =EN_SON_NO;
            gallNo = gallNo0;
        }

        AlertDialog.Builder bldr = new AlertDialog.Builder(this);
        bldr.setTitle("");
        bldr.setItems(drawerListItems, (dlg, item) -> {

            // Program shelf items: 0 open at the last place, 1 open at today's program position, 2
            // delete this program, 3 delete all (null name), 4 edit, 5 info, 6 reorder.
            if (gallNo0==programGallNo)
            {
                switch(item)
                {
                case 0:
                    programSecildi(selectedItemName, 1);
                    break;
                case 1:
                    programSecildi(selectedItemName, 2);
                    break;
                case 2:
                    RaftanSilDialog.newInstance(this,new PBilgiClass(getApplicationContext(), selectedItemName)._programAdi + getString(R.string.raf_mesaj4), gallNo0, selectedItemName).show(getSupportFragmentManager(), "");
                    break;
                case 3:
                    RaftanSilDialog.newInstance(this,getString(R.string.raf_mesaj3), gallNo0, null).show(getSupportFragmentManager(), "");
                    break;
                case 4:
                    programEkleIstegi(selectedItemName);
                    break;
                case 5:
                    programBilgiVer(selectedItemName);
                    break;
                case 6:
                    rafIciSiralama(PROGRAM_NO);
                    break;
                }
            }
            else if (gallNo0==sabitGallNo)
            {
                switch(item)
                {
                case 0:
                    kitapSecildi(selectedItemName,0, "");
                    break;
                case 1:
                    RaftanSilDialog.newInstance(this,selectedItemName + getString(R.string.raf_mesaj2), gallNo0, selectedItemName).show(getSupportFragmentManager(), "");
                    break;
                case 2:
                    RaftanSilDialog.newInstance(this,getString(R.string.raf_mesaj1), gallNo0, null).show(getSupportFragmentManager(), "");
                    break;
                case 3:
                    kitapSecildi(selectedItemName,1, "");
                    break;
                case 4:
                    kitapSecildi(selectedItemName,2, "");
                    break;
                case 5:
                    kitapSecildi(selectedItemName,3, "");
                    break;
                case 6:
                    kisaYolEkle(selectedItemName);
                    break;
                case 7:
                    rafIciSiralama(SABIT_NO);
                    break;
                }
            }
            else if (gallNo0==enSonKitapGallNo)
            {
                switch(item)
                {
                    case 0:
                        kitapSecildi(selectedItemName,0, "");
                        break;
                    case 1:
                        RaftanSilDialog.newInstance(this,selectedItemName + getString(R.string.raf_mesaj2), gallNo0, selectedItemName).show(getSupportFragmentManager(), "");
                        break;
                    case 2:
                        RaftanSilDialog.newInstance(this,getString(R.string.raf_mesaj1), gallNo0, null).show(getSupportFragmentManager(), "");
                        break;
                    case 3:
                        kitapSecildi(selectedItemName,1, "");
                        break;
                    case 4:
                        kitapSecildi(selectedItemName,2, "");
                        break;
                    case 5:
                        kitapSecildi(selectedItemName,3, "");
                        break;
                    case 6:
                        favoriKitapEkle(selectedItemName);
                        break;
                    case 7:
                        kisaYolEkle(selectedItemName);
                        break;
                }
            }
            else
            {
                switch(item)
                {
                case 0:
                    kitapSecildi(selectedItemName,0, "");
                    break;
                case 1:
                    kitapSecildi(selectedItemName,1, "");
                    break;
                case 2:
                    kitapSecildi(selectedItemName,2, "");
                    break;
                case 3:
                    kitapSecildi(selectedItemName,3, "");
                    break;
                case 4:
                    favoriKitapEkle(selectedItemName);
                    break;
                case 5:
                    kisaYolEkle(selectedItemName);
                    break;
                case 6:
                    rafIciSiralama(gallNo);
                    break;
                }
            }
        });
        AlertDialog alertDialog = bldr.create();
        alertDialog.show();
    }
    /**
     * Removes one entry, or every entry when kitapName is null, from the chosen shelf's stored
     * list and rebuilds that shelf. The program shelf is rebuilt again at the end for every shelf
     * type.
     */
    void rafiSil(int gallNo0,String kitapName)
    {
        int programGallNo,sabitGallNo, enSonKitapGallNo ;
        if (kitaplikListeNo==0) {
            programGallNo =kitapSecFragment2.programGalleryNo();
            sabitGallNo = kitapSecFragment2.sabitGalleryNo();
            enSonKitapGallNo =kitapSecFragment2.enSonOkunanGalleryNo();
        }
        else
        {
            programGallNo =PROGRAM_NO;
            sabitGallNo =SABIT_NO;
            enSonKitapGallNo =EN_SON_NO;
        }
        if (gallNo0 ==enSonKitapGallNo)
        {
            SharedPreferences enSonOkundukPrefs = getSharedPreferences("OkumaUstRaf", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorSon = enSonOkundukPrefs.edit();
            StringBuilder sbEditor=new StringBuilder();
            // A null name leaves the builder empty, so the shelf is saved as an empty string.
            // Otherwise the display name is turned into a file name and every stored entry equal
            // to it is left out.
            if (kitapName!=null) {
                int fileNo = OkumaBaseActivity.kitapAdiNoDon(kitapName);
                String kitapF = statikler.butunKitaplarF[OkumaBaseActivity.groupNo][fileNo];
                String[] kitaplar0 = enSonOkundukPrefs.getString("UstRafKitaplar", "").split(" ");
                for (String s : kitaplar0) {
                    if (!s.equals(kitapF)) {
                        sbEditor.append(s);
                        sbEditor.append(" ");
                    }
                }
            }
            editorSon.putString("UstRafKitaplar",sbEditor.toString().trim());
            editorSon.apply();

            enSonRafOlustur();
        }
        else if (gallNo0==sabitGallNo)
        {
            SharedPreferences favoriKitaplarPrefs = getSharedPreferences("OkumaSabitRaf3", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorFavori = favoriKitaplarPrefs.edit();
            StringBuilder sbEditor=new StringBuilder();
            if (kitapName!=null) {
                int fileNo = OkumaBaseActivity.kitapAdiNoDon(kitapName);
                String kitapF = statikler.butunKitaplarF[OkumaBaseActivity.groupNo][fileNo];
                String[] kitaplar1 = favoriKitaplarPrefs.getString("OkumaSabitKitaplar", "").split(" ");
                for (String s : kitaplar1) {
                    if (!s.equals(kitapF)) {
                        sbEditor.append(s);
                        sbEditor.append(" ");
                    }
                }
            }
            editorFavori.putString("OkumaSabitKitaplar",sbEditor.toString().trim());
            editorFavori.apply();
            favoriRafOlustur();
        }
        else if (gallNo0==programGallNo)
        {
            SharedPreferences programPrefs = getSharedPreferences("GunlukProgramPrefs2", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorProgram = programPrefs.edit();
            StringBuilder sbEditor=new StringBuilder();
            String[] prgNamesArray =  programPrefs.getString("OkumaProgramKitaplar2", "").split(" ");
            // Program entries are stored by program name, so they are compared directly. Each
            // removed program also has its alarm and its preference entry cleaned up, and clearing
            // the shelf does this for every program.
            if (kitapName!=null) {

                for (String s : prgNamesArray) {
                    if (!s.equals(kitapName)) {
                        sbEditor.append(s);
                        sbEditor.append(" ");
                    }
                }
                silinenKitabinSonIslemleri(kitapName);
            }
            else
            {
                for (String s :
                        prgNamesArray) {
                    silinenKitabinSonIslemleri(s);
                }
            }

            editorProgram.putString("OkumaProgramKitaplar2",sbEditor.toString().trim());
            editorProgram.apply();
            programRafOlustur();
        }


        programRafOlustur();
    }
    // - Menuler
    @Override
    public String[] kitapKNamesCek(int gallNo) {
        // gallerylere göre kitapadlarını belirle
        if (gallNo==PROGRAM_NO) // Program
        {
            // Returns the display names shown on one shelf. For programs the stored ids are
            // returned as they are, plus YENI_EKLE_TAG: "a b" gives ["a", "b", three spaces], and
            // an empty store gives only the marker.
            SharedPreferences programPrefs = getSharedPreferences("GunlukProgramPrefs2", Context.MODE_PRIVATE);
            String[] prgNamesArray =  programPrefs.getString("OkumaProgramKitaplar2", "").split(" ");
            String[] prgNamesArrayNull=new String[1];
            String[] prgNamesArray2;
            if (prgNamesArray[0].equals(""))
                prgNamesArray2=prgNamesArrayNull;
            else
                prgNamesArray2 = Arrays.copyOf(prgNamesArray, prgNamesArray.length+1);
            prgNamesArray2[prgNamesArray2.length-1] = YENI_EKLE_TAG;
            return prgNamesArray2;
        }
        else if (gallNo==SABIT_NO) // Favori
        {
            // Favourites are stored as file names and turned into display names from the current
            // group, again with the marker at the end. An empty store gives only the marker.
            SharedPreferences favoriKitaplarPrefs = getSharedPreferences("OkumaSabitRaf3", Context.MODE_PRIVATE);
            String[] favoriKitaplar =  favoriKitaplarPrefs.getString("OkumaSabitKitaplar", "").split(" ");
            String[] favoriNamesArray = null;
            if (favoriKitaplar[0].equals(""))
            {
                favoriNamesArray = new String[1];
            }
            else
            {
                favoriNamesArray = new String[favoriKitaplar.length + 1];

                for (int i = 0; i < favoriKitaplar.length; i++) {
                    int fileNo = OkumaBaseActivity.fileNoDon(favoriKitaplar[i]);
                    favoriNamesArray[i] = statikler.butunKitaplarK[OkumaBaseActivity.groupNo][fileNo];
                }
            }
            favoriNamesArray[favoriNamesArray.length-1] = YENI_EKLE_TAG;
            return favoriNamesArray;

        }
        else if (gallNo==EN_SON_NO) // Son
        {
            // The recent shelf has no marker. When nothing is stored it returns null, which
            // imagesCek passes through unchanged.
            SharedPreferences enSonOkundukPrefs = getSharedPreferences("OkumaUstRaf", Context.MODE_PRIVATE);
            String[] enSonKitaplar =  enSonOkundukPrefs.getString("UstRafKitaplar", "").split(" ");
            if (enSonKitaplar[0].equals(""))
                return null;
            else {
                String[] enSonNamesArray = new String[enSonKitaplar.length];
                for (int i = 0; i < enSonKitaplar.length; i++) {
                    int fileNo = fileNoDon(enSonKitaplar[i]);
                    enSonNamesArray[i] = statikler.butunKitaplarK[OkumaBaseActivity.groupNo][fileNo];
                }
                return enSonNamesArray;

            }
        }
        else // gallNo=3,4,5... diğer araraflar
        {
            // A middle shelf shows the books of static group gallNo-3. A saved order replaces the
            // default one only if it has the same number of books. For a group of 10 with 9 saved
            // names, the saved order is cleared and the default order used.
            int rafNo=gallNo-3;

            SharedPreferences araRaflarPrefs = getSharedPreferences("OkumaAraRaflar", Context.MODE_PRIVATE);
            String kayitliSira=araRaflarPrefs.getString("OkumaAraRaflar"+rafNo,"");
            String[] kitapFiles =  statikler.butunKitaplarF[rafNo];
            if (!kayitliSira.equals(""))
            {
                String[] kitaplar = kayitliSira.split(" ");
                if (kitaplar.length==kitapFiles.length)
                    kitapFiles=kitaplar;
                else // arada raflara yeni kitaplar eklendiğinde kaydedilen sıra bozuluyor, buna dikkat edilmeli
                    araRaflarPrefs.edit().putString("OkumaAraRaflar"+rafNo,"").apply();
            }

            // Names are looked up through the current groupNo, not through rafNo.
            String[] kitapKNames = new String[kitapFiles.length];
            for (int i = 0; i < kitapFiles.length; i++) {
                int fileNo = OkumaBaseActivity.fileNoDon(kitapFiles[i]);
                kitapKNames[i] = statikler.butunKitaplarK[OkumaBaseActivity.groupNo][fileNo];
            }
            return kitapKNames;
        }

    }

    @Override
    public int[] imagesCek(String[] strings) {
        // A null shelf (an empty recent shelf) has no images.
        if (strings==null) return null;
        int[] imageBook=new int[strings.length];
            // Every entry except the last gets its book cover. The last one gets the placeholder
            // image if it is the YENI_EKLE_TAG marker, and its own cover otherwise.
            for (int i = 0; i < strings.length-1; i++) {
                int fileNo = OkumaBaseActivity.kitapAdiNoDon(strings[i]);
                imageBook[i] = OkumaBaseActivity.kitapResimCek(OkumaBaseActivity.groupNo, fileNo);
            }
        if (strings[strings.length-1].equals(YENI_EKLE_TAG))
            imageBook[strings.length-1]=R.drawable.golge_bilal4;
        else
        {
            int fileNo = OkumaBaseActivity.kitapAdiNoDon(strings[strings.length-1]);
            imageBook[strings.length-1] = OkumaBaseActivity.kitapResimCek(OkumaBaseActivity.groupNo, fileNo);
        }
        return imageBook;
    }
    void kisaYolEkle(String kitapName)
    {
        // Shortcuts are made for group 0, so the current group is reset before the book index is
        // looked up.
        groupNo=0;
        int kitapNo = OkumaBaseActivity.kitapAdiNoDon(kitapName);
        kisayolEkle(groupNo, kitapNo);
    }

    /**
     * Takes a match offset in the speech list bytes and adds the book named on that line to
     * isimler, with parantezIcindekiler appended and duplicates skipped. The line starts with a
     * group digit at byte 1 and a two-digit book number at bytes 3 and 4, both counted from 1. For
     * a line starting "1 12", the group index is 0 and the book index is 10*1 + '2' - 49 = 11.
     */
    int kitapAdiniCekEkle(int offSet,byte[] kitap, List<String> isimler, String parantezIcindekiler)
    {
        // satır başındaki grup ve kitap numaralarından kitap adını bul
        int satirBas = offSet;
        while (--satirBas>=0 && (kitap[satirBas]!='\n'));
        byte skno;
        int skno_son;
        // If no newline comes before the offset, satirBas stops at -1, so the line is read from
        // byte 0.
        skno=kitap[satirBas+1];
        skno_son = 10*(kitap[satirBas+3]-48) + kitap[satirBas+4];
        String kitapName0= (statikler.butunKitaplarK[skno-49][skno_son-49]+ " "+parantezIcindekiler).trim();
        if (!isimler.contains(kitapName0))
            isimler.add(kitapName0);
        // satır sonuna ilerle
        while (++offSet<kitap.length && kitap[offSet]!='\n');
        // Returns the index just before the next newline, or the last byte of the buffer. The
        // caller's next search continues from there, so each line is counted once per pass.
        return  offSet-1;
    }
    /**
     * Matches recognised phrases against the bundled book-name list. A trailing number becomes a
     * "(N)" suffix. Each phrase longer than 2 characters is searched for, and every matching line
     * adds its book name. If nothing matches, a second pass rebuilds each phrase from its words
     * that appear in the list and searches again. The results go to a picker dialog, or a toast
     * says nothing was found.
     */
    @Override
    void speechKelimeleriListele(ArrayList<String> speechMetinler)
    {
        byte[] kitap=null;
        try {
            AssetManager am = getAssets();
            String fName="ses_klasor/kitap_ses_listesi.and";
            try {
                // fis is an inherited stream field. A failed open leaves it null, and then no list
                // is loaded.
                fis = am.open(fName);
            }
            catch (IOException e)
                {
                        fis=null;
                }
        if (fis!=null)
        {
            int fileSize=fis.available();
            kitap = new byte[fileSize];
            // A read shorter than the reported size only shows a toast. The partly filled buffer
            // is still searched.
            if (fis.read(kitap)<fileSize)
                Toast.makeText(this, R.string.namaz_vakit_no_dosya, Toast.LENGTH_SHORT).show();
            fis.close();
        }
        }
        catch (IOException e) {
            fis=null;
            Toast.makeText(this, getResources().getString(R.string.kitap_sec_ses_liste_yok), Toast.LENGTH_LONG).show();
        }
        // Without recognised text there is nothing to match, even when the list has loaded.
        if (speechMetinler==null) return;
        if (speechMetinler.size()==0) return;
        List<String> kitapNamesYap = new ArrayList<>();
        List<String> isimler = new ArrayList<>();
        for (String kitapName:
                speechMetinler) {
            String parantezIcindekiler="";
            if (kitapName.contains(" "))
            {
                String[] adlar=kitapName.split(" ");
                try {

                    // A numeric last word is removed from the phrase and kept as a suffix, so
                    // "kitap 3" is searched as "kitap " with "(3)" added to each name found.
                    // replace removes every place that text occurs in the phrase.
                    int fNo = Integer.parseInt(adlar[adlar.length-1]);
                    kitapName = kitapName.replace(adlar[adlar.length-1],"");
                    parantezIcindekiler="("+fNo+")";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (kitapName.length()>2) {
                akilliAramaSearch(kitapName, false);
                if (aramaKelimeleriSearch == null)
                    continue;
                aramaPreProcessing(aramaKelimeleriSearch, skipSearch,true, true, true, true, false, false, false);
                // The first search from offset 0 runs with skipSorgu false, and later ones with
                // true. Each later search starts after the line that kitapAdiniCekEkle has just
                // handled.
                int offSet = kelimeBul(kitap, 0, true, false);
                while (offSet>=0)
                    offSet = kelimeBul(kitap, kitapAdiniCekEkle(offSet,kitap,isimler,parantezIcindekiler), true, true);

            }
        }
        // Second pass when no names were found. Numbers above 2 become "(n)" parts, and other
        // words over 2 characters are kept only if they appear somewhere in the list, so the
        // rebuilt phrase holds only recognisable words.
        if (isimler.size()==0)
        {
            for (int kelimeNo = 0; kelimeNo < speechMetinler.size(); kelimeNo++) {
                String[] kitapNames0=speechMetinler.get(kelimeNo).split(" ");
                StringBuilder oneCikan=new StringBuilder();
                for (String kitapName:
                     kitapNames0) {
                    try {
                        // eğer kitapNo olarak alınmış ise burada atlanır
                        if (Integer.parseInt(kitapName)>2)
                            oneCikan.append( " ("+kitapName+")");
                    }catch (Exception e)
                    {
                        if (kitapName.length()>2 && kitap!=null)
                        {
                            akilliAramaSearch(kitapName, false);
                            if (aramaKelimeleriSearch == null)
                                continue;
                            aramaPreProcessing(aramaKelimeleriSearch, skipSearch,true, true, true, true, false, false, false);
                            int indexOf = first_search(kitap, skipSearch,0, kitap.length, aramaKelimeleriSearch[0],true, 0, false);
                            if (indexOf>=0) {
                                if (oneCikan.length() == 0)
                                    oneCikan.append( aramaKelimeleriSearch[0].getKelime());
                                else
                                    oneCikan.append( " ").append(aramaKelimeleriSearch[0].getKelime());
                            }
                        }
                    }
                }
                if (oneCikan.length()>0 && !kitapNamesYap.contains(oneCikan.toString()))
                    kitapNamesYap.add(oneCikan.toString());
            }
            if (kitapNamesYap.size()>0)
                for (String kitapName:
                        kitapNamesYap ) {
                    String parantezIcindekiler="";
                    // The "(n)" part is taken back out before searching. When it starts the
                    // phrase, the rest after ')' is trimmed. Otherwise the text before it, minus
                    // one character, is joined with the rest after it.
                    if (kitapName.contains("(") && kitapName.contains(")"))
                    {
                        int siSli = kitapName.indexOf('(');
                        int seSli = (kitapName.indexOf(')',siSli+1))+1;
                        parantezIcindekiler = kitapName.substring(siSli,seSli);
                        if (siSli==0)
                            kitapName = kitapName.substring(seSli).trim();
                        else
                            kitapName = kitapName.substring(0,siSli-1)+kitapName.substring(seSli);
                    }
                    if (kitapName.trim().length()==0) continue;
                    akilliAramaSearch(kitapName, false);
                    if (aramaKelimeleriSearch==null)
                        continue;

                    aramaPreProcessing(aramaKelimeleriSearch, skipSearch, true, true, true, true, false, false, false);
                    int offSet = kelimeBul(kitap, 0, true, true);
                    while (offSet>=0)
                        offSet = kelimeBul(kitap, kitapAdiniCekEkle(offSet,kitap,isimler,parantezIcindekiler), true, true);

                }
        }
        if (isimler.size()>0)
            dialogFragmentGoster(AlertSpeechIlkKelimelerDialog.newInstance(this,isimler));
        else
            Toast.makeText(this, getResources().getString(R.string.kitap_sec_ses_isim_bulunamadi), Toast.LENGTH_SHORT).show();
    }

    /**
     * Finds the next accepted match of the prepared search words starting at offSet. Each
     * first-word hit is recorded in aramaKelimeleriSearch[0]. Multi-word searches are confirmed
     * with cleverSearch, and the search goes on from the hit's end until one is accepted or none
     * is left. It returns the accepted hit's end index, foundSonIndx, or a negative value.
     */
    int kelimeBul(byte[] kBuf, int offSet,boolean tamEslesme,boolean skipSorgu)
    {
        foundKelimeSira=0;
        foundSonIndx=-1;
        boolean sonucVar =false;
        do {
            offSet = first_search(kBuf, skipSearch, offSet, kBuf.length, aramaKelimeleriSearch[0], tamEslesme, skipSorgu?1:0, false);
            if (offSet > -1) {
                aramaKelimeleriSearch[0].offSet=offSet;
                // extraChar is the number of matched bytes beyond the word length. A hit from 10
                // to 15 for a 5-letter word gives 15-10-5+1 = 1.
                aramaKelimeleriSearch[0].extraChar=foundSonIndx-offSet-aramaKelimeleriSearch[0].lenKelime+1;
                aramaKelimeleriSearch[0].bulundu=true;
                sonucVar = aramaKelimeleriSearch.length==1 || cleverSearch(kBuf, offSet, foundSonIndx,tamEslesme,skipSorgu, false,false);
                offSet = foundSonIndx;
            }
        } while (offSet >= 0 && !sonucVar);
        return offSet;
    }
// + Places

    public static class RaftanSilDialog extends DialogFragment {
        /**
         * Confirms a shelf deletion. The activity, message, gallery number and name are set as
         * fields in newInstance, not placed in an arguments bundle. OK calls rafiSil, where a null
         * name clears the whole shelf.
         */
        KitapSecMainActivity activity;
        String mesaj;
        int gallNo;
        String name;

        public static RaftanSilDialog newInstance(KitapSecMainActivity activity, String mesaj,int gallNo,String name)
        {
            RaftanSilDialog alert = new RaftanSilDialog();
            alert.mesaj = mesaj;
            alert.gallNo = gallNo;
            alert.name =name;
            alert.activity =activity;
            return alert;
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(mesaj)
                    .setPositiveButton(R.string.tamam, (dialog, id) -> {
                        activity.rafiSil(gallNo,name);
                        dismiss();
                    })
                    .setNegativeButton(R.string.iptal, (dialog, id) -> dismiss());
            return builder.create();
        }
    }
    /**
     * Asks whether to go on with the program in its new book. Yes opens the program's current
     * place with index, page and line count 0.
     */
    public static class ProgramYeniKitaptanDevamDialog extends DialogFragment {

        PBilgiClass pBilgi;
        KitapSecMainActivity activity;
        public static ProgramYeniKitaptanDevamDialog newInstance(KitapSecMainActivity activity, PBilgiClass pb) {
            ProgramYeniKitaptanDevamDialog dialog = new ProgramYeniKitaptanDevamDialog();
            dialog.pBilgi = pb;
            dialog.activity = activity;
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity() );
            builder.setTitle(R.string.kitap_sec_yeni_kitap).setMessage(R.string.kitap_sec_yeni_kitap_devam);
            builder.setPositiveButton(R.string.evet, (dialog2, id) -> {

                activity.direkKalinanYeriAc(pBilgi,0,0,0);
                dismiss();
            });
            builder.setNegativeButton(R.string.hayir, (dialog2, id) -> {
                dismiss();
            });

            return builder.create();
        }
    }
    // - Places

    void kitaplikDuzenle()
    {
        // Opens the dialog that reorders whole shelves. The new order comes back through
        // kitaplikSiralamaDegistir.
        FragmentManager fm = getSupportFragmentManager();

        tanzimDialog = AlertKitaplikTanzim.newInstance(getBaseContext());
        tanzimDialog.show(fm, "alert_tanzimDialog");
    }
    void tarihCevir()
    {
        // Opens the date conversion dialog in mode 0 with no starting text.
        dialogFragmentGoster(AlertTarihDialog.newInstance(this,0,""));

    }
    void favoriRafOlustur()
    {
        // In list mode the list is only refreshed when favourites are the selected group. In shelf
        // mode the favourite shelf is rebuilt. enSonRafOlustur and programRafOlustur follow the
        // same pattern for their own shelves.
        if (kitaplikListeNo==1)
        {
            if (currGrupNo==SABIT_NO)
                respond(currGrupNo,false);
        }
        else
            kitapSecFragment2.sabitRafOlustur();
    }

    void enSonRafOlustur()
    {
        if (kitaplikListeNo==1)
        {
            if (currGrupNo==EN_SON_NO)
                respond(currGrupNo,false);
        }
        else
            kitapSecFragment2.enSonOkunanRafGuncelle();
    }
    void programRafOlustur()
    {
        if (kitaplikListeNo==1)
        {
            if (currGrupNo==PROGRAM_NO)
                respond(currGrupNo,false);
        }
        else
            kitapSecFragment2.programRafOlustur();
        // Records today's day number, so saatGuncelle rebuilds the shelf again only after the date
        // changes.
        enSonProgramRafOlusturDayBased=PBilgiClass.dateToGunBasedInt(Calendar.getInstance());
    }

    @Override
    public void respond(int currGrupNo0, boolean kitapSecmeEkranimi) {
        // Keeps the selected group even in shelf mode. Only the list fragment is told about it.
        currGrupNo=currGrupNo0;
        if (kitaplikListeNo==1)
            kitapSecListeFragment.respond(currGrupNo,kitapSecmeEkranimi);
    }
    @Override
    public void kitapSecildi(String name, int actNo, String gidilecekShNo0) {
        // Opens a shelf book by display name with the given action and target, after the same
        // check that raftanKitapAcInner makes.
        if (hariciKitapExistMi(name))
        {
            int fileNo = OkumaBaseActivity.kitapAdiNoDon(name);
            raftanKitabAc(statikler.butunKitaplarF[OkumaBaseActivity.groupNo][fileNo],name,actNo, gidilecekShNo0);
        }
        else
            Toast.makeText(this, name+getString(R.string.mevcut_degil), Toast.LENGTH_SHORT).show();
    }
    @Override
    public void programSecildi(String programAdi, int actionNo) {
        // Opens a program. Action 1 opens the last place and 2 opens today's program position. Any
        // other action decides from where the reader stopped. Programs that have not been
        // calculated yet only show a toast.
        PBilgiClass pBilgi = new PBilgiClass(getBaseContext(), programAdi);
        if (!pBilgi.programHesaplandi)
        {
            Toast.makeText(this, R.string.kitap_sec_activity_6, Toast.LENGTH_SHORT).show();
            return;
        }

        if (actionNo==1)
            direkKalinanYeriAc(pBilgi);
        else if (actionNo==2)
        {
            programdakiYeriAc(pBilgi,pBilgi.olmasiGerekenBasKitapName);

        }
        else
        {
            // The whole program range is in one book. If the reader's screen overlaps today's
            // pages, reading resumes there. With a range of 40 to 60, a screen ending at 35 is
            // behind and gets the "behind" dialog, and a screen starting after 60 gets the "ahead"
            // dialog.
            if (pBilgi.olmasiGerekenBasKitapName.equals(pBilgi.olmasiGerekenSonKitapName))
            {
                if (pBilgi.currentKitapName.equals(pBilgi.olmasiGerekenBasKitapName))
                {

                    if (pBilgi._currSayfaNoEkranSonu >= pBilgi.olmasiGerekenBasSayfaNo && pBilgi._currSayfaNo <= pBilgi.olmasiGerekenSonSayfaNo)
                        direkKalinanYeriAc(pBilgi);
                    else if (pBilgi._currSayfaNoEkranSonu < pBilgi.olmasiGerekenBasSayfaNo)
                        ProgramDegisikDialog.newInstance(programAdi,getString(R.string.kitap_sec_son_kalinan_geri)).show(getSupportFragmentManager(), "alert");
                    else
                        ProgramDegisikDialog.newInstance(programAdi,getString(R.string.kitap_sec_son_kalinan_ileri)).show(getSupportFragmentManager(), "alert");
                }
                else if (pBilgi.currentKitapName.equals(pBilgi.oncekiKitapName)) {
                    if (pBilgi._currSayfaNoEkranSonu < butunKitaplarSonSayfaVer(pBilgi.oncekiKitapName))
                        ProgramDegisikDialog.newInstance(programAdi,getString(R.string.kitap_sec_son_kalinan_geri)).show(getSupportFragmentManager(), "alert");
                    else
                    {
                        if (pBilgi.olmasiGerekenBasSayfaNo==OkumaBaseActivity.butunKitaplarIlkSayfaVer(pBilgi.olmasiGerekenBasKitapName))
                            programdakiYeriAc(pBilgi,pBilgi.olmasiGerekenBasKitapName);
                        else // yanlış kitapta kalmış
                            ProgramDegisikDialog.newInstance(programAdi,getString(R.string.kitap_sec_son_kalinan_geri)).show(getSupportFragmentManager(), "alert");
                    }
                }
                else // yanlış kitapta kalmış
                {
                    ProgramDegisikDialog.newInstance(programAdi,getString(R.string.kitap_sec_son_kalinan_geri)).show(getSupportFragmentManager(), "alert");
                }
            }
            else // programdaki kitap aralığı birden fazla
            {
                // The range spans more than one book. In the start book, a reader who reached its
                // end moves on to the end book, a reader past today's start resumes, and one
                // before it is behind. In the end book, up to today's end page resumes and beyond
                // it is ahead. Any other book counts as behind.
                if (pBilgi.currentKitapName.equals(pBilgi.olmasiGerekenBasKitapName) || pBilgi.currentKitapName.equals(pBilgi.olmasiGerekenSonKitapName))
                {
                    if (pBilgi.currentKitapName.equals(pBilgi.olmasiGerekenBasKitapName))
                        if (pBilgi._currSayfaNoEkranSonu>=butunKitaplarSonSayfaVer(pBilgi.currentKitapName))
                            programdakiYeriAc(pBilgi,pBilgi.olmasiGerekenSonKitapName); // sonraki kitaba geç
                        else if (pBilgi._currSayfaNoEkranSonu>=pBilgi.olmasiGerekenBasSayfaNo)
                            direkKalinanYeriAc(pBilgi);
                        else// yanlış kitapta kalmış
                            ProgramDegisikDialog.newInstance(programAdi,getString(R.string.kitap_sec_son_kalinan_geri)).show(getSupportFragmentManager(), "alert");
                    else // pBilgi.currentKitapName.equals(pBilgi.olmasiGerekenSonKitapName)
                        if (pBilgi._currSayfaNo<=pBilgi.olmasiGerekenSonSayfaNo)
                            direkKalinanYeriAc(pBilgi);
                        else // yanlış kitapta kalmış
                            ProgramDegisikDialog.newInstance(programAdi,getString(R.string.kitap_sec_son_kalinan_ileri)).show(getSupportFragmentManager(), "alert");
                }
                else {
                    ProgramDegisikDialog.newInstance(programAdi,getString(R.string.kitap_sec_son_kalinan_geri)).show(getSupportFragmentManager(), "alert");
                }
            }
        }
    }
    /**
     * Opens the program's current book with action 5. The start page is passed only when that book
     * is the start book, and the end page only when it is the end book; otherwise each stays "-1".
     * The book index is updated and saved in pBilgi before the launch.
     */
    public void direkKalinanYeriAc(PBilgiClass pBilgi, int programdakiPIndx,int pIndx, int isaretEnterSay)
    {
        String kitapAdi=pBilgi.currentKitapName;
        groupNo = 0;
        int fileNo = OkumaBaseActivity.kitapAdiNoDon(kitapAdi);
        String fName = statikler.butunKitaplarF[OkumaBaseActivity.groupNo][fileNo];

        pBilgi.listedekiKitapNoyuGuncelle(kitapAdi);
        pBilgi.verileriYazInner();
        String kNameSon_pIndx="-1";
        String kName_pIndx="-1";
        int  kName_pIndx_EnterSay=0;
        int kNameSon_pIndx_EnterSay=0;
        if (kitapAdi.equals(pBilgi.olmasiGerekenBasKitapName))
        {
            kName_pIndx=Integer.toString(pBilgi.olmasiGerekenBasSayfaNo);
            kName_pIndx_EnterSay=pBilgi.olmasiGerekenBasSayfaNoEnterSay;
            if (kitapAdi.equals(pBilgi.olmasiGerekenSonKitapName))
            {
                kNameSon_pIndx = Integer.toString(pBilgi.olmasiGerekenSonSayfaNo);
                kNameSon_pIndx_EnterSay=pBilgi.olmasiGerekenSonSayfaNoEnterSay;
            }

        }
        else if (kitapAdi.equals(pBilgi.olmasiGerekenSonKitapName))
        {
            kNameSon_pIndx=Integer.toString(pBilgi.olmasiGerekenSonSayfaNo);
            kNameSon_pIndx_EnterSay=pBilgi.olmasiGerekenSonSayfaNoEnterSay;
        }
        // programdakiPIndx becomes indNo, and pIndx is passed as a string as the target section
        // together with its line count.
        raftanKitapAcInner(fName, kitapAdi, 5,kName_pIndx,kName_pIndx_EnterSay,pBilgi.programName,programdakiPIndx, kNameSon_pIndx,kNameSon_pIndx_EnterSay,Integer.toString(pIndx), isaretEnterSay);

    }

    public void direkKalinanYeriAc(PBilgiClass pBilgi)
    {

        // Uses the position stored in the program data: the book index, page and line count.
        direkKalinanYeriAc(pBilgi, pBilgi._currKitap_pIndx, pBilgi._currSayfaNo, pBilgi._currSayfaEnterSay);
    }

    void programdakiYeriAc(PBilgiClass pBilgi, String kitapAdi)
    {


        // Opens the named book at the program's scheduled start with action 6 and indNo -1. The
        // target section is the start page itself, or "-1" when kitapAdi is not the start book.
        groupNo = 0;
        int fileNo = OkumaBaseActivity.kitapAdiNoDon(kitapAdi);
        String fName = statikler.butunKitaplarF[OkumaBaseActivity.groupNo][fileNo];

        pBilgi.listedekiKitapNoyuGuncelle(kitapAdi);
        pBilgi.verileriYazInner();
        String kNameSon_pIndx="-1";
        String kName_pIndx="-1";
        int  kName_pIndx_EnterSay=0;
        int kNameSon_pIndx_EnterSay=0;
        if (kitapAdi.equals(pBilgi.olmasiGerekenBasKitapName))
        {
            kName_pIndx = Integer.toString(pBilgi.olmasiGerekenBasSayfaNo);
            kName_pIndx_EnterSay=pBilgi.olmasiGerekenBasSayfaNoEnterSay;
        }
        if (kitapAdi.equals(pBilgi.olmasiGerekenSonKitapName))
        {
            kNameSon_pIndx = Integer.toString(pBilgi.olmasiGerekenSonSayfaNo);
            kNameSon_pIndx_EnterSay=pBilgi.olmasiGerekenSonSayfaNoEnterSay;
        }
        raftanKitapAcInner(fName, kitapAdi,6,kName_pIndx,kName_pIndx_EnterSay,pBilgi.programName,-1,kNameSon_pIndx,kNameSon_pIndx_EnterSay, kName_pIndx,kName_pIndx_EnterSay);

    }


    @Override
    public void favoriKitapEkleIstegi()
    {
        // Shows the picker for adding a favourite. It is kept in a field as
        // alertFavoriKitapSecList.
        alertFavoriKitapSecList=new AlertFavoriKitapSecList();
        alertFavoriKitapSecList.show(getSupportFragmentManager(), "Sec");

    }
    @Override
    public void programEkleIstegi(String name)
    {
        // Editing a program and creating one both go through YeniProgramActivity, with the current
        // name passed in.
        qProgramYapGoster(name);
    }
    void qProgramYapGoster(String name) {
        // The result comes back under YENI_PROGRAM_EKLE and adds the program through
        // favoriProgramEkle.
        Intent intent = new Intent(this, YeniProgramActivity.class);
        intent.putExtra("programName",name);
        activityResultYeniProgramEkle.launch(intent);
    }
    @Override
    public void favoriKitapEkle(String kName)
    {
        // Adds a book to favourites as the first entry after any leading "prg" entries. A book
        // that is already stored moves to that slot. The display name is turned into a file name
        // from the current group first.
        int fileNo = OkumaBaseActivity.kitapAdiNoDon(kName);
        String fName = statikler.butunKitaplarF[OkumaBaseActivity.groupNo][fileNo];

        StringBuilder stringBuilder=new StringBuilder();

        SharedPreferences favoriKitaplarPrefs = getSharedPreferences("OkumaSabitRaf3", Context.MODE_PRIVATE);
        String favoriKitaplar = favoriKitaplarPrefs.getString("OkumaSabitKitaplar", "");
        if (!favoriKitaplar.equals("")) {
            String[] favoriKitaplar0 = favoriKitaplar.split(" ");
            int i, j;
            // "prg" ile başlayan kayıtlar başta kalır
            for (i = 0; i < favoriKitaplar0.length; i++) {
                // i ends at the first entry that does not start with "prg", or at the end of the
                // list if every entry does.
                if (!favoriKitaplar0[i].startsWith("prg"))
                    break;
            }
            for (j=i; j<favoriKitaplar0.length; j++)
                if (favoriKitaplar0[j].equals(fName))
                    break;

            if (j<favoriKitaplar0.length)
            {
                // If the book is already present, everything from its old slot back to slot i
                // shifts one step. The book is then written at slot i. "prgX A B C" with C
                // re-added becomes "prgX C A B".
                for (; j>i; j--)
                    favoriKitaplar0[j] = favoriKitaplar0[j-1];

                favoriKitaplar0[i] = fName;
                for (String s : favoriKitaplar0) {
                    stringBuilder.append(s);
                    stringBuilder.append(" ");
                }
            }
            else {
                // A new book goes in after the leading "prg" entries: "prgX A B" with C added
                // becomes "prgX C A B".
                for (j=0; j<i; j++)
                    stringBuilder.append(favoriKitaplar0[j]).append(" ");
                int eskiLen = favoriKitaplar0.length;
                stringBuilder.append(fName).append(" ");
                for (; i<eskiLen; i++)
                    stringBuilder.append(favoriKitaplar0[i]).append(" ");

            }
        }
        else stringBuilder.append(fName);

        SharedPreferences.Editor editor2 = favoriKitaplarPrefs.edit();
        editor2.putString("OkumaSabitKitaplar", stringBuilder.toString().trim());
        editor2.apply();
        Toast.makeText(this, kName+getResources().getString(R.string.favoritese_eklendi), Toast.LENGTH_SHORT).show();
        favoriRafOlustur();
    }



    String zeroWdthStrVer(int adet)
    {
        StringBuilder stringBuilder=new StringBuilder();
        for (int i = 0; i <adet ; i++)
            stringBuilder.append('\u200c');//A zero width non-joiner
        return stringBuilder.toString(); // return string here
    }

    public void rafIciSiralama(int gallNo0)
    {
        FragmentManager fm = getSupportFragmentManager();

        String[] yeniSiraArray = kitapKNamesCek(gallNo0);
        // A program shelf is recognised by a first entry starting with "prg@". Its ids are
        // replaced by display names with growing invisible suffixes, and the last element, the
        // marker, is dropped. Other shelves are passed on unchanged.
        if (yeniSiraArray[0].startsWith("prg@"))
        {
            String[] yeniSiraArray0 = new String[yeniSiraArray.length - 1];
            for (int i = 0; i < yeniSiraArray0.length; i++) {
                PBilgiClass pBilgi = new PBilgiClass(getBaseContext(),yeniSiraArray[i]);
                yeniSiraArray0[i]=pBilgi._programAdi + zeroWdthStrVer(i);
            }
            yeniSiraArray=yeniSiraArray0;
        }
        icTanzimDialog = AlertKitaplikIciTanzim.newInstance(yeniSiraArray,gallNo0);
        icTanzimDialog.show(fm, "alert_tanzimDialog");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // burada orient type değişir

        getSupportFragmentManager().beginTransaction().remove(kitapSecListeFragment).commitAllowingStateLoss();
        kitapSecListeFragment = new KitapSecListeFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, kitapSecListeFragment).commitAllowingStateLoss();

        if (kitaplikListeNo==0) {
            getSupportFragmentManager().beginTransaction().hide(kitapSecListeFragment).commitAllowingStateLoss();
            kitapSecFragment2.galleryDoldur();
        } else if (kitaplikListeNo==1) {
            getSupportFragmentManager().beginTransaction().hide(kitapSecFragment2).commitAllowingStateLoss();
        }

        portOrient=!getResources().getBoolean(R.bool.lands);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);

        View activityLayoutWithEdgeToEdgeEnabled = findViewById(R.id.kitapSecMainPanel);
        ViewCompat.setOnApplyWindowInsetsListener(activityLayoutWithEdgeToEdgeEnabled, (v, insets) -> {
            Insets systemBars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Saves the display mode, title slots, per-menu hit counts and selected group for the next
        // start.
        mOkumaSettings = getSharedPreferences("OkumaPrefs",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mOkumaSettings.edit();
        editor.putInt("kitaplikListeNo", kitaplikListeNo);
        editor.putInt("kitaplikShow101", ustBarMenus[0]);
        editor.putInt("kitaplikShow102", ustBarMenus[1]);
        editor.putInt("kitaplikShow103", ustBarMenus[2]);
        for (int i = 0; i <ustMenuHits.length ; i++) {
            editor.putInt("kitaplikShowHit"+i, ustMenuHits[i]);

        }
        editor.putInt("KitapListeSelectedNo3", currGrupNo);
        editor.apply();
        // Stops the minute clock. onResume starts a new one.
        if (saatHandler!=null)
            saatHandler.removeCallbacks(rnSaat);

        // Tells both home-screen widgets that their list data changed, so shelf and program
        // changes made here show up there.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
        ComponentName thisWidget = new ComponentName(getBaseContext(), ProgramVecizeWidget.class);
        int[] appWidgetIds =appWidgetManager.getAppWidgetIds(thisWidget);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds,R.id.lv_program_widget);

        ComponentName thisWidget2 = new ComponentName(getBaseContext(), RaflarWidget.class);
        int[] appWidgetIds2 =appWidgetManager.getAppWidgetIds(thisWidget2);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds2,R.id.lv_raflar_widget);


    }

    /**
     * Updates the title clock, then posts itself again 60000 ms (one minute) later. onPause
     * removes it.
     */
    final Runnable rnSaat = new Runnable() {
        @Override
        public void run() {
            saatGuncelle();
            saatHandler.postDelayed(this, 60000);
        }
    };
    void saatGuncelle() {
        Calendar calendar = Calendar.getInstance();
        // Shows the time as hours:minutes, each padded by sifirEkle. The prayer-time line is
        // updated from the same moment.
        titleSaat.setText(String.format("%s:%s",sifirEkle(calendar.get(Calendar.HOUR_OF_DAY)), sifirEkle(calendar.get(Calendar.MINUTE))));
        namazVakitlerClass.guncelle(calendar);
        // The program shelf is rebuilt once after the day changes, because each program's daily
        // reading window moves with the date.
        if (enSonProgramRafOlusturDayBased < PBilgiClass.dateToGunBasedInt(Calendar.getInstance()))
            programRafOlustur();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only when the title views exist, a new Handler is created and the clock runs at once, so
        // the time is right immediately after resume.
        if (titleSaat!=null)
        {
           saatHandler = new Handler();
           saatHandler.post(rnSaat);
        }
        // Reschedules reading alarms every time the screen resumes.
        scheduleAlarms(this,true);
        Log.d("abcde","Alarms scheduled");
    }
    void alertCikDialog() {
        // Asks before leaving. Yes finishes the activity and No only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.kitap_sec_activity_5));
        builder.setIcon(R.drawable.vector_warning)
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.evet), (dialog, id) -> {
                    finish();
                    dialog.cancel();
                })
                .setNegativeButton(getResources().getString(R.string.hayir), (dialog, id) -> dialog.cancel());
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open notes popup. In list mode it calls listeyiAktifEt on the list
        // fragment. In shelf mode it exits, asking first if cikistaSor is set. The Menu key opens
        // the start drawer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dersNotClass!=null)
                if (dersNotClass.dersNotPopup.isShowing()) {
                    dersNotClass.dersNotKapat();
                    return true;
                }
            if (kitaplikListeNo==1)
                kitapSecListeFragment.listeyiAktifEt();
            else {
                if (cikistaSor)
                    alertCikDialog();
                else finish();
            }
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU) {
            mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void cikisYap() {

        // Exit requested from a fragment follows the same confirmation rule as the Back key.
        if (cikistaSor)
        {
            alertCikDialog();
        }
        else
            finish();
    }
    @Override
    public void actionBaraGeriEkle(boolean deger) {

        // true shows the detail back button, hides the up arrow and locks the drawer closed. false
        // does the reverse. initUIs calls it with false on each mode change.
        if (deger)
        {
            imb_kitapSecTeferruat.setVisibility(View.VISIBLE);
            if (getSupportActionBar()!=null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            imb_kitapSecTeferruat.setVisibility(View.GONE);
            if (getSupportActionBar()!=null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void programBilgiVer(String programName) {

        // Shows program details, or a toast when the program has not been calculated yet.
        PBilgiClass pbc = new PBilgiClass(getBaseContext(), programName);
        if (!pbc.programHesaplandi)
        {
            Toast.makeText(this, R.string.kitap_sec_activity_6, Toast.LENGTH_SHORT).show();
            return;
        }
        dialogFragmentGoster(ProgramBilgiDialog.newInstance(pbc));

    }

    public void favoriProgramEkle(String name)
    {
        // Puts a new program at the front of the program list. A name already present only
        // triggers a shelf rebuild. "p1 p2" with p3 added becomes "p3 p1 p2".
        StringBuilder stringBuilder=new StringBuilder();
        SharedPreferences programPrefs = getSharedPreferences("GunlukProgramPrefs2", Context.MODE_PRIVATE);
        String prgNames = programPrefs.getString("OkumaProgramKitaplar2", "");
        if (!prgNames.equals(""))
        {
            String[] prgNames0 = prgNames.split(" ");
            int i, j;
            for (i = 0; i < prgNames0.length; i++) {
                if (prgNames0[i].equals(name))
                    break;
            }
            if (i<prgNames0.length)
            {
                programRafOlustur();
                return;
            }
            else {
                int eskiLen = prgNames0.length;
                stringBuilder.append(name).append(" ");
                for (j=0; j<eskiLen; j++)
                    stringBuilder.append(prgNames0[j]).append(" ");
            }
        }
        else stringBuilder.append(name);

        SharedPreferences.Editor editor2 = programPrefs.edit();
        editor2.putString("OkumaProgramKitaplar2", stringBuilder.toString().trim());
        editor2.apply();
        programRafOlustur();

    }

    @Override
    public void kisayolEkle(int grupNo, int kitapNo)
    {

        // Creates a home-screen shortcut that opens the book through SplashActivity with action 14
        // plus the group and book index. Before Android O a launcher install broadcast is sent,
        // and from O on a pinned shortcut is requested if the launcher supports it. The toast is
        // shown on every path.
        String kitapAdi;
        int resimId;

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.setClassName(getApplicationContext(), SplashActivity.class.getName());
            shortcutIntent.putExtra("com.ralvinor.shorcut_islemNo", 14);
            shortcutIntent.putExtra("com.ralvinor.shorcut_grupNo", grupNo);
            shortcutIntent.putExtra("com.ralvinor.shorcut_kitapNo", kitapNo);

            Intent addIntent = new Intent();

            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            kitapAdi = statikler.butunKitaplarK[grupNo][kitapNo];
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, kitapAdi);
            resimId= kitapResimCek(grupNo,kitapNo);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, resimId));
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(addIntent);
        }
        else
        {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName(getApplicationContext(), SplashActivity.class.getName());
                intent.putExtra("com.ralvinor.shorcut_islemNo", 14);
                intent.putExtra("com.ralvinor.shorcut_grupNo", grupNo);
                intent.putExtra("com.ralvinor.shorcut_kitapNo", kitapNo);
                resimId= kitapResimCek(grupNo,kitapNo);
                // The shortcut id joins the two numbers, so group 0 and book 12 give
                // "pinned-shortcut012".
                String shortcutId="pinned-shortcut"+grupNo+kitapNo;
                ShortcutInfo pinShortcutInfo =
                        new ShortcutInfo.Builder(this, shortcutId).setIcon(
                                Icon.createWithResource(this,resimId ))
                                .setIntent(intent)
                                .setShortLabel(statikler.butunKitaplarK[grupNo][kitapNo])
                                .build();
                // From Android S the PendingIntent needs an explicit mutability flag, so
                // FLAG_IMMUTABLE is used there and no flag before.
                int flag = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flag = PendingIntent.FLAG_IMMUTABLE;
                }
                Intent pinnedShortcutCallbackIntent =
                        shortcutManager.createShortcutResultIntent(pinShortcutInfo);
                PendingIntent  successCallback = PendingIntent.getBroadcast(this, /* request code */ 0,
                        pinnedShortcutCallbackIntent, /* flags */ flag);
                shortcutManager.requestPinShortcut(pinShortcutInfo,
                        successCallback.getIntentSender());

            }
        }

        Toast.makeText(getApplicationContext(), R.string.kitap_sec_kisayol_eklendi, Toast.LENGTH_SHORT).show();
    }

    // + Menuler
    private static final int MENU_KONUS = 28;
    /**
     * Tag values stored on the title buttons and read in onClick. They differ from the menu
     * numbers 0 to 9 that index ustMenuHits and ustBarMenus.
     */
    private static final int MENU_ARAMA = 1;
    private static final int MENU_MEHAZLAR = 2;
    private static final int MENU_KITAP_ISARET = 9;
    private static final int MENU_TARIH = 10;
    private static final int MENU_NOTLAR = 7;
    private static final int MENU_GECMIS = 38;
    private static final int MENU_VECIZELER = 22;

    // en az kullanılan üst menü yeni seçilenle değiştirilir
    void actionMenusDegistir(int menuNo) {
        // Adds one use to the menu. If the menu is not already on the title bar, it fills empty
        // slot 0, then empty slot 1, and otherwise replaces the slot with the fewest hits, where
        // only a strictly lower count moves the choice. With hits 5, 3, 3, slot 1 is replaced. The
        // title bar is rebuilt only when a slot changes.
        ustMenuHits[menuNo]++;
        if (menuNo!=ustBarMenus[0] && menuNo!=ustBarMenus[1] && menuNo!=ustBarMenus[2])
        {
            if (ustBarMenus[0]<0)
            {
                ustBarMenus[0]=menuNo;
            }
            else if (ustBarMenus[1]<0)
            {
                ustBarMenus[1]=menuNo;
            }
            else {
                int altHit=ustMenuHits[ustBarMenus[0]];
                int ortaHit = ustMenuHits[ustBarMenus[1]];
                int ustHit = ustMenuHits[ustBarMenus[2]];
                int minHit=0;
                if (ortaHit< altHit)
                {
                    altHit=ortaHit;
                    minHit=1;
                }
                if (ustHit<altHit)
                    minHit=2;

                ustBarMenus[minHit]=menuNo;
            }
            supportInvalidateOptionsMenu();

        }
    }
    // - Menuler

    String[] kulliSonuclari=null;
    /**
     * Hits from the last all-books search, cleared when a new search opens, and the special search
     * type (1 paragraph, 3 any word). Both are passed on to the page screen.
     */
    int latAramaType = 0;
}
