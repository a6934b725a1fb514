package com.ralvinor.okumaalm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.ralvinor.okumaalm.genel.ListViewType;

/**
 * Base of the app's screens: the settings read from "OkumaPrefs", the catalog lookups and the
 * helpers the screens share.
 */
public class OkumaBaseActivity extends AppCompatActivity {

    // + Settings (keys as GenelAyarlarActivity.bitir writes them)
    public static int sayfaAnimasyonNo1, sayfaCevirmeHiz, awakeLevel, kaydirmaTuru, uzunBasisSuresi,
            teferruatFontNo1, seslendirmeNo, kuranHafizNo, sozlerOkuyanNo, mesneviOkuyanNo, nesriyatNo,
            hHakaikNesriyatNo, brightness, brightnessMinimum;
    public static boolean pageCurlHwAcc, sayfaArasiCizgi1, saatVar, titresimVar, sagdanSolaVar,
            sayfadaYonIsaretiVar, sayfaSesiVar, cikistaSor, sayfaAcilisAnimasyonVar, sayfaBasCutVar,
            sesTusuylaNavigasyon, sesTakipYok, sesTakipBoya, sayfaNoGizle1, ilkAnimasyonVar, kitaptaBoldVar,
            arabiAyriSatir, satirArasiCizgi, tefekkurVirgulVar, tefekkurNoktaliVirgulVar, tefekkurIkiNoktaVar,
            sayfaDokununcaDegissin, sayacGoster, ekranMenusuOkIsaretiVar, brightnessMinimumIkazVar;
    // copying a saying: with its source, with its Arabic parts, keeping line breaks, keeping
    // punctuation, and the letter conversion (0 none, 1 and 2 as WidgetDuzenleActivity applies)
    public static boolean copyMehazVar, copyArabicVar1, enterSecim1, copyNoktalamaVar1;
    public static int kopyaSecim1;
    public static int deviceHeight, deviceWidht;
    public static int density = 1;
    // - Settings

    /** The group the last fileNoDon or kitapAdiNoDon call found its book in. */
    public static int groupNo = 0;

    public static void anaSettingleriAl(SharedPreferences s, int density0) {
        density = density0;
        sayfaAnimasyonNo1 = s.getInt("sayfaAnimasyonNo", 0);
        pageCurlHwAcc = s.getBoolean("pageCurlHwAcc", true);
        sayfaCevirmeHiz = s.getInt("pageCurlHiz", 50);
        awakeLevel = s.getInt("awakeLevel2", 0);
        kaydirmaTuru = s.getInt("kaydirmaTuru", 0);
        sayfaArasiCizgi1 = s.getBoolean("sayfaArasiCizgi2", true);
        teferruatFontNo1 = s.getInt("teferruatFont", 0);
        saatVar = s.getBoolean("saatGoster", true);
        titresimVar = s.getBoolean("titresimVar", false);
        uzunBasisSuresi = s.getInt("uzunBasisSuresi", 1);
        sagdanSolaVar = s.getBoolean("sagdanSolaVar", false);
        sayfadaYonIsaretiVar = s.getBoolean("sayfadaYonIsaretiVar", true);
        sayfaSesiVar = s.getBoolean("sayfaSesiVar", false);
        cikistaSor = s.getBoolean("cikistaSor", false);
        sayfaAcilisAnimasyonVar = s.getBoolean("sayfaAcilisAnimVar", true);
        seslendirmeNo = s.getInt("seslendirmeNo3", 0);
        sayfaBasCutVar = s.getBoolean("sayfaCutVar", false);
        sesTusuylaNavigasyon = s.getBoolean("sesTusuylaNavigasyon", false);
        sesTakipYok = s.getBoolean("sesTakipYok", false);
        sesTakipBoya = s.getBoolean("sesTakipBoya", true);
        sayfaNoGizle1 = s.getBoolean("sayfaNoGizle2", false);
        kuranHafizNo = s.getInt("kuranHafizNo3", 0);
        sozlerOkuyanNo = s.getInt("sozlerOkuyanNo", 0);
        mesneviOkuyanNo = s.getInt("mesneviOkuyanNo", 0);
        ilkAnimasyonVar = s.getBoolean("acilisAnimasyonu", true);
        kitaptaBoldVar = s.getBoolean("kitaptaBoldVar", true);
        arabiAyriSatir = s.getBoolean("arabiAyriSatir", false);
        satirArasiCizgi = s.getBoolean("satirArasiCizgi", false);
        tefekkurVirgulVar = s.getBoolean("tefekkurVirgulVar", true);
        tefekkurNoktaliVirgulVar = s.getBoolean("tefekkurNoktaVirgulVar", true);
        tefekkurIkiNoktaVar = s.getBoolean("tefekkurIkinoktaVar", true);
        nesriyatNo = s.getInt("KitapNesriyatNo", 0);
        hHakaikNesriyatNo = s.getInt("hHakaikNesriyatNo2", 0);
        sayfaDokununcaDegissin = s.getBoolean("SayfaDokununcaDegissin", true);
        sayacGoster = s.getBoolean("SayacGoster", false);
        ekranMenusuOkIsaretiVar = s.getBoolean("ekranMenuOkVar", true);
        brightnessMinimum = s.getInt("brightnessMinimum38", 20);
        brightness = s.getInt("brightnessLevel28", 120);
        brightnessMinimumIkazVar = s.getBoolean("brightnessMinimumIkaz2", true);
        copyMehazVar = s.getBoolean("copyMehazVar", true);
        copyArabicVar1 = s.getBoolean("copyArabicVar", true);
        enterSecim1 = s.getBoolean("enterSecim", true);
        copyNoktalamaVar1 = s.getBoolean("copyNoktalamaVar", true);
        kopyaSecim1 = s.getInt("kopyaSecim", 0);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        anaSettingleriAl(getSharedPreferences("OkumaPrefs", Context.MODE_PRIVATE), (int) getResources().getDisplayMetrics().density);
    }

    // + Catalog
    /** Index of a book file name in its group; groupNo is set to that group. -1 when unknown. */
    public static int fileNoDon(String fName) {
        for (int g = 0; g < statikler.butunKitaplarF.length; g++)
            for (int i = 0; i < statikler.butunKitaplarF[g].length; i++)
                if (statikler.butunKitaplarF[g][i].equals(fName)) {
                    groupNo = g;
                    return i;
                }
        return -1;
    }

    /** Index of a book display name in its group; groupNo is set to that group. -1 when unknown. */
    public static int kitapAdiNoDon(String kName) {
        for (int g = 0; g < statikler.butunKitaplarK.length; g++)
            for (int i = 0; i < statikler.butunKitaplarK[g].length; i++)
                if (statikler.butunKitaplarK[g][i].equals(kName)) {
                    groupNo = g;
                    return i;
                }
        return -1;
    }

    /** The cover image of a book: one per group. */
    public static int kitapResimCek(int group, int no) {
        return group == 0 ? R.drawable.kitap_kapak0 : R.drawable.kitap_kapak1;
    }

    public static int butunKitaplarIlkSayfaVer(String kName) {
        int no = kitapAdiNoDon(kName);
        return statikler.butunKitaplarIlkSayfa[groupNo][no];
    }

    public static int butunKitaplarSonSayfaVer(String kName) {
        int no = kitapAdiNoDon(kName);
        return statikler.butunKitaplarSonSayfa[groupNo][no];
    }

    public static int butunKitaplarToplamSayfaVer(String kName) {
        return butunKitaplarSonSayfaVer(kName) - butunKitaplarIlkSayfaVer(kName) + 1;
    }

    /** True when the book's file is present in assets/books. */
    public static boolean hariciKitapExistMi(Context context, String kName) {
        String fName = statikler.fileNameBul(kName);
        if (fName == null)
            return false;
        try {
            context.getAssets().open("books/" + fName + ".and").close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean hariciKitapExistMi(String kName) {
        return hariciKitapExistMi(this, kName);
    }
    // - Catalog

    public static boolean isInternetConnectionActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Background colour of the sayings widget by number: a colour resource, or 0 for none. */
    public static int widgetBackColorDon(int no) {
        switch (no) {
            case 1: return R.color.beyaz_android;
            case 2: return R.color.gri;
            case 3: return R.color.chrom_mavi;
            case 4: return R.color.kirmizi_youtube;
            case 5: return R.color.gri80_rengi_koyu;
            default: return 0;
        }
    }

    /** Position at which val goes into the list kept in Turkish order. */
    public static int listeSiraliEkleStr(List<String> liste, String val) {
        Collator tr = Collator.getInstance(new Locale("tr"));
        int i = 0;
        while (i < liste.size() && tr.compare(liste.get(i), val) <= 0)
            i++;
        return i;
    }

    /**
     * Position at which a bookmark sorted by val goes into the list; each row sorts by its
     * nickname, or by its key when it has none.
     */
    public static int listeSiraliEkle(List<ListViewType> liste, String val) {
        List<String> anahtarlar = new ArrayList<>();
        for (ListViewType l : liste)
            anahtarlar.add(l.isaretNickName.equals("") ? l.isaretIsmi + "@" + l.tarih : l.isaretNickName);
        return listeSiraliEkleStr(anahtarlar, val);
    }

    /**
     * The seven '='-separated fields of the bookmark stored under key in "OkumaIsarets4": file,
     * book, index line, sheet, index heading, group, nickname. Group names never hold '=', a
     * nickname may, so the last field keeps the rest.
     */
    public String[] isaretEntrySplit(String key) {
        String val = getSharedPreferences("OkumaIsarets4", Context.MODE_PRIVATE).getString(key, "");
        String[] parca = val.split("=", 7);
        String[] alanlar = new String[7];
        for (int i = 0; i < 7; i++)
            alanlar[i] = i < parca.length ? parca[i] : "";
        if (alanlar[2].equals(""))
            alanlar[2] = "0";
        return alanlar;
    }

    public static String miliSecToDate(Context context, long msec) {
        return new SimpleDateFormat("dd.MM.yyyy", new Locale("tr")).format(new Date(msec));
    }

    public static String miliSecToDateSaat(long msec) {
        return new SimpleDateFormat("HH:mm", new Locale("tr")).format(new Date(msec));
    }

    /** Two digits: 7 gives "07". */
    public static String sifirEkle(int sayi) {
        return sayi < 10 ? "0" + sayi : Integer.toString(sayi);
    }

    public void dialogFragmentGoster(DialogFragment dialogFragment) {
        dialogFragment.show(getSupportFragmentManager(), "");
    }

    public void showAboutDialog() {
        String surum = "";
        try {
            surum = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.hakkinda_metin) + (surum == null ? "" : "\n" + surum))
                .setPositiveButton(R.string.tamam, null)
                .show();
    }

    /** Copies the document's bytes into target; true when the whole copy succeeded. */
    public static boolean kopyalaFromDocumentFileToZip(Context context, DocumentFile file, File target) {
        try (InputStream in = context.getContentResolver().openInputStream(file.getUri());
             OutputStream out = new FileOutputStream(target)) {
            if (in == null)
                return false;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // + Collected sources (J23)
    public static String dersNotSave(DersNotData dersNotData, Context context) {
        return "";
    }
    // - Collected sources

    // + Programme reminders (J27)
    public static void scheduleAlarms(Context context, boolean yeniden) {
    }

    public static void PollReceiverCancelAlarm(Context context, String prgName) {
    }
    // - Programme reminders

    // + Voice command and search (J20, J21)
    InputStream fis;
    AramaKelime[] aramaKelimeleriSearch;
    int[] skipSearch;
    int foundKelimeSira, foundSonIndx;

    /** One word of a search. */
    public static class AramaKelime {
        String kelime;
        int lenKelime;
        int offSet;
        int extraChar;
        boolean bulundu;

        String getKelime() {
            return kelime;
        }
    }

    void speechYap(String prompt, boolean kitapAdiMi) {
    }

    void speechKelimeleriListele(ArrayList<String> speechMetinler) {
    }

    void akilliAramaSearch(String aranan, boolean tamKelime) {
        aramaKelimeleriSearch = null;
    }

    void aramaPreProcessing(AramaKelime[] kelimeler, int[] skip, boolean kesme, boolean takke, boolean sertSessiz,
                            boolean benzerHarf, boolean tamKelime, boolean bosluk, boolean kelimeBas) {
    }

    int first_search(byte[] kBuf, int[] skip, int offSet, int son, AramaKelime kelime, boolean tamEslesme, int skipSorgu, boolean geriye) {
        return -1;
    }

    boolean cleverSearch(byte[] kBuf, int offSet, int sonIndx, boolean tamEslesme, boolean skipSorgu, boolean paragraf, boolean herhangi) {
        return false;
    }
    // - Voice command and search
}
